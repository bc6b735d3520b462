/*
 * Shows one month of consumption records as numbered markers on a map, which the user can step
 * through with a seek bar or by tapping markers. The month can be changed with previous/next
 * buttons or a calendar popup. Nothing is drawn until onMapLoaded registers the map listeners and
 * calls initHistoryTrack, and every month change calls initHistoryTrack again to rebuild datas,
 * tracksMap, the markers and the seek bar. Marker z-index, seek bar progress and tracksMap keys
 * all hold the same zero-based record position, so any of them can index datas. Addresses arrive
 * asynchronously: selecting a record starts a reverse geocode, and onReverseGeoReturn writes the
 * answer into the info-window view last built by getInfoWindow.
 */
package com.cq.wsj.beancare.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.cq.wsj.beancare.BaseMapActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.amap.service.ILocation;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.model.ConsumeVo;
import com.cq.wsj.beancare.model.LngLat;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.view.DatePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费轨迹
 *
 */
public class ConsumeTrackActivity extends BaseMapActivity implements View.OnClickListener,GeoService.IGeocoder,ILocation,SeekBar.OnSeekBarChangeListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter{

	private TextView dateText;
	private Button preDate;
	private Button nextDate;
	private PopupWindow calendarPopupWindow;
	private View datepicker;
	private Marker currentMarker;
	private SeekBar seekbar;
	private GeoService geoService;
	/**
	 * Info-window view built most recently by getInfoWindow; onReverseGeoReturn writes the address
	 * into it, so it is null until a window has been shown.
	 */
	private View markerWinView;
	private String fromActivity;
	/**
	 * Month being shown, in the "yyyy年MM月" form used by every DateUtil call here; starts from the
	 * "dateText" extra and falls back to the current month in getConsumeDatas.
	 */
	private String currentDate;
	private boolean isMapLoad;
	/**
	 * True until the first camera move made by moveMarker or onProgressChanged, which zooms to 17
	 * and clears it; later moves keep the current zoom.
	 */
	private boolean flg = true;
	private List<ConsumeVo> datas = new ArrayList<ConsumeVo>();
	private ConsumeVo data = new ConsumeVo();
	/**
	 * Maps record position (Integer key) to its Marker; rebuilt in initHistoryTrack and read by
	 * moveMarker and onProgressChanged.
	 */
	private Map tracksMap = new HashMap<>();
	/**
	 * Launch extras, kept so initHistoryTrack can read "index" on the first draw.
	 */
	private Bundle bundle = null;
	
	 @Override  
         protected void onCreate(Bundle savedInstanceState) {  
		 	// Extras are read before super.onCreate; the intent must carry them, because bundle is
		 	// dereferenced at once and "activity" is compared later in initHistoryTrack.
		 	this.bundle = getIntent().getExtras(); 
		 	this.fromActivity = bundle.getString("activity");
		 	this.currentDate = bundle.getString("dateText");
        	super.onCreate(savedInstanceState);  
            setContentView(R.layout.activity_consume_track); 
            init();
        }
	 
	 
	 
    /**
     * Binds views and listeners only; markers need the map, so loading waits for onMapLoaded.
     */
    private void init(){
    	this.geoService = new GeoService(this.getApplicationContext(),this);
		this.dateText = (TextView)this.findViewById(R.id.consume_track_date);
		this.preDate = (Button)this.findViewById(R.id.consume_track_pre);
		this.nextDate = (Button)this.findViewById(R.id.consume_track_next);
		this.seekbar = (SeekBar)this.findViewById(R.id.seekbar);
		this.dateText.setText(currentDate);
		this.dateText.setOnClickListener(this);
		this.preDate.setOnClickListener(this);
		this.nextDate.setOnClickListener(this);
		this.seekbar.setOnSeekBarChangeListener(this);
	}
    
