/*
 * Base for the SDK's fixed-style popup dialogs. The constructor sets the style, a fullscreen
 * window and a main-thread handler. onCreate builds the view through the subclass's createView and
 * the optional onViewReady hook, and show sizes the window to the screen orientation once the
 * dialog is shown. Back presses still close the dialog even though it is made non-cancelable.
 */
package com.baidu.gamesdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 基础 Dialog 封装。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	/**
	 * Bound to the main looper so subclasses can post UI work from any thread.
	 */
	protected Handler handler;

	public BaseDialog(Context context) {
		super(context, ResourceUtil.getStyle(context, "bdp_dialog_style"));
		this.context = context;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		handler = new Handler(context.getMainLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialogView();
	}

	private void initDialogView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = createView(inflater);
		// onViewReady runs before setContentView, so subclasses can wire up listeners on the view
		// before it is attached.
		onViewReady(view);
		setContentView(view);
		getWindow().setBackgroundDrawable(
				context.getResources().getDrawable(
						ResourceUtil.getDrawable(context,
								"bdp_paycenter_bg_dialog_alert")));
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		// With cancel disabled, Dialog's own back handling does nothing; onBackPressed below
		// closes the dialog with dismiss instead.
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		applyWidth();
	}

	/**
	 * Returns the orientation it used. Suppose dpToPx gives 33 px on a 1080x1920 screen: portrait
	 * gives (1920 - 66) * 1.15 = 2132 px, and landscape gives 1920 - 66 = 1854 px. Any other
	 * orientation passes 0 as the width, and the height always wraps content.
	 */
	public int applyWidth() {
		int orientation = DeviceInfo.getScreenOrientation(context);
		int paddingPx = DeviceInfo.dpToPx(context, 11.0F);
		final int width;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			width = (int) ((DeviceInfo.getScreenHeight(context) - paddingPx * 2) * 1.15f);
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			width = DeviceInfo.getScreenWidth(context) - paddingPx * 2;
		} else {
			width = 0;
		}
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		return orientation;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

	protected abstract View createView(LayoutInflater inflater);

	protected void onViewReady(View root) {
	}

	@Override
	public void onClick(View v) {
	}
}
