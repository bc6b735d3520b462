/*
 * Shows and edits up to four family phone numbers for the current device. Each resume fetches the
 * HOMEPHONE parameter as a colon-separated string and renders one row per slot. Confirming an edit
 * posts a HOMEPHONE command, and its reply starts a timer that polls the command status. The first
 * status reply stops polling, and a reply containing the success word applies the pending list.
 * The activity's device object, familyList and the timer fields are the state these steps share,
 * and readMessage receives both replies through baseHandler.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.Params;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.MatchUtil;
import com.cq.wsj.beancare.utils.StringFormatUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the reply to the command POST; readMessage treats its obj as the command id
     * to poll, so it must differ from TIMER_CALLBACK.
     */
    private final int UPDATE_DEVICE_REQUESTCODE = 0;

    /**
     * Request code for each status-poll reply; the first such reply ends polling.
     */
    private final int TIMER_CALLBACK = 1;

    /**
     * Polling task and timer are recreated for every sent command and cancelled on the first
     * status reply or when the activity is destroyed.
     */
    private TimerTask cmdMsgTask;

    private Timer cmdMsgTimer;

    private TextView numberTxt1, numberTxt2, numberTxt3, numberTxt4,stateText1, stateText2, stateText3, stateText4;

    /**
     * Pending colon-joined list, still carrying "?" markers, built when an edit is confirmed; it
     * is copied into device only after a success reply.
     */
    private String familyList;

    private int position = 0;

    private EditText fieldFamilyNumber;

    /**
     * Number entered in the dialog with all spaces removed; empty means the slot is being cleared.
     */
    private String number;

    private Dialog dialog;


    /**
     * Data is loaded in onResume rather than here, so returning to the screen always refreshes the
     * list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_familynumber);

        init();

    }

    /**
     * Rows and number views all route to onClick; only the row ids select a slot there.
     */
    private void init() {
        findViewById(R.id.family_item_1).setOnClickListener(this);
        findViewById(R.id.family_item_2).setOnClickListener(this);
        findViewById(R.id.family_item_3).setOnClickListener(this);
        findViewById(R.id.family_item_4).setOnClickListener(this);

        numberTxt1 = (TextView) findViewById(R.id.family_phonenumber_1);
        numberTxt2 = (TextView) findViewById(R.id.family_phonenumber_2);
        numberTxt3 = (TextView) findViewById(R.id.family_phonenumber_3);
        numberTxt4 = (TextView) findViewById(R.id.family_phonenumber_4);

        stateText1 = (TextView) findViewById(R.id.familynumber_state_1);
        stateText2 = (TextView) findViewById(R.id.familynumber_state_2);
        stateText3 = (TextView) findViewById(R.id.familynumber_state_3);
        stateText4 = (TextView) findViewById(R.id.familynumber_state_4);

        numberTxt1.setOnClickListener(this);
        numberTxt2.setOnClickListener(this);
        numberTxt3.setOnClickListener(this);
        numberTxt4.setOnClickListener(this);
        // Devices of version "30" only support two family numbers
        if(DeviceManager.getDevice()!=null && DeviceManager.getDevice().getCvar()!=null
                && DeviceManager.getDevice().getCvar().equals("30")){
            findViewById(R.id.family_item_3).setVisibility(View.GONE);
            findViewById(R.id.family_item_4).setVisibility(View.GONE);
        }else{
            findViewById(R.id.family_item_3).setVisibility(View.VISIBLE);
            findViewById(R.id.family_item_4).setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestFamilyList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so no status request fires after the screen is gone.
        if (cmdMsgTimer != null) {
            cmdMsgTimer.cancel();
        }
    }

    /**
     * Fetches the HOMEPHONE parameter for the current device id; t is the current time as
     * yyyyMMddHHmmss, so each request URL differs.
     */
    private void requestFamilyList() {
        loaddingDialog.show();
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", DeviceManager.getAccessToken());
        String date = DateUtil.getDateStr("yyyyMMddHHmmss");
        String action = Action.PARAMS + "?cid=" + DeviceManager.getDeviceId() + "&pname=HOMEPHONE&t=" + date;
        HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, new HttpUtil.CallBackGET() {

            @Override
            public void successGET(Object resultData) {
                if (resultData != null) {
                    Params p = JacksonUtil.objectToBean(resultData, Params.class);
                    // The value is written to both the shared DeviceManager device and this
                    // activity's device, so other screens see the same list.
                    DeviceManager.getDevice().setFamilyList(p.getPval());
                    device.setFamilyList(p.getPval());
                    showFamilyNumber();
                }
                hideLoaddingDialog();

            }

            @Override
            public void failureGET(String msg) {
                // On failure the rows are still drawn from whatever list device already holds.
                showFamilyNumber();
                hideLoaddingDialog();
            }

        });
    }

    private List<String> data = new ArrayList<String>();

    // A trailing "?" marks a number that has not yet taken effect on the device
    private void showFamilyNumber() {
        // Splits the list on ":" and uses at most four entries; Java's split drops trailing empty
        // strings, so "111?:222::" gives length 2, slot 1 pending, slot 2 effective, and slots 3
        // and 4 blank.
        int length = 0;
        String[] numbers = null;
        if (!ValidationUtil.isNullOrEmpty(device.getFamilyList())) {
            numbers = device.getFamilyList().split("\\:");

            if (numbers.length > 4) {
                length = 4;
            } else {
                length = numbers.length;
            }
            for (int i = 0; i < length; i++) {
                if (!"".equals(numbers[i])) {
                    data.add(numbers[i]);
                }
            }
        }

        String fn = null;
        // A slot's number is stored on device only when the list reaches that slot; slots beyond
        // length keep their previous stored value.
        if (length >= 1) {
            fn = numbers[0];
            device.setFamilyNumber1(fn);
        }
        if (!ValidationUtil.isNullOrEmpty(fn)) {
            // The state label and its colour come from the "?" suffix before it is stripped for
            // display.
            if (fn.endsWith("?")) {
                stateText1.setText("未生效");
                stateText1.setTextColor(apphelper.getColor(R.color.red));
            } else {
                stateText1.setText("已生效");
                stateText1.setTextColor(apphelper.getColor(R.color.light_gray_1));
            }
            fn = fn.replace("?", "");
            // An entry of just "?" is a pending clear: the state label shows but the number text
            // stays empty.
            if (ValidationUtil.isNullOrEmpty(fn)) {
                numberTxt1.setText(null);
            } else if (!MatchUtil.isMobilePhoneNumber(fn)) {
                numberTxt1.setText(StringFormatUtil.formatPhoneNumber(fn));
            } else {
                numberTxt1.setText(fn);
            }
        } else {
            numberTxt1.setText(null);
            stateText1.setText(null);
        }
        // Resetting fn keeps slot 2 from reusing slot 1's value when the list is shorter than two
        // entries; the same holds for slots 3 and 4.
        fn = null;
        if (length >= 2) {
            fn = numbers[1];
            device.setFamilyNumber2(fn);
        }
        if (!ValidationUtil.isNullOrEmpty(fn)) {
            if (fn.endsWith("?")) {
                stateText2.setText("未生效");
                stateText2.setTextColor(apphelper.getColor(R.color.red));
            } else {
                stateText2.setText("已生效");
                stateText2.setTextColor(apphelper.getColor(R.color.light_gray_1));
            }
            fn = fn.replace("?", "");
            if (ValidationUtil.isNullOrEmpty(fn)) {
                numberTxt2.setText(null);
            } else if (!MatchUtil.isMobilePhoneNumber(fn)) {
                numberTxt2.setText(StringFormatUtil.formatPhoneNumber(fn));
            } else {
                numberTxt2.setText(fn);
            }
        } else {
            numberTxt2.setText(null);
            stateText2.setText(null);
        }
        fn = null;
        if (length >= 3) {
            fn = numbers[2];
            device.setFamilyNumber3(fn);
        }
        if (!ValidationUtil.isNullOrEmpty(fn)) {
            if (fn.endsWith("?")) {
                stateText3.setText("未生效");
                stateText3.setTextColor(apphelper.getColor(R.color.red));
            } else {
                stateText3.setText("已生效");
                stateText3.setTextColor(apphelper.getColor(R.color.light_gray_1));
            }
            fn = fn.replace("?", "");
            if (ValidationUtil.isNullOrEmpty(fn)) {
                numberTxt3.setText(null);
            } else if (!MatchUtil.isMobilePhoneNumber(fn)) {
                numberTxt3.setText(StringFormatUtil.formatPhoneNumber(fn));
            } else {
                numberTxt3.setText(fn);
            }
        } else {
            numberTxt3.setText(null);
            stateText3.setText(null);
        }
        fn = null;
        if (length >= 4) {
            fn = numbers[3];
            device.setFamilyNumber4(fn);
        }
        if (!ValidationUtil.isNullOrEmpty(fn)) {
            if (fn.endsWith("?")) {
                stateText4.setText("未生效");
                stateText4.setTextColor(apphelper.getColor(R.color.red));
            } else {
                stateText4.setText("已生效");
                stateText4.setTextColor(apphelper.getColor(R.color.light_gray_1));
            }
            fn = fn.replace("?", "");
            if (ValidationUtil.isNullOrEmpty(fn)) {
                numberTxt4.setText(null);
            } else if (!MatchUtil.isMobilePhoneNumber(fn)) {
                numberTxt4.setText(StringFormatUtil.formatPhoneNumber(fn));
            } else {
                numberTxt4.setText(fn);
            }
        } else {
            numberTxt4.setText(null);
            stateText4.setText(null);
        }

    }

    @Override
    protected void setActionbar() {
        actionbar = new ActionBar(this) {
            @Override
            public View createRightActionView() {
                return null;
            }

            @Override
            public View createLeftActionView() {
                View v = ActionbarFactory.createBackBtnAction(getApplicationContext(), apphelper);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return v;
            }

            @Override
            public View createCenterActionView() {
                return ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "亲情号码");
            }
        };
    }

    /**
     * One status poll for a command id; it runs on the timer thread, and its reply reaches
     * readMessage through baseHandler as TIMER_CALLBACK.
     */
    private void getcmdMessage(String id) {
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", DeviceManager.getAccessToken());
        String action = Action.TCPCMDS + "?id=" + id;
        HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, baseHandler, TIMER_CALLBACK);
    }

    @Override
    protected void readMessage(Message message) {
        switch (message.what) {
            case UPDATE_DEVICE_REQUESTCODE:
                // Poll the command status every 5 seconds
                final String id = (String) message.obj;
                cmdMsgTask = new TimerTask() {
                    @Override
                    public void run() {
                        getcmdMessage(id);
                    }
                };
                cmdMsgTimer = new Timer();
                cmdMsgTimer.schedule(cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);

                break;
            case TIMER_CALLBACK:
                // The timer is null only if no command was sent from this screen, so a stray reply
                // is then ignored.
                if (cmdMsgTimer != null) {
                    String msg = (String) message.obj;
                    hideLoaddingDialog();
                    toast(msg);
                    // Success is detected by substring in the reply text; on success the pending
                    // list replaces device's list and the rows redraw, with the sent numbers still
                    // marked pending until the device reports them.
                    if (msg.contains("成功")) {
                        device.setFamilyList(familyList);
                        showFamilyNumber();
                    }
                    // Polling stops after the first reply whatever its text, so a non-success
                    // reply only shows the toast.
                    cmdMsgTimer.cancel();
                    cmdMsgTask.cancel();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row passes its number view id as the slot key, which the dialog's switch later maps
        // to a setter.
        switch (v.getId()) {
            case R.id.family_item_1:
                showEditFamilyNumber(R.id.family_phonenumber_1, device.getFamilyNumber1());
                break;
            case R.id.family_item_2:
                showEditFamilyNumber(R.id.family_phonenumber_2, device.getFamilyNumber2());
                break;
            case R.id.family_item_3:
                showEditFamilyNumber(R.id.family_phonenumber_3, device.getFamilyNumber3());
                break;
            case R.id.family_item_4:
                showEditFamilyNumber(R.id.family_phonenumber_4, device.getFamilyNumber4());
                break;
        }
    }

    /**
     * Builds a phone-input field prefilled with the slot's value minus any "?", and wraps it in a
     * dialog. familyNumber must be non-null because equals is called on it; slots normally hold
     * values set by showFamilyNumber.
     */
    private void showEditFamilyNumber(final int id, String familyNumber) {

        fieldFamilyNumber = new EditText(this);
        fieldFamilyNumber.setHint("请输入电话号码");
        fieldFamilyNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        int padding = apphelper.dip2px(10);
        fieldFamilyNumber.setPadding(padding, padding, padding, padding);
        fieldFamilyNumber.setBackgroundResource(R.drawable.input_simple_border);
        fieldFamilyNumber.setTextSize(apphelper.dip2px(5));
        fieldFamilyNumber.setGravity(Gravity.CENTER_HORIZONTAL);
        fieldFamilyNumber.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, apphelper.dip2px(40)));
        fieldFamilyNumber.setText(familyNumber.equals("") ? null : familyNumber.replace("?", ""));
        dialog = new MyDialog(this).setTitle("编辑亲情号码").setContent(fieldFamilyNumber).setPositive("确定", new MyDialog.PositiveListener() {
            @Override
            public void onClick(View contentView) {
                // Spaces are removed before validation, so "123 456" is checked and sent as
                // "123456".
                number = ((EditText) contentView).getText().toString().replaceAll(" ", "");
                // An empty entry skips validation and is sent as a cleared slot.
                if (!number.equals("")) {
                    if (!MatchUtil.isPhoneNumber(number)) {
                        toast("电话号码不合法");
                        return;
                    }
                }
                if (device != null) {
                    // When device is present, a czhuangtai of 0 aborts with a toast before
                    // anything is changed or sent.
                    if (device.getCzhuangtai() == 0) {
                        toast("当前设备离线，无法进行相关设置");
                        return;
                    }
                }
                JSONObject jsonObj = new JSONObject();
                // Only the edited slot gets a new "?" suffix; the other slots keep their stored
                // values, which may already be marked pending.
                switch (id) {
                    case R.id.family_phonenumber_1:
                        device.setFamilyNumber1(number + "?");
                        break;
                    case R.id.family_phonenumber_2:
                        device.setFamilyNumber2(number + "?");
                        break;
                    case R.id.family_phonenumber_3:
                        device.setFamilyNumber3(number + "?");
                        break;
                    case R.id.family_phonenumber_4:
                        device.setFamilyNumber4(number + "?");
                        break;
                    default:
                        return;
                }
                // Example: slots "111", "555", "222?", "333" with slot 2 edited to "444" give
                // familyList "111:444?:222?:333".
                familyList = device.getFamilyNumber1() + ":" + device.getFamilyNumber2() + ":" + device.getFamilyNumber3() + ":" + device.getFamilyNumber4();
                familyList.replace(" ","");
                // The device receives the list without markers, "111:444:222:333" in the example;
                // familyList keeps them for the local display until success.
                String fl = familyList.replace("?", "");
                try {
                    jsonObj.put("command", "HOMEPHONE");
                    jsonObj.put("parameter", fl);
                    jsonObj.put("comtype", "1");
                    jsonObj.put("remarks", "亲情号");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The POST reply goes to baseHandler as UPDATE_DEVICE_REQUESTCODE, and its obj
                // becomes the id that readMessage polls.
                String action = Action.TCPCMDS + "?cid=" + DeviceManager.getDeviceId();
                position = id;
                // The loading dialog stays up until the first status reply hides it.
                loaddingDialog.message("正在发送指令，请稍后...").show();
                HttpUtil.post(HttpRequest.HttpMethod.POST, action, jsonObj, baseHandler,UPDATE_DEVICE_REQUESTCODE,null,null);
            }
        }).setNegative("取消", null);
        dialog.show();

    }

}
