/*
 * Holds one homework item with all six values kept as the strings the service sent; nothing here
 * converts them, so any date or number handling happens in the caller.
 */
package com.minolio.beans;

/**
 * 家庭作业. Filled by com.minolio.dao.JSON from HomeworkList / HomeworkInfo; the field names are
 * the JSON keys.
 */
public class HomeWorkBean {

	private String ID;
	private String sTitle;
	private String sContent;
	// "yyyy/MM/dd HH:mm:ss", read by DateUtils.parseDatetime
	private String Addtime;
	private String DtStart;
	private String DtEnd;

	public String getID() {
		return ID;
	}

	public String getsTitle() {
		return sTitle;
	}

	public String getsContent() {
		return sContent;
	}

	public String getAddtime() {
		return Addtime;
	}

	public String getDtStart() {
		return DtStart;
	}

	public String getDtEnd() {
		return DtEnd;
	}
}
