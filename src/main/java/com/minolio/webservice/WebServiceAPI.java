/*
 * Wraps the operations of one SOAP 1.1 web service in blocking Java methods, each returning the
 * raw ksoap2 reply. Every method follows the same path. It builds a SoapObject for the operation
 * and adds named parameters in order. It puts the header from MyOAuth.GetOAuth() into a fresh
 * envelope; DatabaseInfo is the exception and sends no header. It then posts through a new HTTP
 * transport to ConstantAPI.WBSPath, except Timeout, which uses its own endpoint, and reads the
 * result with getResponse(). No request, envelope or transport outlives a call, and every
 * exception is caught, so a null return is the only signal that a call failed.
 */
package com.minolio.webservice;

import android.util.Log;

import com.minolio.ksoap.MyAndroidHttpTransport;
import com.minolio.utils.MyOAuth;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * The only fields are the constant operation names, so the methods share no mutable state. The
 * return type is Object because getResponse() can hand back either a SoapObject tree or a
 * SoapPrimitive, depending on what the server replies.
 */
public class WebServiceAPI {
	private static final String METHODNAME_GETDEVBIND = "GetDevBind";//获得绑定状态
	private static final String METHODNAME_GETSTUDENTFORDEVID = "GetStudentForDevid";//获得班级相关状态
	private static final String METHODNAME_ARTICLELIST = "ArticleList";// 文章列表
	private static final String METHODNAME_ARTICLEINFO = "ArticleInfo";// 文章详情
	private static final String METHODNAME_CLASSLIST = "ClassList";// 班级列表
	private static final String METHODNAME_CURRLIST = "CurrList";// 课程列表
	private static final String METHODNAME_DATABASEINFO = "DatabaseInfo";// 学校信息
	private static final String METHODNAME_ECLLIST = "ECLList";// 课表
	private static final String METHODNAME_EXAMINFO = "ExamInfo";// 试卷信息
	private static final String METHODNAME_MESSAGEADD = "MessageAdd";// 发消息
	private static final String METHODNAME_MESSAGEDEL = "MessageDEL";// 删除消息接口
	private static final String METHODNAME_MESSAGEINFO = "MessageInfo";// 消息详情接口
	private static final String METHODNAME_MESSAGELIST = "MessageList";// 消息列表接口
	private static final String METHODNAME_NEWMESSAGE = "NewMessage";// 获取未读消息接口
	private static final String METHODNAME_STUDENTINFO = "StudentInfo";//获得某ID学生信息接口 
	private static final String METHODNAME_STUDENTLOC = "StudentLoc";//获得某ID学生位置接口
	private static final String METHODNAME_GRADELIST = "GradeList";//获得年级列表
	private static final String METHODNAME_STUDENTLIST = "StudentList"; //获得学生列表
	private static final String METHODNAME_EXAMLIST = "ExamList";//试卷列表
	private static final String METHODNAME_HOMEWORKLIST = "HomeworkList";//作业列表
	private static final String METHODNAME_HOMEWORKINFO = "HomeworkInfo";//作业信息
	/**
	 * The HomeworkAdd method invokes the server operation HomeworkAddImg through this constant, so
	 * the Java method name and the operation name differ.
	 */
	private static final String METHODNAME_HOMEWORKADD = "HomeworkAddImg";//作业新增
	private static final String METHODNAME_TEACHERINFO = "TeacherInfo";//老师信息接口
	private static final String METHODNAME_TEACHERLIST = "TeacherList";//老师列表
	private static final String METHODNAME_ALARMLIST = "AlarmList";//报警列表
	private static final String METHODNAME_VERIFICATION = "Verification";//验证
	private static final String METHODNAME_GPSLIST = "GpsList";//轨迹记录
	/**
	 * Used only by Timeout, which pairs it with a different namespace and a different endpoint
	 * from every other operation here.
	 */
	private static final String METHODNAME_TIMEOUT = "Timeout";
	
