/*
 * Shows a list of scene-mode strings, marks the one the server reports as current, and lets the
 * user pick, edit, add or delete modes. Each entry is a '*'-separated string. Its first two
 * characters identify the entry, and its second character is the mode digit (1–8). The data list
 * holds these strings and MyArrayAdapter renders them. onCreate fills the built-in defaults, and
 * onResume fetches the current mode and overwrites the matching entry. A radio-button tap sends
 * the chosen string to the device, after which readMessage starts a timer that polls the command
 * result until the first reply arrives.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.Params;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  情景模式显示操作
 * */
public class SceneModeActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener{

	/**
	 * Handler message codes routed to readMessage: 0 for the send reply carrying the command id, 1
	 * for each poll reply.
	 */
	private final int SCENEMODE_SETTING_CALLBACK=0;
	private final int SCENEMODE_TIMER_CALLBACK=1;
	
	/**
	 * Polling task and timer are created for each send in readMessage; both are cancelled on the
	 * first poll reply, and the timer also in onDestroy.
	 */
	private TimerTask cmdMsgTask;
	private Timer cmdMsgTimer;
	private SwipeMenuListView listview;
	private BaseArrayAdapter<String> adapter;
	/**
	 * Backing list shared with the adapter; every edit to it is followed by notifyDataSetChanged
	 * so the rows redraw.
	 */
	private List<String> data = new ArrayList<String>();
	
	/**
	 * Set while binding or on a tap, and used to restore the previous check when the device is
	 * offline.
	 */
	private View  selectView=null;  //当前选中的模式按钮
	
