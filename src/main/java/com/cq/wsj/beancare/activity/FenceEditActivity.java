/*
 * Screen for creating a new geofence, or for viewing and editing an existing one, on an AMap map
 * and then uploading it. A fence arrives as JSON in the "fence" intent extra. Without it the
 * screen is in add mode, turns on location and waits for a map tap to place the circle. The
 * enabled state of the radius seek bar doubles as the edit-mode flag: the right action bar button
 * first enables it, and once it is enabled the same button saves. Saving runs in a fixed order:
 * field checks, a GET that converts the circle center through Action.GET_GPS, then a POST for an
 * add or a PUT for an edit, with each HTTP reply routed back through readMessage by its request
 * code.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.cq.wsj.beancare.BaseMapActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.amap.helpers.MapUtil;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.amap.service.ILocation;
import com.cq.wsj.beancare.amap.service.LocationService;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.FenceManager;
import com.cq.wsj.beancare.model.Fence;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.cq.wsj.beancare.view.MyPopupWindow;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelverel.wheel.adapters.AbstractWheelTextAdapter;
import com.pelverel.wheel.views.OnWheelScrollListener;
import com.pelverel.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, geocoder, location, map-click and seek bar listener, so every callback
 * shares the fence, circle and isAdd state held in the fields below.
 */
