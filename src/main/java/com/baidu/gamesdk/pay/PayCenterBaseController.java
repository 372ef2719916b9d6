/*
 * Base screen controller for the pay center. onCreateView inflates the shared frame and picks a
 * portrait or landscape title bar. onInitView binds the common views and then either asks the
 * owning PayCenterController to prepare data or falls back to onDataPending. When data arrives,
 * onLoadData builds the subclass content once, through onPrepare, the inflated layout,
 * fillContentView and onContentReady, and then hides the loading view. The inited flag guards that
 * build, and orientation changes re-request data only while the flag is still unset.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.PayCenterLoadingView;
import com.baidu.gamesdk.pay.widget.ScreenSizeObRelativeLayout;

/**
 * PayCenter 页面的基础控制器。
 */
public abstract class PayCenterBaseController extends OrientationViewController {

	/**
	 * Set by initOnce and cleared only by resetAndInit; while it is false, orientation changes
	 * re-request data.
	 */
	private boolean inited = false;
	private PayCenterController controller;
	protected View rootView;
	private ScreenSizeObRelativeLayout screenLayout;
	private FrameLayout titleFrame;
	private LinearLayout contentLayout;
	protected PayCenterLoadingView loadingView;
	/**
	 * Read by onCreateView and addContentView, so setLandscape must be called before the view is
	 * created for the title and content to match.
	 */
	private boolean landscape;
	private TextView titleView;
	private String title;
	protected Handler handler;
	protected ImageView backButton, closeButton;
	protected LayoutInflater inflater;
	protected Activity activity;

	public PayCenterBaseController(ViewControllerManager manager, PayCenterController controller) {
		super(manager, controller);
		activity = manager.getActivity();
		handler = new Handler(activity.getMainLooper());
		this.controller = controller;
	}

	@Override
	public View onCreateView(Activity activity) {
		inflater = LayoutInflater.from(this.activity);

		rootView = inflater.inflate(ResourceUtil.getLayout(activity,
				"bdp_paycenter_main_frame"), null);
		screenLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceUtil.getId(
				this.activity, "bdp_paycenter_layout_main_frame"));

		titleFrame = (FrameLayout) rootView.findViewById(ResourceUtil.getId(this.activity,
				"bdp_paycenter_title_frame"));
		int titleLayout;
		if (landscape) {
			titleLayout = ResourceUtil.getLayout(this.activity,
					"bdp_paycenter_title_land");
		} else {
			titleLayout = ResourceUtil.getLayout(this.activity, "bdp_paycenter_title");
		}
		View view = inflater.inflate(titleLayout, null);
		titleFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return rootView;
	}

	@Override
	public void onInitView(Activity activity, View contentView) {
		findViews();
		// A controller that has already refreshed can supply data now; otherwise the screen keeps
		// its loading view and subclasses may react in onDataPending.
		if (controller.isRefreshed()) {
			controller.prepareData();
		} else {
			onDataPending();
		}
	}

	private void setupContent() {
		// Clearing first lets resetAndInit rebuild the content without stacking a second layout.
		clearContent();
		onPrepare();
		addContentView();
		fillContentView(contentLayout);
		onContentReady();
	}

	private void findViews() {
		loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_loading_bar"));
		contentLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_layout_content"));
		titleView = (TextView) rootView.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_tv_title"));
		// A title set earlier, for example from a subclass constructor, is only stored until
		// titleView exists; this call displays it.
		updateTitle();
		backButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_btn_back"));
		closeButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity,
				"bdp_paycenter_iv_close"));
		BackClickListener listener = new BackClickListener();
		backButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);

		// Every screen starts on the loading view until initOnce hides it.
		loadingView.showLoading();
	}

	private void updateTitle() {
		String tempTitle;
		if (!TextUtils.isEmpty(title)) {
			tempTitle = title;
		} else {
			tempTitle = "";
		}
		// In the debug domain a suffix is appended: a title of "Pay" shows as "Pay(DEBUG)", and an
		// empty title shows as "(DEBUG)".
		if (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
			tempTitle += "(DEBUG)";
		}
		if (titleView != null) {
			titleView.setText(tempTitle);
		}
	}

	private void addContentView() {
		ViewGroup layout = (ViewGroup) inflater.inflate(landscape ? getLandscapeLayoutRes()
				: getLayoutRes(), null);
		contentLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void clearContent() {
		contentLayout.removeAllViews();
	}

	protected boolean isInited() {
		return inited;
	}

	/**
	 * Synchronized, with the check and the set inside, so concurrent onLoadData calls build the
	 * content at most once.
	 */
	protected synchronized void initOnce() {
		if (!inited) {
			setupContent();
			loadingView.hide();
			inited = true;
		}
	}

	protected void refreshIfNeeded() {
		// Re-requests data only when the controller has data but this screen has not yet built its
		// content.
		if (controller.isRefreshed() && !inited) {
			controller.prepareData();
		}
	}

	@Override
	public <T> void onLoadData(T data) {
		super.onLoadData(data);
		initOnce();
	}

	protected void resetAndInit() {
		inited = false;
		initOnce();
	}

	/**
	 * Blocks repeat taps for 1000 ms; the re-enable runs on the main-looper handler.
	 */
	protected void disableClickBriefly(final View view) {
		view.setClickable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(true);
			}
		}, 1000);
	}

	@Override
	public void onEnterNewScreenOrientation() {
		super.onEnterNewScreenOrientation();
		refreshIfNeeded();
	}

	class BackClickListener implements View.OnClickListener {

		private BackClickListener() {
		}

		@Override
		public void onClick(View v) {
			// The close button always asks for the exit dialog; the back button goes through
			// onBackClicked so subclasses can override it.
			if (v == closeButton) {
				controller.showExitDialog();
			} else if (v == backButton) {
				onBackClicked();
			}
		}
	}

	public void onBackClicked() {
		// Hides the keyboard before leaving; subclasses that return true from hasCustomBack get
		// the exit dialog instead of a normal back step.
		getViewControllerManager().hideSoftInput();
		if (hasCustomBack()) {
			controller.showExitDialog();
		} else {
			getViewControllerManager().onBackPressed();
		}
	}

	protected boolean hasCustomBack() {
		return false;
	}

	protected void setInputModeListener(final ScreenSizeObRelativeLayout.SizeChangeListener listener) {
		if (listener != null) {
			// Size changes are forwarded on the main looper through handler; a null listener
			// leaves the layout's listener unchanged.
			screenLayout.setListener(new ScreenSizeObRelativeLayout.SizeChangeListener() {
				@Override
				public void onSizeChanged(final boolean open) {
					Logger.info(getClass().getSimpleName(), "onInputModeOpen " + open);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSizeChanged(open);
							}
						}
					});
				}
			});
		}
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	protected boolean isLandscape() {
		return this.landscape;
	}

	protected void setTitle(String title) {
		this.title = title;
		updateTitle();
	}

	protected void onDataPending() {
	}

	protected abstract void onPrepare();

	protected abstract void onContentReady();

	protected abstract int getLandscapeLayoutRes();

	protected abstract int getLayoutRes();

	protected abstract void fillContentView(ViewGroup parent);

}
