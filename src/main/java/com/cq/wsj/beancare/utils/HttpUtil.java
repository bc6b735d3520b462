/*
 * Wraps the app's network calls and turns each response into a model object or a message string
 * before handing it back. Results arrive in one of two ways. The listener overloads send through
 * xUtils HttpUtils and report to a CallBack or CallBackGET. The Handler-based methods post a
 * Message whose what is the caller's requestCallBackCode or REQUEST_ERROR. In every request method
 * the model type is picked by testing the request URL for Action fragments with contains, so the
 * first matching branch decides how the body is parsed. The static requestCount is shared by all
 * calls and tracks the polling of TCPCMDS command results.
 */
package com.cq.wsj.beancare.utils;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.DeviceData;
import com.cq.wsj.beancare.model.Package;
import com.cq.wsj.beancare.model.DevicePhone;
import com.cq.wsj.beancare.model.Exist;
import com.cq.wsj.beancare.model.Fence;
import com.cq.wsj.beancare.model.Params;
import com.cq.wsj.beancare.model.Point;
import com.cq.wsj.beancare.model.PointHistory;
import com.cq.wsj.beancare.model.Power;
import com.cq.wsj.beancare.model.Result;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.ResultPayinfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every method and counter is static, so callers never construct it and all
 * requests share requestCount.
 */
public class HttpUtil {
    public static final int REQUEST_SUCCESS = 10000;
    /**
     * Message.what used by the Handler-based methods for error texts; callers must handle it
     * besides their own requestCallBackCode, because most failures never arrive under
     * requestCallBackCode.
     */
    public static final int REQUEST_ERROR = 10001;

