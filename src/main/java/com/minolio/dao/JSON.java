/*
 * Every public method is a one-line choice between two private helpers: one builds a single bean
 * and list builds a List of beans, both through fastjson with non-public field access, so the
 * beans need no setters. Parse failures never escape: they are printed and turned into null or an
 * empty list. Callers therefore check single results for null and can always iterate list results.
 * Methods that share a bean type, such as the student ones, parse the same way and differ only in
 * name.
 */
package com.minolio.dao;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.minolio.beans.AlarmLogBean;
import com.minolio.beans.ArticlesBean;
import com.minolio.beans.CartLogBean;
import com.minolio.beans.ClassBean;
import com.minolio.beans.CurriculumBean;
import com.minolio.beans.ExamBean;
import com.minolio.beans.GetDevBindBean;
import com.minolio.beans.GetStudentForDevidBean;
import com.minolio.beans.GradeBean;
import com.minolio.beans.HomeWorkBean;
import com.minolio.beans.MessageBean;
import com.minolio.beans.NewMessageBean;
import com.minolio.beans.ScoreBean;
import com.minolio.beans.StudentBean;
import com.minolio.beans.TeacherBean;
import com.minolio.beans.TrackLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the JSON text that the school SOAP service returns as an operation's result into beans.
 *
 * Shapes: a single result is one JSON object, a list result is a JSON array of such objects. The
 * keys are the bean's field names, case included; other keys are ignored. All values are strings
 * except ClassBean's Choice (boolean). Times are "yyyy/MM/dd HH:mm:ss".
 *
 * <pre>
 * GetDevBind, GetStudentForDevid   {"Uid","token","expire"}
 * ArticleList / ArticleInfo        {"ID","sTitle","sContent","Addtime","sImg"}   sImg "" or "/path"
 * MessageList / MessageInfo        {"Id","sFrom","iFromGroup","sFromName","sToName","Content","AddTime"}
 * ECLList                          {"Addtime","sAddress","iType"}
 * StudentInfo, StudentLoc, StudentList
 *                                  {"ID","sName","Sex","StuID","ECardID","sPhoto","SchID","F43","CID"}
 * ClassList                        {"sName","Choice"}
 * HomeworkList / HomeworkInfo      {"ID","sTitle","sContent","Addtime","DtStart","DtEnd"}
 * ExamInfo                         {"sName","Score"}
 * ExamList                         {"Id","sName","DateEnd","sIntro"}
 * TeacherInfo / TeacherList        {"ID","sName","sPosition"}
 * NewMessage, AlarmList, GpsList, GradeList, CurrList: objects whose keys nothing reads.
 * </pre>
 *
 * Single parsers return null for an empty, "null" or broken text. List parsers return an empty
 * list for an empty, "null" or broken text, never null, since the screens call size() on it.
 */
public class JSON {

	/**
	 * Returns null both when fastjson yields nothing and when it throws, so a caller cannot tell
	 * an empty reply from malformed text.
	 */
	private static <T> T one(String json, Class<T> clazz) {
		T bean = null;
		try {
			// SupportNonPublicField lets fastjson assign the beans' private fields by name; the
			// beans offer getters only, so without it those fields would stay null.
			bean = com.alibaba.fastjson.JSON.parseObject(json, clazz,
					Feature.SupportNonPublicField);
		} catch (Exception e) {
			// Any parse error ends up here and leaves bean null; the printed stack trace is the
			// only record of it.
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Parses a JSON array into a List of clazz beans and falls back to an empty ArrayList on null
	 * or failure.
	 */
	private static <T> List<T> list(String json, Class<T> clazz) {
		List<T> lst = null;
		try {
			// The clazz argument fills in the T of List<T> at run time; the erased T alone would
			// give fastjson no element type, so the elements would not be built as beans.
			lst = com.alibaba.fastjson.JSON.parseObject(json,
					new TypeReference<List<T>>(clazz) {
					}.getType(), Feature.SupportNonPublicField);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each failed call gets its own new ArrayList, so a caller may add to it without affecting
		// any other result.
		return lst == null ? new ArrayList<T>() : lst;
	}

	public static GetDevBindBean getDevBindByJson(String json) {
		return one(json, GetDevBindBean.class);
	}

	public static GetStudentForDevidBean getStudentForDevidByJson(String json) {
		return one(json, GetStudentForDevidBean.class);
	}

	public static List<ArticlesBean> getArticlesListByJson(String json) {
		return list(json, ArticlesBean.class);
	}

	public static ArticlesBean getArticlesByJson(String json) {
		return one(json, ArticlesBean.class);
	}

	/**
	 * NewMessageBean has no fields, so a successful parse returns an empty bean and only null
	 * marks a failed reply.
	 */
	public static NewMessageBean getNewMessageByJson(String json) {
		return one(json, NewMessageBean.class);
	}

	public static MessageBean getMessageInfoByJson(String json) {
		return one(json, MessageBean.class);
	}

	public static List<MessageBean> getMessageListByJson(String json) {
		return list(json, MessageBean.class);
	}

	public static List<CartLogBean> getECLListByJson(String json) {
		return list(json, CartLogBean.class);
	}

	public static List<AlarmLogBean> getAlarmLogByJson(String json) {
		return list(json, AlarmLogBean.class);
	}

	public static List<TrackLogBean> getTrackLogsByJson(String json) {
		return list(json, TrackLogBean.class);
	}

	public static StudentBean getSaStudentByJson(String json) {
		return one(json, StudentBean.class);
	}

	/**
	 * Parses exactly like getSaStudentByJson; the location reply is read into the same StudentBean
	 * fields.
	 */
	public static StudentBean getSaStudentLocByJson(String json) {
		return one(json, StudentBean.class);
	}

	public static List<GradeBean> getGradeListByJson(String json) {
		return list(json, GradeBean.class);
	}

	public static List<ClassBean> getClassListByJson(String json) {
		return list(json, ClassBean.class);
	}

	public static List<CurriculumBean> getCurriculumListByJson(String json) {
		return list(json, CurriculumBean.class);
	}

	public static List<StudentBean> getSaStudentLstByJson(String json) {
		return list(json, StudentBean.class);
	}

	public static List<HomeWorkBean> getHomeworkListByJson(String json) {
		return list(json, HomeWorkBean.class);
	}

	public static HomeWorkBean getSaHomeWorkInfoByJson(String json) {
		return one(json, HomeWorkBean.class);
	}

	public static List<ScoreBean> getSaResultListByJson(String json) {
		return list(json, ScoreBean.class);
	}

	public static List<ExamBean> getSaExamListByJson(String json) {
		return list(json, ExamBean.class);
	}

	public static TeacherBean getSaTeacherByJson(String json) {
		return one(json, TeacherBean.class);
	}

	public static List<TeacherBean> getTeacherListByJson(String json) {
		return list(json, TeacherBean.class);
	}
}
