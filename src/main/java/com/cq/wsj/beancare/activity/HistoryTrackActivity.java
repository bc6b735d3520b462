/*
 * Shows one day of a device's recorded positions as markers on an AMap map, and can replay them by
 * moving a seekbar through the day. Once the map loads, requestHistoryLocation asks for the
 * selected date's points, readMessage turns them into DeviceLocation objects for locationManager
 * and draws them, and fristLocate puts the device marker on the first point. Time is kept as
 * seconds since midnight everywhere: it is the seekbar range, each marker's attached object, and
 * the key that locationManager.getLocationByTimestamp resolves to a location. Playback runs on
 * MyThread, which sets seekbar progress from point to point. The UI thread and that worker share
 * the volatile playState and use interrupts to end its sleeps. The previous/next buttons and the
 * popup KCalendar change selectedDate, and each change resets playback and requests the data
 * again.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.cq.wsj.beancare.BaseMapActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.amap.helpers.MapUtil;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceLocationManager;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.DeviceLocation;
import com.cq.wsj.beancare.model.Point;
import com.cq.wsj.beancare.model.PointHistory;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.RunStep;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.StringFormatUtil;
import com.cq.wsj.beancare.view.KCalendar;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史轨迹
 *
 */
public class HistoryTrackActivity extends BaseMapActivity implements View.OnClickListener,
        GeoService.IGeocoder, SeekBar.OnSeekBarChangeListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

    private GeoService geoService;
    /**
     * Set in onMapLoaded; readMessage only centres on the first point and creates the device
     * marker once this is true.
     */
    private boolean isMapLoaded;
    private Button startTrack;
    private TextView calendarTxt;
    private Button calendarNext;
    private Button calendarPrevious;
    private LinearLayout calendarLayoutbar;
    private SeekBar seekbar;
    private TextView calendarTitleView;
    private KCalendar kcalendar;
    private PopupWindow calendarPopupWindow;
    private TextView locationTimeTxt;
    private TextView step_numbers_txt;
    private ObjectAnimator fadeOut;
    private ObjectAnimator fadeIn;
    private Spinner seekbar_spinner;

    /**
     * 返回状态的标识
     */
    private final int ACTION_GET_HISTORY_RESULTCODE = 0;
    private final int ACTION_GET_STEPNUMBERS_RESULTCODE = 1;
    /**
     * One day in seconds (86400), so seekbar progress is read directly as the seconds-of-day value
     * that getTimeStampByDate produces.
     */
    private final int MAX_SEEKBAR_PROGRESS = 24 * 3600;
    /**
     * Written by MyThread as the last point's seconds-of-day value; onProgressChanged treats
     * reaching it during a programmatic update as the end of playback.
     */
    private int MAX_TIMESTAMP = 0;
    /**
     * Ordered to match the levels 20, 50, 75 and 100 that getPowerIcon picks an index from.
     */
    private static Integer[] powerIcons
            = {R.drawable.battery_20, R.drawable.battery_50
            , R.drawable.battery_75, R.drawable.battery_100};
    /**
     * Indexed by the 0–4 value from getLocationType to give intermediate track markers their icon.
     */
    private static Integer[] locationTypes = {R.drawable.point_gps, R.drawable.point_jz
            , R.drawable.point_bd, R.drawable.point_sm, R.drawable.point_wifi};
    /**
     * Same order as locationTypes, used in the info window; getInfoWindow falls back to index 0
     * for an out-of-range type.
     */
    private static Integer[] win_locationTypes = {R.drawable.ic_gps, R.drawable.ic_jz
            , R.drawable.ic_bd, R.drawable.ic_sm, R.drawable.ic_wifi};
    /**
     * Pads hours and minutes to two digits for the time label, e.g. 7 becomes "07".
     */
    private DecimalFormat df = new DecimalFormat("00");

    private DeviceLocationManager locationManager = new DeviceLocationManager();
    /**
     * The location the device marker was last moved to; onProgressChanged and getAddress compare
     * coordinates with it to skip repeated moves and geocoding, and onStopTrackingTouch clears it.
     */
    private DeviceLocation LastLocation;
    /**
     * The most recently built info window view; onReverseGeoReturn writes the address into
     * whichever view this holds when the result arrives.
     */
    private View markerWinView;
    private Marker deviceMarker;
    private Date selectedDate;
    private Date today;

    /**
     * Filled by readMessage and read by MyThread; start and end markers and playback depend on its
     * order being ascending in time.
     */
    private List<DeviceLocation> locations = new ArrayList<>();

    /**
     * Play states: DISPLAYING is idle at the start, PLAYING means MyThread is stepping, PAUSING is
     * stopped mid-track, and STOPING means the last point was reached.
     */
    private int DISPLAYING = -1;
    private int PLAYING = 0;
    private int PAUSING = 1;
    private int STOPING = 2;
    /**
     * Volatile because MyThread's loop reads it while the UI thread writes it.
     */
    private volatile int playState = DISPLAYING;

    /**
     * Updated on every progress change so a new MyThread resumes from the first point at or after
     * the current position.
     */
    private int seekbarPosition = 0;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private MyThread seekbarthread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init looks views up with findViewById, so the layout must be set first.
        setContentView(R.layout.activity_historytrack);

        init();
    }

    @Override
    protected void onDestory() {
        // Making the state anything other than PLAYING ends MyThread's loop; the interrupt wakes
        // it from its sleep so it stops promptly.
        playState = STOPING;
        if (seekbarthread != null) seekbarthread.interrupt();
    }

    private void init() {
        geoService = new GeoService(getApplicationContext(), this);
        seekbar = (SeekBar) findViewById(R.id.track_seekbar);
        locationTimeTxt = (TextView) findViewById(R.id.track_location_time);
        calendarTxt = (TextView) findViewById(R.id.track_calendar_center);
        calendarNext = (Button) findViewById(R.id.track_calendar_next);
        calendarPrevious = (Button) findViewById(R.id.track_calendar_previous);
        calendarLayoutbar = (LinearLayout) findViewById(R.id.track_calendar_bar);
        startTrack = (Button) findViewById(R.id.startTrack_btn);
        seekbar_spinner = (Spinner) findViewById(R.id.seekbar_spinner);
        step_numbers_txt = (TextView) findViewById(R.id.step_number_txt);

        // Builds today's date at midnight by formatting year-month-day and parsing it back;
        // Calendar.MONTH is zero-based, hence the +1.
        Calendar c = Calendar.getInstance();
        try {
            today = selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
        } catch (ParseException e) {
            // If parsing fails, today and selectedDate stay null.
            Log.i(getClass().toString(), e.getMessage());
        }
        showSelectedDate();
        fadeOut = ObjectAnimator.ofFloat(locationTimeTxt, "alpha", 1f, 0f);
        fadeOut.setDuration(300);

        fadeIn = ObjectAnimator.ofFloat(locationTimeTxt, "alpha", 0f, 1f);
        fadeIn.setDuration(300);

        // Progress becomes seconds since midnight, from 0 to 86400.
        seekbar.setMax(MAX_SEEKBAR_PROGRESS);
        seekbar.setOnSeekBarChangeListener(this);
        seekbar.setOnClickListener(this);
        calendarTxt.setOnClickListener(this);
        calendarNext.setOnClickListener(this);
        calendarPrevious.setOnClickListener(this);
        startTrack.setOnClickListener(this);
    }

    private void requestHistoryLocation() {
        // Clears old points and markers before the new request so two days' tracks never mix on
        // the map.
        locationManager.clear();
        mapHelper.clear();
        seekbar.setProgress(0);
        // Resets playback: the interrupt wakes a sleeping MyThread, and the state change ends its
        // loop.
        if (playState == PLAYING) {
            playState = DISPLAYING;
            seekbarthread.interrupt();
            startTrack.setText("播放");
        } else if (playState == PAUSING) {
            playState = DISPLAYING;
            seekbar.setProgress(0);
            startTrack.setText("播放");
        }

        // The device marker is removed here and created again by fristLocate once the new data
        // arrives.
        if (deviceMarker != null) {
            deviceMarker.destroy();
            deviceMarker = null;
        }

        access_token = DeviceManager.getAccessToken();
        String cid = DeviceManager.getDeviceId();

        RequestParams token_params = new RequestParams();
        token_params.addHeader("Authorization", access_token);

        // The end parameter always uses the day after selectedDate; only the time part differs.
        // %20 and %3A are the URL encodings of a space and a colon, and the clock fields are not
        // padded, e.g. 9:05:03 becomes "%209%3A5%3A3".
        String time;
        Date nowtime = new Date();
        if (selectedDate.getYear() == nowtime.getYear() && selectedDate.getMonth() == nowtime.getMonth()
                && selectedDate.getDate() == nowtime.getDate()) {
            time = "%20" + nowtime.getHours() + "%3A" + nowtime.getMinutes() + "%3A" + nowtime.getSeconds();
        } else { //当天查询到当前时间，其他日期查询到次日 00:00:00
            time = "%2000%3A00%3A00";
        }


        String action = Action.POINT_HISTORY + "?" +
                "cid=" + cid +
                "&beg=" + DateUtil.toDateStr(selectedDate, "yyyy-MM-dd") + "%2000%3A00%3A00" +
                "&end=" + DateUtil.toDateStr(new Date(selectedDate.getTime() + (24 * 60 * 60 * 1000)), "yyyy-MM-dd") + time
                ;

        // The response reaches readMessage through baseHandler with what =
        // ACTION_GET_HISTORY_RESULTCODE.
        HttpUtil.post(HttpRequest.HttpMethod.GET, action, token_params, baseHandler, ACTION_GET_HISTORY_RESULTCODE);

        // Step counts are only requested for devices whose cvar is "10", matching the vtype=10
        // query in requestStepNumbers.
        if (DeviceManager.getDevice().getCvar() != null && DeviceManager.getDevice().getCvar().equals("10")) {
            requestStepNumbers();
        }

        // Hidden again in readMessage's history branch, whether or not points came back.
        loaddingDialog.show();
    }

    private void requestStepNumbers() {
        access_token = DeviceManager.getAccessToken();
        String cid = DeviceManager.getDeviceId();

        RequestParams token_params = new RequestParams();
        token_params.addHeader("Authorization", access_token);

        // beg and end are the same date, so the query covers just selectedDate; the reply arrives
        // as ACTION_GET_STEPNUMBERS_RESULTCODE.
        String action = Action.STEP_NUMBERS + "?" +
                "cid=" + cid +
                "&vtype="+10+
                "&beg="+ DateUtil.toDateStr(selectedDate, "yyyy-MM-dd")+ //开始日期
                "&end="+ DateUtil.toDateStr(selectedDate, "yyyy-MM-dd") //结束日
                ;

        HttpUtil.post(HttpRequest.HttpMethod.GET,action,token_params,baseHandler,ACTION_GET_STEPNUMBERS_RESULTCODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_calendar_previous:
                // Steps back one day in milliseconds; moving back always leaves a later day
                // available, so next is enabled again.
                selectedDate = new Date(selectedDate.getTime() - (24 * 60 * 60 * 1000));

                calendarNext.setEnabled(true);

                showSelectedDate();
                requestHistoryLocation();
                break;
            case R.id.track_calendar_center:
                // Disabled to block a second tap while the popup is open; the popup's dismiss
                // listener enables it again.
                calendarTxt.setEnabled(false);
                showCalendar();
                break;
            case R.id.track_calendar_next:
                selectedDate = new Date(selectedDate.getTime() + (24 * 60 * 60 * 1000));

                // compareTo < 1 means today is not after selectedDate, so next is disabled once
                // the selected day reaches today.
                if (today.compareTo(selectedDate) < 1) {
                    calendarNext.setEnabled(false);
                }

                showSelectedDate();
                requestHistoryLocation();


                break;
            // Play button state machine; a press with no loaded points does nothing. From STOPING
            // it rewinds to the start, from DISPLAYING or PAUSING it starts a new thread because a
            // finished Thread cannot be restarted, and from PLAYING it pauses.
            case R.id.startTrack_btn:
                if (!locations.isEmpty()) {
                    if (playState == STOPING) {
                        playState = DISPLAYING;
                        seekbar.setProgress(0);
                        startTrack.setText("播放");
                    } else if (playState == DISPLAYING || playState == PAUSING) {
                        seekbarthread = new MyThread();
                        playState = PLAYING;
                        seekbarthread.start();
                        startTrack.setText("暂停");
                    } else if (playState == PLAYING) {
                        playState = PAUSING;
                        seekbarthread.interrupt();
                        startTrack.setText("播放");
                    }
                }
            default:
                break;
        }
    }

    private int getSeekbarSpeed() {
        // Spinner position p gives 2000 − 200·p ms between steps, e.g. position 3 → 1400 ms.
        int speed = seekbar_spinner.getSelectedItemPosition();
        return 2000 - (speed * 200);
    }

    private void showCalendar() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);

        // The popup and its listeners are built once and reused; each call only re-shows the month
        // of selectedDate.
        if (calendarPopupWindow == null) {
            View v = apphelper.loadLayoutResource(R.layout.view_popup_calendar);

            kcalendar = (KCalendar) v.findViewById(R.id.track_kcalendar);

            calendarPopupWindow = new PopupWindow(this);
            calendarPopupWindow.setContentView(v);
            calendarPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // A fixed height in pixels, not in dp.
            calendarPopupWindow.setHeight(850);
            calendarPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            calendarPopupWindow.update();
            calendarPopupWindow.setOutsideTouchable(false);
            calendarPopupWindow.setFocusable(true);
            calendarPopupWindow.setTouchable(true);
            calendarPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

            calendarTitleView = (TextView) v.findViewById(R.id.track_calendar_title);
            calendarTitleView.setText(dateFormat.format(selectedDate));

            kcalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
                public void onCalendarClick(int row, int col, String dateFormat) {
                    // Takes the month between the first and last '-' in the year-month-day text
                    // the calendar passes.
                    int month = Integer.parseInt(dateFormat.substring(
                            dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

                    // A tap on a day from the neighbouring month shown in the grid flips the page
                    // instead of selecting it; the ±11 checks cover the year wrap, e.g. shown
                    // month 1 and tapped 12 gives 1 − 12 = −11 → lastMonth.
                    if (kcalendar.getCalendarMonth() - month == 1
                            || kcalendar.getCalendarMonth() - month == -11) {
                        kcalendar.lastMonth();
                    } else if (month - kcalendar.getCalendarMonth() == 1
                            || month - kcalendar.getCalendarMonth() == -11) {
                        kcalendar.nextMonth();
                    } else {
                        try {
                            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateFormat);
                            // Date.compareTo returns −1, 0 or 1: −1 means the tapped day is after
                            // today and is rejected, and 0 disables the next button.
                            int compare = today.compareTo(d);

                            if (compare == -1) {
                                toast("日期不能大于当天日期");
                            } else {
                                if (compare == 0) {
                                    calendarNext.setEnabled(false);
                                } else {
                                    calendarNext.setEnabled(true);
                                }
                                selectedDate = d;

                                calendarPopupWindow.dismiss();
                                showSelectedDate();
                                requestHistoryLocation();
                            }
                        } catch (ParseException e) {
                            toast("选择日期失败" + dateFormat.toString());
                        }
                    }
                }
            });

            kcalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

                public void onCalendarDateChanged(int year, int month) {
                    calendarTitleView.setText(year +
                            "年" + month + "月");
                }
            });

            calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                public void onDismiss() {
                    calendarTxt.setEnabled(true);
                }
            });
        }
        // KCalendar takes a 1-based month, unlike Calendar.MONTH.
        kcalendar.showCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        calendarPopupWindow.showAsDropDown(calendarLayoutbar);
    }

    private void showSelectedDate() {
        calendarTxt.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(selectedDate));
    }

    @Override
    protected void setActionbar() {
        // Back button on the left finishes the activity, a text title sits in the centre, and the
        // right side is empty.
        actionbar = new ActionBar(HistoryTrackActivity.this) {
            @Override
            public View createRightActionView() {
                return null;
            }

            @Override
            public View createLeftActionView() {
                View v = ActionbarFactory.createBackBtnAction(HistoryTrackActivity.this.getApplicationContext(),
                        HistoryTrackActivity.this.apphelper);

                v.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        HistoryTrackActivity.this.finish();
                    }
                });

                return v;
            }

            @Override
            public View createCenterActionView() {
                return ActionbarFactory.createTextAction(HistoryTrackActivity.this.getApplicationContext(),
                        HistoryTrackActivity.this.apphelper, "历史轨迹");
            }
        };
    }

    @Override
    protected void readMessage(Message message) {
        switch (message.what) {
            case ACTION_GET_HISTORY_RESULTCODE:
                PointHistory pointHistory = (PointHistory) message.obj;
                if (pointHistory != null && pointHistory.getItem_count() != 0) {
                    int size = pointHistory.getItem_count();

                    // Walks the server list backwards, so locations holds the points in reverse of
                    // the server's order. The coordinate fields are parsed with parseDouble, which
                    // throws on non-numeric text.
                    for (int i = size - 1; i >= 0; i--) {
                        Point point = pointHistory.getItems().get(i);
                        DeviceLocation location = new DeviceLocation();
                        location.setLongitude(Double.parseDouble(point.getOlng()));
                        location.setLatitude(Double.parseDouble(point.getOlat()));
                        location.setLocationTime(getLastLocationTime(point.getCretattime()));
                        location.setLocationType(getLocationType(point.getBak3()));
                        location.setPower(getPower(point.getBak2()));
                        location.setSpeed(point.getSpe());
                        locations.add(location);
                    }

                    locationManager.init(locations);
                    drawTrackMarkers(locations);

                    // Before the map has loaded, the camera move and device marker are skipped.
                    if (isMapLoaded)
                        fristLocate();
                } else {
                    toast("没有查询到历史记录");
                }

                hideLoaddingDialog();
                break;

            case ACTION_GET_STEPNUMBERS_RESULTCODE:
                ResultData result = (ResultData) message.obj;

                // Only the first RunStep's mileage is shown; an empty list clears the label.
                List<RunStep> runSteps = JacksonUtil.listToListObject(result.getItems(), RunStep.class, null);

                if (runSteps != null && runSteps.size() > 0) {
                    step_numbers_txt.setText("今日步数： " + String.valueOf(runSteps.get(0).getMileage()));
                }else{
                    //删除步数显示
                    step_numbers_txt.setText("");
                }

                break;
        }

    }

    /**
     * 电量换算(%)
     *
     * @param batteryStr
     * @return
     */
    private double getPower(String batteryStr) {
        // Reads the sixth comma-separated field as a voltage, so the input must have at least six
        // fields; an empty field counts as 0 V. The voltage is then mapped piecewise: ≤3.3 → 0,
        // 3.3–3.7 → 0–10, 3.7–3.8 → 10–50, ≥3.8 → 50–100 with 4.15 V and above capped at 100. E.g.
        // 3.75 → 10 + 40·0.05/0.1 = 30; 3.9 → 50 + 50·0.1/0.35 ≈ 64.3.
        double power = 0;
        String p = batteryStr.split("\\,")[5];
        if (p != null && !p.isEmpty()) {
            power = Double.parseDouble(p);
        }
        double voltage = power;

        if (voltage <= 3.3) {
            power = 0d;
        } else if (voltage >= 3.8) {
            power = (voltage - 3.8d);
            power = 50d + (50d * power) / (4.15d - 3.8d);
            if (power > 100) {
                power = 100d;
            }
        } else if (voltage >= 3.7) {
            power = (voltage - 3.7d);
            power = 10d + (40d * power) / (3.8d - 3.7d);
        } else if (voltage >= 3.3) {
            power = (voltage - 3.3d);
            power = (10d * power) / (3.7d - 3.3d);
        }

        return power;
    }

    /**
     * 返回定位方式
     *
     * @param locationtype
     * @return
     */
    public int getLocationType(String locationtype) {
        // The first substring that matches wins, giving an index into locationTypes and
        // win_locationTypes; "p1" and "p2" both map to 2, and anything unmatched stays 0.
        int type = 0; //默认为gps定位
        if (locationtype.contains("p1")) {
            type = 2;
        }
        //基站定位
        else if (locationtype.contains("ic")) {
            type = 1;
        }
        else if (locationtype.contains("p2")) {
            type = 2;
        } else if (locationtype.contains("wifi")) {
            type = 4;
        }
        return type;
    }

    /**
     * 最后定位时间
     *
     * @param time
     * @return
     */
    private Date getLastLocationTime(String time) {
        Date date;
        // Keeps characters 0–9 and 11–18 and puts a space at position 10, so input shorter than 19
        // characters throws. parse with a ParsePosition returns null instead of throwing when the
        // text does not match.
        String str = time.substring(0, 10) + " " + time.substring(11, 19);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        date = sdf.parse(str, pos);
        return date;
    }

    private void drawTrackMarkers(List<DeviceLocation> locations) {
        int iconRes;
        int len = locations.size();

        for (int i = 0; i < len; i++) {
            DeviceLocation location = locations.get(i);
            if (location != null) {
                // The first point gets the start icon and the last the end icon; with a single
                // point only the start icon is used. Other points get their location type's icon.
                iconRes = (i == 0 ? R.drawable.point_start : (i == len - 1 ? R.drawable.point_end : locationTypes[location.getLocationType()]));
                View markerView = apphelper.loadLayoutResource(R.layout.view_track_marker);

                ImageView img = (ImageView) markerView.findViewById(R.id.marker_default);
                img.setBackgroundResource(iconRes);
                Marker marker = mapHelper.addMarker(location.getLatitude(), location.getLongitude(), markerView);
                // The seconds-of-day value lets a marker click or info window find its location
                // again through locationManager.
                marker.setObject(getTimeStampByDate(location.getLocationTime()));
            }
        }
    }

    private int getTimeStampByDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Seconds since local midnight, e.g. 08:30:15 → 8·3600 + 30·60 + 15 = 30615; always
        // 0–86399, within the seekbar's range.
        int timestamp = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        return timestamp;
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
        mapHelper.zoomTo(Const.DEFAULT_ZOOM);
        setMap();
        // The first history request is made only after the map is ready.
        requestHistoryLocation();
    }

    private void setMap() {
        amap.setOnMarkerClickListener(this);
        amap.setOnInfoWindowClickListener(this);
        amap.setInfoWindowAdapter(this);
    }

    private void fristLocate() {
        // Index 0 is the first point; the device marker gets its timestamp as object so
        // getInfoWindow can resolve it, and an empty title and snippet.
        DeviceLocation location = locationManager.getDeviceLocation(0);
        mapHelper.moveCamera(location.getLatitude(), location.getLongitude(), Const.DEFAULT_ZOOM);
        View v = apphelper.loadLayoutResource(R.layout.view_device_marker);

        deviceMarker = mapHelper.addDeviceMarker(device, location.getLatitude(),
                location.getLongitude(), v);
        deviceMarker.setObject(getTimeStampByDate(location.getLocationTime()));
        deviceMarker.setSnippet("");
        deviceMarker.setTitle("");
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();

            // Each pass rebuilds the timestamps, sets MAX_TIMESTAMP to the last one, and then
            // steps the seekbar through every point at or after seekbarPosition. It sleeps only
            // when getAddress reports a new position. An interrupt ends the walk; the outer loop
            // then checks playState again. The list must not be empty, which the play button
            // ensures.
            while (playState == PLAYING) {
                int size = locations.size();
                int[] timestamp = new int[size];
                for (int i = 0; i < locations.size(); i++) {
                    DeviceLocation location = locations.get(i);
                    timestamp[i] = getTimeStampByDate(location.getLocationTime());
                }

                MAX_TIMESTAMP = timestamp[size - 1];
                int start = seekbarPosition;
                for (int stamp : timestamp) {
                    if (stamp >= start) {
                        // Setting progress calls onProgressChanged, which moves the marker and
                        // detects the end of the track.
                        seekbar.setProgress(stamp);
                        // only wait when the position changed
                        if (getAddress(stamp) != -1) {
                            try {
                                Thread.sleep(getSeekbarSpeed());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void locate2Device(int progress) {
        // Moves the device marker to the location for this seconds-of-day value and re-shows its
        // info window, which getInfoWindow rebuilds for the new timestamp. deviceMarker must
        // already exist, as created by fristLocate.
        DeviceLocation location
                = locationManager.getLocationByTimestamp(progress);

        if (location != null) {
            deviceMarker.setObject(progress);
            deviceMarker.setPosition(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            mapHelper.moveCamera(location.getLatitude(),
                    location.getLongitude());
            deviceMarker.showInfoWindow();
        }
    }

    @Override
    public void onPositiveGeoReturn(String address, LatLonPoint latlng,
                                    GeoService.ResultCode resultCode) {
        if (latlng != null) {
            // Centres on a forward-geocoded point when there is one.
            mapHelper.moveCamera(MapUtil.convertToLatLng(latlng), Const.DEFAULT_ZOOM);
        }
    }

    @Override
    public void onReverseGeoReturn(String address, GeoService.ResultCode resultCode) {
        TextView addressView
                = (TextView) markerWinView.findViewById(R.id.marker_win_address);
        // The address replaces the loading text in the most recently built info window.
        addressView.setText(address == null ? "无法解析位置" : address);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Splits seconds into hours and minutes, e.g. 30615 → 8 h and (30615 % 3600) / 60 = 30 min
        // → "08:30".
        int h = progress / 3600;
        int m = (progress % 3600) / 60;
        locationTimeTxt.setText(df.format(h) + ":" + df.format(m));

        DeviceLocation location = locationManager.getLocationByTimestamp(progress);
        seekbarPosition = seekbar.getProgress();

        // Only programmatic updates (playback) can end the track. Reaching MAX_TIMESTAMP sets
        // STOPING, so the next button press rewinds.
        if (!fromUser) {
            if (progress >= MAX_TIMESTAMP && seekbarthread != null) {
                playState = STOPING;
                seekbarthread.interrupt();
                startTrack.setText("停止");
            }
        }

        // The marker moves only when the coordinates differ from LastLocation, or when either is
        // null, so repeated points at one spot cause no redraw.
        if (location == null || LastLocation == null || !(LastLocation.getLatitude().equals(location.getLatitude()) && LastLocation.getLongitude().equals(location.getLongitude()))) {
            fadeIn.start();
            locate2Device(progress);
            fadeOut.start();
            LastLocation = location;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fadeIn.start();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing LastLocation makes getAddress geocode the release point even when it matches
        // the last one; releasing during playback pauses it.
        fadeOut.start();
        LastLocation = null;
        getAddress(seekBar.getProgress());
        if (playState == PLAYING) {
            playState = PAUSING;
            seekbarthread.interrupt();
            startTrack.setText("播放");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceMarker != null) {
            // The marker is destroyed when the activity ends.
            deviceMarker.destroy();
        }
    }

    @Override
    public View getInfoContents(Marker arg0) {
        // Returning null here lets getInfoWindow supply the whole window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A marker without a timestamp object gets the map's default window.
        if (marker.getObject() == null) {
            return null;
        }
        // The view is built fresh each time and shows "loading" until onReverseGeoReturn fills in
        // the address; power is cut to an int for the icon choice.
        int timestamp = (Integer) marker.getObject();
        DeviceLocation location = locationManager.getLocationByTimestamp(timestamp);

        markerWinView = apphelper.loadLayoutResource(
                R.layout.view_track_marker_window);
        ImageView locationType
                = (ImageView) markerWinView.findViewById(R.id.marker_win_locationType);
        TextView locationTime = (TextView)
                markerWinView.findViewById(R.id.marker_win_locationTime);
        ImageView power_icon = (ImageView) markerWinView.findViewById(R.id.marker_win_power_icon);
        TextView power_text = (TextView) markerWinView.findViewById(R.id.marker_win_power_text);
        TextView addressView = (TextView) markerWinView
                .findViewById(R.id.marker_win_address);
        addressView.setText("位置加载中...");

        locationType.setImageResource(
                win_locationTypes[location.getLocationType() >= win_locationTypes.length ? 0 : location.getLocationType()]);
        locationTime.setText(
                DateUtil.toDateStr(location.getLocationTime()));
        power_icon.setImageResource(getPowerIcon(location.getPower().intValue()));
        power_text.setText(StringFormatUtil.formatDouble2Percent(location.getPower()));

        return markerWinView;
    }

    private int getPowerIcon(int power) {
        // Picks the nearest of the first three levels only, because the loop stops before 100;
        // only an exact 100 selects index 3. E.g. 64 → distances 44, 14, 11 → index 2 (75); 95
        // also gives index 2.
        Integer[] powerLevels = {20, 50, 75, 100};
        int index = 0;
        int near = Math.abs(powerLevels[0] - power);
        int temp;
        int len = powerLevels.length - 1;
        for (int i = 0; i < len; i++) {
            temp = Math.abs(powerLevels[i] - power);
            if (temp < near) {
                index = i;
                near = temp;
            }
        }

        if (power == 100) {
            index = 3;
        }

        return powerIcons[index];
    }

    /**
     * @param index
     * @return -1 上一次定位地址等于当前定位地址
     * 0 其他情况
     */
    private int getAddress(int index) {
        // Returns −1 when this point's coordinates equal LastLocation. Otherwise it starts a
        // reverse geocode, moves the camera and returns 0; it also returns 0 when no location
        // matches the timestamp.
        DeviceLocation location = locationManager.getLocationByTimestamp(index);
        if (location != null) {
            if (LastLocation != null && LastLocation.getLatitude().equals(location.getLatitude()) && LastLocation.getLongitude().equals(location.getLongitude())) {
                return -1;
            } else {
                geoService.reverseGeocode(location.getLongitude(), location.getLatitude());
                mapHelper.moveCamera(location.getLatitude(), location.getLongitude());
            }
        }

        return 0;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Jumps the seekbar's marker to the clicked marker's timestamp and geocodes it; returning
        // true tells the map the click was handled.
        locate2Device((Integer) marker.getObject());
        getAddress((Integer) marker.getObject());
        return true;
    }
}
