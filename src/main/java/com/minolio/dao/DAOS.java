/*
 * Wraps each remote web-service operation in a blocking method that returns parsed beans, lists,
 * flags or strings. Each call builds a MyOAuth from the caller's user name, password and group id,
 * creates a WebServiceAPI, invokes the matching remote method, converts the reply to a string and
 * hands it to the package's JSON helper (or compares it with "true"). Exceptions are caught and
 * logged, and the default set before the call is returned instead. The statics
 * MainApplication.m_PassWord and m_expire are shared state: the two device-binding calls write
 * them, and the constructor reads m_expire to refresh the token by device id before any other call
 * is made.
 */
package com.minolio.dao;

import android.util.Log;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.common.DeviceManager;
import com.lidroid.xutils.util.LogUtils;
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
import com.minolio.beans.PageSlide;
import com.minolio.beans.ScoreBean;
import com.minolio.beans.StudentBean;
import com.minolio.beans.TeacherBean;
import com.minolio.beans.TrackLogBean;
import com.minolio.utils.MyOAuth;
import com.minolio.webservice.WebServiceAPI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Stateless apart from the MainApplication statics, so a new instance per request is fine, but
 * each construction may trigger a token-refresh round trip first.
 */
public class DAOS {

	// 登陆验证
	public GetDevBindBean GetDevBind(String userName, String passWord,
			String userGroupId, String devid) {
		// Stays null if the request or parsing throws, so callers must null-check the result.
		GetDevBindBean bean = null;
		try {
			// The log line leaves out passWord and shows only user name, group and device id.
			Log.i("tag", userName + "----------"
					+ userGroupId + "----" + devid);
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);

			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;
			ret = api.GetDevBind(oAuth, devid);
			// A null reply makes toString throw a NullPointerException, which the catch below
			// absorbs, so bean remains null.
			String json = ret.toString();
			bean = JSON.getDevBindByJson(json);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a successfully parsed bean replaces the stored credentials; on failure the previous
		// token and expiry are kept unchanged.
		if (bean != null) {
			// The server token overwrites m_PassWord, so later calls that pass
			// MainApplication.m_PassWord send this token as the password field.
			MainApplication.m_PassWord = bean.gettoken();
			MainApplication.m_expire = bean.getexpire();
		}
		return bean;
	}

	// 令牌是否已过期（无法解析时视为未过期）
	private Boolean tokenOut(String _t) {
		// The pattern must match the expiry text the server returns in m_expire; a string in any
		// other layout fails to parse and falls through to the catch branch.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date d1 = new Date();
		Boolean r = false;
		try {
			// Example: an expiry ten seconds before now gives lv of about -10000 ms, so r becomes
			// true; an expiry exactly equal to now gives lv 0, which also counts as expired.
			Date d2 = df.parse(_t);
			long lv = d2.getTime() - d1.getTime();
			if (lv > 0)
				r = false;
			else
				r = true;
		} catch (ParseException e) {
			// An unreadable expiry is treated as still valid, so no refresh is attempted and the
			// stored token keeps being used.
			r = false;
		}
		return r;
	}

	/**
	 * Runs before any method on the new instance, so the refreshed token is in
	 * MainApplication.m_PassWord by the time the caller reads it for the next request.
	 */
	public DAOS() {
		// 令牌过期时按设备号重新获取
		if (MainApplication.m_expire != null
				&& tokenOut(MainApplication.m_expire)) {
			GetStudentForDevid(DeviceManager
					.getDeviceId());
		}
	}

	// 按设备号获取学生信息并刷新令牌
	public GetStudentForDevidBean GetStudentForDevid(String devid) {
		// Null on any failure; the constructor ignores the return value and relies only on the
		// static side effects below.
		GetStudentForDevidBean bean = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			// Empty credentials are sent, so the remote lookup depends on the device id alone.
			oAuth.setUserName("");
			oAuth.setPassWord("");
			oAuth.setGroupId("");

			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.GetStudentForDevid(oAuth, devid);
			String json = ret.toString();
			bean = JSON.getStudentForDevidByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same credential update as in GetDevBind: a failed lookup leaves the old token and expiry
		// in place.
		if (bean != null) {
			MainApplication.m_PassWord = bean.gettoken();
			MainApplication.m_expire = bean.getexpire();
		}
		return bean;
	}

