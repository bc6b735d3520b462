/*
 * Holds one private message as strings with getters only; even the ids and iFromGroup stay text,
 * so any numeric use must convert them in the caller. A reply that lacks a key leaves that field
 * null.
 */
package com.minolio.beans;

/**
 * 私信. Filled by com.minolio.dao.JSON from MessageList / MessageInfo; the field names are the
 * JSON keys.
 */
public class MessageBean {

	private String Id;
	// sender's user id and group, the target of a reply
	private String sFrom;
	private String iFromGroup;
	private String sFromName;
	private String sToName;
	private String Content;
	// "yyyy/MM/dd HH:mm:ss"
	private String AddTime;

	public String getId() {
		return Id;
	}

	public String getsFrom() {
		return sFrom;
	}

	public String getiFromGroup() {
		return iFromGroup;
	}

	public String getsFromName() {
		return sFromName;
	}

	public String getsToName() {
		return sToName;
	}

	public String getContent() {
		return Content;
	}

	public String getAddTime() {
		return AddTime;
	}
}
