/*
 * Shows the user tab: the logged-in user's name and avatar, plus menu entries that open other
 * activities, the feedback dialog, or a confirmed logout. init wires every entry to this
 * fragment's onClick, which dispatches by view id. The profile header is refreshed in onResume so
 * changes made in other screens appear on return. Logout removes push tags, clears stored
 * preferences and caches, opens the login screen and finishes the host activity.
 */
package com.cq.wsj.beancare.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.LoginActivity;
import com.cq.wsj.beancare.activity.ModifyPasswordActivity;
import com.cq.wsj.beancare.activity.MyDevicesActivity;
import com.cq.wsj.beancare.activity.SystemMessageActivity;
import com.cq.wsj.beancare.activity.UserDetailActivity;
import com.cq.wsj.beancare.activity.UserHelpActivity;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.view.MyDialog;
import com.cq.wsj.beancare.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pgyersdk.feedback.PgyFeedback;
import com.minolio.school.About;
import com.minolio.utils.PushTagBind;

import java.io.File;

public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the log tag when logout fails.
     */
    protected final String TAG = this.getClass().getName();
    private BaseFragmentActivity activity;
    private RoundImageView headView;
    private TextView userNameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a BaseFragmentActivity; its apphelper inflates the layout and supplies
        // head photos and preferences.
        activity = (BaseFragmentActivity) getActivity();
        View v = activity.apphelper.loadLayoutResource(R.layout.fragment_user);
        init(v);
        return v;
    }

    /**
     * Every menu entry uses this fragment as its listener, so a new entry needs both a
     * registration here and a case in onClick.
     */
    private void init(View v) {
        headView = (RoundImageView) v.findViewById(R.id.user_head);
        userNameText = (TextView) v.findViewById(R.id.user_name);
        v.findViewById(R.id.user_txt_device_manage).setOnClickListener(this);
        v.findViewById(R.id.user_txt_feedback).setOnClickListener(this);
        v.findViewById(R.id.user_txt_help).setOnClickListener(this);
        v.findViewById(R.id.user_txt_about).setOnClickListener(this);
        v.findViewById(R.id.user_txt_modify_password).setOnClickListener(this);
        v.findViewById(R.id.user_txt_sys_message).setOnClickListener(this);
        v.findViewById(R.id.user_txt_quit).setOnClickListener(this);
        v.findViewById(R.id.user_edit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Runs each time the tab is shown, so a name or photo edited in UserDetailActivity is
        // picked up on return; with no logged-in user the views keep what they showed before.
        super.onResume();
        User user = MainApplication.getLoginUser();
        if (user != null) {
            userNameText.setText(user.getName());
            // Falls back to the default avatar when the user has no photo UUID or when apphelper
            // finds no file for it.
            if (user.getPhotoUUID() != null) {
                File f = activity.apphelper.getHeadPhoto(user
                        .getPhotoUUID());
                if (f != null) {
                    headView.setImageURI(Uri.fromFile(f));
                } else {
                    headView.setImageResource(R.drawable.avatars);
                }
            } else {
                headView.setImageResource(R.drawable.avatars);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_edit:
                startActivity(new Intent(getActivity(), UserDetailActivity.class));
                break;
            case R.id.user_txt_device_manage:
                startActivity(new Intent(getActivity(), MyDevicesActivity.class));
                break;
            case R.id.user_txt_sys_message:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.user_txt_modify_password:
                startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
                break;
            case R.id.user_txt_help:
                startActivity(new Intent(getActivity(), UserHelpActivity.class));
                break;
            case R.id.user_txt_feedback:
                loadFeedbackWindows();
                break;
            case R.id.user_txt_about:
                Intent intent = new Intent(getActivity(), About.class);
                startActivity(intent);
                break;
            case R.id.user_txt_quit:
                new MyDialog(activity)
                        .setMessage("确认退出当前账号？")
                        .setPositive("确定", new MyDialog.PositiveListener() {

                            @Override
                            public void onClick(View contentView) {
                                // Push tags are removed and the cached student cleared before
                                // logout, so nothing tied to the old account survives in memory.
                                PushTagBind.remove(activity);
                                MainApplication.m_Student = null;
                                logout();
                            }
                        }).setNegative("取消", null).show();
                break;
        }

    }


    private void loadFeedbackWindows() {
        PgyFeedback.getInstance().showDialog(activity);
    }



    private void logout() {
        try {
            // Removes the CID entry and then clears the remaining preferences, then empties the
            // in-app cache and the image loader's memory and disk caches so the next account sees
            // none of this user's images.
            activity.apphelper.removeSharedPreferences(Const.CID);
            activity.apphelper.clearSharedPreferences();
            MainApplication.clearCache();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            startActivity(new Intent(activity, LoginActivity.class));
            // Finishing the host keeps Back from returning to the logged-out screens; any
            // exception is only logged, and one thrown before startActivity leaves the user on
            // this screen.
            activity.finish();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


}
