/*
 * Holds one teacher as three read-only strings filled from JSON; a missing key leaves its field
 * null.
 */
package com.minolio.beans;

/**
 * 教师. Filled by com.minolio.dao.JSON from TeacherList / TeacherInfo; the field names are the
 * JSON keys.
 */
public class TeacherBean {

	private String ID;
	private String sName;
	// 职务
	private String sPosition;

	public String getID() {
		return ID;
	}

	public String getsName() {
		return sName;
	}

	public String getsPosition() {
		return sPosition;
	}
}
