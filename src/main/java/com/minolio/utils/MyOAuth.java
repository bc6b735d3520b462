/*
 * Holds credential and group fields set through setters and turns them into a SOAP header built
 * from kXML2 DOM elements. GetOAuth creates a MySoapHeader element in ConstantAPI.NameSpace and
 * adds UserName, PassWord and UserGroup text children in that order, so the setters must be called
 * before it. The schoolId field is stored but never written into the header.
 */
package com.minolio.utils;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import com.minolio.webservice.ConstantAPI;

/**
 * OAuth授权身份认证
 * 
 */
public class MyOAuth {
	private String userName;// 秘钥用户名
	private String passWord;// 秘钥密码
	private String groupId;// 机构ID
	private String schoolId;// 学校ID

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	/**
	 * 组装OAuth的SoapHeader
	 */
	public Element[] GetOAuth() {
		// Only one header element is produced, and all three children are attached to header[0].
		Element[] header = new Element[1];
		header[0] = new Element().createElement(ConstantAPI.NameSpace,
				"MySoapHeader");
		Element user = new Element().createElement(ConstantAPI.NameSpace,
				"UserName");
		// Field values are read when GetOAuth runs, so later setter calls affect only headers
		// built afterwards.
		user.addChild(Node.TEXT, getUserName());
		header[0].addChild(Node.ELEMENT, user);

		Element pass = new Element().createElement(ConstantAPI.NameSpace,
				"PassWord");
		pass.addChild(Node.TEXT, getPassWord());
		header[0].addChild(Node.ELEMENT, pass);

		Element group = new Element().createElement(ConstantAPI.NameSpace,
				"UserGroup");
		group.addChild(Node.TEXT, getGroupId());
		header[0].addChild(Node.ELEMENT, group);

		return header;
	}
}
