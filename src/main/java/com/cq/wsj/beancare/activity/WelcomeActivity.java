/*
 * Runs the splash screen: onCreate fades the root view in over three seconds, and when the fade
 * ends the activity posts a message to baseHandler, which readMessage turns into navigation. On
 * the very first launch it opens GuideActivity. Otherwise goHome tries an automatic login with the
 * phone number and password saved in preferences. It opens MainActivity on success and
 * LoginActivity when the credentials are missing or rejected or the request fails. Pressing back
 * sets isBackPressed and cancels the fade, which keeps the end callback from navigating.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/*
 * 欢迎界面
 */

public class WelcomeActivity extends BaseActivity implements Animator.AnimatorListener{
    /**
     * Message codes posted from onAnimationEnd and dispatched in readMessage.
     */
    private final static int GO_HOME = 1000;
    private final static int GO_GUIDE = 1001;

    /**
     * Defaults to true when the preference has never been written, so a fresh install goes to the
     * guide; goHome is the only place that sets it to false.
     */
    boolean isFirstIn = false;
    private View rootView;
    private ObjectAnimator fadeIn;
    /**
     * Set in onBackPressed and checked in onAnimationEnd, so leaving the splash with back does not
     * also start the next screen.
     */
    private boolean isBackPressed;




    //加载启动页面动画
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        isFirstIn = apphelper.getBooleanPreferences("isFirstIn", true);
        rootView = findViewById(R.id.welcome_rootview);
        fadeIn = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
        fadeIn.setDuration(3000);
        fadeIn.start();
        // The listener is added after start, which still works because the end callback only fires
        // once the 3000 ms fade finishes or is cancelled.
        fadeIn.addListener(this);

    }

    @Override
    protected void setActionbar() {
    }


    @Override
    protected void readMessage(Message message) {
        // Codes other than GO_HOME and GO_GUIDE are ignored.
        switch (message.what) {
            case GO_HOME:
                goHome();
                break;
            case GO_GUIDE:
                goGuide();
                break;
        }
    }


    private void goHome() {
        // Cleared before the credentials are checked, so later launches skip the guide even if
        // this login fails.
        apphelper.writeSharedPreferences("isFirstIn", false);

        final String phoneNumber = apphelper.getStringPreferences(Const.LOGIN_USER_PHONENUMBER, null);
        final String password = apphelper.getStringPreferences(Const.LOGIN_USER_PASSWORD, null);

        if (ValidationUtil.isNullOrEmpty(phoneNumber) || ValidationUtil.isNullOrEmpty(password)) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }else{
            RequestParams params = new RequestParams();
            params.addBodyParameter("phoneNumber", phoneNumber);
            params.addBodyParameter("password", password);
            HttpUtil.post(HttpRequest.HttpMethod.POST, Action.LOGIN, params, new HttpUtil.CallBack() {
                @Override
                public void success(int resultCode, Object resultData) {
                    // Any nonzero code counts as a rejection: the server's message, if any, is
                    // shown and the user is sent to the login screen.
                    if (resultCode != 0) {
                        if (resultData != null){
                            toast(resultData.toString());
                        }
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else{

                        // The stored phone number and password are set on the parsed user before
                        // MainApplication.init, so the session holds the credentials that were
                        // used.
                        User user = JacksonUtil.objectToBean(resultData, User.class);
                        user.setPassword(password);
                        user.setPhoneNumber(phoneNumber);
                        MainApplication.init(user);
                        // Fired without waiting: MainActivity is started right after, so the login
                        // time may arrive later. The t parameter is the current time as a 14-digit
                        // yyyyMMddHHmmss string. Code 0 stores the returned time, code 15 clears
                        // it, and any other code or a failure leaves it unchanged.
                        HttpUtil.post(HttpRequest.HttpMethod.GET, Action.GET_LOGIN_TIME + "?loginName=" + phoneNumber
                                + "&t=" + DateUtil.getDateStr("yyyyMMddHHmmss"), new RequestParams(), new HttpUtil.CallBack() {
                            @Override
                            public void success(int resultCode, Object resultData) {
                                if (resultCode == 0) MainApplication.setLogintime(resultData.toString());
                                else if (resultCode == 15) MainApplication.setLogintime(null);
                            }

                            @Override
                            public void failure(String msg) {
                            }
                        });

                        // The cid preference may be absent, in which case null is passed on.
                        String cid = apphelper.getStringPreferences(Const.CID,null);
                        DeviceManager.setDeviceId(cid);

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void failure(String msg) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void goGuide() {
        Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //下面是极光的代码
        JPushInterface.onResume(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        //下面是极光的代码
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        //动画执行完毕后进行Activity跳转
        if (!isBackPressed){
            // Also runs when the fade is cancelled, because cancelling an animator calls
            // onAnimationEnd after onAnimationCancel; isBackPressed is already true by then.
            baseHandler.sendEmptyMessage(isFirstIn ? GO_GUIDE : GO_HOME);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must be set before cancel(), because cancel calls onAnimationEnd from within itself and
        // would otherwise post GO_HOME or GO_GUIDE.
        isBackPressed = true;
        if (fadeIn!=null && fadeIn.isRunning()){
            fadeIn.cancel();
            fadeIn = null;
        }
    }


}
