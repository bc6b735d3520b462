/*
 * Lists the user's recharge and consumption records. onCreate binds MyArrayAdapter to the shared
 * data list and at once issues one GET request. The reply comes back through baseHandler to
 * readMessage, which passes the result code and the record payload to
 * requestConsumeRecordCallback. That method appends the parsed records to data and notifies the
 * adapter.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.model.ConsumeRecord;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyvipConsumeRecordActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * Request code matched against Message.what in readMessage.
     */
    private final int REQUEST_CONSUMERECORE_CALLBACK = 0;
	
	private ListView listview;
	private BaseArrayAdapter<ConsumeRecord> adapter;
	/**
	 * Backing list shared with the adapter. Records are only ever appended, and the adapter shows
	 * them after notifyDataSetChanged.
	 */
	private List<ConsumeRecord> data = new ArrayList<ConsumeRecord>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvipconsumerecord);
		
		listview = (ListView) findViewById(R.id.listview_myvip_consumeRecord);
		adapter = new MyArrayAdapter(this, data);
		listview.setAdapter(adapter);
		
		requestConsumeRecord();
	}
	
	
	@Override
	protected void readMessage(Message message) {
		switch(message.what){
			case REQUEST_CONSUMERECORE_CALLBACK:
				ResultData rd = (ResultData) message.obj;
				hideLoaddingDialog();
				// A null reply means no result at all; the loading dialog was already hidden
				// above.
				if(rd == null){
					toast("数据请求失败，请检查网络");
					return;
				}
				requestConsumeRecordCallback(rd.getResult_code(),rd.getRecord());
				break;
				
		}
		
	}
	
	/**
	 * Does nothing without a token and a logged-in user, and in that case no loading dialog is
	 * shown. Parameters ride in the URL, and count=0 is sent as it stands.
	 */
	private void requestConsumeRecord(){
        if(MainApplication.getUserToken() == null || MainApplication.getLoginUser() == null)
            return;
        loaddingDialog.message("加载中，请稍后...").show();
        
        RequestParams param = new RequestParams();
        String action = Action.GET_CONSUME_RECORD
                + ("&access_token=") 
                + ( MainApplication.getUserToken() + "&phone="+ MainApplication.getLoginUser().getPhoneNumber()) 
                + "&count=0";
        HttpUtil.post(HttpRequest.HttpMethod.GET, action,
                param, baseHandler, REQUEST_CONSUMERECORE_CALLBACK);
    }
	
	/**
	 * Code 0 with records appends them, while code 0 with no payload and code 15 both report that
	 * nothing was found. Other codes show nothing here; the loading dialog was already hidden in
	 * readMessage.
	 */
	private void requestConsumeRecordCallback(int ResultCode,Object record){
		if(ResultCode == 0){
			if(record != null){
				List<ConsumeRecord> recordList = JacksonUtil.listToListObject(record, ConsumeRecord.class, null);
				data.addAll(recordList);
				adapter.notifyDataSetChanged();
			}else{
				toast("没有查询到记录");
			}
			hideLoaddingDialog();
		}else if(ResultCode == 15){
			toast("没有查询到消费记录");
			hideLoaddingDialog();
		}
	}

	/**
	 * No view ids are handled, so clicks routed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	
	@Override
	protected void setActionbar() {
		 actionbar = new ActionBar(this) {

		        @Override
		        public View createRightActionView() {
		                 // The right action is created with null text and no listener.
		                 View v = ActionbarFactory.createTextAction(getApplicationContext(), apphelper, null);
		                 
		                 
		                 return v;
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
		                View v = ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "充值消费记录");
		                 return v;
		        }
		   
		 };
	}
	
	private class MyArrayAdapter extends BaseArrayAdapter<ConsumeRecord>{

		public MyArrayAdapter(Context context, List<ConsumeRecord> list) {
			super(context, list);
		}

		/**
		 * Reuses convertView, with a ViewHolder kept in its tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		protected View loadAndSetItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			
			if(convertView == null){
				holder = new ViewHolder();
				convertView = apphelper.loadLayoutResource(R.layout.list_item_consume_record);
				holder.typename = (TextView) convertView.findViewById(R.id.listitem_myvipconsume_typename);
				holder.detail = (TextView) convertView.findViewById(R.id.listitem_myvipconsume_recorddetail);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads from the activity's data list, which is the same list handed to this adapter.
			ConsumeRecord m = data.get(position);
			if(m != null){
				String csm_type = null;
				String csm_detail = null;
				// Type 1 is a recharge, 2 a purchase and 3 a package change; any other type gets
				// the unknown label and a null detail. Example: type 1 with money 30 shows the
				// recharge label followed by 30.
				switch(m.getCsm_type()){
					case 1:
						csm_type = "  充值";
						csm_detail = m.getCsm_time()+" 充值 "+ m.getCsm_money() +"元到钱包";
						break;
					case 2:
						csm_type = "  消费";
						csm_detail = m.getCsm_time()+" 订购 " + m.getPk_name() +"套餐   " +"数量："+ m.getCsm_number();
						break;
					case 3:
						csm_type = "  套餐变更";
						csm_detail = m.getCsm_time()+" 换购 " + m.getPk_name() +"套餐   " +"数量："+ m.getCsm_number();
						break;
					default:
						csm_type = "  未知消费类型";
				}
				
				holder.typename.setText( csm_type + "     "+ String.valueOf(m.getCsm_money()));
				holder.detail.setText( csm_detail);
				
				
			}
			return convertView;
		}		
		class ViewHolder{
			TextView typename;
			TextView detail;
		}
		
	}

}