    private void getConsumeDatas() {
		if(currentDate == null){
			currentDate = DateUtil.getDateStr("yyyy年MM月");
		}
		this.datas = getConsumeVoList("A01",currentDate);
	}
	
	/**
	 * Builds six records at positions 0 to 5: id is i+1 and i is appended to fixed coordinate
	 * prefixes, so i = 2 gives lon "106.5002", lat "29.6002" and a subtotal of 102.0. The date is
	 * dateStr with a time appended directly.
	 */
	private List<ConsumeVo> getConsumeVoList(String deviceId, String dateStr) {
		List<ConsumeVo> listVo = new ArrayList<>();
		for(int i = 0; i < 6; i++){
			ConsumeVo vo = new ConsumeVo();
			vo.setId(i+1);
			vo.setLon("106.500" + i);
			vo.setLat("29.600" + i);
			vo.setAtmName("中国工商银行ATM" + i);
			vo.setDate(dateStr + "12:12:12");
			vo.setSubTotal(100.0 + i);
			listVo.add(vo);
		}
		return listVo;
	}

    /**
     * firstFlg is true only when called from onMapLoaded: the camera then zooms to 17 on the first
     * record, and a launch from ConsumeDetailsActivity selects the "index" extra. Month changes
     * pass false, keep the current zoom and select position 0.
     */
    private void initHistoryTrack(boolean firstFlg) {
    	this.getConsumeDatas();
		int index = 0;
		// Both the lookup map and the drawn markers are cleared so records from the previous month
		// cannot be reached by position.
		tracksMap.clear();
		mapHelper.clear();
		for(int i = 0; i < datas.size(); i++){
			ConsumeVo vo = datas.get(i);
			View view = apphelper.loadLayoutResource(R.layout.view_consume_marker);
			TextView sn = (TextView)view.findViewById(R.id.consume_marker_sn);
			LngLat lnglat = new LngLat(Double.parseDouble(vo.getLon()),Double.parseDouble(vo.getLat()));
			sn.setText(""+(i+1));
			if(i == 0){
				mapHelper.moveCamera(lnglat.getLat(), lnglat.getLng(),firstFlg ? 17.0F : mapHelper.getZoom());
			}
			Marker marker = mapHelper.addMarker(lnglat.getLat(), lnglat.getLng(), view);
			// The z-index stores the record position; onMarkerClick and render cast it back to
			// index datas.
			marker.setZIndex(i);
			marker.setSnippet("内容加载中...");
			tracksMap.put(i, marker);
		}
		
		if(firstFlg){
			if(this.fromActivity.equals("ConsumeDetailsActivity")){
				index =  this.bundle.getInt("index");
			}
		}
		// Max is the last position, so six records give a range of 0 to 5; an empty month gives
		// max 0.
		seekbar.setMax(datas.size() > 0 ? datas.size()-1 : 0);
		seekbar.setProgress(index);
        // Guarded because moveMarker and getAddress look up position 0, which does not exist when
        // the month has no records.
        if(datas.size() > 0){
        	// the seekbar clamps the index into the marker range
        	this.moveMarker(seekbar.getProgress());
        }
	}
	
    
    /**
     * Centres the camera on the marker at index, opens its info window and starts the reverse
     * geocode that fills in the address.
     */
    private void moveMarker(int index){
    	this.currentMarker = (Marker)tracksMap.get(index);
         LatLng latlng = this.currentMarker.getPosition();
         float zoom = mapHelper.getZoom();
         if(flg){
        	 flg = false;
        	 zoom = 17.0F;
         }
         mapHelper.moveCamera(latlng.latitude, latlng.longitude, zoom);
         this.currentMarker.showInfoWindow();
         this.getAddress(index);
    }
    
    @Override
 	public void onMapLoaded() {
    	this.isMapLoad = true;
		// This zoom is replaced by the 17 used for the first record in initHistoryTrack.
		this.mapHelper.zoomTo(Const.DEFAULT_ZOOM);
		this.setMap();
		this.initHistoryTrack(true);
 	}
	
