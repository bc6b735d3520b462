/*
 * Sets and clears JPush tags for the student held in MainApplication.m_Student. bind builds four
 * tags prefixed with the school ID and passes them to setTags, which replaces the device's tag
 * set. remove first nulls m_Student and then sends an empty set, clearing every tag. Both methods
 * report the outcome only through logging.
 */
package com.minolio.utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cq.wsj.beancare.MainApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 将账号所属的TAG
 * 
 */
public class PushTagBind {

	/*
	 * 绑定TAG SCH 学校 G_年级 C_班 S_该学生
	 */
	public static void bind(Context ctx) {
		// 绑定设备
		Set<String> s = new HashSet<String>();
		// m_Student must be non-null here. For example, school 12, getF43 returning 2, class 3 and
		// student 45 give the tags 12_SCH, 12_G_2, 12_C_3 and 12_S_45.
		s.add(MainApplication.m_Student.getSchID() + "_SCH");
		s.add(MainApplication.m_Student.getSchID() + "_G_"
				+ MainApplication.m_Student.getF43());
		s.add(MainApplication.m_Student.getSchID() + "_C_"
				+ MainApplication.m_Student.getCID());
		s.add(MainApplication.m_Student.getSchID() + "_S_"
				+ MainApplication.m_Student.getID());
		JPushInterface.setTags(ctx, s, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				// Code 0 means success and 6002 a timeout. Any other code is logged at error level
				// with its number.
				switch (code) {
				case 0:
					logs = "绑定TAG成功";
					Log.i("tag", logs);
					break;
				case 6002:
					logs = "绑定TAG超时失败";
					Log.i("tag", logs);
					break;
				default:
					logs = "绑定TAG失败,错误代码 = " + code;
					Log.e("tag", logs);
					break;
				}
			}
		});
	}

	/*
	 * 解绑定TAG
	 */
	public static void remove(Context ctx) {

		// The student is cleared before the tag call, so bind would fail until m_Student is set
		// again.
		MainApplication.m_Student = null;
		Set<String> s = new HashSet<String>();
		// 清空TAGS
		JPushInterface.setTags(ctx.getApplicationContext(), s,
				new TagAliasCallback() {

					@Override
					public void gotResult(int code, String alias,
							Set<String> tags) {
						String logs;
						switch (code) {
						case 0:
							logs = "解绑TAG成功";
							Log.i("tag", logs);
							break;
						case 6002:
							logs = "解绑TAG超时失败";
							Log.i("tag", logs);
							break;
						default:
							logs = "解绑TAG失败,错误代码 = " + code;
							Log.e("tag", logs);
							break;
						}
					}
				});
	}
}
