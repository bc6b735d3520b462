/*
 * Holds one subject's score pair as two strings; Score is never converted to a number here.
 */
package com.minolio.beans;

/**
 * 一门科目的考试成绩. Filled by com.minolio.dao.JSON from ExamInfo; the field names are the JSON
 * keys.
 */
public class ScoreBean {

	// 科目
	private String sName;
	private String Score;

	public String getsName() {
		return sName;
	}

	public String getScore() {
		return Score;
	}
}
