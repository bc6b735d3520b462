/*
 * Menu screen of service tiles: only the education tile opens anything, and the others show fixed
 * toasts. Each resume clears the cached student and push tags, then, if a device is selected,
 * chains two background tasks. The first task looks up a uid for the device id. The second loads
 * that student with the stored credentials, saves it in MainApplication.m_Student and binds push
 * tags. The education tile chooses where to go from whether that student is loaded.
 */
package com.cq.wsj.beancare.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.minolio.beans.GetStudentForDevidBean;
import com.minolio.beans.StudentBean;
import com.minolio.dao.DAOS;
import com.minolio.school.DevBindActivity;
import com.minolio.school.MainPage;
import com.minolio.utils.PushTagBind;

public class LifeFragment extends Fragment implements View.OnClickListener{

    /**
     * Root view set in onCreateView, used by initView to find the tiles.
     */
    private View v;

    public LifeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity, whose apphelper inflates the layout.
        v = ((MainActivity)getActivity()).apphelper.loadLayoutResource(R.layout.fragment_life);
        initView();
        return v;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the student is reloaded for whatever device is current each
        // time the screen returns.
        super.onResume();
        //初始化学校类部分变量
        getStudentForDevid();
    }

    private void initView() {
        v.findViewById(R.id.life_seller).setOnClickListener(this);
        v.findViewById(R.id.life_community_server).setOnClickListener(this);
        v.findViewById(R.id.life_health_server).setOnClickListener(this);
        v.findViewById(R.id.life_housekeeping).setOnClickListener(this);
        v.findViewById(R.id.life_education).setOnClickListener(this);
        v.findViewById(R.id.life_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.life_seller:
                // These tiles only show a fixed toast and open nothing.
                ToastUtil.show(MainApplication.getContext(), "??????\u03b4????");
                break;
            case R.id.life_community_server:
                ToastUtil.show(MainApplication.getContext(), "??????\u03b4????");
                break;
            case R.id.life_health_server:
                ToastUtil.show(MainApplication.getContext(), "??????\u03b4????");
                break;
            case R.id.life_housekeeping:
                ToastUtil.show(MainApplication.getContext(), "??????\u03b4????");
                break;
            case R.id.life_education:
                //跳转教培界面
                if (DeviceManager.getDeviceId() == null || DeviceManager.getDeviceId().length() == 0) {
                    // With no device selected, only a toast is shown.
                    Toast.makeText(getActivity(), "??????", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // m_Student is cleared on each resume and set only after both background tasks
                    // finish. A tap before then opens DevBindActivity rather than MainPage.
                    if (MainApplication.m_Student == null)
                        intent.setClass(getActivity(), DevBindActivity.class);
                    else
                        intent.setClass(getActivity(), MainPage.class);
                    startActivity(intent);
                }
                break;
            case R.id.life_more:
                ToastUtil.show(MainApplication.getContext(), "???????");
                break;
        }
    }


    /**
     * 获取学校类信息类
      */
    public void getStudentForDevid() {
        //清空数据
        MainApplication.m_Student = null;
        //清空推送信息
        PushTagBind.remove(MainApplication.getContext());
        //如果当前的Devid有效，那么就获取该Devid对应的学生信息
        if (DeviceManager.getDeviceId() != null && DeviceManager.getDeviceId().length() > 0) {
            // A null or empty device id skips the lookup, leaving m_Student null and the push tags
            // removed.
            new GetStudentForDevidAsync(DeviceManager.getDeviceId()).execute();
        }
    }

    //获取StudentInfo
    class StudentInfoAsync extends AsyncTask<String, Integer,StudentBean> {
        /**
         * Second task: loads the student for a uid, using the user name, password and group id
         * held in MainApplication.
         */
        private String uid;
        public StudentInfoAsync(String uid){
            this.uid = uid;
        }
        /**
         * The uid comes from the constructor, because execute() is called with no arguments.
         */
        protected StudentBean doInBackground(String... params) {
            DAOS dao = new DAOS();
            return dao.StudentInfo(MainApplication.m_UserName, MainApplication.m_PassWord, MainApplication.m_GroupId,uid);
        }


        /**
         * Runs on the UI thread. A null result only logs, so m_Student stays null.
         */
        protected void onPostExecute(StudentBean result) {
            if (result == null) {
                Log.i("tag","?????????????");
            } else {
                // Push tags are bound only once a student is stored; getStudentForDevid removed
                // them at the start.
                MainApplication.m_Student = result;

                //绑定（替换）群推送标签
                PushTagBind.bind(MainApplication.getContext());
            }
        }
    }

    /**
     * First task: maps the device id to a record whose uid feeds StudentInfoAsync.
     */
    class GetStudentForDevidAsync extends AsyncTask<String, Integer,GetStudentForDevidBean> {
        private String devid;
        public GetStudentForDevidAsync(String devid){
            this.devid = devid;
        }
        protected GetStudentForDevidBean doInBackground(String... params) {
            DAOS dao = new DAOS();
            return dao.GetStudentForDevid(devid);
        }




        /**
         * A null result ends the chain with a log line. Otherwise the second task is started from
         * here, on the UI thread.
         */
        protected void onPostExecute(GetStudentForDevidBean result) {
            if (result == null) {
                Log.i("tag","???\u8c78??\u0430?????????");
            } else {
                new StudentInfoAsync(result.getUid()).execute();
            }
        }
    }
}