	/**
	 * Asks the service about the binding of device _devid and returns the reply unparsed. It
	 * returns null when _header is null, when the network call fails or when the server answers
	 * with a fault. The methods below repeat this same sequence with different operation names and
	 * parameters.
	 */
	public Object GetDevBind(MyOAuth _header,String _devid) {		
		Object detail = null;		
		try {
			// The namespace given here and the prefix of the SOAPAction in ht.call are the same
			// string in this method. Changing one without the other makes the request element and
			// the action disagree.
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_GETDEVBIND);//设置向哪个域名空间的哪个方面请求
			// ksoap2 keeps parameters in insertion order, and the name string must equal the
			// server's parameter name exactly, underscore included.
			soapReqInfoObject.addProperty("_devid", _devid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// GetOAuth() runs before any network activity, so a null _header throws a
			// NullPointerException here. The catch below turns that into a null return.
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			// ksoap2 reads this flag while writing the request, so it must be set before ht.call.
			// A value of true selects the .NET style of encoding the body.
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			// A new transport is created on every call. With debug on, ksoap2 keeps the request
			// and response XML on that transport, and the text is dropped with it when the method
			// returns.
			ht.debug = true;//设置显示传输信息
			// call() blocks the current thread for the whole HTTP round trip and stores the parsed
			// reply in envelope.bodyIn. The first argument is sent as the SOAPAction.
			ht.call("http://service.example/" + METHODNAME_GETDEVBIND, envelope);//调用	
			// getResponse() reads the reply out of bodyIn and throws a SoapFault when the server
			// returned a fault, which also lands in the catch below.
			detail = envelope.getResponse();	
		} catch (Exception e) {
			// Only prints the stack trace. detail stays null because its assignment is the last
			// statement of the try block.
			e.printStackTrace();			
		}
		// One null result covers every failure path, so the cause is visible only in the printed
		// trace.
		return detail;
	}
	
