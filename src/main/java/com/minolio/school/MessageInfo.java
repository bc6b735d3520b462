/*
 * Shows one message, reached with "msgid" and "type" extras, and offers reply and delete. If
 * either extra is missing the activity finishes at once; otherwise LoadMessageDataAsync reads the
 * message through DAOS.MessageInfo, fills the text views, and stores the message and its sender as
 * the reply target. The reply row opens MessageReply with the sender's id, name and group. The
 * delete row asks for confirmation and runs delMessageInfoAsync, which on success puts a "delid"
 * extra on the launching intent and sets result code 1; the activity finishes after either
 * outcome. Reply and delete stay disabled until a load succeeds.
 */
package com.minolio.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.minolio.beans.MessageBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.MyConstant;

public class MessageInfo extends Activity {

	Button btn_back;
	TextView txt_title, txt_loading, txt_sto, txt_addtime, txt_content,
			txt_sfrom;
	RelativeLayout rtl_loading, rtl_reply, rtl_del;
	ProgressBar prg_loading;
	/**
	 * Message id and message type, both read from the launching intent's extras.
	 */
	String msgid;
	/**
	 * The reply fields hold the loaded message's sender and stay null until a load succeeds.
	 */
	String replyUserId;
	String replyUserName;
	String replyGroupId;
	String type;
	/**
	 * Set only by a successful load; the delete dialog reads its id.
	 */
	MessageBean sel_message;

	LoadMessageDataAsync loadMessageDataAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info);
		initData();
	}

	void initData() {
		try {
			// 判断传入信息
			boolean isMissIntent = false;
			Intent it = getIntent();
			// The |= steps record whether any required extra is missing, so one check covers both.
			isMissIntent |= !it.hasExtra("msgid");
			isMissIntent |= !it.hasExtra("type");
			if (isMissIntent) {
				// Nothing else is set up on this path, so no views get listeners and no load
				// starts.
				finish();
			} else {
				Bundle bundle = it.getExtras();
				msgid = bundle.getString("msgid");
				type = bundle.getString("type");

				rtl_reply = (RelativeLayout) findViewById(R.id.tab_reply);
				rtl_del = (RelativeLayout) findViewById(R.id.tab_del);
				rtl_reply.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent it = new Intent(getApplicationContext(),
								MessageReply.class);
						Bundle bundle = new Bundle();
						// MessageReply receives the sender's id, name and group under these keys.
						bundle.putString("replyid", replyUserId);
						bundle.putString("replyname", replyUserName);
						bundle.putString("replygroup", replyGroupId);
						it.putExtras(bundle);
						startActivity(it);
					}
				});

				rtl_del.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MessageInfo.this);
						builder.setTitle("提示");
						builder.setMessage("确认删除这条信息?");
						builder.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Deletes by the loaded message's id together with the
										// type from the intent.
										new delMessageInfoAsync(sel_message.getId(),
												type).execute();
									}

								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
					}
				});

				btn_back = (Button) findViewById(R.id.back);
				btn_back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

				txt_title = (TextView) findViewById(R.id.title);
				txt_title.setText("私信内容");

				rtl_loading = (RelativeLayout) findViewById(R.id.rtl_loading);
				txt_loading = (TextView) findViewById(R.id.txt_loading);
				prg_loading = (ProgressBar) findViewById(R.id.prg_loading);

				txt_sto = (TextView) findViewById(R.id.sto);
				txt_addtime = (TextView) findViewById(R.id.addtime);
				txt_content = (TextView) findViewById(R.id.content);
				txt_sfrom = (TextView) findViewById(R.id.sfrom);

				// Messages of the send type hide the reply row, leaving only delete.
				if (type.equals(MyConstant.MessageSendType)) {
					rtl_reply.setVisibility(View.GONE);
				}

				loadMessageDataAsync = new LoadMessageDataAsync();
				loadMessageDataAsync.execute(msgid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class LoadMessageDataAsync extends
			AsyncTask<String, Integer, MessageBean> {

		protected void onPreExecute() {
			// The rows are enabled again only on a successful load, which is also when sel_message
			// is set, so delete never runs without a message.
			rtl_reply.setEnabled(false);
			rtl_del.setEnabled(false);
			rtl_loading.setVisibility(View.VISIBLE);
			txt_loading.setVisibility(View.VISIBLE);
			prg_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("读取信息");
		}

		protected MessageBean doInBackground(String... params) {
			DAOS dao = new DAOS();
			MessageBean obj = dao.MessageInfo(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					params[0]);
			return obj;
		}

		protected void onPostExecute(MessageBean result) {

			prg_loading.setVisibility(View.GONE);
			if (result != null) {
				rtl_reply.setEnabled(true);
				rtl_del.setEnabled(true);
				rtl_loading.setVisibility(View.GONE);
				txt_loading.setVisibility(View.GONE);
				txt_loading.setText("");
				// The reply target is the message's sender and sender group, passed on with the
				// sender's name; txt_sto shows the message's recipient.
				replyUserId = result.getsFrom();
				replyUserName = result.getsFromName();
				replyGroupId = result.getiFromGroup();
				txt_sto.setText(result.getsToName());
				txt_addtime.setText(result.getAddTime());
				txt_content.setText(result.getContent());
				txt_sfrom.setText("来自:" + result.getsFromName());
				sel_message = result;
			} else {
				// On failure the loading area stays visible with an error text and both rows
				// remain disabled.
				rtl_loading.setVisibility(View.VISIBLE);
				txt_loading.setText("信息读取失败");
				sel_message = null;
				Toast.makeText(getApplicationContext(), "信息读取失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Deletes one message through DAOS.MessageDEL with the id and type given at construction.
	 */
	class delMessageInfoAsync extends AsyncTask<String, Integer, Boolean> {

		private String id, itype;

		public delMessageInfoAsync(String id, String itype) {
			this.id = id;
			this.itype = itype;
		}

		@Override
		protected void onPreExecute() {
			rtl_loading.setVisibility(View.VISIBLE);
			txt_loading.setVisibility(View.VISIBLE);
			prg_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("正在删除");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			DAOS dao = new DAOS();
			boolean msg = dao.MessageDEL(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId, id,
					itype);
			return msg;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			txt_loading.setVisibility(View.GONE);
			prg_loading.setVisibility(View.GONE);

			txt_loading.setText("");
			if (result) {
				rtl_loading.setVisibility(View.GONE);

				// The result reuses the launching intent with the deleted id added, so the caller
				// can tell which message was removed.
				Intent it = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("delid", id);
				it.putExtras(bundle);
				setResult(1, it);

				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
			} else {
				rtl_loading.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "信息删除失败",
						Toast.LENGTH_SHORT).show();
			}
			// The activity closes after both outcomes; on failure no result is set here.
			finish();
		}
	}

	/**
	 * Cancels the message load only while its status is RUNNING.
	 */
	private void LoadMessageCancel() {
		if (loadMessageDataAsync != null) {
			if (loadMessageDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
				loadMessageDataAsync.cancel(true);
			}
		}
	}

	/**
	 * Only the load task is cancelled here; a delete in progress is left running.
	 */
	protected void onDestroy() {
		LoadMessageCancel();
		super.onDestroy();
	}

}
