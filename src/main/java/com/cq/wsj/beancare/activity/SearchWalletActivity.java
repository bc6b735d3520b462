/*
 * Shows the logged-in user's phone number and the remaining balance of their phone package, and
 * opens a payment screen from a button. onResume requests the package order on each visit. The
 * reply comes through baseHandler to readMessage, which passes the result code and order to
 * requestOrderPackageCallback for display.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.model.OrderPackage;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class SearchWalletActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message code under which the order reply reaches readMessage.
	 */
	private final int REQUEST_ORDERPACKAGE_CALLBACK = 0;
	private TextView username;
	private TextView walletmoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_wallet);
		username=(TextView) findViewById(R.id.searchwallet_username);
		walletmoney=(TextView) findViewById(R.id.searchwallet_money);
		findViewById(R.id.searchwallet_btn).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		RequestVipInfo();
		// Clears the name when nobody is logged in; the balance field keeps whatever it last
		// showed.
		if(MainApplication.getLoginUser()!=null){
			username.setText(MainApplication.getLoginUser().getPhoneNumber());
		}else{
			username.setText(null);;
		}
	}
	
	/*查询电话套餐余额*/
	private void RequestVipInfo(){
		// Without a token or a logged-in user, no request is made.
		if(MainApplication.getUserToken()==null||MainApplication.getLoginUser()==null){
			return;
		}
		
		RequestParams param = new RequestParams();
		// The token, phone number and a timestamp all go in the URL, and the RequestParams stays
		// empty.
		String action =Action.GET_PACKAGE_ORDERINFO+"&access_token="+MainApplication.getUserToken()
						+"&phone="+MainApplication.getLoginUser().getPhoneNumber()
						+"&t="+DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, baseHandler, REQUEST_ORDERPACKAGE_CALLBACK);
	}

	@Override
	protected void setActionbar() {
		actionbar=new ActionBar(this){

			@Override
			public View createRightActionView() {
				// The right slot is a text action with no text and no listener.
				View v=ActionbarFactory.createTextAction(SearchWalletActivity.this.getApplicationContext(), SearchWalletActivity.this.apphelper, null);
				return v;
			}

			@Override
			public View createLeftActionView() {
				View v=ActionbarFactory.createBackBtnAction(SearchWalletActivity.this.getApplicationContext(), SearchWalletActivity.this.apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchWalletActivity.this.finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				View v=ActionbarFactory.createTextAction(SearchWalletActivity.this.getApplicationContext(), SearchWalletActivity.this.apphelper, "我的钱包");
				return v;
			}
			
		};
	}
	
	@Override
	protected void readMessage(Message message) {
		switch(message.what){
		case REQUEST_ORDERPACKAGE_CALLBACK:{
			ResultData rd = (ResultData)message.obj;
			// A null reply is ignored, leaving the balance as it was.
			if(rd!=null){
				requestOrderPackageCallback(rd.getResult_code(),rd.getOrder());
			}
			break;
		}
		}
	}
	
	private void requestOrderPackageCallback(int ResultCode, Object order){
		// Result codes 0 and 104 both count as success. Any other code, a null order or a failed
		// conversion leaves the balance unchanged.
		if(ResultCode==0||ResultCode==104){
			if(order!=null){
				OrderPackage pkg = JacksonUtil.objectToBean(order, OrderPackage.class);
				if(pkg!=null){
					// left_money is shown through String.valueOf, with no formatting.
					walletmoney.setText(String.valueOf(pkg.getLeft_money()));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The wallet button opens PayInputActivity.
		case R.id.searchwallet_btn:
			startActivity(new Intent(SearchWalletActivity.this,PayInputActivity.class));
			break;
		}
	}

}
