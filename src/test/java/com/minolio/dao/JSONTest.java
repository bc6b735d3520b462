/*
 * Checks the JSON helpers in com.minolio.dao: list and single-object parsers map server text onto
 * beans by field name, and fastjson fills PageSlide's public List field directly. Empty text,
 * literal null, truncated JSON or HTML gives an empty list from a list parser and null from a
 * single-object parser, never an exception.
 */
package com.minolio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minolio.beans.ArticlesBean;
import com.minolio.beans.PageSlide;
import com.minolio.beans.StudentBean;

import java.util.List;

import org.junit.Test;

public class JSONTest {

	@Test
	public void parsesListsAndObjectsByFieldNames() {
		List<ArticlesBean> lst = JSON.getArticlesListByJson("[{\"ID\":\"7\",\"sTitle\":\"运动会\","
				+ "\"sContent\":\"周五下午\",\"Addtime\":\"2024/03/05 08:09:10\"},{\"ID\":\"8\"}]");
		assertEquals(2, lst.size());
		assertEquals("7", lst.get(0).getID());
		assertEquals("运动会", lst.get(0).getsTitle());
		// Addtime is kept as the server's text, not reparsed.
		assertEquals("2024/03/05 08:09:10", lst.get(0).getAddtime());
		// The second item has no sImg, and it reads as an empty string, not null.
		assertEquals("", lst.get(1).getsImg());

		StudentBean s = JSON.getSaStudentByJson("{\"ID\":\"3\",\"CID\":\"12\",\"ECardID\":\"E01\","
				+ "\"SchID\":\"1\",\"F43\":\"5\",\"sPhoto\":\"../up/3.jpg\"}");
		assertEquals("12", s.getCID());
		assertEquals("5", s.getF43());
		assertEquals("../up/3.jpg", s.getsPhoto());

		PageSlide page = com.alibaba.fastjson.JSON.parseObject(
				"{\"List\":[{\"F2\":\"/s/1.jpg\",\"F3\":\"http://a.example/\"}]}", PageSlide.class);
		assertEquals("/s/1.jpg", page.List.get(0).F2);
	}

	@Test
	public void emptyOrBrokenTextGivesEmptyListOrNull() {
		assertTrue(JSON.getMessageListByJson("").isEmpty());
		assertTrue(JSON.getMessageListByJson("null").isEmpty());
		assertTrue(JSON.getSaExamListByJson("[{\"Id\":").isEmpty());
		assertTrue(JSON.getECLListByJson("<html>").isEmpty());
		assertNull(JSON.getDevBindByJson(""));
		assertNull(JSON.getMessageInfoByJson("{\"Id\""));
	}
}
