/*
 * Keeps the logged-in user's device list and roles, split into devices the user manages and
 * devices the user follows, plus a per-device list of followers fetched from the server.
 * getInstance returns one instance per phone number, while the selected device id, access token,
 * current Device and latest message id are static and outlive any instance swap. initDevices is
 * the entry point: it resets the lists, picks a selected device, fills the maps, broadcasts
 * DEVICE_LIST_INIT, requests follower lists and writes the list to preferences.
 */
package com.cq.wsj.beancare.common;

import android.content.Intent;
import android.util.Log;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.model.Concern;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.model.DeviceIdInfo;
import com.cq.wsj.beancare.model.DeviceLocation;
import com.cq.wsj.beancare.model.UserIdInfo;
import com.cq.wsj.beancare.utils.AppHelper;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备管理
 */
public final class DeviceManager {

    //初始化数据
    private static DeviceManager instance;
    protected final String TAG = getClass().getName();
    private List<Device> devices = new ArrayList<Device>();
    private List<DeviceIdInfo> deviceIdInfo = new ArrayList<DeviceIdInfo>();
    /**
     * Maps device id to its u2d_auth value, where 0 means the user manages the device. clear()
     * empties neither this map nor deviceRelationship_map, so entries for devices dropped from a
     * later list remain.
     */
    private Map<String, Integer> deviceAuth_map = new HashMap<String, Integer>();
    private Map<String, String> deviceRelationship_map = new HashMap<String, String>();//deviceid为key，relationship为值
    private List<String> deviceIdList = new ArrayList<String>();
    private String phoneNumber;
    private List<String> mymanages = new ArrayList<String>();    //我管理的device
    private List<String> myattentions = new ArrayList<String>();    //我关注的device
    private Map<String, List<String>> concern_map = new HashMap<String, List<String>>();    //设备id对应的关注用户
    /**
     * Also untouched by clear(); filled only through setDeviceLocation.
     */
    private Map<String, DeviceLocation> devicesLocation = new HashMap<String, DeviceLocation>();    //存放设备的当前位置

    //全局数据
    private static String DeviceId = null;       // 当前设备ID，用于标识当前查看设备
    private static String AccessToken = null;

    private static int Max_msgId = 0;                      //最新消息ID


    public int getDeviceCount() {
        return deviceIdInfo.size();
    }

    public List<String> getDeviceIdList() {
        return deviceIdList;
    }


    //设备的位置
    public DeviceLocation getDeviceLocation(String deviceId) {
        return devicesLocation.get(deviceId);
    }

    public void setDeviceLocation(String deviceId, DeviceLocation location) {
        this.devicesLocation.put(deviceId, location);
    }

    private static Device device = null;                    //设备

    private DeviceManager(String phoneNumber) {
        super();
        this.phoneNumber = phoneNumber;
    }

    public static DeviceManager getInstance(String phoneNumber) {
        // A different phone number replaces the instance and all its per-user lists; phoneNumber
        // must not be null, since equals is called on it.
        if (instance == null || !phoneNumber.equals(instance.phoneNumber)) {
            instance = new DeviceManager(phoneNumber);
        }
        return instance;
    }

