/*
 * Carries the time, place and direction of one card swipe, which CartLogAdapter reads through
 * getters.
 */
package com.minolio.beans;

/**
 * 一卡通刷卡记录 (考勤). Filled by com.minolio.dao.JSON from ECLList; the field names are the JSON
 * keys.
 */
public class CartLogBean {

	// "yyyy/MM/dd HH:mm:ss"
	private String Addtime;
	// where the card was swiped
	private String sAddress;
	// 进校 / 离校
	private String iType;

	/**
	 * Returned as received text; it is not parsed here.
	 */
	public String getAddtime() {
		return Addtime;
	}

	public String getsAddress() {
		return sAddress;
	}

	public String getiType() {
		return iType;
	}
}
