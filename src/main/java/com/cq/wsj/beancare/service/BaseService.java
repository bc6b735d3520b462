/*
 * Gives each subclass an AppHelper and a handler, both built on the application context, with
 * every message the handler gets passed to the subclass's readMessage while request errors are
 * dropped. onBind returns null, so a subclass can only be bound if it overrides onBind.
 */
package com.cq.wsj.beancare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.cq.wsj.beancare.HandlerHelper;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.utils.AppHelper;

public abstract class BaseService extends Service {
	
	protected HandlerHelper.BasicHandler baseHandler;
	protected AppHelper apphelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		apphelper = new AppHelper(this.getApplicationContext(), MainApplication.APP_NAME);
		// onCreate must run before any request uses baseHandler, because requests get this handler
		// for their replies.
		baseHandler = new HandlerHelper.BasicHandler(this.getApplicationContext()) {

			@Override
			public void requestError(String msg) {
			}

			@Override
			public void dealMessage(Message msg) {
				BaseService.this.readMessage(msg);
			}
		};
	}
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
    
    protected abstract void readMessage(Message msg);
    
}