    public void initDevices(List<DeviceIdInfo> list) {
        clear();
        // Runs only on a first load with a non-empty list: the first device becomes the selected
        // one and, if the service exists, its token is requested.
        if(DeviceId==null  && list!=null && !list.isEmpty()){
            setDeviceId(list.get(0).getDevice_id());//默认设置第一个id；
            if(MainApplication.getDeviceService()!=null) {
                MainApplication.getDeviceService().requestDeviceToken();
            }
        }
        // A null list clears the selection and returns without broadcasting or saving.
        if (list == null) {
            setDeviceId(null);
        } else {//保存用户设备的登录信息
            deviceIdInfo.addAll(list);
            for (DeviceIdInfo d : list) {
                deviceIdList.add(d.getDevice_id());
                deviceAuth_map.put(d.getDevice_id(),d.getU2d_auth());
                deviceRelationship_map.put(d.getDevice_id(), d.getRelation_ship());
                // Any u2d_auth other than 0 counts as followed.
                if (d.getU2d_auth() == 0)
                    mymanages.add(d.getDevice_id());//我管理的设备id
                else
                    myattentions.add(d.getDevice_id());//我关注的设备id
            }
            // A previously selected id that is no longer in the list is replaced by the first
            // device.
            if (DeviceId != null && deviceIdList != null && !deviceIdList.contains(DeviceId)) {
                setDeviceId(deviceIdList.get(0));
            }
            //发送广播,通知设备列表初始化
            MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast
                    .DEVICE_LIST_INIT));
            initConcernMap();
            saveDevice();
        }
    }

    private void initConcernMap() {
            concern_map.clear();
            for (final String id : mymanages) {
                RequestParams params = new RequestParams();
                String action = Action.GET_USER_LIST + "?device_id=" + id + "&&app_id=YOUR_APP_ID"+"&&access_token="+MainApplication.getUserToken();
                // Sends one request per managed device; the followers are users whose u2d_auth is
                // 1, stored by phone number. Each successful response with code 0 re-sends
                // DEVICE_LIST_INIT, so listeners can receive one broadcast per managed device
                // after the initial one. A failed request leaves no entry, and getConcernList then
                // returns null for that device.
                HttpUtil.post(HttpRequest.HttpMethod.GET, action, params, new HttpUtil.CallBack() {
                    @Override
                    public void success(int resultCode, Object resultData) {
                        if (resultData != null && resultCode == 0) {
                            List<UserIdInfo> list = JacksonUtil.listToListObject(resultData, UserIdInfo.class, null);
                            List<String> concerns = new ArrayList<>();
                            for (UserIdInfo user : list) {
                                if (user.getU2d_auth() == 1) {
                                    concerns.add(user.getPhone());
                                }
                            }
                            if (concerns.size() > 0) {
                                concern_map.put(id, concerns);//map中加入当前设备的关注用户
                            } else {
                                concerns.clear();
                            }
                            //发送广播,通知设备列表更新
                            {
                                System.out.println("发送广播,通知设备列表更新");
                                MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast
                                        .DEVICE_LIST_INIT));
                            }
                        }
                    }

                    @Override
                    public void failure(String msg) {

                    }
                });
            }
    }

    /**
     * 判断当前设备的角色
     */
    public boolean isManager() {
        // Compares against 0, the same value initDevices uses for managed devices; the null check
        // on the map entry avoids unboxing a missing Integer.
        if (DeviceId == null)
            return false;
        else
            return deviceAuth_map.get(DeviceId) != null && deviceAuth_map.get(DeviceId) == 0;
    }


    private void saveDevice() {
        // An empty list writes nothing, so the JSON from an earlier save stays under DEVICE_KEY.
        if (deviceIdInfo.size() != 0) {
            String json = JacksonUtil.listToJson(deviceIdInfo, "yyyy-MM-dd HH:mm:ss");
            AppHelper h = new AppHelper(MainApplication.getContext(), MainApplication.APP_NAME);
            h.writeSharedPreferences(Const.DEVICE_KEY, json);
        }
    }

    public List<Device> getDeviceCache() {
        // Reads cached Device rows from the database for this instance's phone number only.
        return DBUtil.get(Selector.from(Device.class)
                .where("userPhoneNumber", "=", phoneNumber));
    }

    public void addDevice(Device dev) {
    }

    public void delete(Device dev) {
    }

    public void delete(int authId) {
    }

    /**
     * 得到我管理的设备
     */
    public List<String> getMyManageDevices() {
        return mymanages;
    }

    /**
     * 得到我关注的设备
     */
    public List<String> getMyAttentionDevices() {
        return myattentions;
    }

    public List<String> getConcernList(String deviceid) {
        return concern_map.get(deviceid);
    }

    public Device getFirstDevice() {
        // Needs at least one entry in deviceIdInfo. Sets the static id directly, so unlike
        // setDeviceId the CID preference is not updated, and it returns whatever device is held at
        // the moment of the call.
        DeviceId = deviceIdInfo.get(0).getDevice_id();
        MainApplication.getDeviceService().requestDevice();
        return device;
    }

    /**
     * 获取所有设备
     */
    public List<Device> getAll() {
        return devices;
    }

    /**
     * 修改认证信息
     * @param state
     */
    public void updateAuthState(int state,String deviceId){
            // Changes only the role map, so isManager reflects the new state while mymanages and
            // myattentions keep the split made by initDevices.
            deviceAuth_map.put(deviceId, state);
    }

    /**
     * 清除设备数据
     */
    public void clear() {
        try {
            deviceIdList.clear();
            deviceIdInfo.clear();
            devices.clear();
            mymanages.clear();
            myattentions.clear();
            concern_map.clear();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //全局数据
    public static String getDeviceId() {
        return DeviceId;
    }

    /**
     * Writes the id to the CID preference, or removes it for null, only when a logged-in phone
     * number is stored.
     */
    public static void setDeviceId(String deviceId) {
        DeviceId = deviceId;
        AppHelper h = new AppHelper(MainApplication.getContext(), MainApplication.APP_NAME);
        String user = h.getStringPreferences(Const.LOGIN_USER_PHONENUMBER, null);
        if (user != null) {
            //缓存当前设备
            if (DeviceId != null)
                h.writeSharedPreferences(Const.CID, DeviceId);
            else
                h.removeSharedPreferences(Const.CID);
        }
    }

    public static String getAccessToken() {
        return AccessToken;
    }

    public static void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public static Device getDevice() {
        // Never returns null: without a stored device, a new empty Device is built on every call
        // and not kept.
        if (device == null)
            return new Device();
        return device;
    }

    public static void setDevice(final Device d) {
        device = d;
    }

    public static int getMax_msgId() {
        return Max_msgId;
    }

    public static void setMax_msgId(int max_msgId) {
        Max_msgId = max_msgId;
    }

    public Map<String, String> getDeviceRelationship_map() {
        return deviceRelationship_map;
    }

    public void setDeviceRelationship_map(Map<String, String> deviceRelationship_map) {
        this.deviceRelationship_map = deviceRelationship_map;
    }
}