public class FenceEditActivity extends BaseMapActivity implements OnClickListener,
        GeoService.IGeocoder, ILocation, AMap.OnMapClickListener, SeekBar.OnSeekBarChangeListener {

    private View fenceNameLayout;
    private View fenceTimeLayout;
    private TextView labelFenceName;
    private TextView labelFenceAddress;
    private TextView labelFenceTime;
    private SeekBar fenceRadiusSeekbar;
    private TextView txtRadius;
    /**
     * Circle drawn for the fence area; its center and radius are read by the save chain and by the
     * add callback.
     */
    private Circle fenceCircle;
    /**
     * Small center dot drawn together with fenceCircle; onMapClick removes both at once so the
     * pair stays in step.
     */
    private Circle fenceCirclePoint;
    private Fence fence;
    /**
     * True when no fence was passed in; it picks POST or PUT in save and add or view setup in
     * onMapLoaded and setActionbarText.
     */
    private boolean isAdd;

    /**
     * Request codes handed to HttpUtil and matched against msg.what in readMessage to tell the
     * three HTTP replies apart.
     */
    private final int REQUEST_ADD_CALLBACK = 0;
    private final int REQUEST_CHANGE_CALLBACK = 1;
    private final int REQUEST_GPS_CALLBACK = 2;

    private GeoService geoService;
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence);
        // init must run first, because initFence switches locationService and setActionbarText
        // reads the seek bar, and both are created in init.
        init();
        initFence();
    }

    private void init() {
        amap.setOnMapClickListener(this);

        this.geoService = new GeoService(this, this);
        this.labelFenceName = (TextView) findViewById(R.id.fence_item_name);
        this.labelFenceAddress = (TextView) findViewById(R.id.fence_item_address);
        this.labelFenceTime = (TextView) findViewById(R.id.fence_item_time);
        this.fenceNameLayout = findViewById(R.id.fence_name_layout);
        this.fenceTimeLayout = findViewById(R.id.fence_time_layout);
        this.fenceNameLayout.setOnClickListener(this);
        this.fenceTimeLayout.setOnClickListener(this);

        this.fenceRadiusSeekbar = (SeekBar) findViewById(R.id.fence_radius_seekbar);
        this.txtRadius = (TextView) findViewById(R.id.fence_txt_radius);
        // Progress counts meters above Const.FENCE_MIN_RADIUS, so radii range from
        // FENCE_MIN_RADIUS to FENCE_MIN_RADIUS + 2500; see onProgressChanged.
        fenceRadiusSeekbar.setMax(2500);
        fenceRadiusSeekbar.setOnSeekBarChangeListener(this);
        fenceRadiusSeekbar.setEnabled(false);//默认禁用圆形丈量控件

        // Location results come back through locationChanged; updates start off here and are
        // turned on only in add mode by initFence.
        locationService = new LocationService(mapHandler, this);
        locationService.switchLocationEnable(false);//关闭定位
    }

    private void initFence() {
        // A missing extra means add mode; otherwise the JSON is parsed into the fence being viewed
        // or edited.
        String fenceJson = getIntent().getStringExtra("fence");
        if (fenceJson == null) {
            isAdd = true;
            fence = new Fence();
            locationService.switchLocationEnable(true);//开启定位
        } else {
            fence = JacksonUtil.jsonToBean(fenceJson, Fence.class);
        }
        // Runs after isAdd is set, since the titles it picks depend on it.
        setActionbarText();

        // Order matters: a label's index in this list is the value stored as isCell, so the first
        // entry maps to 0 and the second to 1.
        dateTypeData.add("卫星");
        dateTypeData.add("基站");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fence_name_layout:
                showFenceNameDialog();
                break;
            case R.id.fence_time_layout:
                showFenceDateTypePopup();
                break;
        }
    }

    private void showFenceNameDialog() {
        // The input is prefilled with the current name, and the name is written back only on the
        // positive button, so cancelling leaves the fence untouched.
        final EditText v = (EditText) apphelper.loadLayoutResource(R.layout.view_dialog_input);
        v.setText(fence.getFname());
        new MyDialog(this).setTitle("围栏名称")
                .setContent(v)
                .setPositive("确定", new MyDialog.PositiveListener() {
                    @Override
                    public void onClick(View contentView) {
                        fence.setFname(v.getText().toString());
                        labelFenceName.setText(fence.getFname());
                    }
                })
                .setNegative("取消", null)
                .show();
    }

    private PopupWindow bottomPopup;
    private WheelView dateTypeWheel;
    private DateTypeAdapter dateTypeAdapter;
    private List<String> dateTypeData = new ArrayList<String>();

    private void showFenceDateTypePopup() {
        // The popup and wheel are built once and reused on later taps, so the listeners below are
        // attached only on that first build.
        if (this.bottomPopup == null) {
            bottomPopup = new MyPopupWindow(this);

            View v = apphelper.loadLayoutResource(R.layout.view_popup_datetypeselector);
            this.bottomPopup.setContentView(v);
            this.bottomPopup.setAnimationStyle(R.style.PopupFadeAnimStyle);
            View okButton = v.findViewById(R.id.popup_datetypeselector_okbtn);
            dateTypeWheel = (WheelView) v.findViewById(R.id.wheel_datetype);
            dateTypeAdapter = new DateTypeAdapter(getApplicationContext(),
                    dateTypeData, 0, Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
            dateTypeWheel.setViewAdapter(dateTypeAdapter);
            dateTypeWheel.setVisibleItems(5);
            dateTypeWheel.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // After a scroll stops, the centered item is enlarged and the others are
                    // shrunk.
                    String currentItemText = dateTypeAdapter.getItemText(dateTypeWheel.getCurrentItem()).toString();
                    setTextviewSize(currentItemText, dateTypeAdapter);
                }
            });

            if (!isAdd) {
                okButton.setClickable(false);
            }else{
                okButton.setClickable(true);
            }
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen text is mapped back to its list index; for example, picking the
                    // second label stores isCell 1.
                    String time = dateTypeAdapter.getItemText(dateTypeWheel.getCurrentItem()).toString();
                    int type = dateTypeData.indexOf(time);
                    labelFenceTime.setText(time);
                    fence.setIsCell(type);
                    bottomPopup.dismiss();
                }
            });
            dateTypeWheel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The tag serves as a one-shot flag, so the wheel is synced to the current
                    // label only on the first draw and not on every redraw.
                    if (dateTypeWheel.getTag() == null) {
                        dateTypeWheel.setTag(1);
                        dateTypeWheel.setCurrentItem(dateTypeData.indexOf(labelFenceTime.getText()), true);
                        setTextviewSize(labelFenceTime.getText().toString(), dateTypeAdapter);
                    }
                    return true;
                }
            });
        }
        bottomPopup.showAtLocation(mapview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Wheel adapter over the list it is given; here that is the dateTypeData instance itself, so
     * item count and text come straight from that list.
     */
    private class DateTypeAdapter extends AbstractWheelTextAdapter {
        List<String> list;

        protected DateTypeAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.wheel_item, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.wheel_item_view);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }

    /**
     * Entry point from the save button: the upload chain starts with the coordinate conversion
     * request only after every check passes.
     */
    private void saveFence() {
        if (isRightFenceParams()) {
            amapToGps(fenceCircle.getCenter().latitude, fenceCircle.getCenter().longitude);
        }
    }

    /**
     * Shows the loading dialog that the later callbacks hide, and sends the circle center as lat
     * and lng query parameters with the device token in the Authorization header; the reply
     * arrives as REQUEST_GPS_CALLBACK.
     */
    private void amapToGps(double lat, double lng) {
        loaddingDialog.message("正在上传保存，请稍后...").show();
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", DeviceManager.getAccessToken());
        String url = Action.GET_GPS + "?lat=" + String.valueOf(lat) + "&lng=" + String.valueOf(lng);
        HttpUtil.post(HttpRequest.HttpMethod.GET, url, param, baseHandler, REQUEST_GPS_CALLBACK);
    }

    /**
     * Builds the upload body from the converted coordinates, kept as strings, and the circle
     * radius cut to an int. In add mode it posts to FENCE_ADD; in edit mode it sends a PUT to the
     * same path with the fence id as a query parameter.
     */
    private void save(String lat, String lng) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("fname", fence.getFname());
            jsonObj.put("faddress", fence.getFaddress());
            jsonObj.put("user_id", DeviceManager.getDeviceId());
            jsonObj.put("validate_flag", 0);
            jsonObj.put("isCell", fence.getIsCell());
            jsonObj.put("lat", lat);
            jsonObj.put("lng", lng);
            jsonObj.put("radius", (int) fenceCircle.getRadius());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (isAdd) {
            HttpUtil.post(HttpRequest.HttpMethod.POST, Action.FENCE_ADD, jsonObj, baseHandler, REQUEST_ADD_CALLBACK, null, null);
        } else {
            String url = Action.FENCE_ADD + "?id=" + fence.getId();
            HttpUtil.post(HttpRequest.HttpMethod.PUT, url, jsonObj, baseHandler, REQUEST_CHANGE_CALLBACK, null, null);
        }
    }

    /**
     * 验证基本参数是否已填写
     *
     * @return boolean
     */
    private boolean isRightFenceParams() {
        // The checks run in order and only the first failing one is toasted; the address is filled
        // by reverse geocoding after a circle is placed, so it stands in for a chosen area.
        boolean result = false;
        if (ValidationUtil.isNullOrEmpty(fence.getFname())) {
            toast("请输入围栏名称");
        } else if (ValidationUtil.isNullOrEmpty(Integer.valueOf(fence.getIsCell()))) {
            toast("请选择围栏生效时间");
        } else if (ValidationUtil.isNullOrEmpty(fence.getFaddress())) {
            toast("请选择围栏范围");
        } else {
            result = true;
        }
        return result;
    }

    private void setActionbarText() {
        // Add mode always shows a save button. For an existing fence, the seek bar's enabled state
        // picks between edit titles with editable rows and read-only detail titles.
        if (isAdd) {
            ((TextView) actionbar.getCenterActionView()).setText("新增围栏");
            ((TextView) actionbar.getRightActionView()).setText("保存");
        } else {
            if (fenceRadiusSeekbar.isEnabled()) {
                ((TextView) actionbar.getCenterActionView()).setText("编辑围栏");
                ((TextView) actionbar.getRightActionView()).setText("保存");
                fenceNameLayout.setEnabled(true);
                fenceTimeLayout.setEnabled(true);
            } else {
                ((TextView) actionbar.getCenterActionView()).setText("围栏详情");
                ((TextView) actionbar.getRightActionView()).setText("编辑");
                fenceRadiusSeekbar.setEnabled(false);
                fenceNameLayout.setEnabled(false);
            }
        }
    }

    /**
     * Compares by displayed text rather than by index, so every view whose text equals the
     * selection gets the large size and all others get the small one.
     */
    public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(Const.WHEEL_MAX_TEXT_SIZE);
            } else {
                textvew.setTextSize(Const.WHEEL_MIN_TEXT_SIZE);
            }
        }
    }

    @Override
    protected void setActionbar() {
        actionbar = new ActionBar(this) {
            @Override
            public View createRightActionView() {
                TextView text = ActionbarFactory.createTextAction(FenceEditActivity.this.getApplicationContext(),
                        apphelper, null, 14);
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In view mode the first tap only switches to edit mode by enabling the
                        // seek bar and refreshing the titles; a later tap saves.
                        if (fenceRadiusSeekbar.isEnabled() == false) {
                            fenceRadiusSeekbar.setEnabled(true);
                            setActionbarText();
                        } else {
                            saveFence();
                        }
                    }
                });
                return text;
            }

            @Override
            public View createLeftActionView() {
                View v = ActionbarFactory.createBackBtnAction(FenceEditActivity.this.getApplicationContext(), apphelper);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FenceEditActivity.this.finish();
                    }
                });
                return v;
            }

            @Override
            public View createCenterActionView() {
                return ActionbarFactory.createTextAction(FenceEditActivity.this.getApplicationContext(), apphelper, null);
            }
        };
    }

    @Override
    protected void readMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_ADD_CALLBACK:
                toast("围栏添加成功");
                hideLoaddingDialog();
                // After a successful add, the local copy is filled in from the circle and the
                // current time and added to FenceManager before the screen closes.
                fence.setId(0);
                fence.setCreate_time(DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
                fence.setUser_id(DeviceManager.getDeviceId());
                fence.setValidate_flag(0);
                fence.setLat(String.valueOf(fenceCircle.getCenter().latitude));
                fence.setLng(String.valueOf(fenceCircle.getCenter().longitude));
                fence.setRadius((int) fenceCircle.getRadius());
                FenceManager.add(fence);
                finish();
                break;
            case REQUEST_CHANGE_CALLBACK:
                toast("围栏修改成功");
                hideLoaddingDialog();
                finish();
                break;
            case REQUEST_GPS_CALLBACK:
                // The reply is expected as a quoted "lat,lng" string; for example "\"29.5,106.5\""
                // loses its quotes, splits into 29.5 and 106.5, and those two parts go to save.
                String gpsString = (String) msg.obj;
                if (gpsString != null && gpsString.contains(",")) {
                    gpsString = gpsString.replace("\"", "");
                    String[] latlng = gpsString.split("\\,");
                    if (latlng.length == 2) {
                        save(latlng[0], latlng[1]);
                    }
                } else {
                    hideLoaddingDialog();
                    toast("位置解析失败");
                }
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // Existing fences are drawn once the map is ready; in add mode the map is zoomed instead
        // and the user is prompted to tap.
        if (!isAdd) {
            showEditFence();
        } else {
            mapHelper.zoomTo(Const.DEFAULT_ZOOM);
            toast("点击地图添加围栏");
        }
    }

    private void showEditFence() {
        // Parsing throws if lat or lng is missing or not numeric.
        double lat = Double.parseDouble(fence.getLat());
        double lng = Double.parseDouble(fence.getLng());
        labelFenceName.setText(fence.getFname());
        // Any isCell other than 0 is shown as the second label.
        if (fence.getIsCell() == 0) {
            labelFenceTime.setText("卫星");
        } else {
            labelFenceTime.setText("基站");
        }

        // Only a positive latitude whose string form is exactly 16 characters is treated as GPS
        // and converted to map coordinates before drawing. Anything else is drawn as stored, and
        // the user is warned that the position may be offset.
        if (lat > 0 && String.valueOf(lat).length() == 16) {
            CoordinateConverter converter = new CoordinateConverter(getApplicationContext());
            // CoordType.GPS 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.GPS);
            // sourceLatLng待转换坐标点
            DPoint sourceLatLng = new DPoint(lat, lng);
            DPoint desLatLng = null;
            // 执行转换操作
            try {
                converter.coord(sourceLatLng);
                desLatLng = converter.convert();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the conversion throws, no circle is drawn.
            if (desLatLng != null) {
                markFence(new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude()), fence.getRadius());
            }
        } else {
            markFence(new LatLng(lat, lng), fence.getRadius());
            toast("旧围栏存在位置偏差，请删除后重新添加，或者编辑后重新保存上传");
        }
        // Seek bar progress is the radius minus FENCE_MIN_RADIUS, and setting it normally updates
        // the circle and the label through onProgressChanged.
        fenceRadiusSeekbar.setProgress(fence.getRadius() - Const.FENCE_MIN_RADIUS);
        // When the radius is at or below the minimum, progress lands at 0, which may not fire
        // onProgressChanged, so the label is set directly.
        if (fence.getRadius() <= Const.FENCE_MIN_RADIUS) {
            setTxtRadiusText(fence.getRadius());
        }
    }

    @Override
    public void onPositiveGeoReturn(String address, LatLonPoint point, GeoService.ResultCode resultCode) {
        System.out.println(address);
        // Forward geocoding results only move the camera; the fence itself is not changed.
        if (point != null) {
            mapHelper.moveCamera(MapUtil.convertToLatLng(point), 20);
        }
    }

    @Override
    public void onReverseGeoReturn(String address, GeoService.ResultCode resultCode) {
        // This is where the fence address gets set, which isRightFenceParams requires before
        // saving.
        labelFenceAddress.setText(address);
        fence.setFaddress(address);
    }

    @Override
    public void locationChanged(AMapLocation aMapLocation) {
        System.out.println(aMapLocation.getLatitude() + "-->" + aMapLocation.getLongitude());
    }

    @Override
    public void locationFailure() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location is stopped whenever the screen leaves the foreground.
        locationService.deactivate();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // In add mode the first tap enables editing; in view mode taps are ignored until the edit
        // button is pressed.
        if (fenceRadiusSeekbar.isEnabled() == false && isAdd) {
            fenceRadiusSeekbar.setEnabled(true);
        }
        if (fenceRadiusSeekbar.isEnabled()) {
            // The old circle and its center dot are both removed before a new pair is drawn,
            // keeping a single fence on the map.
            if (this.fenceCircle != null) {
                this.fenceCircle.remove();
                this.fenceCirclePoint.remove();
            }
            markFence(latLng, Const.DEFAULT_RADIUS);
            setTxtRadiusText(Const.DEFAULT_RADIUS);
            // setProgress(0) calls onProgressChanged only if progress was not already 0; in that
            // case the circle and label are then reset to FENCE_MIN_RADIUS rather than
            // DEFAULT_RADIUS.
            fenceRadiusSeekbar.setProgress(0);
        }
    }

    public void setTxtRadiusText(int radius) {
        txtRadius.setText("" + radius);
    }

    private void markFence(LatLng latlng, int radius) {
        // Overwrites the field references, so any earlier circles must already have been removed
        // by the caller. Reverse geocoding is started with longitude first, and its result later
        // fills the address in onReverseGeoReturn.
        this.fenceCircle = mapHelper.addFence(latlng, radius);
        this.fenceCirclePoint = mapHelper.addCircle(latlng, 10, Color.argb(150, 10, 175, 223), 2, Color.WHITE);
        this.geoService.reverseGeocode(latlng.longitude, latlng.latitude);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 0 gives exactly FENCE_MIN_RADIUS and progress 2500 gives
        // FENCE_MIN_RADIUS + 2500; the circle is resized only once it exists, but the label always
        // updates.
        int p = progress + Const.FENCE_MIN_RADIUS;
        if (fenceCircle != null) fenceCircle.setRadius(p);
        setTxtRadiusText(p);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
