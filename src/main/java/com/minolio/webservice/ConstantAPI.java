/*
 * The SOAP namespace, the web-service base path (non-final, so reassignable) and the image host.
 */
package com.minolio.webservice;

/**
 * WebService常量
 * 
 */
public class ConstantAPI {
	
	public static final String NameSpace = "http://ws.campus.example/";
	public static String WBSPath = "http://api.campus.example";
	public static final String URLIMG = "http://images.campus.example";
}
