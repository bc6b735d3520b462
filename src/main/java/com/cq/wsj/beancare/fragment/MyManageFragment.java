/*
 * Shows the logged-in user's managed devices in one list, each device row followed by one row per
 * follower phone number, and lets the user unbind a device or cancel a follower. The list is
 * rebuilt from the shared device manager only when a DEVICE_LIST_INIT broadcast arrives; the
 * receiver is registered in onCreateView and unregistered in onDestroy. A row button stores its
 * row position in index, and the dialogs and network callbacks read that row from data afterwards.
 * Unbinding posts to the unbinding action; on result 40300 the local device state is updated, the
 * device list is re-requested and the rows are rebuilt. A separate PUT clears the device's clink,
 * either directly or after fetching a device token.
 */
package com.cq.wsj.beancare.fragment;

import com.cq.wsj.beancare.common.Action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.HandlerHelper;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.model.MyManageModel;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.utils.AppHelper;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.MatchUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.cq.wsj.beancare.view.RoundImageView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyManageFragment extends Fragment {
    private ListView listview;
    private Handler handler;
    private BaseFragmentActivity activity;
    private BroadcastReceiver receiver;
    private BaseArrayAdapter<MyManageModel> adapter;

    /**
     * Row-type keys: the SparseIntArray in loadMyDevices maps them to item layouts, and
     * loadAndSetItemView switches on them to pick a holder.
     */
    private final int DEVICE_MANAGER = 0;//管理的设备
    private final int DEVICE_ATTENTION = 1;//关注的设备

    /**
     * The what value passed with the clink PUT requests; readMessage matches on it.
     */
    private final int UNBIND_CLINK_CALLBACK = 0;

    /**
     * The adapter is built on this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the rows in place.
     */
    private List<MyManageModel> data = new ArrayList<>();//设备与关注者合并后的列表数据

    /**
     * Set from a button's tag when clicked; unbind and showUnBindDialog later read
     * data.get(index), which is whatever row sits at that position when they run.
     */
    private int index = 0;//当前操作的列表项

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity must be a BaseFragmentActivity or this cast throws ClassCastException;
        // its apphelper inflates every layout here.
        activity = (BaseFragmentActivity) getActivity();

        registBroadcast();
        // REQUEST_ERROR messages show msg.obj as a toast; every other what value goes to
        // readMessage.
        handler = new HandlerHelper.BasicHandler(activity) {
            @Override
            public void dealMessage(Message msg) {
                if (msg.what == HttpUtil.REQUEST_ERROR) {
                    ToastUtil.show(activity, msg.obj.toString());
                } else
                    readMessage(msg);

            }

            @Override
            public void requestError(String msg) {
                ToastUtil.show(activity, msg);
            }
        };
        // The inflated layout root is itself the ListView, so it is returned as the fragment's
        // view.
        listview = (ListView) activity.apphelper
                .loadLayoutResource(R.layout.fragment_mymanage);
        return listview;
    }

    /**
     * Listens only for DEVICE_LIST_INIT, and onResume does not load anything, so the list stays
     * empty until that broadcast arrives.
     */
    private void registBroadcast() {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ECBroadcast.DEVICE_LIST_INIT);
        activity.registerReceiver(receiver, filter);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreateView.
        activity.unregisterReceiver(receiver);
    }


    /**
     * 各种设备的个人 信息
     */
    private void loadMyDevices() {
        // Builds a new adapter on every call and re-attaches it, so the rows always match the
        // device manager's current lists.
        data.clear();
        // Each added row takes the next tag, so authId equals the row's position in data; for
        // example device A with followers p1 and p2, then device B with none, gives A=0, p1=1,
        // p2=2, B=3.
        int tag = 0;
        SparseIntArray array = new SparseIntArray();
        array.append(DEVICE_MANAGER, R.layout.list_item_mymanage_device);//绑定列表 对应的id
        array.append(DEVICE_ATTENTION, R.layout.list_item_mymanage_concern);//绑定列表  对应的id
        adapter = new MyAdapter(activity, data, array);
        adapter.enableItemClick(true);//开启 选项选择
        listview.setAdapter(adapter);

        List<String> deviceidlist = MainApplication.getDeviceManager().getMyManageDevices();
        for (String id : deviceidlist) {
            MyManageModel m = new MyManageModel();
            m.setAuthId(tag++);
            m.setDataType(DEVICE_MANAGER);
            // The relationship is looked up by device id, so follower rows show their device's
            // relationship text.
            m.setRelationship(MainApplication.getDeviceManager().getDeviceRelationship_map().get(id));
            m.setDeviceId(id);
            data.add(m);
            // A device with no concern list still gets its own row; only the follower rows are
            // skipped.
            if (MainApplication.getDeviceManager().getConcernList(id) == null) {
                continue;
            }
            for (String phone : MainApplication.getDeviceManager().getConcernList(id)) {
                MyManageModel mmm = new MyManageModel();
                mmm.setAuthId(tag++);
                mmm.setConcernUserPhoneNumber(phone);
                mmm.setDataType(DEVICE_ATTENTION);
                mmm.setDeviceId(id);
                mmm.setRelationship(MainApplication.getDeviceManager().getDeviceRelationship_map().get(id));
                data.add(mmm);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showUnBindDialogWithSetNumber() {

        // Inflates a single EditText for the dialog body, set to the phone keypad.
        final AppHelper appHelper = new AppHelper(activity, MainApplication.APP_NAME);
        final EditText v = (EditText) appHelper.loadLayoutResource(R.layout.view_dialog_input);
        v.setInputType(InputType.TYPE_CLASS_PHONE);
        v.setHint("指定一位关注者为新管理员");

        new MyDialog(activity)
                .setTitle("设置新管理员号码")
                .setContent(v)
                .setPositive("确定", new MyDialog.PositiveListener() {
                    @Override
                    public void onClick(View contentView) {
                        String phone = v.getText().toString();
                        // An empty entry and a number rejected by MatchUtil each keep the dialog
                        // open with a toast instead of sending anything.
                        if (phone.equals("")) {
                            ToastUtil.show(activity, "请先输入一位关注者号码");
                            return;
                        }
                        if (!phone.equals("") && !MatchUtil.isPhoneNumber(phone)) {
                            ToastUtil.show(activity, "关注者号码输入有误");
                            return;
                        }
                        // The entered follower number is sent as managerPhone, the new
                        // administrator for the device.
                        unbind(phone);
                    }
                })
                .setNegative("取消", null)
                .show();

    }

    private void showUnBindDialog() {
        new MyDialog(activity)
                .setMessage("是否解除绑定?")
                .setPositive("确定", new MyDialog.PositiveListener() {
                    @Override
                    public void onClick(View contentView) {
                        // Used when the device has no followers, so a fixed managerPhone value is
                        // sent; the clink update below is issued right away and does not wait for
                        // unbind's response.
                        unbind("99999999999");
                        if (data != null) {
                            // For the currently selected device the PUT is sent without a token
                            // argument; any other device goes through unbindDeviceClink, which
                            // fetches a device token first.
                            if (DeviceManager.getDeviceId() != null && DeviceManager.getDeviceId().equals(data.get(index).getDeviceId())) {
                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("clink", "");// 解绑设备到时候修改设备clink为空
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String action = Action.GET_DEVICE + "?cid=" + DeviceManager.getDeviceId();
                                HttpUtil.post(HttpRequest.HttpMethod.PUT, action, jsonObj, handler, UNBIND_CLINK_CALLBACK, null, null);
                            } else {

                                unbindDeviceClink(data.get(index).getDeviceId());//管理者直接update
                            }
                        }
                    }
                })
                .setNegative("取消", null)
                .show();

    }

    /**
     * Builds the two row types from the SparseIntArray layouts and keeps their child views in
     * holders stored as the view's tag.
     */
    private class MyAdapter extends BaseArrayAdapter<MyManageModel> {

        public MyAdapter(Context context, List<MyManageModel> list,
                         SparseIntArray itemViewResourceId) {
            super(context, list, itemViewResourceId);
        }

        class DeviceViewHolder {
            TextView deviceNameView;
            TextView relationshipView;
            Button unBindBtn;
        }

        class ConerceViewHolder {
            Button stateBtn;
            TextView phoneNumberView;
            TextView relationshipView;
            RoundImageView photoView;
        }

        @Override
        protected View loadAndSetItemView(int position, View convertView,
                                          ViewGroup parent) {
            DeviceViewHolder dvh = null;
            ConerceViewHolder cvh = null;
            MyManageModel model = list.get(position);
            // A new view gets its holder created and its click listener attached once; the
            // listener reads the row from the button's tag, which is refreshed on every bind.
            if (convertView == null) {
                switch (model.getDataType()) {
                    case DEVICE_MANAGER:
                        dvh = new DeviceViewHolder();
                        convertView = activity.apphelper
                                .loadLayoutResource(getItemViewId(DEVICE_MANAGER));
                        dvh.deviceNameView = (TextView) convertView
                                .findViewById(R.id.listitem_mymanage_devicename);
                        dvh.relationshipView = (TextView) convertView
                                .findViewById(R.id.listitem_mymanage_relationship);
                        dvh.unBindBtn = (Button) convertView
                                .findViewById(R.id.listitem_mymanage_unbind);
                        dvh.unBindBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag holds the row position set during binding, so the
                                // dialogs later act on data at that position.
                                index = (int) v.getTag();
                                List<String> c = MainApplication.getDeviceManager().getConcernList(data.get(index).getDeviceId());
                                // A device with followers requires naming one of them as new
                                // administrator; a null or empty concern list gets a plain
                                // confirmation.
                                if (c != null && c.size() > 0) {
                                    showUnBindDialogWithSetNumber();
                                } else if (c == null || c.isEmpty()) {
                                    showUnBindDialog();
                                } else {
                                    ToastUtil.show(activity, "数据异常");
                                }
                            }
                        });
                        convertView.setTag(dvh);
                        break;
                    case DEVICE_ATTENTION:
                        cvh = new ConerceViewHolder();
                        convertView = activity.apphelper
                                .loadLayoutResource(getItemViewId(DEVICE_ATTENTION));
                        cvh.stateBtn = (Button) convertView
                                .findViewById(R.id.listitem_concern_state);
                        cvh.phoneNumberView = (TextView) convertView
                                .findViewById(R.id.listitem_concern_phonenumber);
                        cvh.photoView = (RoundImageView) convertView
                                .findViewById(R.id.listitem_concern_photo);
                        cvh.relationshipView = (TextView) convertView
                                .findViewById(R.id.listitem_concern_relationship);
                        cvh.stateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A local copy captured by the dialog callback, separate from the
                                // index field, so cancelling a follower leaves the unbind position
                                // untouched.
                                final int index = (int) v.getTag();
                                new MyDialog(activity)
                                        .setMessage("是否取消此关注？")
                                        .setPositive("是",
                                                new MyDialog.PositiveListener() {
                                                    @Override
                                                    public void onClick(View contentView) {
                                                        CancelAttention(index);
                                                    }
                                                })
                                        .setNegative("否",
                                                new MyDialog.NegativeListener() {
                                                    @Override
                                                    public void onClick(View contentView) {

                                                    }
                                                })
                                        .show();
                            }
                        });
                        convertView.setTag(cvh);
                        break;
                    default:
                        break;
                }
            } else {
                // Reuse casts the recycled view's tag to the holder for this row's type, so a
                // recycled view must have been built for that same type.
                switch (model.getDataType()) {
                    case DEVICE_MANAGER:
                        dvh = (DeviceViewHolder) convertView.getTag();
                        break;
                    case DEVICE_ATTENTION:
                        cvh = (ConerceViewHolder) convertView.getTag();
                        break;
                    default:
                        break;
                }
            }

            // The button tag is written twice, first authId and then position; because
            // loadMyDevices numbers authId by position, both values are the same.
            if (model.getDataType() == DEVICE_MANAGER) {//填装数据.
                dvh.unBindBtn.setTag(model.getAuthId());
                dvh.deviceNameView.setText(model.getDeviceId());
                dvh.relationshipView.setText(model.getRelationship());
                dvh.unBindBtn.setText("解除绑定>");
                dvh.unBindBtn.setTag(position);
            } else {
                cvh.phoneNumberView.setText(model.getConcernUserPhoneNumber());
                cvh.relationshipView.setText(model.getRelationship());
                cvh.stateBtn.setTag(model.getAuthId());
                cvh.stateBtn.setText("取消关注");
                cvh.stateBtn
                        .setTextColor(activity.apphelper.getColor(R.color.white_pure));
                cvh.stateBtn
                        .setBackgroundResource(R.drawable.mydevice_btn_concern_waitdeal);

                cvh.stateBtn.setTag(position);
            }
            return convertView;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ECBroadcast.DEVICE_LIST_INIT)) {//刷新界面展示.
                loadMyDevices();
            }
        }
    }

    /**
     * No handling happens for UNBIND_CLINK_CALLBACK, so the clink PUT's result is never shown to
     * the user.
     */
    private void readMessage(Message msg) {
        switch (msg.what) {
            case UNBIND_CLINK_CALLBACK:

                break;
        }
    }

    /**
     * Sends the logged-in user's phone and password, the device id of the row at index and the
     * given managerPhone; nothing is sent if data is null.
     */
    private void unbind(String phone) {

        if (data != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("phoneNumber", MainApplication.getLoginUser().getPhoneNumber());
            params.addBodyParameter("password", MainApplication.getLoginUser().getPassword());
            params.addBodyParameter("deviceId", data.get(index).getDeviceId());
            params.addBodyParameter("managerPhone", phone);
            HttpUtil.post(HttpRequest.HttpMethod.POST, Action.UNBINDING_DEVICE, params, new HttpUtil.CallBack() {
                @Override
                public void success(int resultCode, Object resultData) {
                    // 40300 is the success code checked here and in CancelAttention; other codes
                    // are turned into a message by HttpResponseCode.
                    if (resultCode == 40300) {
                        ToastUtil.show(activity, "解除绑定成功");
                        // Removes the device id from the list getMyManageDevices returns; if it
                        // was the current device, the current id is reset and the device service's
                        // data cleared so device screens show nothing.
                        MainApplication.getDeviceManager().getMyManageDevices().remove(data.get(index).getDeviceId());
                        if (data != null) {
                            if (data.get(index).getDeviceId().equals(DeviceManager.getDeviceId())) {//当前展示的device是删除的device
                                DeviceManager.setDeviceId(null);//自动 重置当前 设备
                                //重置所有界面显示，设备相关界面不显示数据
                                MainApplication.getDeviceService().clearData();
                            }
                        }
                        MainApplication.getDeviceService().requestDevices();//刷新设备列表
                        // Rebuilds the rows from the device manager right away, without waiting
                        // for requestDevices.
                        loadMyDevices();//刷新当前界面
                    } else {
                        ToastUtil.show(activity, HttpResponseCode.getReturnMessage(resultCode));
                    }
                }

                @Override
                public void failure(String msg) {
                    ToastUtil.show(activity, msg);
                }
            });


        }
    }

    /**
     * Two-step clink reset: first a password-grant token request with the device id as username
     * and scope single, then a PUT of an empty clink to the device addressed by cid. A success
     * with null data sends no PUT.
     */
    private void unbindDeviceClink(final String imei) {//设置clink 为 空值

        RequestParams param = new RequestParams();
        param.addBodyParameter("username", imei);
        param.addBodyParameter("password", "<DEVICE_PASSWORD>");
        param.addBodyParameter("grant_type", "password");
        param.addBodyParameter("scope", "single");
        HttpUtil.post(HttpRequest.HttpMethod.POST, Action.DEVICE_TOKEN, param, new HttpUtil.CallBack() {
            @Override
            public void success(int code, Object data) {
                if (data != null) {
                    ResultData rt = JacksonUtil.objectToBean(data, ResultData.class);
                    // Builds the authorization value as token type, a space, then the token; for
                    // example type Bearer and token abc give Bearer abc.
                    String access_token = rt.getToken_type()
                            + " " + rt.getAccess_token();
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("clink", "");// 解绑设备到时候修改设备clink为空
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String action = Action.GET_DEVICE + "?cid=" + imei;
                    HttpUtil.post(HttpRequest.HttpMethod.PUT, action, jsonObj, handler, UNBIND_CLINK_CALLBACK, null, access_token);
                }

            }

            @Override
            public void failure(String msg) {
                // Only a token-request failure shows this toast; the PUT's own outcome goes to the
                // handler.
                ToastUtil.show(getActivity(), "解除注册手机号失败，请登录后台进行修改");
            }
        });
    }

    /**
     * 取消关注
     * @param index
     */
    private void CancelAttention(final int index) {
        // Sends the follower's phone number with the logged-in user's password and the device id
        // to the same unbinding action used for devices.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNumber", data.get(index).getConcernUserPhoneNumber());
        params.addBodyParameter("password", MainApplication.getLoginUser().getPassword());
        params.addBodyParameter("deviceId", data.get(index).getDeviceId());
        HttpUtil.post(HttpRequest.HttpMethod.POST, Action.UNBINDING_DEVICE, params, new HttpUtil.CallBack() {
            @Override
            public void success(int resultCode, Object resultData) {
                if (resultCode == 40300) {
                    ToastUtil.show(activity, "取消关注者成功");
                    // On success the follower's number is removed from that device's concern list
                    // before the rows are rebuilt and the device list re-requested.
                    MainApplication.getDeviceManager().
                            getConcernList(data.get(index).getDeviceId()).
                            remove(data.get(index).getConcernUserPhoneNumber());
                    MainApplication.getDeviceService().requestDevices();//刷新设备列表
                    loadMyDevices();
                } else {
                    ToastUtil.show(activity, HttpResponseCode.getReturnMessage(resultCode));
                }
            }

            @Override
            public void failure(String msg) {
                ToastUtil.show(activity, msg);
            }
        });
    }
}
