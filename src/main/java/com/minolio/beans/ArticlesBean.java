/*
 * Exposes a notice's id, title, content, time and picture path through getters only; nothing in
 * this class sets them.
 */
package com.minolio.beans;

/**
 * 通知公告. Filled by com.minolio.dao.JSON from ArticleList / ArticleInfo; the field names are the
 * JSON keys.
 */
public class ArticlesBean {

	private String ID;
	private String sTitle;
	private String sContent;
	private String Addtime;
	// Path under the school image host, starting with "/"; "" when the notice has no picture.
	private String sImg = "";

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

	/**
	 * The field starts as "", so this returns "" rather than null when nothing has set it.
	 */
	public String getsImg() {
		return sImg;
	}
}