	/**
	 * Sends the same _devid parameter as GetDevBind, but to the GetStudentForDevid operation.
	 */
	public Object GetStudentForDevid(MyOAuth _header,String _devid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_GETSTUDENTFORDEVID);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_devid", _devid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_GETSTUDENTFORDEVID, envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends three strings: _type, _page and _key. _page travels as text and is not checked here.
	 * This is one of three methods that post through MyAndroidHttpTransport, here built with the
	 * endpoint alone; the other steps are unchanged.
	 */
	public Object ArticleList(MyOAuth _header,String _type,String _page,String _key) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_ARTICLELIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_type", _type);
			soapReqInfoObject.addProperty("_page", _page);
			soapReqInfoObject.addProperty("_key", _key);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_ARTICLELIST, envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Fetches one article by _id through the plain AndroidHttpTransport.
	 */
	public Object ArticleInfo(MyOAuth _header,String _id) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_ARTICLEINFO);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_id", _id);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_ARTICLEINFO, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends _gid to ClassList. CurrList below sends a parameter of the same name to a different
	 * operation, so the two differ only in the operation name.
	 */
	public Object ClassList(MyOAuth _header,String _gid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_CLASSLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_gid", _gid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_CLASSLIST, envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Same request shape as ClassList, with the operation name CurrList in both the request
	 * element and the SOAPAction.
	 */
	public Object CurrList(MyOAuth _header,String _gid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_CURRLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_gid", _gid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);			
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_CURRLIST, envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * The only method that takes no MyOAuth and sets no headerOut, so the request carries no
	 * header elements. It cannot fail with a NullPointerException from a missing header.
	 */
	public Object DatabaseInfo() {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_DATABASEINFO);//设置向哪个域名空间的哪个方面请求
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
			// Without a header, only the empty DatabaseInfo element forms the request body.
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_DATABASEINFO, envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Paged request keyed by _eccard. AlarmList and Timeout reuse the same three parameter names
	 * in the same order.
	 */
	public Object ECLList(MyOAuth _header,String _eccard,String _page,String _key) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_ECLLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_eccard", _eccard);
			soapReqInfoObject.addProperty("_page", _page);
			soapReqInfoObject.addProperty("_key", _key);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_ECLLIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends two identifiers, _id and _sid, in that order. Both are strings and neither is checked
	 * here.
	 */
	public Object ExamInfo(MyOAuth _header,String _id,String _sid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_EXAMINFO);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_id", _id);
			soapReqInfoObject.addProperty("_sid", _sid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_EXAMINFO, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Posts a message with three string parameters, _gid, _user and _msg. Whatever the server
	 * sends back is returned as is.
	 */
	public Object MessageAdd(MyOAuth _header,String _gid,String _user,String _msg) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_MESSAGEADD);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_gid", _gid);
			soapReqInfoObject.addProperty("_user", _user);
			soapReqInfoObject.addProperty("_msg", _msg);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_MESSAGEADD, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends _msgid and _itype to the MessageDEL operation, whose upper-case suffix has to match
	 * the server's name.
	 */
	public Object MessageDEL(MyOAuth _header,String _msgid,String _itype) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_MESSAGEDEL);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_msgid", _msgid);
			soapReqInfoObject.addProperty("_itype", _itype);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_MESSAGEDEL, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	public Object MessageInfo(MyOAuth _header,String _msgid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_MESSAGEINFO);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_msgid", _msgid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_MESSAGEINFO, envelope);//调用	
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Mixes types: _itype and _lasttime go as strings, while _new is autoboxed to Boolean by
	 * addProperty. ksoap2 therefore serializes _new as a boolean value, not as text.
	 */
	public Object MessageList(MyOAuth _header,String _itype,String _lasttime,boolean _new) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_MESSAGELIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_itype", _itype);
			soapReqInfoObject.addProperty("_lasttime", _lasttime);
			soapReqInfoObject.addProperty("_new", _new);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_MESSAGELIST, envelope);//调用
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends an empty NewMessage element. The only caller-specific content of the request is the
	 * header taken from _header.
	 */
	public Object NewMessage(MyOAuth _header) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_NEWMESSAGE);//设置向哪个域名空间的哪个方面请求
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_NEWMESSAGE, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends a single _sid. StudentLoc below has the same shape but targets a different operation.
	 */
	public Object StudentInfo(MyOAuth _header,String _sid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_STUDENTINFO);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_sid", _sid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_STUDENTINFO, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Same request shape as StudentInfo, with StudentLoc as both the element name and the
	 * SOAPAction suffix.
	 */
	public Object StudentLoc(MyOAuth _header,String _sid) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_STUDENTLOC);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_sid", _sid);
			
			// Same SOAP 1.1 envelope as every other method.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_STUDENTLOC, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends one string parameter, _id, to GradeList.
	 */
	public Object GradeList(MyOAuth _header,String _id) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_GRADELIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_id", _id);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_GRADELIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends one string parameter, _id, to StudentList. It has the same request shape as GradeList
	 * above.
	 */
	public Object StudentList(MyOAuth _header,String _id) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_STUDENTLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_id", _id);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_STUDENTLIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Paged request keyed by _cid, with the same three parameters that HomeworkList sends to its
	 * own operation.
	 */
	public Object ExamList(MyOAuth _header,String _cid,String _page,String _key) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_EXAMLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_cid", _cid);
			soapReqInfoObject.addProperty("_page", _page);
			soapReqInfoObject.addProperty("_key", _key);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_EXAMLIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Same three parameters as ExamList, sent to the HomeworkList operation.
	 */
	public Object HomeworkList(MyOAuth _header,String _cid,String _page,String _key) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_HOMEWORKLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_cid", _cid);
			soapReqInfoObject.addProperty("_page", _page);
			soapReqInfoObject.addProperty("_key", _key);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_HOMEWORKLIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Fetches one homework entry by _id.
	 */
	public Object HomeworkInfo(MyOAuth _header,String _id) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_HOMEWORKINFO);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_id", _id);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_HOMEWORKINFO, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends nine string parameters to the HomeworkAddImg operation, in the order listed. _dtstart
	 * and _dtend travel as text, so their format must match what the server parses, and nothing
	 * here checks it.
	 */
	public Object HomeworkAdd(MyOAuth _header,String _gid,String _cid,String _currid,
			String _dtstart,String _dtend,String _title,String _content,String _tid,String _image) {		
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_HOMEWORKADD);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_gid", _gid);
			soapReqInfoObject.addProperty("_cid", _cid);
			soapReqInfoObject.addProperty("_currid", _currid);
			soapReqInfoObject.addProperty("_dtstart", _dtstart);
			soapReqInfoObject.addProperty("_dtend", _dtend);
			soapReqInfoObject.addProperty("_title", _title);
			soapReqInfoObject.addProperty("_content", _content);
			soapReqInfoObject.addProperty("_tid", _tid);
			// _image is a String, so any binary image data has to be turned into text before it is
			// passed in.
			soapReqInfoObject.addProperty("_image", _image);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_HOMEWORKADD, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Fetches one teacher by _tid.
	 */
	public Object TeacherInfo(MyOAuth _header,String _tid) {		
		Object detail = null;
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_TEACHERINFO);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_tid", _tid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_TEACHERINFO, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Lists teachers for a _cid, using the same single-parameter shape as TeacherInfo.
	 */
	public Object TeacherList(MyOAuth _header,String _cid) {		
		Object detail = null;
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_TEACHERLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_cid", _cid);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_TEACHERLIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Sends an empty Verification element that carries only the header. The reply is returned
	 * unparsed, and null on any failure.
	 */
	public Object Verification(MyOAuth _header) {		
		Object detail = null;
		try {
			
			// Logs the configured endpoint before the request, so logcat shows which service path
			// the call used.
			Log.i("看看", ConstantAPI.WBSPath);
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_VERIFICATION);//设置向哪个域名空间的哪个方面请求
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_VERIFICATION, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Same paged request shape as ECLList, with the parameters _eccard, _page and _key, sent to
	 * the AlarmList operation.
	 */
	public Object AlarmList(MyOAuth _header,String _eccard,String _page,String _key) {		
		Object detail = null;
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_ALARMLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_eccard", _eccard);
			soapReqInfoObject.addProperty("_page", _page);
			soapReqInfoObject.addProperty("_key", _key);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_ALARMLIST, envelope);//调用
			detail = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}	
	
	/**
	 * Sends a time range as the strings _dt1 and _dt2 plus _onlygps, which is autoboxed to
	 * Boolean. Like ArticleList, it posts through MyAndroidHttpTransport built with only the
	 * endpoint.
	 */
	public Object GpsList(MyOAuth _header,String _eccard, String _dt1,String _dt2,boolean _onlygps) {		
		Object detail = null;
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", METHODNAME_GPSLIST);//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_eccard", _eccard);
			soapReqInfoObject.addProperty("_dt1", _dt1);
			soapReqInfoObject.addProperty("_dt2", _dt2);
			// A boolean parameter goes out as a boolean value, not as the text the other three
			// parameters use.
			soapReqInfoObject.addProperty("_onlygps", _onlygps);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + METHODNAME_GPSLIST, envelope);//调用
			detail = envelope.getResponse();			
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Differs from the other methods in three ways. The operation is in its own namespace. The
	 * transport targets a fixed endpoint with a timeout argument instead of ConstantAPI.WBSPath. A
	 * SocketTimeoutException is caught separately and only logged.
	 */
	public Object Timeout(MyOAuth _header,String _eccard, String _page,String _key) {		
		Object detail = null;
		try {
			// This namespace must stay identical to the one prefixed in the SOAP action below.
			SoapObject soapReqInfoObject = new SoapObject("http://legacy.example/", METHODNAME_TIMEOUT);//设置向哪个域名空间的哪个方面请求
			// The parameter names and their order are the same as in ECLList and AlarmList.
			soapReqInfoObject.addProperty("_eccard", _eccard);
			soapReqInfoObject.addProperty("_page", _page);
			soapReqInfoObject.addProperty("_key", _key);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址，超时5秒
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport("http://192.168.0.95/WebService/SchoolWS.asmx",5000);
			// This transport points at its own fixed endpoint, so changing ConstantAPI.WBSPath
			// does not affect this call.
			ht.debug = true;//设置显示传输信息
			// The SOAPAction prefix is the legacy namespace here, matching the SoapObject above
			// rather than the service namespace used everywhere else.
			ht.call("http://legacy.example/" + METHODNAME_TIMEOUT, envelope);//调用
			// On a timeout, this assignment never runs and detail keeps its initial null.
			detail = envelope.getResponse();			
		} catch (SocketTimeoutException e){
			//连接超时只记录日志
			Log.i("timeout", "超时异常");
		}catch (Exception e) {
			// The SocketTimeoutException clause has to stay above this one: it is a subclass of
			// Exception, and Java rejects a catch clause that an earlier clause already covers.
			// Both clauses leave detail null.
			e.printStackTrace();			
		}
		return detail;
	}
	
	/**
	 * Uploads an image as text in the _image parameter of UploadImage. It uses a longer timeout
	 * argument than Timeout does. The operation name is a literal written twice, so both copies
	 * must change together.
	 */
	public Object UpDateImg(MyOAuth _header,String _base64) {
		Object detail = null;
		try {			
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", "UploadImage");//设置向哪个域名空间的哪个方面请求
			// The body grows with the image: base64 turns every 3 bytes into 4 characters. For
			// example, a 300 KB image becomes about 400 KB of text, so the time this call needs
			// rises with image size.
			soapReqInfoObject.addProperty("_image", _base64);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址，超时30秒
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(ConstantAPI.WBSPath, 30000);
			ht.debug = true;//设置显示传输信息
			// The SOAPAction is built from the same namespace and literal operation name as the
			// SoapObject above.
			ht.call("http://service.example/" + "UploadImage", envelope);//请求上传						
			detail = envelope.getResponse();
		} catch (SocketTimeoutException e){
			//连接超时时返回null
			Log.i("timeout", "超时异常");
			// A timeout gives the same null as every other failure, so callers cannot tell the two
			// apart from the result.
			detail = null;
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	//首页图片列表
	public Object PageList(MyOAuth _header) {		
		// Requests the AppSlideList operation with no body parameters. The name is a literal used
		// in two places below, and both must change together.
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", "AppSlideList");//设置向哪个域名空间的哪个方面请求
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + "AppSlideList", envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
	
	//下线通知
	public Object DevOffline(MyOAuth _header,String _userid,String _utype) {		
		// Sends _userid and _utype to DevOffline. Like PageList, the operation name appears as a
		// literal in both the SoapObject and the SOAPAction.
		Object detail = null;		
		try {
			SoapObject soapReqInfoObject = new SoapObject("http://service.example/", "DevOffline");//设置向哪个域名空间的哪个方面请求
			soapReqInfoObject.addProperty("_userid", _userid);
			soapReqInfoObject.addProperty("_utype", _utype);
			//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = _header.GetOAuth();//添加验证
			envelope.setOutputSoapObject(soapReqInfoObject);//设置请求参数	
			envelope.bodyOut = soapReqInfoObject;
			envelope.dotNet = true; 
			//实例化传输对象，传入WebService的地址
			AndroidHttpTransport ht = new AndroidHttpTransport(ConstantAPI.WBSPath);
			ht.debug = true;//设置显示传输信息
			ht.call("http://service.example/" + "DevOffline", envelope);//调用	
			detail = envelope.getResponse();	
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return detail;
	}
}
