/*
 * Hosts the Baidu account login screen. onCreateView inflates the layout and looks up the title
 * bar and content container. onInitView then fills the container with an AccountLoginView and
 * wires the back and close icons. collapse returns the screen to its base state: long title,
 * hidden back icon and the login view attached again. onBackPressed calls collapse only while the
 * expanded flag is set.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class BaiduLoginController extends ViewController {
    private ImageView backButton;
    private TextView titleText;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private AccountLoginView contentView;
    /**
     * Read by onBackPressed to decide whether back should collapse the screen; collapse clears it.
     */
    private boolean expanded;

    public BaiduLoginController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_login_baidu"), null);

        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgBack"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txtTitle"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgClose"));
        contentLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "linView"));
        return view;
    }

    @Override
    public void onResume(boolean create, Bundle params) {
        if (create) {
            // Runs only on the first resume after creation, not when the screen is resumed again
            // later.
            onScreenOrientationChanged();
        }
    }

    @Override
    public void onInitView(Activity activity, View view) {
        contentView = new AccountLoginView(this, true);

        // Clearing first leaves the container holding a single child, the login view.
        contentLayout.removeAllViews();
        contentLayout.addView(contentView.getView());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityFromController();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // While expanded, the press is consumed after collapsing; otherwise returning false leaves
        // the press unhandled by this controller.
        if (expanded) {
            collapse();
            return true;
        }
        return false;
    }

    private void collapse() {
        // The keyboard is hidden before the content is swapped, so it does not stay over the reset
        // screen.
        getViewControllerManager().hideSoftInput();

        expanded = false;

        titleText.setText(ResourceUtil.getStringId(getContext(),
                "bdp_account_login_title_baidu_long"));
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift.
        backButton.setVisibility(View.INVISIBLE);

        // The same AccountLoginView from onInitView is added again; removing it first matters
        // because Android's addView rejects a child that already has a parent.
        contentLayout.removeAllViews();
        contentLayout.addView(contentView.getView());
    }
}