    /**
     * Counts consecutive TCPCMDS replies that had neither outcome marker; being static, one
     * counter serves every TCPCMDS request, and it returns to 0 whenever a final answer, a timeout
     * or a failed request is posted.
     */
    private static int requestCount = 0;
    /**
     * Sends the request with the given method and reports through CallBack. Only a DEVICE_TOKEN
     * reply that cannot be turned into ResultData produces failure; for every other action a body
     * that parses to null produces no callback at all, so a caller waiting for an answer may never
     * get one.
     */
    public static void post(HttpRequest.HttpMethod httpmethod,final String action,RequestParams params,final CallBack callback){
        HttpUtils http = new HttpUtils();
        http.send(httpmethod,action,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Fragments are tested in this order and only the first match is used, so
                        // a URL containing several fragments is handled by the earliest branch.
                        if (action.contains(Action.DEVICE_TOKEN)){
                            ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                            if (resultData != null){
                                // The code passed is a fixed 0 rather than a server code, and the
                                // whole ResultData is handed over.
                                callback.success(0,resultData);
                            }else{
                                // The only branch where an unparsable body is reported, using the
                                // generic error text.
                                callback.failure("出错啦");
                            }
                        }else if (action.contains(Action.ALERT)){
                            ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                            if (resultData != null){
                                // Only the items list is passed on, again with a fixed code of 0.
                                callback.success(0,resultData.getItems());
                            }
                        }else if (action.contains(Action.GET_TOKEN)){
                            ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                            if (resultData != null){
                                // The token arrives with the server's result code, so callers must
                                // check the code: a non-success code still comes through success,
                                // not failure.
                                callback.success(resultData.getResult_code(),resultData.getAccess_token());
                            }
                        }else if (action.contains(Action.GET_USER_LIST)){
                            ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                            if (resultData != null){
                                callback.success(resultData.getResult_code(),resultData.getUser());
                            }
                        }else if (action.contains(Action.GET_DEVICE_IDLIST)){
                            ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                            if (resultData != null){
                                callback.success(resultData.getResult_code(),resultData.getDevice());
                            }
                        }else{
                            // Any other action is read as the generic Result wrapper, and its data
                            // field is delivered with its result code.
                            Result rst = JacksonUtil.jsonToBean(responseInfo.result,Result.class);
                            if (rst != null){
                                callback.success(rst.getResultCode(),rst.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        String errmsg;
                        // The cases read the exception code as an HTTP status, with 0 taken as an
                        // unreachable network; statuses without a case, 401 included, get the
                        // generic message.
                        switch(e.getExceptionCode()){
                            case 0:
                                errmsg = "网络不给力,请设置网络";
                                break;
                            case 400:
                                errmsg = "无法解析请求数据";
                                break;
                            case 404:
                                errmsg = "找不到服务器资源";
                                break;
                            case 500:
                                errmsg = "服务器内部错误";
                                break;
                            default:
                                errmsg = "出错啦";
                        }

                        callback.failure(errmsg);
                    }
                }
        );
    }

    /**
     * Same request path as the CallBack overload, but reports through CallBackGET, which carries
     * no result code. For FENCE_ADD the body is ignored and the successful response's status code
     * is delivered as a boxed Integer, while other actions yield DeviceData, Params or Result
     * data. A null parse produces no call.
     */
    public static void post(HttpRequest.HttpMethod httpmethod,final String action,RequestParams params,final CallBackGET callback){
        HttpUtils http = new HttpUtils();
        http.send(httpmethod,action,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (action.contains(Action.FENCE_ADD)){
                            int rst = responseInfo.statusCode;
                            callback.successGET(rst);
                        }else if (action.contains(Action.GET_DEVICE)){
                            // GET_DEVICE is tested after FENCE_ADD, so a URL containing both
                            // fragments is reported as a status code.
                            DeviceData deviceData = JacksonUtil.jsonToBean(responseInfo.result,DeviceData.class);
                            if (deviceData != null){
                                callback.successGET(deviceData);
                            }
                        }else if (action.contains(Action.PARAMS)){
                            Params params = JacksonUtil.jsonToBean(responseInfo.result,Params.class);
                            if (params != null){
                                callback.successGET(params);
                            }
                        }else{
                            // Unmatched actions fall back to Result and deliver only its data
                            // field.
                            Result rst = JacksonUtil.jsonToBean(responseInfo.result,Result.class);
                            if (rst != null){
                                callback.successGET(rst.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        String errmsg;
                        switch(e.getExceptionCode()){
                            case 0:
                                errmsg = "网络不给力,请设置网络";
                                break;
                            case 400:
                                errmsg = "无法解析请求数据";
                                break;
                            case 404:
                                errmsg = "找不到服务器资源";
                                break;
                            case 500:
                                errmsg = "服务器内部错误";
                                break;
                            default:
                                errmsg = "出错啦";
                        }

                        callback.failureGET(errmsg);
                    }
                }
        );
    }


    /**
     * Always issues a GET whatever the name says, and handles only POINT, POWER, DEVICE_EXIST and
     * FENCE_ADD; an action matching none of them, or a body that parses to null, yields no
     * callback. Here FENCE_ADD replies are parsed into a Fence model, unlike the overload above,
     * which reports the status code.
     */
    public static void post(String action,RequestParams params,final CallBackGET callback){
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,action,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (action.contains(Action.POINT)){
                            Point result = JacksonUtil.jsonToBean(responseInfo.result,Point.class);
                            if (result != null){
                                callback.successGET(result);
                            }
                        }else if (action.contains(Action.POWER)){
                            Power result = JacksonUtil.jsonToBean(responseInfo.result,Power.class);
                            if (result != null){
                                callback.successGET(result);
                            }
                        }else if (action.contains(Action.DEVICE_EXIST)){
                            Exist result = JacksonUtil.jsonToBean(responseInfo.result,Exist.class);
                            if (result != null){
                                callback.successGET(result);
                            }
                        }else if (action.contains(Action.FENCE_ADD)){
                            Fence result = JacksonUtil.jsonToBean(responseInfo.result,Fence.class);
                            if (result != null){
                                callback.successGET(result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        String errmsg;
                        switch(e.getExceptionCode()){
                            case 0:
                                errmsg = "网络不给力,请设置网络";
                                break;
                            case 400:
                                errmsg = "无法解析请求数据";
                                break;
                            // Among the listener overloads only this one maps 401 to an
                            // authorization-expired message; the others give 401 the generic text.
                            case 401:
                                errmsg = "授权失败或者授权已经过期";
                                break;
                            case 404:
                                errmsg = "找不到服务器资源";
                                break;
                            case 500:
                                errmsg = "服务器内部错误";
                                break;
                            default:
                                errmsg = "出错啦";
                        }

                        callback.failureGET(errmsg);
                    }
                }
        );
    }

    /**
     * Runs an xUtils request from a new thread and posts the parsed result to handler under
     * requestCallBackCode, so it is delivered on the Handler's own thread. Unlike the listener
     * overloads, a body that fails to parse is still posted, so msg.obj may be null. The method
     * also applies the TCPCMDS polling rule and, on failure, renews the token or sends the
     * HTTP_FINISHED broadcast.
     */
    public static void post(HttpRequest.HttpMethod method, final String action, RequestParams params, final Handler handler, final int requestCallBackCode){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils http = new HttpUtils();
                http.send(method,action,params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Branch order matters: POINT is tested before POINT_HISTORY and
                                // GET_DEVICE before GET_DEVICE_IDLIST, so a URL containing both
                                // fragments of a pair takes the earlier branch.
                                if (action.contains(Action.POINT)){
                                    Point result = JacksonUtil.jsonToBean(responseInfo.result,Point.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, result));
                                }else if (action.contains(Action.GET_GPS)){
                                    // GET_GPS and GET_UNIONPAY replies are forwarded as the raw
                                    // body string for the caller to parse.
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, responseInfo.result.toString()));
                                }else if (action.contains(Action.GET_UNIONPAY)){
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, responseInfo.result.toString()));
                                }else if (action.contains(Action.GET_PREPAY_INFO)){
                                    ResultPayinfo resultinfo = JacksonUtil.jsonToBean(responseInfo.result,ResultPayinfo.class);
                                    // Prepay info has its own ResultPayinfo shape and is posted
                                    // even when parsing gave null.
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, resultinfo));
                                }else if (action.contains(Action.GET_DEVICE)){
                                    DeviceData deviceData = JacksonUtil.jsonToBean(responseInfo.result,DeviceData.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, deviceData));
                                }else if (action.contains(Action.ALERT) || action.contains(Action.STEP_NUMBERS) || action.contains(Action.GET_TOKEN)){
                                    ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, resultData));
                                }else if (action.contains(Action.POINT_HISTORY)){
                                    PointHistory result = JacksonUtil.jsonToBean(responseInfo.result,PointHistory.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, result));
                                }else if (action.contains(Action.DEVICE_TOKEN)){
                                    ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, resultData));
                                }else if (action.contains(Action.GET_DEVICE_IDLIST)){
                                    ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, resultData));
                                }else if (action.contains(Action.PARAMS)){
                                    Params result = JacksonUtil.jsonToBean(responseInfo.result,Params.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, result));
                                }else if (action.contains(Action.TCPCMDS)){
                                    // TCPCMDS replies are read as raw JSON, whose returnmsg holds
                                    // the command's outcome text. A reply without a final outcome
                                    // counts as pending, and since this method makes a single
                                    // request, only a later TCPCMDS call can advance or reset the
                                    // count.
                                    try {
                                        JSONObject result = new JSONObject(responseInfo.result);
                                        Object returnmsg = result.get("returnmsg");
                                        // A JSON null returnmsg posts nothing and leaves
                                        // requestCount as it was; a missing key makes get throw,
                                        // which lands in the catch below and also posts nothing.
                                        if (returnmsg != null && returnmsg != JSONObject.NULL) {
                                            String rst = (String)returnmsg;
                                            // Text containing either outcome marker is final: it
                                            // is posted unchanged, and the counter is cleared for
                                            // the next command.
                                            if (rst.contains("成功") || rst.contains("失败")) {
                                                handler.sendMessage(handler.obtainMessage(requestCallBackCode, rst));
                                                requestCount = 0;
                                            } else {
                                                // 未得到结果时先再等一次，再次未得到结果则报超时
                                                if (requestCount < 1){
                                                    // Example: the first pending reply moves
                                                    // requestCount from 0 to 1 and posts nothing; the
                                                    // next pending reply, from any TCPCMDS call, finds
                                                    // 1, posts the timeout text and sets the count back
                                                    // to 0.
                                                    requestCount = requestCount + 1;
                                                }else if(requestCount >= 1){
                                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, "指令发送超时,请检查设备状态"));
                                                    requestCount = 0;
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if (action.contains(Action.GET_PACKAGE_INFO)) {
                                    try {
                                        JSONObject result = new JSONObject(responseInfo.result);
                                        // The package field holds JSON text, so it is cast to
                                        // String and parsed a second time into Package.
                                        Object package_va = result.get("package");
                                        if (package_va != null) {
                                            String rst = (String)package_va;
                                            Package packages = JacksonUtil.jsonToBean(rst,Package.class);
                                            handler.sendMessage(handler.obtainMessage(requestCallBackCode, packages));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if (action.contains(Action.GET_PACKAGE_ORDERINFO) || action.contains(Action.GET_CONSUME_RECORD) || action.contains(Action.BUY_PACKAGE) || action.contains(Action.RECHARGE) || action.contains(Action.BUY_FREEPACKAGE)){
                                    // Order-info, consume-record, buy-package, recharge and
                                    // free-package actions all return ResultData and are posted
                                    // whole.
                                    ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, resultData));
                                }else if (action.contains(Action.DEVICE_PARAMS_SETTING)){
                                    // Settings replies are parsed into DevicePhone.
                                    DevicePhone devicePhone = JacksonUtil.jsonToBean(responseInfo.result,DevicePhone.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, devicePhone));
                                }else if (action.contains(Action.PHOTO_UPLOAD)){
                                    Result rst = JacksonUtil.jsonToBean(responseInfo.result,Result.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode,rst));
                                }else if (action.contains(Action.GET_PAYSIGN)){
                                    ResultData resultData = JacksonUtil.jsonToBean(responseInfo.result,ResultData.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode,resultData));
                                }else if (action.contains(Action.DEVICE_EXIST)) {
                                    try {
                                        JSONObject result = new JSONObject(responseInfo.result);
                                        // Only the integer code field of a DEVICE_EXIST reply is
                                        // forwarded, boxed as an Integer, not the whole body.
                                        int code = (Integer) result.get("code");
                                        handler.sendMessage(handler.obtainMessage(requestCallBackCode,Integer.valueOf(code)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Unmatched actions fall back to the Result wrapper, which is
                                    // posted even when null.
                                    Result rst = JacksonUtil.jsonToBean(responseInfo.result,Result.class);
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode,rst));
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // Code 0 gets a connection message here rather than the
                                // network-settings text of the listener overloads.
                                String errmsg;
                                switch(e.getExceptionCode()){
                                    case 0:
                                        errmsg = "网络连接异常";
                                        break;
                                    case 400:
                                        errmsg = "无法解析请求数据";
                                        break;
                                    case 401:
                                        errmsg = "授权失败或者授权已经过期";
                                        break;
                                    case 404:
                                        errmsg = "找不到服务器资源";
                                        break;
                                    case 500:
                                        errmsg = "服务器内部错误";
                                        break;
                                    default:
                                        errmsg = "出错啦";
                                }

                                // A 401 asks the application's device service, when one exists,
                                // for a new device token and posts nothing, so the caller gets no
                                // reply to this request.
                                if (e.getExceptionCode() == 401){
                                    if ( MainApplication.getDeviceService() != null){
                                        MainApplication.getDeviceService().requestDeviceToken();
                                    }
                                }else if (!action.contains(Action.PARAMS)
                                        && !action.contains(Action.ALERT)){
                                    // Reached only by non-401 failures of actions other than
                                    // PARAMS and ALERT, which are dropped silently. A TCPCMDS
                                    // failure also resets the polling counter, so the next command
                                    // starts from 0.
                                    if (action.contains(Action.TCPCMDS)){
                                        handler.sendMessage(handler.obtainMessage(requestCallBackCode, errmsg + "， 指令发送失败"));
                                        requestCount = 0;
                                    }else if (action.contains(Action.POINT)){
                                        handler.sendMessage(handler.obtainMessage(requestCallBackCode, "没有查找到设备的定位数据"));
                                    }else{
                                        // Two messages go out: the text under REQUEST_ERROR, then
                                        // null under requestCallBackCode, so a caller waiting on
                                        // its own code still gets a message, with no data.
                                        handler.sendMessage(handler.obtainMessage(HttpUtil.REQUEST_ERROR, errmsg));
                                        handler.sendMessage(handler.obtainMessage(requestCallBackCode,null));
                                    }
                                    // Every failure reported here ends with an HTTP_FINISHED
                                    // broadcast through the application context, including the
                                    // TCPCMDS and POINT cases.
                                    Intent requestIntent = new Intent(ECBroadcast.HTTP_FINISHED);
                                    MainApplication.getContext().sendBroadcast(requestIntent);
                                }
                            }
                        }
                );
            }
        }).start();
    }

    /**
     * Sends a JSON body or a photo with Apache HttpClient on a new thread and reports through
     * handler. POST is used only when httpmethod is POST; any other value is sent as PUT, which
     * ignores photoBitmap and token and always uses DeviceManager's access token. Success is
     * judged by status code alone: 201 posts the returned id, 204 posts a fixed confirmation
     * chosen by action, and anything else posts an error under REQUEST_ERROR.
     */
    public static void post(HttpRequest.HttpMethod httpmethod,final String action,JSONObject jsonObj,final Handler handler,final int requestCallBackCode,Bitmap photoBitmap,String token){
        new Thread(new Runnable() {
            @Override
            public void run() {
                    // A new DefaultHttpClient is built for each call.
                    HttpClient client = new DefaultHttpClient();

                    try {
                        HttpResponse httpResponse = null;
                        // Stays 0 when execute throws, so a connection failure falls through to
                        // the 0 case below and is reported as a connection error.
                        int statues = 0;
                        if (httpmethod.equals(HttpRequest.HttpMethod.POST)){

                            HttpPost httpPost = new HttpPost(action);

                            // With a photo the JSON body is not sent at all; jsonObj is read only
                            // when photoBitmap is null, and then it must be non-null.
                            if (photoBitmap != null){
                                MultipartEntity multipartEntity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                                try {
                                    // 将bitmap压缩为JPG图片，然后再转为ByteArrayBody
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // Compressed as JPEG at quality 100, the highest setting; if
                                    // the server rejects the size, that shows up later as a 400
                                    // with the image message.
                                    photoBitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
                                    byte[]  data = bos.toByteArray();
                                    // Both parts carry fixed names, and the server receives the
                                    // JPEG bytes under the field file.
                                    multipartEntity.addPart("filesFileName", new StringBody("xxx.png"));
                                    multipartEntity.addPart("file", new ByteArrayBody(data, "temp.jpg"));
                                    httpPost.setEntity(multipartEntity);
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // The JSON text is encoded as UTF-8 and sent with an
                                // application/json content type.
                                StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                                entity.setContentType("application/json");
                                httpPost.setEntity(entity);
                            }
                            // An explicit token replaces the stored device access token, for POST
                            // only.
                            if (token != null){
                                httpPost.addHeader("Authorization", token);
                            } else {
                                httpPost.addHeader("Authorization",DeviceManager.getAccessToken());
                            }


                            try {
                                httpResponse = client.execute(httpPost);
                                statues = httpResponse.getStatusLine().getStatusCode();
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            HttpPut httpPut = new HttpPut(action);
                            StringEntity entity = new StringEntity(jsonObj.toString(),"UTF-8");
                            entity.setContentType("application/json");
                            httpPut.setEntity(entity);
                            // PUT always authorizes with the stored device access token.
                            httpPut.addHeader("Authorization",DeviceManager.getAccessToken());
                            try {
                                httpResponse = client.execute(httpPut);
                                statues = httpResponse.getStatusLine().getStatusCode();
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // 201 is read as a created resource, and the body's id field is posted as
                        // a string; if the body cannot be read, is not JSON or has no id, the
                        // exception is only printed and nothing is posted.
                        if (statues == 201){
                            HttpEntity httpEntity = httpResponse.getEntity();
                            if (httpEntity != null) {
                                try {
                                    // Reads the body line by line through an 8 K-char buffer,
                                    // joining lines with newlines into one string for JSON
                                    // parsing.
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent(), "UTF-8"), 8 * 1024);
                                    StringBuilder entityStringBuilder = new StringBuilder();
                                    String line = null;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        entityStringBuilder.append(line+ "\n");
                                    }
                                    JSONObject resultJsonObject = new JSONObject(entityStringBuilder.toString());
                                    Object id = resultJsonObject.get("id");
                                    handler.sendMessage(handler.obtainMessage(requestCallBackCode, id.toString()));
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } else {
                                // A 201 with no entity still counts as success and posts a fixed
                                // confirmation text.
                                handler.sendMessage(handler.obtainMessage(requestCallBackCode, "设置成功"));
                            }
                        }else if (statues == 204){
                            // A 204 carries no body, so the confirmation text is picked from the
                            // action; an action matching none of these four posts nothing.
                            if (action.contains(Action.FENCE_ADD)){
                                handler.sendMessage(handler.obtainMessage(requestCallBackCode, "设置成功"));
                            }else if (action.contains(Action.GET_DEVICE)){
                                handler.sendMessage(handler.obtainMessage(requestCallBackCode, "设备信息修改成功"));
                            }else if (action.contains(Action.DEVICE_PARAMS_SETTING)){
                                handler.sendMessage(handler.obtainMessage(requestCallBackCode, "号码设置成功"));
                            }else if (action.contains(Action.PHOTO_UPLOAD)){
                                handler.sendMessage(handler.obtainMessage(requestCallBackCode, "头像设置成功"));
                            }

                        }else{
                            // Every other status, including 0 from a failed execute, becomes an
                            // error text.
                            String errmsg;
                            switch (statues){
                                case 0:
                                    errmsg = "网络连接异常";
                                    break;
                                case 400:
                                    // A 400 is read as a bad or oversized image for PHOTO_UPLOAD
                                    // and as a duplicate fence for every other action.
                                    if (action.contains(Action.PHOTO_UPLOAD)){
                                        errmsg = "图片大小超过1M,或者格式不正确 支持：gif,jpg,jpeg,png,bmp";
                                    }else{
                                        errmsg = "此定位类型围栏已存在,无法重复添加";
                                    }
                                    break;
                                case 401:
                                    errmsg = "授权失败或者授权已经过期";
                                    break;
                                case 404:
                                    errmsg = "找不到服务器资源";
                                    break;
                                case 500:
                                    errmsg = "服务器内部错误";
                                    break;
                                default:
                                    errmsg = "出错啦";
                            }

                            // A 401 is dropped with no message, and unlike the xUtils overload, no
                            // new token is requested.
                            if (statues != 401){
                                handler.sendMessage(handler.obtainMessage(HttpUtil.REQUEST_ERROR, errmsg));
                            }
                        }
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    }

            }
        }).start();
    }

    /**
     * Downloads an image on a new thread and always posts exactly one message under
     * requestCallBackCode. Its obj is the decoded Bitmap, or null when the URL, the connection,
     * the read or the decoding fails.
     */
    public static void getBitmap(final String url,final Handler handler, final int requestCallBackCode){
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl = null;
                Bitmap bitmap = null;

                try {
                    fileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try{
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    // Limits only the connect phase, to 5000 ms.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, which reaches the
                    // handler the same way as a failed download.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.i("photo connect",String.valueOf(e.getMessage()));
                }

                // Sent whether or not an exception was caught above, so the caller is always
                // answered.
                handler.sendMessage(handler.obtainMessage(requestCallBackCode, bitmap));
            }
        }).start();
    }

    /**
     * Listener for the first post overload. result_code is 0 for DEVICE_TOKEN and ALERT and the
     * server's code otherwise. result is the whole ResultData, its items, access token, user or
     * device, or the Result data, depending on the URL.
     */
    public interface CallBack{
        public void success(int result_code, Object result);
        public void failure(String errmsg);
    }

    /**
     * Listener for the overloads without a result code. result's runtime type depends on the
     * action, from a boxed status code for FENCE_ADD to Point, Power, Exist, Fence, DeviceData or
     * Params, so callers cast according to the request they sent.
     */
    public interface CallBackGET{
        public void successGET(Object result);
        public void failureGET(String errmsg);
    }
}
