/*
 * Binds a device to the logged-in user by IMEI, driven by two buttons. Asking for a code first
 * checks that the IMEI exists, with the reply routed through handler into readMessage. It then
 * starts a one-second countdown thread and fetches the users already bound to the device: if a
 * manager is found, the user will join as follower and is told the code went to that manager. A
 * verification-code request follows. Adding the device checks three fields, then sends the device
 * update (manager only) and the user binding. The count, u2d_auth and phone fields carry state
 * between these steps.
 */
package com.cq.wsj.beancare.fragment;

import com.cq.wsj.beancare.common.Action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cq.wsj.beancare.HandlerHelper;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.AddDeviceActivity;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.model.DeviceIdInfo;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.UserIdInfo;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.EncryptionDecryption;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceByIMEIFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cached in onCreateView. The cast means this fragment must be shown inside
     * AddDeviceActivity, which also supplies the scanned IMEI.
     */
    private AddDeviceActivity activity;

    private Button btnGetAuthorCode;
    private EditText fieldImei;
    private EditText fieldRelationship;
    private EditText fieldAuthorCode;

    /**
     * Countdown worker started by getAuthorCode, kept so onDestroy can interrupt it while it
     * sleeps.
     */
    private Thread countDownThread;

    /**
     * Message what-codes shared by the HTTP replies and the countdown thread and dispatched in
     * readMessage. UPDATE_DEVICE_CALLBACK has no case there, so that reply is not acted on.
     */
    private final int UPDATE_DEVICE_CALLBACK = 0;
    private final int REQUEST_CALLBACK_DEVICEEXIST = 1;
    private final int COUNT_DOWN = 2;
    /**
     * Seconds left before another code may be requested. It equals Const.AUTHORCODE_TIME_INTERVAL
     * only while no countdown runs. It is volatile because the countdown thread decrements it
     * while the UI thread reads it in getAuthorCodeCallback and resets it in readMessage.
     */
    private volatile int count = Const.AUTHORCODE_TIME_INTERVAL;
    /**
     * Role sent with the binding. 0 is the manager role, the same value used to spot the manager
     * in the user list, and only 0 also triggers bindDeviceClink. Only getAuthorCode's user-list
     * reply changes it, setting it to 1 when a manager is found.
     */
    private int u2d_auth = 0;
    /**
     * Receives HTTP replies posted with a what-code, and countdown ticks. It is built in
     * onCreateView before init, so it exists before any click can use it.
     */
    private Handler handler;
    /**
     * Form values captured on button press. imei is reread in both flows, so requests use the
     * current text.
     */
    private String imei = null;
    private String relationship = null;
    private String verifyNum = null;
    /**
     * Set to the logged-in user's number when the verification-code request is built.
     * bindDeviceClink adds clink only when this is non-null.
     */
    private String phone = null;
    private boolean isManager = false;

    /**
     * Called to have the fragment instantiate its user interface
     * view.  This will be called between
     * {@link #onCreate(Bundle)} and
     * {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AddDeviceActivity) getActivity();
        View v = activity.apphelper.loadLayoutResource(R.layout.fragment_add_by_imei);
        // Error replies arrive with what equal to HttpUtil.REQUEST_ERROR and the text in obj.
        // Everything else, including countdown ticks, goes to readMessage.
        handler = new HandlerHelper.BasicHandler(activity) {
            @Override
            public void dealMessage(Message msg) {
                if (msg.what == HttpUtil.REQUEST_ERROR) {
                    ToastUtil.show(activity, msg.obj.toString());
                    return;
                }
                readMessage(msg);
            }

            @Override
            public void requestError(String msg) {
                ToastUtil.show(activity, msg);
            }
        };
        init(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a scan result from the activity overwrites whatever was typed
        // into the IMEI field.
        if (activity.getScanImei() != null)
            fieldImei.setText(activity.getScanImei());
    }

    private void init(View v) {
        fieldImei = (EditText) v.findViewById(R.id.add_device_field_imei);
        fieldRelationship = (EditText) v.findViewById(R.id.add_device_field_relationship);
        fieldAuthorCode = (EditText) v.findViewById(R.id.bind_field_authorcode);
        btnGetAuthorCode = (Button) v.findViewById(R.id.bind_btn_get_authorcode);
        btnGetAuthorCode.setOnClickListener(this);
        // The add button is not kept in a field; only the code button needs its label changed
        // during the countdown.
        v.findViewById(R.id.add_device_btn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn_get_authorcode:
                getAuthorCodeCallback();
                break;
            case R.id.add_device_btn_add:
                addDevice();
                break;
        }
    }

    /**
     * Rejects an empty IMEI first. It then refuses to start while a countdown is running, which it
     * detects by count differing from the full interval.
     */
    private void getAuthorCodeCallback() {

        imei = fieldImei.getText().toString();
        if (ValidationUtil.isNullOrEmpty(imei)) {
            ToastUtil.show(getActivity(), "请输入终端串号");
        } else {

            if (count != Const.AUTHORCODE_TIME_INTERVAL) {
                ToastUtil.show(getActivity(), "请稍后再试");
            } else {
                checkImei();
            }
        }
    }

    /**
     * First step of requesting a code: asks whether the IMEI is known. The reply comes back as
     * REQUEST_CALLBACK_DEVICEEXIST, and readMessage continues with getAuthorCode only when the
     * code is 0.
     */
    private void checkImei() {
        RequestParams params = new RequestParams();
        // The IMEI is URL-encoded and a yyyyMMddHHmmss timestamp is appended. The HttpMethod
        // argument, not the post name, makes this a GET.
        String action = Action.DEVICE_EXIST + "?cid=" + encodeQueryValue(imei) + "&&t" + DateUtil.getDateStr("yyyyMMddHHmmss");
        HttpUtil.post(HttpRequest.HttpMethod.GET, action, params, handler, REQUEST_CALLBACK_DEVICEEXIST);
    }

    /**
     * Encodes a value for a query string, so a space becomes + and & becomes %26. Java always
     * supports UTF-8, so the catch only turns the checked exception into an unchecked one.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs after the IMEI check passes. It starts the countdown at once, then asks for the users
     * bound to the device. That reply decides u2d_auth and what the user is told, and is followed
     * by the verification-code request.
     */
    private void getAuthorCode() {
        countDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the current value before decrementing, so an interval of N shows N down to
                // 1, one per second. The loop leaves count at 0, which still blocks new requests
                // until the final tick resets it.
                while (count > 0) {
                    Message msg = new Message();
                    msg.what = COUNT_DOWN;
                    msg.obj = count;
                    handler.sendMessage(msg);
                    count--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // When interrupted from onDestroy, it exits without the final tick, so the
                        // label and count are not reset.
                        return;
                    }
                }
                // The 0 tick makes readMessage restore the button label and reset count to the
                // full interval, which allows requests again.
                handler.sendMessage(handler.obtainMessage(COUNT_DOWN, 0));
            }
        });
        countDownThread.start();

        RequestParams param = new RequestParams();
        // Fetches the users bound to this device, authenticated with the logged-in user's token.
        String action = Action.GET_USER_LIST + "?device_id=" + encodeQueryValue(imei) + "&&app_id=YOUR_APP_ID&&access_token=" + MainApplication.getUserToken() + "&&t" + DateUtil.getDateStr("yyyyMMddHHmmss");
        HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, new HttpUtil.CallBack() {
            @Override
            public void success(int resultCode, Object resultData) {

                // 是否已绑定
                if (resultData != null && resultCode == 0) {

                    // A non-empty list means the device already has users. The loop stops the flow
                    // if the current user is among them; otherwise it remembers a user with
                    // u2d_auth 0 as manager, the last one if there are several.
                    List<UserIdInfo> list = JacksonUtil.listToListObject(resultData, UserIdInfo.class, null);
                    String phone = null;
                    for (UserIdInfo userinfo : list) {
                        // 检查已绑定终端列表是否含有当前用户
                        if (userinfo.getPhone().equals(MainApplication.getLoginUser().getPhoneNumber())) {
                            ToastUtil.show(activity, "您已绑定过该设备了，无法重复绑定");
                            return;
                        }
                        // 找出管理员号码
                        else if (userinfo.getU2d_auth() == 0) {
                            phone = userinfo.getPhone();
                        }
                    }

                    // Covers an empty list, or users with none at u2d_auth 0. The flow stops
                    // without asking for a code.
                    if (ValidationUtil.isNullOrEmpty(phone)) {
                        ToastUtil.show(activity, "服务器错误，该设备存在关注者，却未找到管理员");
                        return;
                    }

                    // Masks the middle of an 11-digit number: digits 0-2 and 7-10 stay, so
                    // abcdefghijk shows as abc****hijk. Other lengths get no toast, but the flow
                    // continues.
                    if (phone.length() == 11) {
                        ToastUtil.show(activity, "已向该设备管理员发送验证码，请联系管理员" + phone.substring(0, 3) + "****" + phone.substring(7, 11));
                    }
                    // A manager was found, so the user will bind as a follower.
                    u2d_auth = 1;
                } else if (resultCode == 15) {
                    // For result code 15, u2d_auth is left unchanged. The user is told, with the
                    // same masking, that the code went to their own phone.
                    if (MainApplication.getLoginUser() != null && MainApplication.getLoginUser().getPhoneNumber().length() == 11) {
                        ToastUtil.show(activity, "已向用户 " + MainApplication.getLoginUser().getPhoneNumber().substring(0, 3) +
                                "****" + MainApplication.getLoginUser().getPhoneNumber().substring(7, 11) + "手机发送验证码，请注意查收");
                    }
                }

                // Reached for every reply except the two early returns, so a code is requested
                // even when the user-list call returned some other code.
                RequestParams params = new RequestParams();
                try {
                    // Assigns the field, not the local declared inside the if block above. This
                    // assignment is what later lets bindDeviceClink send clink.
                    phone = MainApplication.getLoginUser().getPhoneNumber();
                    EncryptionDecryption ed1 = new EncryptionDecryption(EncryptionDecryption.KEY);
                    // Only the phone number is encrypted. The device id is sent as plain text,
                    // read fresh from the field.
                    String phoneNumber = ed1.encrypt(phone);
                    params.addBodyParameter("isBind", "1");
                    params.addBodyParameter("deviceId", fieldImei.getText().toString());
                    params.addBodyParameter("phoneNumber", phoneNumber);
                } catch (Exception e) {
                }

                HttpUtil.post(HttpRequest.HttpMethod.POST, Action.GET_VERIFICATION, params, new HttpUtil.CallBack() {
                    @Override
                    public void success(int resultCode, Object resultData) {

                        // Shows nothing on success. On failure, the server's own text is preferred
                        // over the table lookup.
                        if (resultCode != 0){
                            if (resultData != null) {
                                ToastUtil.show(getActivity(), resultData.toString());
                            } else {
                                ToastUtil.show(getActivity(), HttpResponseCode.getReturnMessage(resultCode));
                            }
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        ToastUtil.show(getActivity(), msg);
                    }
                });
            }

            @Override
            public void failure(String msg) {
                ToastUtil.show(getActivity(), msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep posting to the handler after the fragment is
        // gone.
        if (countDownThread != null && countDownThread.isAlive()) {
            countDownThread.interrupt();
        }
    }

    private void readMessage(Message msg) {

        switch (msg.what) {
            case REQUEST_CALLBACK_DEVICEEXIST:
                // obj must be an Integer result code here. 0 means the device exists and the code
                // request may go ahead.
                int code = (int) msg.obj;
                if (code == 0) {
                    getAuthorCode();
                } else {
                    ToastUtil.show(activity, "设备号不合法，请重新输入");
                }
                break;
            case COUNT_DOWN:
                // Positive ticks show the remaining seconds. The 0 tick restores the label and
                // resets count.
                if ((int) msg.obj > 0) {
                    btnGetAuthorCode.setText(msg.obj + "秒后重新获取");
                } else {
                    count = Const.AUTHORCODE_TIME_INTERVAL;
                    btnGetAuthorCode.setText(getString(R.string.btn_txt_get_authorcode));
                }
                break;
        }
    }

    /**
     * Checks the IMEI, relationship and code in that order, stopping at the first empty one with
     * its own message. It then starts the device update and the user binding one after the other;
     * neither waits on the other's reply.
     */
    private void addDevice() {

        imei = fieldImei.getText().toString();
        if (ValidationUtil.isNullOrEmpty(imei)) {
            ToastUtil.show(getActivity(), "请输入终端串号");
            return;
        }

        relationship = fieldRelationship.getText().toString();
        if (ValidationUtil.isNullOrEmpty(relationship)) {
            ToastUtil.show(getActivity(), "请输入关系昵称");
            return;
        }

        verifyNum = fieldAuthorCode.getText().toString();
        if (ValidationUtil.isNullOrEmpty(verifyNum)) {
            ToastUtil.show(getActivity(), "验证码不能为空");
            return;
        }

        bindDeviceClink();
        bindUserinfo();
    }

    private void bindDeviceClink() {
        // Only a manager binding (u2d_auth 0) updates the device; follower bindings skip this
        // step.
        if (u2d_auth == 0) {
            RequestParams param = new RequestParams();
            // Requests a device token with a password grant, using the IMEI as the username.
            param.addBodyParameter("username", imei);
            param.addBodyParameter("password", "DEVICE_PASSWORD");
            param.addBodyParameter("grant_type", "password");
            param.addBodyParameter("scope", "single");

            HttpUtil.post(HttpRequest.HttpMethod.POST, Action.DEVICE_TOKEN, param, new HttpUtil.CallBack() {
                @Override
                public void success(int code, Object data) {
                    if (data != null) {
                        // Builds the authorization value as token_type, a space, then
                        // access_token, so bearer and xyz give "bearer xyz".
                        ResultData rt = JacksonUtil.objectToBean(data, ResultData.class);
                        String access_token = rt.getToken_type() + " " + rt.getAccess_token();

                        // Stays an empty object unless a verification code was requested earlier
                        // in this fragment (phone field set) and a user is logged in.
                        JSONObject jsonObj = new JSONObject();
                        try {
                            if (phone != null && MainApplication.getLoginUser() != null)
                                jsonObj.put("clink", MainApplication.getLoginUser().getPhoneNumber());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String action = Action.GET_DEVICE + "?cid=" + encodeQueryValue(imei);
                        // The reply goes to handler as UPDATE_DEVICE_CALLBACK, which readMessage
                        // does not handle.
                        HttpUtil.post(HttpRequest.HttpMethod.PUT, action, jsonObj, handler, UPDATE_DEVICE_CALLBACK, null, access_token);
                    }
                }

                @Override
                public void failure(String msg) {
                    ToastUtil.show(getActivity(), "手机号注册失败，请登录后台进行注册激活");
                }
            });
        }
    }

    /**
     * Sends the binding with the role in u2d_auth and the entered code. A logged-in user is
     * required, since its phone number is read directly.
     */
    private void bindUserinfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber", MainApplication.getLoginUser().getPhoneNumber());
        params.addBodyParameter("deviceId", imei);
        params.addBodyParameter("relationship", relationship);
        params.addBodyParameter("u2d_auth", String.valueOf(u2d_auth));
        params.addBodyParameter("verifyNum", verifyNum);

        HttpUtil.post(HttpRequest.HttpMethod.POST, Action.BINDING_DEVICE, params, new HttpUtil.CallBack() {
            @Override
            public void success(int resultCode, Object resultData) {

                // Codes 0 and 4 show nothing. Codes 40301 and 40302 (bound as manager or follower)
                // show their message, reload the user's device list and close the activity. Any
                // other code shows its table message or the default.
                switch (resultCode) {
                    case 4:
                    case 0:
                        break;
                    case 40301:
                    case 40302:
                        ToastUtil.show(getActivity(), HttpResponseCode.getReturnMessage(resultCode));
                        RequestParams params = new RequestParams();
                        String action = Action.GET_DEVICE_IDLIST +
                                "?phone=" + encodeQueryValue(MainApplication.getLoginUser().getPhoneNumber()) + "&&app_id=YOUR_APP_ID&&access_token="
                                + MainApplication.getUserToken() + "&&t" + DateUtil.getDateStr("yyyyMMddHHmmss");

                        HttpUtil.post(HttpRequest.HttpMethod.GET, action, params, new HttpUtil.CallBack() {
                            @Override
                            public void success(int resultCode, Object resultData) {
                                if (resultData != null) {
                                    // The fetched list is handed to initDevices. finish runs
                                    // whether or not data came back.
                                    List<DeviceIdInfo> list = JacksonUtil.listToListObject(resultData, DeviceIdInfo.class, null);
                                    MainApplication.getDeviceManager().initDevices(list);
                                }

                                getActivity().finish();
                            }

                            @Override
                            public void failure(String msg) {
                                ToastUtil.show(getActivity(), msg);
                            }
                        });
                        break;
                    default:
                        ToastUtil.show(getActivity(), HttpResponseCode.getReturnMessage(resultCode));
                }
            }

            @Override
            public void failure(String msg) {
                ToastUtil.show(getActivity(), msg);
            }
        });
    }
}