	// 获取 文章
	public List<ArticlesBean> ArticleList(String userName, String passWord,
			String userGroupId, String _type, String _page, String _key) {
		// The empty list is returned if the call or parsing throws; on success it is replaced by
		// whatever the parser produces.
		List<ArticlesBean> lst_SaArticles = new ArrayList<ArticlesBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.ArticleList(oAuth, _type, _page, _key);
			String json = ret.toString();
			// _type, _page and _key are passed through as strings without any checking; paging and
			// filtering are decided remotely.
			lst_SaArticles = JSON.getArticlesListByJson(json);
		} catch (Exception e) {
			Log.e("ssg", "SaArticlesDAO ArticleList Exception:" + e.getMessage());
		}
		return lst_SaArticles;
	}

	// 获取 文章
	public ArticlesBean ArticleInfo(String userName, String passWord,
			String userGroupId, String _id) {
		// Null when the request fails, the reply is null, or parsing throws.
		ArticlesBean saArticles = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.ArticleInfo(oAuth, _id);
			String json = ret.toString();

			saArticles = JSON.getArticlesByJson(json);
		} catch (Exception e) {
			Log.e("ssg", "SaArticlesDAO ArticleInfo Exception:" + e.getMessage());
		}
		return saArticles;
	}

	// 获取最新信息条数
	public NewMessageBean getNewMessage(String userName, String passWord,
			String userGroupId) {
		// Null on failure, so a caller showing the unread count must handle the missing bean.
		NewMessageBean saNewMessage = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.NewMessage(oAuth);
			String json = ret.toString();

			saNewMessage = JSON.getNewMessageByJson(json);
		} catch (Exception e) {
			Log.e("ssg",
					"SaNewMessageDAO getNewMessage Exception:" + e.getMessage());
		}
		return saNewMessage;
	}

	// 添加 留言
	public Boolean MessageAdd(String userName, String passWord,
			String userGroupId, String _gid, String _user, String _msg) {
		// False is the default, so a thrown exception is reported the same as a server refusal.
		Boolean b = false;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();

			Object ret = null;
			ret = api.MessageAdd(oAuth, _gid, _user, _msg);
			// Only the exact lowercase reply "true" counts as success; "True", "1" or surrounding
			// whitespace all give false.
			if (ret.toString().equals("true")) {
				b = true;
			} else {
				b = false;
			}

		} catch (Exception e) {
			Log.e("ssg", "SaMessageDAO MessageAdd Exception:" + e.getMessage());
		}
		return b;
	}

	// 删除 留言
	public Boolean MessageDEL(String userName, String passWord,
			String userGroupId, String _msgid, String _itype) {
		// Same contract as MessageAdd: false covers both refusal and any exception.
		Boolean b = false;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);

			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;
			ret = api.MessageDEL(oAuth, _msgid, _itype);
			if (ret.toString().equals("true")) {
				b = true;
			} else {
				b = false;
			}

		} catch (Exception e) {
			Log.e("ssg", "SaMessageDAO MessageDEL Exception:" + e.getMessage());
		}
		return b;
	}

	// 获取 留言
	public MessageBean MessageInfo(String userName, String passWord,
			String userGroupId, String sid) {
		// Null on exception and also when the reply is an empty string.
		MessageBean saMessage = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.MessageInfo(oAuth, sid);
			String json = ret.toString();
			// An empty reply is mapped to null directly instead of being passed to the parser.
			if (json.equals("")) {
				saMessage = null;
			} else {
				saMessage = JSON.getMessageInfoByJson(json);
			}
		} catch (Exception e) {
			Log.e("ssg",
					"SaMessageDAO MessageInfo Exception:" + e.getMessage());
		}
		return saMessage;
	}

	// 获取 留言
	public List<MessageBean> MessageList(String userName, String passWord,
			String userGroupId, String _itype, String _lasttime, boolean _new) {
		// _new is forwarded as a boolean; _lasttime is passed as text, so its format must match
		// what the service expects.
		List<MessageBean> lst_Message = new ArrayList<MessageBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.MessageList(oAuth, _itype, _lasttime, _new);
			String json = ret.toString();
			lst_Message = JSON.getMessageListByJson(json);
		} catch (Exception e) {
			Log.e("ssg", "SaMessageDAO MessageList Exception:" + e.getMessage());
		}
		return lst_Message;
	}

	// 获取 电子刷卡信息
	public List<CartLogBean> ECLList(String userName, String passWord,
			String userGroupId, String _eccard, String _page, String _key) {
		// Exceptions here go to printStackTrace rather than the "ssg" log tag used by the article
		// and message methods.
		List<CartLogBean> lst_SaArticles = new ArrayList<CartLogBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.ECLList(oAuth, _eccard, _page, _key);
			String json = ret.toString();
			lst_SaArticles = JSON.getECLListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaArticles;
	}

	// 获取 报警
	public List<AlarmLogBean> AlarmList(String userName, String passWord,
			String userGroupId, String _eccard, String _page, String _key) {
		// Same request shape as ECLList (card, page, key) but parsed into alarm entries.
		List<AlarmLogBean> lst_SaArticles = new ArrayList<AlarmLogBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.AlarmList(oAuth, _eccard, _page, _key);
			String json = ret.toString();
			lst_SaArticles = JSON.getAlarmLogByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaArticles;
	}

	// 获取 Gps
	public List<TrackLogBean> GpsList(String userName, String passWord,
			String userGroupId, String _eccard, String _dt1, String _dt2,
			boolean _onlygps) {
		// The initial Vector is only what the caller gets when the call throws before the
		// assignment below; on success the parser's list replaces it.
		List<TrackLogBean> lst_TrackLogs = new Vector<TrackLogBean>();

		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;
			ret = api.GpsList(oAuth, _eccard, _dt1, _dt2, _onlygps);
			String json = ret.toString();
			lst_TrackLogs = JSON.getTrackLogsByJson(json);
			// Logs the number of track points parsed for the _dt1 to _dt2 range.
			Log.i("gpslist", "gps size:" + lst_TrackLogs.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_TrackLogs;
	}

	// 获取 当前登陆学生信息
	public StudentBean StudentInfo(String userName, String passWord,
			String userGroupId, String sid) {
		// Null on failure; the raw reply is logged through LogUtils before parsing for inspection.
		StudentBean aStudent = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.StudentInfo(oAuth, sid);
			String json = ret.toString();
			// Printed before parsing, so the reply text is visible even when parsing then fails.
			LogUtils.i(json);
			aStudent = JSON.getSaStudentByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aStudent;
	}

	// 获取 学生位置
	public StudentBean StudentLoc(String userName, String passWord,
			String userGroupId, String sid) {
		// Uses a separate parser from StudentInfo, so the returned StudentBean may carry only the
		// fields the location reply provides.
		StudentBean saStudent = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.StudentLoc(oAuth, sid);
			String json = ret.toString();

			saStudent = JSON.getSaStudentLocByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saStudent;
	}

	// 获取 年级
	public List<GradeBean> GradeList(String userName, String passWord,
			String userGroupId, String id) {
		// Empty list on failure; the id argument is forwarded as is.
		List<GradeBean> lst_SaGrade = new ArrayList<GradeBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.GradeList(oAuth, id);
			String json = ret.toString();
			lst_SaGrade = JSON.getGradeListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaGrade;
	}

	// 获取 班级
	public List<ClassBean> ClassList(String userName, String passWord,
			String userGroupId, String _gid) {
		// _gid is sent as the grade filter for the class list; empty list on failure.
		List<ClassBean> lst_SaClass = new ArrayList<ClassBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.ClassList(oAuth, _gid);
			String json = ret.toString();
			lst_SaClass = JSON.getClassListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaClass;
	}

	// 获取 课程
	public List<CurriculumBean> CurrList(String userName, String passWord,
			String userGroupId, String _gid) {
		// Same request shape as ClassList but parsed into curriculum entries.
		List<CurriculumBean> lst_SaCurriculum = new ArrayList<CurriculumBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.CurrList(oAuth, _gid);
			String json = ret.toString();
			lst_SaCurriculum = JSON.getCurriculumListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaCurriculum;
	}

	// 获取 学生
	public List<StudentBean> StudentList(String userName, String passWord,
			String userGroupId, String id) {
		// The raw reply is logged before parsing; empty list on failure.
		List<StudentBean> lst_SaStudent = new ArrayList<StudentBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.StudentList(oAuth, id);
			String json = ret.toString();
			LogUtils.i(json);
			lst_SaStudent = JSON.getSaStudentLstByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaStudent;
	}

	// 获取 作业
	public List<HomeWorkBean> HomeworkList(String userName, String passWord,
			String userGroupId, String _cid, String _page, String _key) {
		// _cid, _page and _key are forwarded unchanged; empty list on failure.
		List<HomeWorkBean> lst_HomeWork = new ArrayList<HomeWorkBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.HomeworkList(oAuth, _cid, _page, _key);
			String json = ret.toString();
			lst_HomeWork = JSON.getHomeworkListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_HomeWork;
	}

	// 获取 作业信息
	public HomeWorkBean HomeworkInfo(String userName, String passWord,
			String userGroupId, String _id) {
		// Null on failure, so the detail screen must handle a missing homework.
		HomeWorkBean saHomeWork = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.HomeworkInfo(oAuth, _id);
			String json = ret.toString();

			saHomeWork = JSON.getSaHomeWorkInfoByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saHomeWork;
	}

	// 获取 成绩
	public List<ScoreBean> ExamInfo(String userName, String passWord,
			String userGroupId, String _id, String _sid) {
		// Despite the exam-style name the reply is parsed into a list of scores for exam _id and
		// student _sid.
		List<ScoreBean> lst_SaResult = new ArrayList<ScoreBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;
			ret = api.ExamInfo(oAuth, _id, _sid);
			String json = ret.toString();

			lst_SaResult = JSON.getSaResultListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaResult;
	}

	// 保存 作业
	public Boolean HomeworkAdd(String userName, String passWord,
			String userGroupId, String _gid, String _cid, String _currid,
			String _dtstart, String _dtend, String _title, String _content,
			String _tid, String _image) {
		// All ten fields go to the service unchanged; _image is passed through as a string as
		// supplied by the caller.
		Boolean b = false;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.HomeworkAdd(oAuth, _gid, _cid, _currid, _dtstart,
					_dtend, _title, _content, _tid, _image);

			// Same exact-match rule as MessageAdd: only the reply "true" is success.
			b = ret.toString().equals("true");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return b;
	}

	// 获取 考试
	public List<ExamBean> ExamList(String userName, String passWord,
			String userGroupId, String _cid, String _page, String _key) {
		// Empty list on failure; paging and keyword filtering are done remotely.
		List<ExamBean> lst_SaExam = new ArrayList<ExamBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.ExamList(oAuth, _cid, _page, _key);
			String json = ret.toString();

			lst_SaExam = JSON.getSaExamListByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst_SaExam;
	}

	// 获取 教师信息
	public TeacherBean TeacherInfo(String userName, String passWord,
			String userGroupId, String sid) {
		// Null on failure; the reply text is logged first.
		TeacherBean teacher = null;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.TeacherInfo(oAuth, sid);
			String json = ret.toString();
			LogUtils.i(json);
			teacher = JSON.getSaTeacherByJson(json);
		} catch (Exception e) {
			Log.e("ssg", "SaTeacherDAO TeacherInfo Exception:" + e.getMessage());
		}
		return teacher;
	}

	// 获取 教师
	public List<TeacherBean> TeacherList(String userName, String passWord,
			String userGroupId, String _cid) {
		// _cid selects the teacher list; empty list on failure.
		List<TeacherBean> lst_SaTeacher = new ArrayList<TeacherBean>();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.TeacherList(oAuth, _cid);
			String json = ret.toString();

			lst_SaTeacher = JSON.getTeacherListByJson(json);
		} catch (Exception e) {
			Log.e("ssg", "SaTeacherDAO TeacherList Exception:" + e.getMessage());
		}
		return lst_SaTeacher;
	}

	// 登陆验证
	public Boolean Verification(String userName, String passWord,
			String userGroupId) {
		// False on both refusal and exception, so a network error looks like wrong credentials to
		// the caller.
		Boolean b = false;
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.Verification(oAuth);
			String r = ret.toString();
			// The logged line includes the reply but not the password.
			Log.i("ssg", "r=" + r + "/userName="
					+ userName + "/userGroupId=" + userGroupId);
			// Exact match on "true" as in the other boolean calls.
			if (r.equals("true"))
				b = true;
			else
				b = false;
		} catch (Exception e) {
			Log.e("ssg", "SaUserDAO Verification Exception:" + e.getMessage());
		}
		return b;
	}

	// 修改头像
	public String updateimg(String userName, String passWord,
			String userGroupId, String base64) {
		// The empty string is the failure value, so callers should treat "" as no result.
		String url = "";
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setUserName(userName);
			oAuth.setPassWord(passWord);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.UpDateImg(oAuth, base64);
			// The reply text is returned unparsed.
			url = ret.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return url;

	}

	// 获取 页面跳转
	public PageSlide PageList(String userName, String passWord,
			String userGroupId) {
		// Starts as a fresh PageSlide, so a failed request returns an empty object instead of
		// null.
		PageSlide page = new PageSlide();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.PageList(oAuth);
			String json = ret.toString();
			LogUtils.i(json);
			// Parses with fastjson directly into PageSlide rather than through the package's JSON
			// helper.
			page = com.alibaba.fastjson.JSON.parseObject(json, PageSlide.class);
		} catch (Exception e) {
			Log.e("ssg", "SaMessageDAO MessageList Exception:" + e.getMessage());
		}
		return page;
	}

	// 断开设备
	public void DevOffline(String userName, String passWord,
			String userGroupId, String _userid, String _utype) {
		// The parsed reply stays local and the method returns nothing, so callers cannot tell
		// whether the offline request succeeded.
		PageSlide page = new PageSlide();
		try {
			MyOAuth oAuth = new MyOAuth();
			oAuth.setPassWord(passWord);
			oAuth.setUserName(userName);
			oAuth.setGroupId(userGroupId);
			WebServiceAPI api = new WebServiceAPI();
			Object ret = null;

			ret = api.DevOffline(oAuth, _userid, _utype);
			String json = ret.toString();
			LogUtils.i(json);
			// A parse failure here is only logged; the remote DevOffline request has already been
			// sent by this point.
			page = com.alibaba.fastjson.JSON.parseObject(json, PageSlide.class);
		} catch (Exception e) {
			Log.e("ssg", "SaMessageDAO MessageList Exception:" + e.getMessage());
		}
	}
}
