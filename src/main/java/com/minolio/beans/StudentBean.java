/*
 * Holds one student's record as nine read-only strings. The same bean serves the info, location
 * and list operations, and a key that an operation omits leaves its field null, so a caller must
 * check each value it reads.
 */
package com.minolio.beans;

/**
 * 学生. Filled by com.minolio.dao.JSON from StudentInfo, StudentLoc and StudentList; the field
 * names are the JSON keys.
 */
public class StudentBean {

	private String ID;
	private String sName;
	private String Sex;
	// 学号
	private String StuID;
	// 一卡通卡号
	private String ECardID;
	// relative path, may start with ".."
	private String sPhoto;
	// 学校
	private String SchID;
	// 年级
	private String F43;
	// 班级
	private String CID;

	public String getID() {
		return ID;
	}

	public String getsName() {
		return sName;
	}

	public String getSex() {
		return Sex;
	}

	public String getStuID() {
		return StuID;
	}

	public String getECardID() {
		return ECardID;
	}

	public String getsPhoto() {
		return sPhoto;
	}

	public String getSchID() {
		return SchID;
	}

	public String getF43() {
		return F43;
	}

	public String getCID() {
		return CID;
	}
}
