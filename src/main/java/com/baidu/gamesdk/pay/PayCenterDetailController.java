/*
 * Pay-center screen that fills its content from two layouts set through setContentLayoutId and
 * setListLayoutId, shows or hides the logo by SdkConfig.overrideEnabled, and lets subclasses add a
 * footer. It also reacts to the parent controller's part data. A loading operation shows that data
 * as an error, with a retry that calls onLoadCompleted. A back-tips operation shows it with a back
 * button that finishes the activity.
 */
package com.baidu.gamesdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.PayCenterLoadingView;

/**
 * PayCenterDetail 的基础控制器。
 */
public abstract class PayCenterDetailController extends PayCenterBaseController {

	private int contentLayoutId;
	private int listLayoutId;
	private PayCenterController controller;

	public PayCenterDetailController(ViewControllerManager manager, PayCenterController controller) {
		super(manager, controller);
		this.controller = controller;
		// Only stored here; the base class shows the title once the title view is found.
		setTitle(ResourceUtil2.getString(activity, "bdp_paycenter_title"));
	}

	@Override
	protected void fillContentView(ViewGroup parent) {
		LinearLayout contentLayout = (LinearLayout) parent.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_layout_paycontent"));
		// The layout ids must be set before the content is built, since they are read each time
		// fillContentView runs.
		inflateContent(contentLayout, parent);
		LinearLayout listLayout = (LinearLayout) parent.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_layout_list"));
		inflateList(listLayout, parent);

		final View logoContainer = parent.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_layout_baidu_logo_parent"));
		if (logoContainer != null) {
			// The logo is hidden when the override flag is set and shown otherwise; layouts
			// without the container skip this step.
			if (SdkConfig.overrideEnabled) {
				logoContainer.setVisibility(View.GONE);
			} else {
				logoContainer.setVisibility(View.VISIBLE);
			}
		}

		fillFooter(parent);
	}

	private void inflateContent(LinearLayout container, ViewGroup parent) {
		ViewGroup layout = (ViewGroup) inflater.inflate(contentLayoutId, null);
		if (layout != null) {
			fillList(layout);
			container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void inflateList(LinearLayout container, ViewGroup parent) {
		ViewGroup layout = (ViewGroup) inflater.inflate(listLayoutId, null);
		if (layout != null) {
			fillContent(layout);
			container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setContentLayoutId(int layoutId) {
		this.contentLayoutId = layoutId;
	}

	public void setListLayoutId(int layoutId) {
		this.listLayoutId = layoutId;
	}

	@Override
	protected void onDataPending() {
		super.onDataPending();

		// When part data arrived before this screen had its data, the error view is shown now
		// instead of waiting.
		if (controller.consumePendingRefresh()) {
			setupContent();
		}
	}

	@Override
	public void onPartOperationUnCurrShowViewCtrl(int operation) {
		super.onPartOperationUnCurrShowViewCtrl(operation);
		// Screens that are not currently shown handle the operation in the same way.
		onPartOperation(operation);
	}

	@Override
	public void onPartOperation(int operation) {
		super.onPartOperation(operation);
		if (operation == PayCenterController.OPERATION_LOADING) {
			setupContent();
		} else if (operation == PayCenterController.OPERATION_BACK_TIPS) {
			findViews();
		}
	}

	/**
	 * Private and separate from the base class's setupContent: it only reuses the loading view to
	 * display part data.
	 */
	private void setupContent() {
		loadingView.showErrorMessage(controller.getPartData());
		loadingView.setRetryListener(new PayCenterLoadingView.RetryListener() {
			@Override
			public void onRetry() {
				controller.onLoadCompleted();
			}
		});
	}

	/**
	 * Like setupContent, except that the retry button becomes a back button that finishes the
	 * activity.
	 */
	private void findViews() {
		loadingView.showErrorMessage(controller.getPartData());
		loadingView.setRetryText(ResourceUtil2
				.getString(activity, "bdp_paycenter_tips_back"));
		loadingView.setRetryListener(new PayCenterLoadingView.RetryListener() {
			@Override
			public void onRetry() {
				controller.finishActivityFromController();
			}
		});
	}

	protected abstract void fillContent(ViewGroup parent);

	protected abstract void fillList(ViewGroup parent);

	protected abstract void fillFooter(ViewGroup parent);

}
