/*
 * Message handler base with two callbacks. Messages whose what equals HttpUtil.REQUEST_ERROR go to
 * requestError with the text of msg.obj, and all others go to dealMessage. The activity bases
 * subclass it anonymously to supply both callbacks.
 */
package com.cq.wsj.beancare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cq.wsj.beancare.utils.HttpUtil;

import java.lang.ref.WeakReference;

public final class HandlerHelper {

	/**
	 * 静态内部类
	 */
	public static abstract class BasicHandler extends Handler{
		private Context ctxt;
		private WeakReference<Context> weakReference;

		public BasicHandler(Context ctxt) {
			this.ctxt=ctxt;
			this.weakReference=new WeakReference<Context>(ctxt);
		}

		public WeakReference<Context> getWeakReference() {
			return weakReference;
		}

		public void setWeakReference(WeakReference<Context> weakReference) {
			this.weakReference = weakReference;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpUtil.REQUEST_ERROR) {
				// Error messages must carry a non-null obj, or toString throws.
				requestError(msg.obj.toString());
			}else
				dealMessage(msg);
		}

		/**
		 * 处理接收到的消息
		 * @param msg
		 */
		public abstract void dealMessage(Message msg);

		/**
		 * 处理请求错误
		 * @param msg
		 */
		public abstract void requestError(String msg);

	}
}