	private void setMap() {
		this.amap.setOnMarkerClickListener(this);
		this.amap.setOnInfoWindowClickListener(this);
		this.amap.setInfoWindowAdapter(this);
	}
	
	

	@Override  
	public void onPositiveGeoReturn(String address, LatLonPoint point,
			GeoService.ResultCode resultCode) {
		
	}

	/**
	 * A null address shows a cannot-resolve message instead of text.
	 */
	@Override
	public void onReverseGeoReturn(String address, GeoService.ResultCode resultCode) {
		TextView addressView = (TextView)markerWinView.findViewById(R.id.address);
		addressView.setText(address == null ? "无法解析位置" : address);
	}

	@Override
	public void locationChanged(AMapLocation amapLocation) {
	}

	@Override
	public void locationFailure() {
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			   
			case R.id.consume_track_date:
				// Disabled while the popup is open so a second tap cannot open it again; the
				// popup's dismiss listener re-enables it.
				this.dateText.setEnabled(false);
				this.showCalendar();
				break;	
			case R.id.consume_track_pre:
				// Stepping back is always accepted; only forward steps are checked against the
				// current month.
				currentDate = DateUtil.subMonth(-1, dateText.getText().toString(),"yyyy年MM月");
				dateText.setText(currentDate);
				this.initHistoryTrack(false);
				if(calendarPopupWindow != null)
					this.calendarPopupWindow.dismiss();
				break;
			case R.id.consume_track_next:
				String dateStr = DateUtil.subMonth(1, dateText.getText().toString(),"yyyy年MM月");
				Date date = DateUtil.toDate(dateStr,"yyyy年MM月");
				// This local shadows the field, hence this.currentDate below; it holds the first
				// instant of the current month, parsed from a "yyyy-MM" string.
				Date currentDate = DateUtil.toDate(DateUtil.toDateStr(new Date(),"yyyy-MM"),"yyyy-MM");
				// Rejects months after the current one; the current month itself passes because
				// its first instant equals this value.
				if(date.getTime() > currentDate.getTime()){
					this.toast("请选择正确的年月");
				}else{
					this.currentDate = dateStr;
					dateText.setText(this.currentDate);
					this.initHistoryTrack(false);
				}
				if(calendarPopupWindow != null)
					this.calendarPopupWindow.dismiss();
				break;
			default:
				break;
		}
	}
    
    /**
     * The picker view and popup are created once and reused; a new DatePickerView is attached each
     * time, starting at the month shown in dateText.
     */
    private void showCalendar(){
    	if(datepicker == null){
	    	datepicker = this.getLayoutInflater().inflate(R.layout.view_datepicker, null);
    	}
    	if(this.calendarPopupWindow == null){
    		this.calendarPopupWindow = new PopupWindow(this);
    		this.calendarPopupWindow.setContentView(datepicker);
    		this.calendarPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
    		this.calendarPopupWindow.setHeight(600);
    		this.calendarPopupWindow.setAnimationStyle(R.style.PopupAnimation);
    		this.calendarPopupWindow.update();
    		this.calendarPopupWindow.setOutsideTouchable(false);
    		this.calendarPopupWindow.setFocusable(true);
    		this.calendarPopupWindow.setTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            this.calendarPopupWindow.setBackgroundDrawable(dw);
    	}
    	String ym = this.dateText.getText().toString();
    	// In "yyyy年MM月" the year is chars 0-3, char 4 is 年 and the month is chars 5-6.
    	int y = Integer.parseInt(ym.substring(0,4));
    	int m = Integer.parseInt(ym.substring(5,7));
        DatePickerView datePickerView = new DatePickerView(this, datepicker, y, m, 1);  
        datePickerView.setBirthdayListener(new DatePickerView.OnBirthListener() {  
            @Override  
            public void onClick(String year, String month, String day) {  
            	int m = Integer.parseInt(month);
            	// Rebuilds the label in the same form, zero-padding the month so 3 becomes "03".
            	String dateStr = year + "年" + (m < 10 ? ("0" + m) : ("" + m)) + "月";
				Date date = DateUtil.toDate(dateStr,"yyyy年MM月");
				Date currentDate = DateUtil.toDate(DateUtil.toDateStr(new Date(),"yyyy-MM"),"yyyy-MM");
				if(date.getTime() > currentDate.getTime()){
					ConsumeTrackActivity.this.toast("请选择正确的年月");
				}else{
					ConsumeTrackActivity.this.currentDate = dateStr;
					ConsumeTrackActivity.this.dateText.setText(ConsumeTrackActivity.this.currentDate);
					ConsumeTrackActivity.this.initHistoryTrack(false);
				}
				ConsumeTrackActivity.this.calendarPopupWindow.dismiss();
            }  
                  
        });  
        this.calendarPopupWindow.showAsDropDown(findViewById(R.id.track_calendar_bar));
        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	ConsumeTrackActivity.this.dateText.setEnabled(true);
            }
        });
    }

	/**
	 * The right button opens ConsumeListActivity, the left one closes this screen and the centre
	 * shows the title.
	 */
	@Override
	protected void setActionbar() {
		this.actionbar = new ActionBar(this){
			@Override
			public View createRightActionView() {
				Button btn = new Button(ConsumeTrackActivity.this.getApplicationContext());
				btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				btn.setBackgroundResource(R.drawable.actionbar_consume_track_right);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConsumeTrackActivity.this.startActivity(new Intent(ConsumeTrackActivity.this.getApplicationContext(),ConsumeListActivity.class));
					}
				});
				return btn;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(ConsumeTrackActivity.this.getApplicationContext(),apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConsumeTrackActivity.this.finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(ConsumeTrackActivity.this.getApplicationContext(),apphelper, "消费记录");
			}
		};
	}

	@Override
	protected void readMessage(Message msg) {
	}
	
	/**
	 * Also runs for programmatic setProgress calls, so it shares flg with moveMarker. It only
	 * moves the camera and opens the window; the address lookup is left to onStopTrackingTouch, so
	 * a drag makes one request when released.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if(datas.size() > 0){
			currentMarker = (Marker)tracksMap.get(progress);
			LatLng latlng = currentMarker.getPosition();
			float zoom = mapHelper.getZoom();
			if(flg){
				flg = false;
				zoom = 17.0F;
			}
			mapHelper.moveCamera(latlng.latitude, latlng.longitude, zoom);
			currentMarker.showInfoWindow();
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		getAddress(seekBar.getProgress());
	}
	
	/**
	 * The result arrives in onReverseGeoReturn; coordinates are passed longitude first.
	 */
	private void getAddress(int index){
		ConsumeVo data = datas.get(index);
		geoService.reverseGeocode(Double.parseDouble(data.getLon()), Double.parseDouble(data.getLat()));
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		this.getAddress((int)marker.getZIndex());
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	/**
	 * Not used, because getInfoWindow always returns a complete custom view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		markerWinView = apphelper.loadLayoutResource(R.layout.view_consume_marker_window);
		this.render(marker, markerWinView);
		return markerWinView;
	}
	
	/**
	 * Fills the window from the record at the marker's z-index; the address shows a loading text
	 * until onReverseGeoReturn replaces it. A subtotal of 102.0 shows as "102.0￥".
	 */
	public void render(Marker marker, View view) {
		int index = (int)marker.getZIndex();
		ConsumeVo data = datas.get(index);
		TextView address = (TextView)view.findViewById(R.id.address);
		TextView time = (TextView)view.findViewById(R.id.time);
		TextView subTotal = (TextView)view.findViewById(R.id.subTotal);
		address.setText("位置加载中...");
		time.setText(data.getDate());
		subTotal.setText(data.getSubTotal() + "￥");
		
	}
	

}
