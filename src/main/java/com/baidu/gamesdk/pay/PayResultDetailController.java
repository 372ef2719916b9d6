/*
 * Fills the payment result body of the pay center screen: an account line naming the user, and a
 * list whose sections are switched by the PayStatus taken from the owning PayResultController.
 * Views are looked up by resource name through ResourceUtil. Each fill method then sets the title
 * text and icon, shows one of the success, fail or submit sections and hides the other two. The
 * detail and serial texts also come from the result controller. Close and back controls are
 * hidden; the return button and the back key both finish the activity.
 */
package com.baidu.gamesdk.pay;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;

public class PayResultDetailController extends PayCenterDetailController {

    private PayResultController resultController;

    private TextView accountText;

    private TextView typeText;
    private Button returnButton;

    private LinearLayout successLayout;
    private TextView buyItemText;
    private TextView successDesText;

    private LinearLayout failLayout;
    private LinearLayout failReasonLayout;
    private TextView failReasonText;
    private LinearLayout serialLayout;
    private TextView serialText;

    private LinearLayout submitLayout;
    private TextView cancelTipText;

    public PayResultDetailController(ViewControllerManager controllerManager, PayResultController resultController) {
        super(controllerManager, resultController);
        this.resultController = resultController;
        this.setListLayoutId(ResourceUtil
                .getLayoutId(activity, "bdp_paycenter_pay_result_notify_account"));
        this.setContentLayoutId(ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_result_notify_tip"));
    }

    @Override
    protected void fillContent(ViewGroup container) {
        accountText = (TextView) container.findViewById(ResourceUtil
                .getViewId(activity, "txt_account"));
        // With a user name, the formatted line is shown with the name colored. Without one, the
        // line is made INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if (!TextUtils.isEmpty(resultController.getUserName())) {
            String tipText = activity.getString(ResourceUtil
                            .getStringId(activity, "bdp_paycenter_pay_result_notify_account"),
                    resultController.getUserName());
            // indexOf finds the first occurrence of the name in the formatted text; e.g. "Account:
            // ann" with the name "ann" gives a start of 9 and an end of 12.
            int userNameStart = tipText.indexOf(resultController.getUserName());
            Spannable spannable = new SpannableString(tipText);
            spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceUtil.getColorId(activity,
                    "bdp_blue"))), userNameStart, resultController.getUserName().length() + userNameStart,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountText.setText(spannable);
        } else {
            accountText.setVisibility(View.INVISIBLE);
        }
        // Close and back controls are hidden, so leaving goes through the return button or the
        // back key handled below.
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void fillList(ViewGroup container) {
        typeText = (TextView) container.findViewById(ResourceUtil.getViewId(activity, "txt_type"));

        successLayout = (LinearLayout) container.findViewById(ResourceUtil
                .getViewId(activity, "lin_success"));
        buyItemText = (TextView) container.findViewById(ResourceUtil
                .getViewId(activity, "txt_buy_item"));
        successDesText = (TextView) container.findViewById(ResourceUtil
                .getViewId(activity, "txt_success_des"));

        failLayout = (LinearLayout) container.findViewById(ResourceUtil
                .getViewId(activity, "lin_fail"));
        serialLayout = (LinearLayout) container.findViewById(ResourceUtil
                .getViewId(activity, "lin_serial"));
        serialText = (TextView) container.findViewById(ResourceUtil
                .getViewId(activity, "txt_serial"));
        cancelTipText = (TextView) container.findViewById(ResourceUtil
                .getViewId(activity, "txt_cancel_tip"));
        submitLayout = (LinearLayout) container.findViewById(ResourceUtil
                .getViewId(activity, "lin_submit"));
        failReasonLayout = (LinearLayout) container.findViewById(ResourceUtil
                .getViewId(activity, "lin_fail_reason"));
        failReasonText = (TextView) container.findViewById(ResourceUtil
                .getViewId(activity, "txt_fail_reason"));

        returnButton = (Button) container.findViewById(ResourceUtil
                .getViewId(activity, "btn_return"));

        // Status and account info are read at fill time from the result controller, so later
        // changes show only when the list is filled again.
        PayStatus status = resultController.getStatus();
        AccountInfo4 accountInfo = resultController.getAccountInfo();

        // notSupport falls to the default case and leaves every section at its layout
        // default.
        switch (status) {
            case success:
                fillSuccess(accountInfo);
                break;
            case fail:
                fillFail();
                break;
            case submit:
                fillSubmit();
                break;
            case cancel:
                fillCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when accountInfo is null, which leaves every section at its layout default.
     * Otherwise it shows the success section with the item summary, and the detail text as the
     * description when that text is not empty. The icon goes above the title, while fillFail puts
     * its icon on the left.
     */
    private void fillSuccess(AccountInfo4 accountInfo) {
        if (accountInfo != null) {
            typeText.setText(ResourceUtil
                    .getStringId(activity, "bdp_paycenter_pay_result_notify_success"));
            typeText.setCompoundDrawablesWithIntrinsicBounds(0,
                    ResourceUtil.getDrawableId(activity, "bdp_icon_pay_result_success"), 0, 0);
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            buyItemText.setText(accountInfo.getSummary());
            if (TextUtils.isEmpty(resultController.getDetailText())) {
                successDesText.setVisibility(View.GONE);
            } else {
                successDesText.setText(resultController.getDetailText());
            }
        }
    }

    /**
     * Shows the fail section. The fail reason row shows the detail text and the serial row shows
     * the serial text; each row is GONE when its text is empty. cancelTipText is left as the
     * layout has it.
     */
    private void fillFail() {
        typeText.setText(ResourceUtil
                .getStringId(activity, "bdp_paycenter_pay_result_notify_fail"));
        typeText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableId(activity,
                "bdp_icon_pay_result_fail"), 0, 0, 0);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(resultController.getDetailText())) {
            failReasonLayout.setVisibility(View.GONE);
        } else {
            failReasonText.setText(resultController.getDetailText());
        }

        if (TextUtils.isEmpty(resultController.getSerialText())) {
            serialLayout.setVisibility(View.GONE);
        } else {
            serialText.setText(resultController.getSerialText());
        }
    }

    /**
     * Shows only the submit section, with the success icon left of the title; no detail or serial
     * text is used.
     */
    private void fillSubmit() {
        typeText.setText(ResourceUtil
                .getStringId(activity, "bdp_paycenter_pay_result_notify_submit"));
        typeText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableId(activity,
                "bdp_icon_pay_result_success"), 0, 0, 0);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as fillFail, except that the icon sits above the title and the cancel tip line is also
     * made visible.
     */
    private void fillCancel() {
        typeText.setText(ResourceUtil
                .getStringId(activity, "bdp_paycenter_pay_result_notify_fail"));
        typeText.setCompoundDrawablesWithIntrinsicBounds(0,
                ResourceUtil.getDrawableId(activity, "bdp_icon_pay_result_fail"), 0, 0);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(resultController.getDetailText())) {
            failReasonLayout.setVisibility(View.GONE);
        } else {
            failReasonText.setText(resultController.getDetailText());
        }

        if (TextUtils.isEmpty(resultController.getSerialText())) {
            serialLayout.setVisibility(View.GONE);
        } else {
            serialText.setText(resultController.getSerialText());
        }

        cancelTipText.setVisibility(View.VISIBLE);
    }

    /**
     * No footer is added to the result page.
     */
    @Override
    public void fillFooter(ViewGroup container) {

    }

    @Override
    protected void onContentReady() {
        // returnButton is assigned in fillList; this listener needs that lookup to have happened
        // first.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
    }

    @Override
    protected void onPrepare() {

    }

    /**
     * Landscape and portrait bodies are separate layouts, picked by name.
     */
    @Override
    protected int getLandscapeLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back key after finishing the activity, the same as the
        // return button.
        finishActivityFromController();
        return true;
    }

}
