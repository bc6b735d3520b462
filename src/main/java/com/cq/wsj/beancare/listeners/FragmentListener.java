package com.cq.wsj.beancare.listeners;

/**
 * fragment监听器
 */
public interface FragmentListener {

}
