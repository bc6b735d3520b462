/*
 * Sends a reply to one user, whose id, name and group must come as the "replyid", "replyname" and
 * "replygroup" intent extras; if any is missing the activity finishes at once. initData binds the
 * views and stores the three extras, and the send button checks the trimmed text and starts
 * ReplyMessageAsync. That task calls dao.MessageAdd with the logged-in user's MainApplication
 * fields plus the stored group and user, then closes the screen on success or stays open on
 * failure.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.minolio.dao.DAOS;

public class MessageReply extends Activity {
	TextView txt_title;
	EditText edtxt_content;
	TextView txt_sTo;
	Button btn_send;
	Button btn_back;
	String sUserID = "";
	String sUserName = "";
	String sGroupId = "";
	TextView txt_load;
	ProgressBar prg_load;
	ImageView im_addUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_add);
		initData();
	}

	/**
	 * When an extra is missing, finish is called and no view is bound and no listener is set.
	 */
	void initData() {
		Intent intent = getIntent();
		if (!intent.hasExtra("replyid") | !intent.hasExtra("replyname")
				| !intent.hasExtra("replygroup")) {
			finish();
		} else {
			btn_back = (Button) findViewById(R.id.back);
			btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});
			btn_send = (Button) findViewById(R.id.send);
			btn_send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String sContent = edtxt_content.getText().toString().trim();
					// Blank or whitespace-only content is turned down with a toast and nothing is
					// sent.
					if (sContent.equals("")) {
						Toast.makeText(getApplicationContext(), "发送内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// sGroupId and sUserID are read when the button is tapped; they are filled
						// from the extras further down, before any tap can happen.
						new ReplyMessageAsync(sGroupId, sUserID, sContent)
								.execute();
					}
				}
			});
			txt_title = (TextView) findViewById(R.id.title);
			im_addUser = (ImageView) findViewById(R.id.im_add);
			// The compose layout is reused, and the add-recipient icon is hidden because the
			// recipient is fixed by the extras.
			im_addUser.setVisibility(View.GONE);
			txt_sTo = (TextView) findViewById(R.id.txt_sto);
			txt_load = (TextView) findViewById(R.id.txt_loading);
			prg_load = (ProgressBar) findViewById(R.id.prg_loading);
			edtxt_content = (EditText) findViewById(R.id.edtxt_content);
			Bundle extras = intent.getExtras();
			sUserID = extras.getString("replyid");
			sUserName = extras.getString("replyname");
			sGroupId = extras.getString("replygroup");

			// The title shows the trimmed name, while the recipient field shows it as received.
			txt_title.setText("回复(" + sUserName.trim() + ")");
			txt_sTo.setText(sUserName);
		}
	}

	class ReplyMessageAsync extends AsyncTask<String, Integer, Boolean> {
		private String gid;
		private String user;
		private String msg;

		public ReplyMessageAsync(String gid, String user, String msg) {
			this.gid = gid;
			this.user = user;
			this.msg = msg;
		}

		@Override
		protected void onPreExecute() {
			txt_load.setVisibility(View.VISIBLE);
			prg_load.setVisibility(View.VISIBLE);
			// Send stays disabled until onPostExecute, so one tap sends at most one reply while
			// the request runs.
			btn_send.setEnabled(false);
			txt_load.setText("正在回复");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			DAOS dao = new DAOS();
			Boolean b = dao.MessageAdd(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId, gid,
					user, msg);
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			txt_load.setVisibility(View.GONE);
			prg_load.setVisibility(View.GONE);
			btn_send.setEnabled(true);
			txt_load.setText("");
			// On failure the screen stays open with the typed text kept, so the user can try
			// again.
			if (result) {
				Toast.makeText(getApplicationContext(), "回复成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "回复失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
