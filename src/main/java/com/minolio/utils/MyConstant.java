/*
 * Fixed constants for message direction codes, the page size used for paging and a parent role
 * identifier.
 */
package com.minolio.utils;

/**
 * 常量
 * 
 */
public class MyConstant {
	/**
	 * 信息类型，T:收，S:发
	 */
	public final static String MessageReceiveType = "T";
	public final static String MessageSendType = "S";
	/**
	 * 分页个数
	 */
	public final static int PageNum = 10;
	public final static String ParentRoleId = "1";
}
