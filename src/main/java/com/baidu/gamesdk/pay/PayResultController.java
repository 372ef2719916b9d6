/*
 * Screen controller for the payment result. It keeps the outcome status, the account info,
 * optional detail and serial texts and the user name to show, and builds a
 * PayResultDetailController for either orientation that reads these values back through the
 * getters. On its first resume it resolves the user name from the stored session, then posts the
 * data preparation, which refreshes the view.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class PayResultController extends PayCenterController {

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;


    private PayStatus status;
    private AccountInfo4 accountInfo;
    private String detailText;
    private String serialText;
    private String userName;

    public PayResultController(ViewControllerManager controllerManager, PayStatus payStatus, AccountInfo4 accountInfo) {
        super(controllerManager);
        this.status = payStatus;
        this.accountInfo = accountInfo;
    }

    @Override
    public OrientationViewController onCreateLandscapeViewController(
                                                                     ViewControllerManager manager) {
        // Both orientations use the same detail controller; only the landscape flag differs.
        PayResultDetailController detailController = new PayResultDetailController(manager, this);
        detailController.setLandscape(true);
        return detailController;
    }

    @Override
    public OrientationViewController onCreatePortraitViewController(
                                                                    ViewControllerManager manager) {
        PayResultDetailController detailController = new PayResultDetailController(manager, this);
        detailController.setLandscape(false);
        return detailController;
    }

    @Override
    public void onResume(boolean isFirstTime, Bundle savedState) {
        super.onResume(isFirstTime, savedState);
        if (isFirstTime) {
            // The name is read before prepareData is posted, so it is already set when the posted
            // call runs; with no session it stays null and the detail view hides the account line.
            UserSession session = OrderRequester.getUserSession(getContext());
            if (session != null) {
                this.userName = session.resolveName();
            }
            // Posting defers the refresh until the current message finishes, and only the first
            // resume does it.
            this.post(new Runnable() {
                public void run() {
                    prepareData();
                }
            });
        }
    }

    @Override
    protected void prepareData() {
        refresh(null);
    }

    public PayStatus getStatus() {
        return status;
    }

    public AccountInfo4 getAccountInfo() {
        return accountInfo;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getDetailText() {
        return detailText;
    }

    /**
     * Read by the detail view as the success description or the fail reason; an empty value hides
     * that row.
     */
    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getSerialText() {
        return serialText;
    }

    public void setSerialText(String serialText) {
        this.serialText = serialText;
    }
}
