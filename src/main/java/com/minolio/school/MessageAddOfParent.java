/*
 * Lets a parent pick one teacher of the current student and send that teacher a text message.
 * Tapping the add-recipient row starts LoadTeaDataAsync, which fetches the teachers for the
 * student's CID through DAOS and wraps each one in a TeacherDialog. A non-empty result is kept in
 * lst_Teacher and shown as a single-choice dialog backed by teacherAdapter. Confirming the dialog
 * stores the chosen teacher's id in sUserID. The send button then runs SendMessageAsync, which
 * posts the trimmed text through DAOS.MessageAdd. Both tasks disable the send button and the
 * recipient row while they run.
 */
package com.minolio.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.minolio.beans.MessageBean;
import com.minolio.beans.TeacherBean;
import com.minolio.dao.DAOS;

import java.util.ArrayList;
import java.util.List;

public class MessageAddOfParent extends Activity {

	/**
	 * Managed-dialog id shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private final static int DIALOG_TEACHER = 1;

	Button btn_back, btn_send;
	TextView txt_title, txt_sTo, txt_load;
	EditText edtxt_content;
	RelativeLayout rtl_addUser;
	ProgressBar prg_load;
	ImageView im_addUser;

	MessageBean sendMes;
	/**
	 * Empty means no recipient chosen yet; only the dialog's positive button sets it, and it keeps
	 * the last choice even after a new list is loaded.
	 */
	String sUserID = "";
	String sContent = "";
	/**
	 * Filled by the last teacher-list load and read by onCreateDialog; null after a load that
	 * found no teachers.
	 */
	List<TeacherDialog> lst_Teacher;
	LoadTeaDataAsync loadTeaDataAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_add);
		initData();
	}

	void initData() {
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btn_send = (Button) findViewById(R.id.send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The recipient is checked before the text, so with neither set only the recipient
				// toast appears.
				if (sUserID.equals("")) {
					Toast.makeText(getApplicationContext(), "请选择发送对象",
							Toast.LENGTH_SHORT).show();
				} else {
					// Trimming makes whitespace-only text count as empty.
					sContent = edtxt_content.getText().toString().trim();
					if (sContent.equals("")) {
						Toast.makeText(getApplicationContext(), "发送内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// The fixed "5" goes unchanged into MessageAdd as its gid argument; the ""
						// passed to execute is ignored because doInBackground reads only the
						// constructor fields.
						new SendMessageAsync("5", sUserID, sContent)
								.execute("");
					}
				}
			}
		});
		txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText("私信老师");

		rtl_addUser = (RelativeLayout) findViewById(R.id.rtl_adduser);
		rtl_addUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no student in MainApplication the tap does nothing, since the student's CID
				// is the only query key.
				if (MainApplication.m_Student != null) {
					loadTeaDataAsync = new LoadTeaDataAsync();
					loadTeaDataAsync.execute(MainApplication.m_Student.getCID());
				}
			}
		});
		im_addUser = (ImageView) findViewById(R.id.im_add);
		txt_sTo = (TextView) findViewById(R.id.txt_sto);
		txt_load = (TextView) findViewById(R.id.txt_loading);
		prg_load = (ProgressBar) findViewById(R.id.prg_loading);

		edtxt_content = (EditText) findViewById(R.id.edtxt_content);
	}

	private class LoadTeaDataAsync extends
			AsyncTask<String, Integer, List<TeacherDialog>> {

		protected void onPreExecute() {
			txt_load.setVisibility(View.VISIBLE);
			prg_load.setVisibility(View.VISIBLE);

			// Blocking both controls stops a send or a second list request from starting while the
			// list is loading; onPostExecute turns them back on.
			btn_send.setEnabled(false);
			rtl_addUser.setEnabled(false);
			txt_load.setText("正在获取教师列表");
		}

		/**
		 * params[0] is the student's CID; the login name, password and group id come from
		 * MainApplication.
		 */
		protected List<TeacherDialog> doInBackground(String... params) {
			List<TeacherDialog> lst_teacher = new ArrayList<TeacherDialog>();
			DAOS dao = new DAOS();
			List<TeacherBean> lst = dao.TeacherList(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					params[0]);
			// Each TeacherBean becomes a new TeacherDialog with isSel false, so every fresh load
			// starts with nothing selected.
			for (TeacherBean saTeacher : lst) {
				TeacherDialog obj = new TeacherDialog();
				obj.setId(saTeacher.getID());
				obj.setName(saTeacher.getsName());
				obj.setDuty(saTeacher.getsPosition());
				lst_teacher.add(obj);
			}
			return lst_teacher;
		}

		protected void onPostExecute(List<TeacherDialog> result) {
			txt_load.setVisibility(View.GONE);
			prg_load.setVisibility(View.GONE);

			btn_send.setEnabled(true);
			rtl_addUser.setEnabled(true);

			txt_load.setText("");
			// doInBackground always returns a list, possibly empty; an empty list clears
			// lst_Teacher.
			if (result.size() > 0) {
				lst_Teacher = result;
				showDialog(DIALOG_TEACHER);
			} else {
				lst_Teacher = null;
				Toast.makeText(getApplicationContext(), "暂无可以联系的教师",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * One row of the recipient list: the teacher's id, name and duty, plus the selection flag that
	 * teacherAdapter toggles.
	 */
	class TeacherDialog {
		private String id;
		private String name;
		private String duty;
		private boolean isSel = false;

		public TeacherDialog() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDuty() {
			return duty;
		}

		public void setDuty(String duty) {
			this.duty = duty;
		}

		public boolean getIsSel() {
			return this.isSel;
		}

		public void setIsSel(boolean b) {
			this.isSel = b;
		}
	}

	/**
	 * Cancels only a task whose status is RUNNING; a task that is pending or already finished is
	 * left alone.
	 */
	private void LoadTeaDataCancel() {
		if (loadTeaDataAsync != null) {
			if (loadTeaDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
				loadTeaDataAsync.cancel(true);
			}
		}
	}

	/**
	 * Dropping the managed dialog here means the next showDialog calls onCreateDialog again, so
	 * every list load gets a fresh dialog built from the latest lst_Teacher.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_TEACHER:
			removeDialog(id);
			break;
		}
	}

	/**
	 * Returns null when lst_Teacher is null; showDialog is only called after a non-empty load, so
	 * the list is set by then.
	 */
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_TEACHER, or a null lst_Teacher, gives a null dialog.
		AlertDialog ad = null;
		switch (id) {
		case DIALOG_TEACHER:
			if (lst_Teacher != null) {
				LayoutInflater factory = LayoutInflater.from(this);
				final View setView = factory.inflate(
						R.layout.part_dialog_teacher_list, null);
				ListView listView = (ListView) setView
						.findViewById(R.id.listview);
				// The adapter holds the same TeacherDialog objects as lst_Teacher, so the
				// selection flags live on those objects.
				final teacherAdapter adapter = new teacherAdapter(getApplicationContext());
				listView.setAdapter(adapter);
				adapter.addViewData(lst_Teacher);
				adapter.notifyDataSetChanged();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// CheckItem moves the single selection and the redraw updates every
						// visible radio button.
						adapter.CheckItem(index);
						adapter.notifyDataSetChanged();
					}
				});

				ad = new AlertDialog.Builder(this)
						.setTitle("选择收件人")
						.setView(setView)
						.setPositiveButton("选择",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										TeacherDialog obj = adapter
												.getCheckItem();
										// If no row was tapped, getCheckItem is null and the
										// earlier recipient and label stay as they were.
										if (obj != null) {
											sUserID = obj.getId();
											txt_sTo.setText(obj.getName());
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();

			}
			break;
		}
		return ad;
	}

	/**
	 * Backs the recipient ListView; it keeps its own list of references to the TeacherDialog
	 * objects and stores the selection in their isSel flags.
	 */
	class teacherAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<TeacherDialog> lst_teacher;

		public teacherAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.lst_teacher = new ArrayList<TeacherDialog>();
		}

		public int getCount() {
			return lst_teacher.size();
		}

		public Object getItem(int Index) {
			return lst_teacher.get(Index);
		}

		/**
		 * Sets the flag on the tapped row and clears all others, so at most one is selected; e.g.
		 * index 2 of 4 rows leaves only row 2 true.
		 */
		public void CheckItem(int index) {
			for (int i = 0; i < lst_teacher.size(); i++) {
				if (index == i) {
					lst_teacher.get(i).setIsSel(true);
				} else {
					lst_teacher.get(i).setIsSel(false);
				}

			}
		}

		/**
		 * Returns the first flagged teacher, or null when no row has been tapped since the list
		 * was built.
		 */
		public TeacherDialog getCheckItem() {
			for (TeacherDialog mTeacher : lst_teacher) {
				if (mTeacher.getIsSel()) {
					return mTeacher;
				}
			}
			return null;
		}

		/**
		 * Replaces the adapter's contents; the list object is reused, so the ListView sees the
		 * change after notifyDataSetChanged.
		 */
		public void addViewData(List<TeacherDialog> viewData) {
			lst_teacher.clear();
			lst_teacher.addAll(viewData);
		}

		public void clearData() {
			lst_teacher.clear();
		}

		public long getItemId(int Id) {
			return 0;
		}

		final class ViewHolder {
			RadioButton rdb;
			TextView name;
			TextView duty;
		}

		/**
		 * Rows are recycled through the ViewHolder stored as the view's tag; inflation and
		 * findViewById happen only for a new row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.listview_teacher_select, null);
				holder.rdb = (RadioButton) convertView
						.findViewById(R.id.item_radio);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.duty = (TextView) convertView
						.findViewById(R.id.item_duty);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The radio button is set in both branches because a recycled row still holds the
			// checked state of the item it showed before.
			if (lst_teacher.get(position).getIsSel()) {
				holder.rdb.setChecked(true);
			} else {
				holder.rdb.setChecked(false);
			}

			holder.name.setText(lst_teacher.get(position).getName());
			holder.duty.setText(lst_teacher.get(position).getDuty());
			return convertView;
		}
	}

	/**
	 * Sends one message through DAOS.MessageAdd using the values fixed at construction.
	 */
	class SendMessageAsync extends AsyncTask<String, Integer, Boolean> {

		private String gid, user, msg;

		public SendMessageAsync(String gid, String user, String msg) {
			this.gid = gid;
			this.user = user;
			this.msg = msg;

			// Logs the user name, group id and every message argument before the task runs.
			Log.i("tag", MainApplication.m_UserName + "/"
					+ MainApplication.m_GroupId + "/" + gid + "/" + user + "/"
					+ msg);
		}

		@Override
		protected void onPreExecute() {

			txt_load.setVisibility(View.VISIBLE);
			prg_load.setVisibility(View.VISIBLE);

			btn_send.setEnabled(false);
			rtl_addUser.setEnabled(false);
			txt_load.setText("正在发送");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			DAOS dao = new DAOS();
			Boolean b = dao.MessageAdd(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					gid, user, msg);
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			txt_load.setVisibility(View.GONE);
			prg_load.setVisibility(View.GONE);

			btn_send.setEnabled(true);
			rtl_addUser.setEnabled(true);

			txt_load.setText("");
			// On success the activity closes; on failure it stays open with the text kept so the
			// user can retry.
			if (result) {
				Toast.makeText(getApplicationContext(), "回复成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "回复失败",
						Toast.LENGTH_SHORT).show();
			}

		}

	};

	/**
	 * Only the teacher-list task is cancelled here; a send task in progress is left running.
	 */
	protected void onDestroy() {
		LoadTeaDataCancel();
		super.onDestroy();
	}
}
