/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.cq.wsj.beancare;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.cq.wsj.beancare.permission.JPUSH_MESSAGE";
	}
}
