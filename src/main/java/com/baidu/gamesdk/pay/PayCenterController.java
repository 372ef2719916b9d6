/*
 * Parent controller that owns the services the pay-center screens share: a main-looper handler for
 * posting work, loading indicators, one reused confirm dialog and a lazily built exit dialog.
 * Child screens query isRefreshed and call prepareData, which subclasses answer by calling
 * refresh. setPartDataAndLoad and setPartDataAndBack store partial data and also raise a one-shot
 * pendingRefresh flag, which is read back through consumePendingRefresh.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.OrientationDispatcherViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

/**
 * PayCenter 的控制器。
 */
public abstract class PayCenterController extends OrientationDispatcherViewController {

	private Activity activity;
	protected Context context;

	/**
	 * Becomes true only after refresh has passed data to startRefresh, and this class never resets
	 * it.
	 */
	private boolean refreshed = false;
	private Handler handler;

	private String partData;
	/**
	 * Raised whenever part data is stored, and cleared by the next consumePendingRefresh call.
	 */
	private boolean pendingRefresh = false;

	private ConfirmDialog dialog;
	private ExitDialog exitDialog;

	public PayCenterController(ViewControllerManager manager) {
		super(manager);
		activity = manager.getActivity();
		context = activity;
		initHandler();
	}

	private void initHandler() {
		handler = new Handler(getContext().getMainLooper());
	}

	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	public void postDelayed(Runnable runnable, long delay) {
		handler.postDelayed(runnable, delay);
	}

	public void showLoadingTips() {
		String loadMessage = ResourceUtil2.getString(activity,
				"bdp_dialog_loading_paycenter_tips");
		loadStatusShow(loadMessage);
	}

	public void showLoading(String message) {
		loadStatusShow(message);
	}

	public void hideLoading() {
		// Hiding is always posted to the main looper, while showing runs on the calling thread.
		post(new Runnable() {
			@Override
			public void run() {
				loadStatusHide();
			}
		});
	}

	public void hideLoadingDelayed(long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadStatusHide();
			}
		}, delay);
	}

	protected void showConfirmDialog(ConfirmDialog.ButtonType type, String buttonText, String title,
			String message, String footer, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		// The one dialog is reused: empty arguments keep whatever text an earlier call set, while
		// both listeners are always replaced, even with null.
		if (dialog == null) {
			dialog = new ConfirmDialog.ConfirmDialogBuilder(getActivity()).build();
		}
		if (!TextUtils.isEmpty(buttonText)) {
			dialog.setButtonText(type, buttonText);
		}
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			dialog.setMessage(message);
		}
		if (!TextUtils.isEmpty(footer)) {
			dialog.setFooter(footer);
		}
		dialog.setPositiveListener(confirmListener);
		dialog.setNegativeListener(cancelListener);
		// Showing is posted to the main looper after all fields have been set.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}

	protected void showOptionDialog(ConfirmDialog.ButtonType type, String buttonText, String title,
			String message, String footer, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		// Shares the same dialog as showConfirmDialog; the only difference is that the message
		// goes to setSubMessage.
		if (dialog == null) {
			dialog = new ConfirmDialog.ConfirmDialogBuilder(getActivity()).build();
		}
		if (!TextUtils.isEmpty(buttonText)) {
			dialog.setButtonText(type, buttonText);
		}
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			dialog.setSubMessage(message);
		}
		if (!TextUtils.isEmpty(footer)) {
			dialog.setFooter(footer);
		}
		dialog.setPositiveListener(confirmListener);
		dialog.setNegativeListener(cancelListener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}

	protected void dismissDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	public final boolean isRefreshed() {
		return refreshed;
	}

	protected abstract void prepareData();

	/**
	 * isRefreshed turns true only after startRefresh returns.
	 */
	protected synchronized <T> void refresh(T data) {
		startRefresh(data);
		refreshed = true;
	}

	public void showExitDialog() {
		if (exitDialog == null) {
			// Built on first use and then kept; confirm finishes the activity, and cancel only
			// dismisses the dialog.
			exitDialog = new ExitDialog.ExitDialogBuilder(activity).setConfirmListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActivityFromController();
							exitDialog.dismiss();
						}
					}).setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			}).build();
		}
		exitDialog.show();
		// Records a performance tag each time the dialog is shown.
		TagRecorder.onTag(context, PerformanceTag.create(93));
	}

	@Override
	public void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();
		// Dialogs that are open re-apply their layout after rotation.
		if (dialog != null && dialog.isShowing()) {
			dialog.updateLayout();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.updateLayout();
		}
	}

	public String getPartData() {
		return partData;
	}
	
	public boolean consumePendingRefresh() {
		// Read-and-clear: the first call after part data is stored returns true, and later calls
		// return false until data is stored again.
		boolean re = pendingRefresh;
		pendingRefresh = false;
		return re;
	}

	public void setPartDataAndLoad(String data) {
		pendingRefresh = true;
		this.partData = data;
		onPartOperation(OPERATION_LOADING);
	}

	public void setPartDataAndBack(String data) {
		pendingRefresh = true;
		this.partData = data;
		onPartOperation(OPERATION_BACK_TIPS);
	}
	
	public static final int OPERATION_LOADING = 0;
	public static final int OPERATION_BACK_TIPS = 1;
	public void onLoadCompleted() {
	}
	
}
