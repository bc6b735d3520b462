/*
 * Holds the student found for a device, with the same three fields as GetDevBindBean; the values
 * cannot change after parsing because only getters exist.
 */
package com.minolio.beans;

/**
 * 设备对应的学生. Filled by com.minolio.dao.JSON from GetStudentForDevid; the field names are the
 * JSON keys. token becomes the SOAP header password, expire is "yyyy/MM/dd HH:mm:ss".
 */
public class GetStudentForDevidBean {

	private String Uid;
	private String token;
	private String expire;

	public String getUid() {
		return Uid;
	}

	public String gettoken() {
		return token;
	}

	public String getexpire() {
		return expire;
	}
}
