/*
 * Shows the logged-in user's VIP package status and lets them buy monthly packages or claim a free
 * trial. Each onResume fetches the current order through HttpUtil, whose reply comes back through
 * baseHandler to readMessage, keyed by the REQUEST_* codes; readMessage then updates the start and
 * end labels and leftMoney. The recharge dialog keeps pkgNumber in step with its EditText through
 * the plus and minus buttons and a TextWatcher. Its confirm button leads to a second confirmation
 * and then to buyPackage. A successful purchase or trial calls RequestVipInfo again, so the shown
 * dates refresh.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;
import com.cq.wsj.beancare.common.Const;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.model.OrderPackage;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class MyVipActivity extends BaseActivity implements View.OnClickListener{

	private ImageView userphoto;
	private TextView username;
	private TextView vip_startdate;
	private TextView vip_enddate;
	private TextView warning_txt;
	private Button recharge_btn;
	private Button consumeRecord_btn;
	
	
    /**
     * Request codes passed to HttpUtil.post and returned as Message.what in readMessage; each must
     * be distinct within this activity.
     */
    private final int REQUEST_ORDERPACKAGE_CALLBACK = 0;
    private final int REQUEST_BUYPACKAGE_CALLBACK = 1;
    private final int REQUEST_BUYFREEPACKAGE_CALLBACK = 2;
	
	private TextView walletMoney_num;
	private TextView totalConsumption_num;
	private EditText rechargeNumber;
	private Button add_btn,sub_btn;
	/**
	 * Package count chosen in the recharge dialog. It is rewritten from the EditText on every
	 * button press and text change, and buyPackage reads it when the order is sent.
	 */
	private int pkgNumber = 0;
	/**
	 * Wallet balance from the last order reply. It is shown when the recharge dialog opens, so it
	 * stays 0 until RequestVipInfo has been answered.
	 */
	private int leftMoney = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvip);
		init();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning from another screen reloads the VIP dates.
		RequestVipInfo();
	}


	private void init(){
		
		userphoto 			= (ImageView) findViewById(R.id.myvip_userphoto);
		username 			= (TextView) findViewById(R.id.myvip_username);
		vip_startdate		= (TextView) findViewById(R.id.myvip_start_date);
		vip_enddate			= (TextView) findViewById(R.id.myvip_end_date);
		warning_txt			= (TextView) findViewById(R.id.myvip_warning);
		recharge_btn		= (Button) findViewById(R.id.myvip_recharge_btn);
		recharge_btn.setOnClickListener(this);
		consumeRecord_btn	= (Button) findViewById(R.id.myvip_consumerecord_btn);
		consumeRecord_btn.setOnClickListener(this);
		
		String sText = "<div><b><font size='3' color='#009FE8'>注意事项：</font></b></div>"
				+ "<div>1.本服务资费为30元/月，当月开通立即生效，30天截止。</div>" 
		        + "<div>2.vip关注者功能为扩展服务，只针对关注者生效，获取本服务后可以对关注终端进行相关操作，包括 查看定位、轨迹，设置围栏，呼叫，远程监听，获取设备消息中心报警提示。</div>"
		        + "<div>3.管理员拥有最高的终端管理权限，无须充值使用本服务。</div>"
		        + "<div>4.新注册用户享受7天免费使用vip关注者功能。</div>"
		        + "<div><br><br></div>";
		
		warning_txt.setText(Html.fromHtml(sText,null, null));
		
		 

		// The header is filled only if a user is logged in. Without a photo UUID, or without a
		// cached file for it, the default avatar is shown.
		User user = MainApplication.getLoginUser();
		if(user != null){
			username.setText(user.getName());
			
			if(user.getPhotoUUID() != null){
				File f = apphelper.getHeadPhoto(user.getPhotoUUID());
				if(f != null){
					userphoto.setImageURI(Uri.fromFile(f));
				}else{
					userphoto.setImageResource(R.drawable.avatars);
				}
			}else{
				userphoto.setImageResource(R.drawable.avatars);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.myvip_recharge_btn:
				popbottomRechargeDialog();
				break;
			case R.id.myvip_consumerecord_btn:
				startActivity(new Intent(this,MyvipConsumeRecordActivity.class));
				break;
			
		}
	}
	
	/**
	 * Builds a fresh dialog view on each call, so walletMoney_num, totalConsumption_num,
	 * rechargeNumber and the two buttons always point at the latest dialog; pkgNumber is reset to
	 * 0 before the new views exist.
	 */
	private void popbottomRechargeDialog(){
		pkgNumber = 0;
		View v = apphelper.loadLayoutResource(R.layout.view_popbottom_recharge);
		
		walletMoney_num = (TextView) v.findViewById(R.id.myvip_walletmoney_numtxt);
		walletMoney_num.setText(String.valueOf(leftMoney));
		
		totalConsumption_num = (TextView) v.findViewById(R.id.myvip_totalConsumption_numtxt);
		
		rechargeNumber = (EditText) v.findViewById(R.id.myvip_rechargeNumber_editText);
		// Typing a count updates pkgNumber and the total directly; the plus and minus handlers
		// also trigger this watcher through setText.
		rechargeNumber.addTextChangedListener(new EditChangedListener());
		
		add_btn = (Button) v.findViewById(R.id.myvip_add_btn); 
		
		sub_btn = (Button) v.findViewById(R.id.myvip_sub_btn);
		
		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View contentView) {
				// Reads the current text rather than trusting pkgNumber, so typed values are
				// respected, and an empty field counts as 0. Example: the text "2" becomes 3 and
				// the total shows 90.
				String num = rechargeNumber.getText().toString();
				if(!ValidationUtil.isNullOrEmpty(num)){
					pkgNumber = Integer.valueOf(num);
				}else{
					pkgNumber = 0;
				}
				
				pkgNumber++;
				rechargeNumber.setText(String.valueOf(pkgNumber));
				totalConsumption_num.setText(String.valueOf(pkgNumber*30));
			}
		});
		
		sub_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View contentView) {
				String num = rechargeNumber.getText().toString();
				if(!ValidationUtil.isNullOrEmpty(num)){
					pkgNumber = Integer.valueOf(num);
				}else{
					pkgNumber = 0;
				}
				
				// Stops at 0, so this button never makes the count negative.
				if(pkgNumber != 0){
					pkgNumber--;
					rechargeNumber.setText(String.valueOf(pkgNumber));
					totalConsumption_num.setText(String.valueOf(pkgNumber*30));
				}
			}
		});
		
		new MyDialog(this)
        .setTitle("订购VIP")
        .setContent(v)
        .setPositive("确定", new MyDialog.PositiveListener() {
            @Override
            public void onClick(View contentView) {
            	// A count of zero is rejected here; a positive count goes through a second
            	// confirmation before any request is sent.
            	if(pkgNumber<=0){
            		toast("请选择套餐数量");
            	}else{
            		showCheckedDialog();
            	}
            }
        })
        .setNegative("取消", null)
        .show();
	}
	
	/**
	 * Only afterTextChanged acts: it recomputes pkgNumber from rechargeNumber and shows
	 * pkgNumber*30. For example, "4" gives 120 and an empty field gives 0.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String num = rechargeNumber.getText().toString();
			if(!ValidationUtil.isNullOrEmpty(num)){
				pkgNumber = Integer.valueOf(num);
			}else{
				pkgNumber = 0;
			}	
			totalConsumption_num.setText(String.valueOf(pkgNumber*30));
		}
	}
	
	private void showCheckedDialog(){
		new MyDialog(this)
        .setMessage("确认订购吗？")
        .setPositive("确定", new MyDialog.PositiveListener() {
            @Override
            public void onClick(View contentView) {
            	buyPackage();
            }
        })
        .setNegative("取消", null)
        .show();
	}
	
	/**
	 * Does nothing, silently, without a token and a logged-in user. It sends pkgNumber as
	 * order_number with the monthly package id; the reply arrives in readMessage under
	 * REQUEST_BUYPACKAGE_CALLBACK, which hides the loading dialog.
	 */
	private void buyPackage(){
		if(MainApplication.getUserToken() == null || MainApplication.getLoginUser() == null)
            return;
		loaddingDialog.message("订购中...").show();
		
		RequestParams param = new RequestParams();
        param.addBodyParameter("app_id", "YOUR_APP_ID" );
        param.addBodyParameter("access_token", MainApplication.getUserToken());
        param.addBodyParameter("phone",MainApplication.getLoginUser().getPhoneNumber() );
        param.addBodyParameter("order_number", String.valueOf(pkgNumber));
        param.addBodyParameter("pk_id", String.valueOf(Const.MONTH_PKG_ID));
        
        HttpUtil.post(HttpRequest.HttpMethod.POST, Action.BUY_PACKAGE,
                param, baseHandler, REQUEST_BUYPACKAGE_CALLBACK);
	}
	
	/**
	 * Uses the same guard and the same auth parameters as buyPackage, but sends no count or
	 * package id; the server's result code decides the toast in readMessage.
	 */
	private void buyFreePackage(){
		if(MainApplication.getUserToken() == null || MainApplication.getLoginUser() == null)
            return;
		loaddingDialog.message("订购中...").show();
		
		RequestParams param = new RequestParams();
        param.addBodyParameter("app_id", "YOUR_APP_ID" );
        param.addBodyParameter("access_token", MainApplication.getUserToken());
        param.addBodyParameter("phone",MainApplication.getLoginUser().getPhoneNumber() );
        
        HttpUtil.post(HttpRequest.HttpMethod.POST, Action.BUY_FREEPACKAGE,
                param, baseHandler, REQUEST_BUYFREEPACKAGE_CALLBACK);
	}
	
	
	
	/**
	 * Sends a GET request whose parameters are appended to the action URL rather than placed in
	 * param. The t timestamp gives each call a distinct URL, and requestOrderPackageCallback
	 * handles the reply.
	 */
	private void RequestVipInfo(){
		if(MainApplication.getUserToken() == null || MainApplication.getLoginUser() == null)
            return;
		loaddingDialog.message("请稍后...").show();
		
        RequestParams param = new RequestParams();
        String action = Action.GET_PACKAGE_ORDERINFO
                + "&access_token=" + MainApplication.getUserToken()
                + "&phone=" + MainApplication.getLoginUser().getPhoneNumber()
                + "&t=" + DateUtil.getDateStr("yyyyMMddHHmmss");
        
        HttpUtil.post(HttpRequest.HttpMethod.GET, action,
                param, baseHandler, REQUEST_ORDERPACKAGE_CALLBACK);
	}

	@Override
	protected void setActionbar() {
		// The right action claims the free trial, the left action closes the screen and the centre
		// shows the title.
		actionbar = new ActionBar(this) {

            @Override
            public View createRightActionView() {
	               View v = ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "试用");
	                 
	                 v.setOnClickListener(new View.OnClickListener() {

	                     @Override
	                     public void onClick(View v) {
	                    	 buyFreePackage();
	                     }
	                 });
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
                View v = ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "我的Vip");
                return v;
            }
            
        };
	}
	
	/**
	 * Dispatches HttpUtil replies by request code. Each branch hides the loading dialog first, so
	 * the dialog closes even on a null reply.
	 */
	@Override
	protected void readMessage(Message message) {
		switch(message.what){
		  case REQUEST_ORDERPACKAGE_CALLBACK:
			  ResultData rd = (ResultData) message.obj;
			  hideLoaddingDialog();
			  
			  // A null reply leaves the labels unchanged and shows no toast.
			  if(rd == null){
				  return;
			  }
			  
              requestOrderPackageCallback(rd.getResult_code(),rd.getOrder());
			  break;
		  case REQUEST_BUYPACKAGE_CALLBACK:
			  rd = (ResultData) message.obj;

			  hideLoaddingDialog();
			  
			  // Any non-zero code is reported as a network failure. On success the order info is
			  // reloaded to show the new dates.
			  if( rd == null || rd.getResult_code() != 0 ){
				  toast("网络不给力，获取数据失败.");
				  return;
			  }
			  
			  toast("订购成功!");
			  RequestVipInfo();
			  break;
		  case REQUEST_BUYFREEPACKAGE_CALLBACK:
			  rd = (ResultData) message.obj;

			  hideLoaddingDialog();
			  
			  if(rd == null ){
				  toast("网络不给力，获取数据失败.");
				  return;
			  }
			  
			  // Code 0 grants the trial and reloads the info, 108 means the trial was already
			  // used, and any other code is shown with its number.
			  if(rd.getResult_code() == 0){
				  toast("恭喜您获得7天免费特权!");
				  RequestVipInfo();
			  }else if(rd.getResult_code() ==108){
				  toast("对不起，您已经试用过了哟~");
			  }else{
				  toast("发生未知错误，错误码："+String.valueOf(rd.getResult_code()));
			  }
			  
			  
			  break;
		  default:
			  break;
		}
	}
	
	/**
	 * Converts the order object to OrderPackage and takes leftMoney from it whenever it parses.
	 * Dates are shown only for the monthly or seven-day package ids: code 0 shows the start and
	 * end times, 104 shows the end time marked expired, and other codes leave the labels as they
	 * were. Any other package id shows the not-opened text.
	 */
	private void requestOrderPackageCallback(int ResultCode,Object order){
		if(order == null){
			return;
		}
		
		OrderPackage pkg = JacksonUtil.objectToBean(order, OrderPackage.class);
	    
	    if(pkg !=null){
	    	
           leftMoney = pkg.getLeft_money();
           
    	   if(( pkg.getPk_id() == Const.MONTH_PKG_ID || pkg.getPk_id() == Const.SEVENDAY_PKG_ID)){
    		   if(ResultCode ==0){
    			   vip_startdate.setText("开始时间: " + pkg.getPk_start_time());
    			   vip_enddate.setText("结束时间: " + pkg.getPk_end_time());
    		   }else if(ResultCode ==104){
    			   vip_startdate.setText(pkg.getPk_end_time()+ " 已过期");
    			   vip_enddate.setText(null);
    		   }
    	   }else{
    		   vip_startdate.setText("未开通");
			   vip_enddate.setText(null);
    	   }
		   
	    }
	    
	
	}
}
