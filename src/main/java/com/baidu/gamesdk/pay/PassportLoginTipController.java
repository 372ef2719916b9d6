/*
 * Shows a title and a message with a single OK control that notifies an optional Callback. The
 * texts are fixed at construction and applied in onInitView, after onCreateView has cached the
 * views.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class PassportLoginTipController extends ViewController {
	
	public interface Callback {
		
		/**
		 * Called when user click "ok" button
		 */
		public void onConfirm();
		
	}

	private String title, content;
	private TextView titleView, contentView, okView;
	private Callback callback ;

	/**
	 * A literal backslash-n pair in content becomes a real line break; null or empty content
	 * leaves the field null, so the message view stays blank.
	 */
	public PassportLoginTipController(ViewControllerManager viewControllerManager, String title, String content) {
		super(viewControllerManager);
		this.title = title;
		if (!TextUtils.isEmpty(content)) {
		    this.content = content.replace("\\n", "\n"); 
		}

	}

	@Override
	public View onCreateView(Activity activityContext) {
		View view = LayoutInflater
				.from(activityContext)
				.inflate(
						ResourceUtil.getLayoutId(activityContext,
								"bdp_view_controller_account_tip_baidu_login"),
						null);
		
		titleView = (TextView) view.findViewById(ResourceUtil.getId(activityContext, "txtTitle"));
		contentView = (TextView) view.findViewById(ResourceUtil.getId(activityContext, "txtContent"));
		okView = (TextView) view.findViewById(ResourceUtil.getId(activityContext, "txtOk"));

		return view;
	}

	@Override
	public void onInitView(Activity activityContext, View rootView) {

		titleView.setText(title);
		contentView.setText(content);
		
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is read at click time, so setCallback may be called any time before
				// the tap; without a callback the tap does nothing, and the dialog is not closed
				// here.
				if (callback != null) {
					callback.onConfirm();
				}
			}
		});
		
		super.onInitView(activityContext, rootView);
	}

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
	
	
}
