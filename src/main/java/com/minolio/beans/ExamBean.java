/*
 * Holds one exam as four read-only strings; with no setters, JSON fills the private fields through
 * fastjson's non-public field support.
 */
package com.minolio.beans;

/**
 * 考试. Filled by com.minolio.dao.JSON from ExamList; the field names are the JSON keys.
 */
public class ExamBean {

	private String Id;
	private String sName;
	// "yyyy/MM/dd HH:mm:ss"
	private String DateEnd;
	private String sIntro;

	public String getId() {
		return Id;
	}

	public String getsName() {
		return sName;
	}

	public String getDateEnd() {
		return DateEnd;
	}

	public String getsIntro() {
		return sIntro;
	}
}
