/*
 * Holds a class name and its Choice flag, both read only through getters.
 */
package com.minolio.beans;

/**
 * 班级. Filled by com.minolio.dao.JSON from ClassList; the field names are the JSON keys.
 */
public class ClassBean {

	private String sName;
	private boolean Choice;

	public String getsName() {
		return sName;
	}

	public boolean isChoice() {
		return Choice;
	}
}
