/*
 * Shows a result dialog for an account operation, with four texts supplied through a Bundle.
 * onCreateView inflates the layout and caches its views. onInitView makes both the close icon and
 * the OK button finish the hosting activity, and onResume fills the texts. The later steps use
 * fields set by onCreateView, so they rely on that call order.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class AccountSuccessTipController extends ViewController {

	/**
	 * Bundle keys read in onResume; a missing key yields a null string, which leaves the matching
	 * view empty.
	 */
	public static final String KEY_TITLE = "bundle_key_title";
	public static final String KEY_ACCOUNT = "bundle_key_account";
	public static final String KEY_TIP = "bundle_key_tip";
	public static final String KEY_REMARK = "bundle_key_remark";

	private TextView titleView;
	private ImageView closeView;
	private TextView accountView;
	private TextView tipView;
	private TextView remarkView;
	private Button okButton;

	public AccountSuccessTipController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	public View onCreateView(Activity activityContext) {
		View view = LayoutInflater
				.from(activityContext)
				.inflate(
						ResourceUtil.getLayoutId(getContext(),
								"bdp_view_controller_account_success_tip"),
						null);

		titleView = (TextView) view.findViewById(ResourceUtil.getId(getContext(),
				"txtTitle"));
		closeView = (ImageView) view.findViewById(ResourceUtil.getId(getContext(),
				"imgClose"));
		accountView = (TextView) view.findViewById(ResourceUtil.getId(getContext(),
				"txtAccount"));
		tipView = (TextView) view.findViewById(ResourceUtil.getId(getContext(),
				"txtTip"));
		remarkView = (TextView) view.findViewById(ResourceUtil.getId(getContext(),
				"txtRemark"));
		okButton = (Button) view.findViewById(ResourceUtil.getId(getContext(),
				"btnOk"));

		return view;
	}

	@Override
	public void onInitView(Activity activityContext, View rootView) {
		// Closing and confirming have the same effect: both finish the activity through the
		// controller.
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivityFromController();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivityFromController();
			}
		});
		super.onInitView(activityContext, rootView);
	}

	@Override
	public void onResume(boolean initload, Bundle bundle) {
		// Texts are filled only on the first load with a non-null bundle, so later resumes keep
		// what is already shown.
		if (initload && bundle != null) {
			titleView.setText(bundle.getString(KEY_TITLE));
			accountView.setText(bundle.getString(KEY_ACCOUNT));
			tipView.setText(bundle.getString(KEY_TIP));
			remarkView.setText(bundle.getString(KEY_REMARK));
		}
		super.onResume(initload, bundle);
	}
}
