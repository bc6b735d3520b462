/*
 * Shows the current device's geofences in a swipeable list, loads them from the server, and lets
 * the user toggle, edit, add or delete each one. On every resume and every pull-to-refresh, two
 * requests (type 0 and type 1) run in parallel. Their callbacks share a counter, so the spinner
 * and loading dialog stop only after both have answered, and each useful answer rebuilds both data
 * and FenceManager's cache. The adapter draws rows straight from data and reverse-geocodes each
 * fence, writing the address back by row position. A toggle click sends a PUT whose reply reaches
 * readMessage through baseHandler, which then flips the flag of the row remembered at click time.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.FenceManager;
import com.cq.wsj.beancare.model.Fence;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FenceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
	SwipeMenuListView.OnMenuItemClickListener,SwipeRefreshLayout.OnRefreshListener{
	private SwipeMenuListView listview;
	private BaseArrayAdapter<Fence> adapter;
	/**
	 * Backing list shared with the adapter, which reads it by position; it is changed in place
	 * with clear and addAll so the adapter keeps the same reference.
	 */
	private List<Fence> data=new ArrayList<Fence>();
	/**
	 * Row index of the last toggle click; readMessage uses it to find which fence to flip once the
	 * PUT answers.
	 */
	private int my_position;
	
	/**
	 * Toggle image that was clicked, kept so readMessage can swap its drawable.
	 */
	private View view;
	/**
	 * Counts finished responses of the two requests in requestFence; reaching 2 ends the refresh
	 * UI and resets it to 0 for the next round.
	 */
	private int fence_count=0;
	/**
	 * Message code sent with the toggle PUT and matched in readMessage.
	 */
	private final int REQUEST_CALLBACK=0;
	private SwipeRefreshLayout mSwipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fencelist);
		
		init();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		//刷新
		loaddingDialog.show();
		// Reloading here means fences created or changed in FenceEditActivity show up when the
		// user returns.
		requestFence();
	}	
	
	@SuppressLint("InlinedApi")
	private void init(){
		// Must run after setContentView, since every view is looked up from that layout.
		listview=(SwipeMenuListView)findViewById(R.id.listview_fencelist);
		adapter=new MyArrayAdapter(this,data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnMenuItemClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Each row gets a single swipe item, so onMenuItemClick ignores the index and always
        // treats it as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(apphelper.dip2px(6));
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item width
                deleteItem.setWidth(apphelper.dip2px(100));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
	}
	
	private void requestFence(){
		//刷新围栏
		RequestParams params=new RequestParams();    
		params.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.FENCE_ADD + "?cid=" + DeviceManager.getDeviceId() + "&&type=0&&t="+DateUtil.getDateStr("yyyyMMddHHmmss");
		// Shared by both callbacks, so the second answer appends to what the first added. Example:
		// type 0 returns A, giving data [A]; type 1 then returns B, giving list [A, B], and data
		// is replaced with both.
		final List<Fence> list=new ArrayList<Fence>();
		HttpUtil.post(action, params, new HttpUtil.CallBackGET() {
			@Override
			public void successGET(Object resultData) {
				// Counted before the null check, so an empty answer still completes its half of
				// the pair.
				fence_count++;
				if(fence_count==2){
					mSwipeLayout.setRefreshing(false);
					hideLoaddingDialog();
					fence_count=0;
				}
				if(resultData!=null){
					Fence fence=JacksonUtil.objectToBean(resultData, Fence.class);
					// A fence whose user_id equals "" is skipped; a null user_id still passes this
					// test.
					if (!"".equals(fence.getUser_id())) {
						list.add(fence);
					}
					// If neither answer produced a fence, data and FenceManager keep their
					// previous contents instead of being emptied.
					if (list.size()>0) {
						data.clear();
						data.addAll(list);
						// Cache is rebuilt from the same list, so FenceManager and data agree by
						// position, which the geocode callback depends on.
						FenceManager.destory();
						FenceManager.init(list);
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void failureGET(String msg) {
				fence_count++;
				if(fence_count==2){
					hideLoaddingDialog();
					mSwipeLayout.setRefreshing(false);
					fence_count=0;
				}
			}
		});
		
		RequestParams params1=new RequestParams();    
		params1.addHeader("Authorization", DeviceManager.getAccessToken());
		String action1 = Action.FENCE_ADD + "?cid=" + DeviceManager.getDeviceId() + "&&type=1&&t="+DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(action1, params1, new HttpUtil.CallBackGET() {
			@Override
			public void successGET(Object resultData) {
				// Mirrors the type 0 callback; because the counter and list are shared, the order
				// in which the two answers arrive does not matter.
				fence_count++;
				if(fence_count==2){
					mSwipeLayout.setRefreshing(false);
					hideLoaddingDialog();
					fence_count=0;
				}
				if(resultData!=null){
					Fence fence=JacksonUtil.objectToBean(resultData, Fence.class);
					if (!"".equals(fence.getUser_id())) {
						list.add(fence);
					}
					if (list.size()>0) {
						data.clear();
						data.addAll(list);
						FenceManager.destory();
						FenceManager.init(list);
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void failureGET(String msg) {
				fence_count++;
				if(fence_count==2){
					hideLoaddingDialog();
					mSwipeLayout.setRefreshing(false);
					fence_count=0;
				}
			}
		});
	}
	
	private class MyArrayAdapter extends BaseArrayAdapter<Fence> {
		
		public MyArrayAdapter(Context context,List<Fence> list) {
			super(context,list);
		}

		@Override
		protected View loadAndSetItemView(final int position, View convertView,
				ViewGroup parent) {
			// Reads the outer data list, which is the same object init handed to this adapter.
			Fence f=data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				final View itemView = apphelper.loadLayoutResource(R.layout.list_item_fencelist); 
				convertView = itemView;
				holder.addressText = (TextView)convertView.findViewById(R.id.listitem_fence_address);
				holder.nameText = (TextView)convertView.findViewById(R.id.listitem_fence_name);
				holder.radiusText = (TextView)convertView.findViewById(R.id.listitem_fence_radius);
				holder.dateTypeText = (TextView) convertView.findViewById(R.id.listitem_fence_dateType);
				holder.isValidBtn = (ImageView)convertView.findViewById(R.id.listitem_fence_isvalid);
				// One GeoService per inflated row view. Its callback reads the holder's position
				// from the tag when the answer arrives, so the address goes to whatever fence that
				// row shows at that moment.
				holder.geo=new GeoService(getApplicationContext(),new GeoService.IGeocoder() {
					@Override
					public void onReverseGeoReturn(String address,
							GeoService.ResultCode resultCode) {
						if (address!=null) {
							int position = ((ViewHolder) itemView.getTag()).position;
							data.get(position).setFaddress(address);
							// The device's address entry in FenceManager is indexed by the same
							// position as data.
							FenceManager.getMap_address().get(DeviceManager.getDeviceId()).setValueAt(position, address);
							((ViewHolder) itemView.getTag()).addressText.setText(address);
						}
					}
					@Override
					public void onPositiveGeoReturn(String address,
							LatLonPoint point, GeoService.ResultCode resultCode) {
					}
				});
				// Created once per row view; reading the position from the tag at click time makes
				// recycled rows act on the fence they currently show.
				holder.isValidBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						my_position=((ViewHolder) itemView.getTag()).position;
						view=arg0;
						Fence f=data.get(my_position);
						// The requested flag is the inverse of the current one: 0 becomes 1, and
						// any other value becomes 0.
						int validate_flag=1;
						if (f.getValidate_flag()==0) {
							validate_flag=1;
						}else
							validate_flag=0;
						
						String action = Action.FENCE_ADD + "?id=" +f.getId().toString();
				        JSONObject jsonObj = new JSONObject();
				        try {
							jsonObj.put("user_id", DeviceManager.getDeviceId());
							jsonObj.put("validate_flag", validate_flag);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The local flag and icon are left unchanged here; readMessage flips them
						// when the REQUEST_CALLBACK message arrives.
						HttpUtil.post(HttpRequest.HttpMethod.PUT, action, jsonObj, baseHandler, REQUEST_CALLBACK, null, null);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Updated on every bind so the geocode and click callbacks above see the row's current
			// position.
			holder.position = position;
			int dateType = f.getIsCell();
			// Only a latitude string of exactly 16 characters shows the plain name; a null or any
			// other length adds the suffix.
			if (f.getLat()!=null&&f.getLat().length()==16) {
				holder.nameText.setText(f.getFname());
			}else
				holder.nameText.setText(f.getFname()+" (旧)");
			holder.radiusText.setText("围栏半径: " + f.getRadius());
			if (f.getValidate_flag()==1) {
				holder.isValidBtn.setImageResource(R.drawable.toggle_on);
			}else
				holder.isValidBtn.setImageResource(R.drawable.toggle_off);
			holder.addressText.setText(f.getFaddress());
			// Geocoding runs on every bind, longitude first and then latitude; the result arrives
			// later through onReverseGeoReturn.
			if (f.getLat()!=null&&f.getLng()!=null)
				holder.geo.reverseGeocode(Double.parseDouble(f.getLng()), Double.parseDouble(f.getLat()));
			// An isCell of 1 selects the base-station label; every other value shows the satellite
			// label.
			if (dateType == 1)
				holder.dateTypeText.setText("类型:  基站");
			else
				holder.dateTypeText.setText("类型:  卫星");
			return convertView;
		}
		
		class ViewHolder {
			TextView addressText;
			TextView nameText;
			TextView radiusText;
			TextView dateTypeText;
			ImageView isValidBtn;
			GeoService geo;
			int position;
		}
	}
	
	@Override
	protected void setActionbar(){
		
		actionbar=new ActionBar(this) {
			
			@Override
			public View createRightActionView() {
				View v=ActionbarFactory.createAddBtnAction(act, apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Adding is refused once data already holds Const.FENCE_MAX_COUNT or more
						// fences; otherwise the editor opens with only the device id.
						if (data.size()>=Const.FENCE_MAX_COUNT) {
							toast("围栏数量已达上限！");
						}else
						startActivity(new Intent(act, FenceEditActivity.class).putExtra("deviceId", device.getDeviceId()));
					}
				});
				return v;
			}
			
			@Override
			public View createLeftActionView() {
				View v=ActionbarFactory.createBackBtnAction(act, apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				return v;
			}
			
			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(act, apphelper, "电子围栏");
			}
		};
	}
	
	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case REQUEST_CALLBACK:
			// Repeats the click handler's inversion on the local copy: a flag of 0 led to a PUT
			// with 1, so the reply turns the icon on and stores 1.
			ImageView v=(ImageView)view;
			Fence f=data.get(my_position);
			if (f.getValidate_flag()==0) {
				v.setImageResource(R.drawable.toggle_on);
				f.setValidate_flag(1);
				toast("已开启");
			}else{
				v.setImageResource(R.drawable.toggle_off);
				f.setValidate_flag(0);
				toast("已关闭");
			}
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, final int position, long id) {
		// Editing passes the whole fence as a JSON extra, while adding passes only deviceId.
		Fence fence=data.get(position);
		startActivity(new Intent(getApplicationContext(), FenceEditActivity.class)
		.putExtra("fence", JacksonUtil.objectToJson(fence)));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared fence cache that requestFence filled.
		FenceManager.destory();
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		MyDialog dialog=new MyDialog(this);
		dialog.setMessage("确认删除？").setPositive("是", new MyDialog.PositiveListener() {
						@Override
						public void onClick(View contentView) {
							// The position is captured when the swipe menu is used, and the fence
							// is looked up only when the user confirms.
							deleteFence(data.get(position));
						}
					})
				.setNegative("否", null).show();
		return false;
	}

	private void deleteFence(final Fence f) {
		RequestParams params = new RequestParams();
		String action = Action.FENCE_ADD + "?id=" + f.getId().toString();
		params.addHeader("Authorization", DeviceManager.getAccessToken());
		HttpUtil.post(HttpRequest.HttpMethod.DELETE, action, params , new HttpUtil.CallBackGET() {

			@Override
			public void successGET(Object resultData) {
				// In this callback resultData is treated as the HTTP status code; only 204 changes
				// local state.
				int code = (Integer)resultData;
				if(code == 204){
					FenceManager.delete(f);
					data.clear();
					// After FenceManager drops the fence, data is rebuilt from the cache instead
					// of removing the row by index.
					List<Fence> list = FenceManager.getFencesByDeviceId(DeviceManager.getDeviceId());
					if(!ValidationUtil.isNullOrEmpty(list)){
						data.addAll(list);
					}
					adapter.notifyDataSetChanged();
					toast("删除成功!");
				}
			}

			@Override
			public void failureGET(String msg) {
				// Failure only shows the message; the list is left as it was.
				toast(msg);
			}
			
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses the same pair of requests; the spinner is stopped by whichever
		// answer arrives second.
		requestFence();
	}
}