	/**
	 * Holds the mode digit of the selected entry, not a list position, e.g. pval "04*..." gives 4;
	 * it stays -1 until requestSelectMode succeeds, so no button is checked before that.
	 */
	private int selectItemIndex=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenemode);
		init();
		
		loadInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		requestSelectMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops further polls once the activity is gone.
		if(cmdMsgTimer!=null){
			cmdMsgTimer.cancel();
		}
	}

	private void init(){
		listview=(SwipeMenuListView) findViewById(R.id.listview_scenemodelist);
		
		adapter =new MyArrayAdapter(this,data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnMenuItemClickListener(this);
		
		// Every row gets a red delete item; onMenuItemClick decides whether it acts.
		listview.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(apphelper.dip2px(6));
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setWidth(apphelper.dip2px(100));
				menu.addMenuItem(deleteItem);
				
			}
        });
	
	}
	
	/**
	 * Rebuilds the built-in list: devices whose cvar is "10" get modes 1, 2 and 4, others modes 1
	 * to 7. It runs only from onCreate, so entries replaced by requestSelectMode stay across later
	 * onResume calls.
	 */
	private void loadInfo(){
		data.clear();
	
		if(DeviceManager.getDevice().getCvar()!=null && DeviceManager.getDevice().getCvar().equals("10")){
			data.add("01*0*0*0*0*0*0*0*0*0");
			data.add("02*0*0*0*1*1*1*0*1*1");
			data.add("04*0*0*17:30-07:30*1*1*0*1*0*1");
		}else{
			data.add("01*0*0*0*0*0*0*0*0*0");
			data.add("02*0*0*0*1*1*1*0*1*1");
			data.add("03*0*1:2:3:4:5*07:30-17:30*0*0*0*0*0*0");
			data.add("04*0*0*17:30-07:30*1*1*0*1*0*1");
			data.add("05*0*6:7*07:30-17:30*1*1*1*0*1*1");
			data.add("06*07.01-08.31*0*07:30-17:30*1*1*1*0*1*1");
			data.add("07*01.01-03.31*0*07:30-17:30*1*1*1*0*1*1");
		}
		
		adapter.notifyDataSetChanged();
	}


	/**获取选中的情景模式*/
	private void requestSelectMode(){
		loaddingDialog.show();
		RequestParams param=new RequestParams();
		param.addHeader("Authorization",DeviceManager.getAccessToken());
		// Asks for the SCENEMODE parameter of the current device, with the access token in the
		// Authorization header.
		String action=Action.PARAMS + "?cid="+DeviceManager.getDeviceId()+"&&pname=SCENEMODE&&t="+DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param , new HttpUtil.CallBackGET(){
			@Override
			public void successGET(Object resultData) {
				if(resultData!=null){
					try{
						Params p=JacksonUtil.objectToBean(resultData, Params.class);
						
						// Stores the current mode string on both the activity's device and the
						// DeviceManager device.
						device.setSceneMode(p.getPval());
						DeviceManager.getDevice().setSceneMode(p.getPval());
						
						// A custom mode (digit 8) has no default entry, so a placeholder is
						// appended. The last-entry check stops a duplicate when onResume repeats
						// the request, because data is not rebuilt. The loop below then overwrites
						// the placeholder with pval.
						if(p.getPval().substring(1, 2).equals("8")&&!data.get(data.size()-1).startsWith("08"))
						data.add("08*0*0*0*0*0*0*0*0*0");
						
						selectItemIndex=Integer.valueOf(p.getPval().substring(1, 2));
						// Replaces the entry with the same two-character prefix by the server's
						// string, so the list carries the saved settings. For example, pval
						// "03*0*1:2:3*..." replaces the default "03*0*1:2:3:4:5*..." entry.
						for(int i=0;i<data.size();i++) if(data.get(i).startsWith(p.getPval().substring(0, 2))) data.set(i, p.getPval());
						
						adapter.notifyDataSetChanged();
						
					}catch(Exception e){
						// Any parse or index failure leaves the list unchanged; the dialog is
						// still hidden below.
						Log.i(TAG, e.getMessage());
					}
				}
				hideLoaddingDialog();
			}

			@Override
			public void failureGET(String msg) {
				hideLoaddingDialog();
			}
		});
	}
	
	/* 发送模式选择到设备 */
	private void sendModeSetting(String cmd){
		// The command payload carries the full mode string as its parameter.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "SCENEMODE");
			jsonObj.put("parameter", cmd);
			jsonObj.put("comtype", "1");
			jsonObj.put("remarks", "情景模式");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String action=Action.TCPCMDS + "?cid="+DeviceManager.getDeviceId();
		loaddingDialog.message("正在发送指令，请稍后...").show();
		// The reply reaches readMessage as SCENEMODE_SETTING_CALLBACK, which starts polling; the
		// loading dialog stays up until the first poll reply.
		HttpUtil.post(HttpRequest.HttpMethod.POST,action,jsonObj, baseHandler,SCENEMODE_SETTING_CALLBACK,null,null);
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		try{
			String mode=data.get(position);
			// Modes 1 and 2 open no editor.
			if(mode.substring(1, 2).equals("1")||mode.substring(1, 2).equals("2")){
				return;
			}
			startActivity(new Intent(getApplicationContext(), SceneModeEditActivity.class).putExtra("mode", mode));
			
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		
		String mode=data.get(position);
		// Only custom-mode rows (digit 8) can be deleted; other swipes return false without a
		// dialog.
		if(!mode.substring(1, 2).equals("8")){
			return false;
		}
		
		new MyDialog(this).setMessage("确认删除？").setPositive("是", new MyDialog.PositiveListener() {
			@Override
			public void onClick(View contentView) {
				// After deletion the first entry (mode 01 in both default lists) becomes selected
				// and is sent to the device. For example, deleting the 08 row selects and sends
				// "01*0*0*0*0*0*0*0*0*0".
				data.remove(position);
				selectItemIndex=Integer.valueOf(data.get(0).substring(1, 2));
				adapter.notifyDataSetChanged();
				sendModeSetting(data.get(0));
			}
		}).setNegative("否", null).show();
		
		return true;
	}
	
	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(SceneModeActivity.this) {

			@Override
			public View createRightActionView() {
				View v=ActionbarFactory.createTextAction(act, SceneModeActivity.this.apphelper," 自定义" , 14);
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// The editor receives a blank custom-mode string with every field zero.
						String custom_mode="08*0*0*0*0*0*0*0*0*0";
						SceneModeActivity.this.startActivity(new Intent(SceneModeActivity.this.getApplicationContext(), SceneModeEditActivity.class).putExtra("mode", custom_mode));
					}
				});
				return v;
			}

			@Override
			public View createLeftActionView() {
				View v=ActionbarFactory.createBackBtnAction(act, SceneModeActivity.this.apphelper);
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						SceneModeActivity.this.finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(act, SceneModeActivity.this.apphelper,"情景模式设置");
			}
		};
	}
	
	/*获取发送情景模式结果信息*/
	private void getcmdMessage(String id,int callback){
		// Queries the result of the command with the given id; the reply reaches readMessage under
		// the given callback code.
		RequestParams param=new RequestParams();
		param.addHeader("Authorization",DeviceManager.getAccessToken());
		String action=Action.TCPCMDS + "?id="+id;
		HttpUtil.post(HttpRequest.HttpMethod.GET,action,param,baseHandler,callback);
	}
	
	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case SCENEMODE_SETTING_CALLBACK:{
			final String cmdId=(String) message.obj;
			// Polls every Const.TIMER_SECOND, after a first wait of the same length, until the
			// first poll reply cancels it.
			cmdMsgTask=new TimerTask(){ 
                @Override 
                public void run() { 
                	getcmdMessage(cmdId,SCENEMODE_TIMER_CALLBACK);
                }
			};
			cmdMsgTimer=new Timer(); 
			cmdMsgTimer.schedule(cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);
			break;
		}
		case SCENEMODE_TIMER_CALLBACK:{
			// The first poll reply ends polling, and its obj is shown as a toast.
			if(cmdMsgTimer!=null){
				String msg=(String) message.obj;
				toast(msg);
				hideLoaddingDialog();
				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();
			}
			
			break;
		}

		default:
			break;
		}
	}
	
	private class MyArrayAdapter extends BaseArrayAdapter<String>{
		public MyArrayAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		protected View loadAndSetItemView(final int position,View convertView, ViewGroup parent) {
			// The click listener is attached only when a row view is first inflated. It reads the
			// position from the button's tag, which is reset on every bind, so a recycled row
			// sends its current entry.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = apphelper.loadLayoutResource(R.layout.list_item_scenemode);
				holder.modeView=(TextView) convertView.findViewById(R.id.listitem_scenemode_name);
				holder.selectbutton=(RadioButton) convertView.findViewById(R.id.listitem_scenemode_selectButton);
				holder.selectbutton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// With the device offline the tap is undone: the tapped button is
						// unchecked and the previously selected one is checked again.
						if(device!=null&&device.getCzhuangtai()==0){
							toast("当前设备离线，无法进行相关设置");
							
							if(selectView==null){
								RadioButton state=(RadioButton) view;
								state.setChecked(false);
							}else{
								RadioButton state=(RadioButton) view;
								state.setChecked(false);
								
								RadioButton laststate=(RadioButton) selectView;;
								laststate.setChecked(true);
							}
							
							return;
						}
						
						// Tapping the button that is already selected does nothing; otherwise the
						// check moves and the tagged entry is sent.
						if(selectView==null||!selectView.equals(view)){
							
							if(selectView==null){
								RadioButton state=(RadioButton) view;
								state.setChecked(true);
							}else{
								RadioButton state=(RadioButton) view;
								state.setChecked(true);
								
								RadioButton laststate=(RadioButton) selectView;;
								laststate.setChecked(false);
							}
							
							sendModeSetting(data.get((Integer) view.getTag()));
							selectView=view;
						}
					}
				});
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.selectbutton.setTag(position);
			//情景模式列表项显示
			if(holder.selectbutton.isChecked()){
				holder.selectbutton.setChecked(false);
			} 
			
			//情景模式显示
			int modeindex=Integer.valueOf(data.get(position).substring(1, 2));
			// Matches by mode digit, and records the bound button as selectView so later taps can
			// uncheck it.
			if(modeindex==selectItemIndex){
				holder.selectbutton.setChecked(true);
				selectView=holder.selectbutton;
			}
			
			switch (modeindex){
			case 1:
				holder.modeView.setText("免打扰模式");
			break;
			case 2:
				holder.modeView.setText("正常模式");
			break;
			case 3:
				holder.modeView.setText("上课模式");
			break;
			case 4:
				holder.modeView.setText("睡眠模式");
			break;
			case 5:
				holder.modeView.setText("周末模式");
			break;
			case 6:
				holder.modeView.setText("暑假模式");
			break;
			case 7:
				holder.modeView.setText("寒假模式");
			break;
			case 8:
				holder.modeView.setText("自定义模式");
			break;
			// Digits outside 1–8 leave the recycled label unchanged and show an error toast.
			default:
				toast("出错啦，出现未知情景模式编号");
			}
			
			return convertView;
		} 
		
		class ViewHolder{
			TextView modeView;
			RadioButton selectbutton;
		}
	}
	
}
