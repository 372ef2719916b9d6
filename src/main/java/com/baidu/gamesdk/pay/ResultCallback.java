/*
 * Delivers payment progress and results on the main thread. Each post method runs its hook
 * directly when already on the main thread, otherwise it wraps the arguments in a Message for a
 * Handler on the main Looper. Subclasses must implement onResult, while onMessage and onStart
 * default to doing nothing. Exceptions from hooks run through the handler are caught and printed.
 */
package com.baidu.gamesdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ResultCallback<T> {

	private static final int MSG_TEXT = 1;
	private static final int MSG_START = 2;
	private static final int MSG_RESULT = 3;

	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_TEXT:
					onMessage((String) msg.obj);
					break;
				case MSG_START:
					onStart();
					break;
				case MSG_RESULT:
					Object[] objs = (Object[]) msg.obj;
					// Status and data travel as a two-element array because a Message has one obj
					// slot; the cast to T is unchecked.
					onResult((PayStatus) objs[0], (T) objs[1]);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected void onMessage(String text) {
	};

	protected void onStart() {

	};

	protected abstract void onResult(PayStatus payStatus, T data);

	public void postMessage(String text) {
		// Comparing loopers picks the route; on the main thread the hook runs synchronously before
		// postMessage returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onMessage(text);
		} else {
			Message msg = new Message();
			msg.what = MSG_TEXT;
			msg.obj = text;
			mainHandler.sendMessage(msg);
		}
	}

	public void postStart() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onStart();
		} else {
			Message msg = new Message();
			msg.what = MSG_START;
			mainHandler.sendMessage(msg);
		}
	}

	public void postResult(PayStatus payStatus, T data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onResult(payStatus, data);
		} else {
			Message msg = new Message();
			msg.what = MSG_RESULT;
			msg.obj = new Object[] { payStatus, data };
			mainHandler.sendMessage(msg);
		}
	}

}
