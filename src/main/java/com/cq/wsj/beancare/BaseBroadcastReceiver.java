/*
 * Broadcast receiver base that registers itself with the given context for one action as soon as
 * it is constructed.
 */
package com.cq.wsj.beancare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

	public BaseBroadcastReceiver(Context context, String action) {
		context.registerReceiver(this, new IntentFilter(action));
	}
}
