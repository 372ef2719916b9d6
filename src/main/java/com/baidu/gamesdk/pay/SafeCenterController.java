/*
 * Runs a multi-pane account safety screen inside one inflated layout, with four pane views of
 * which showPage keeps one visible at a time. pageStack records the panes visited: onResume seeds
 * it with encryptedPage, clicks and verifyCallback push later panes, and both back paths pop it,
 * finishing the controller when one pane remains. The phoneNum read from the resume bundle decides
 * whether the phone row leads to code verification first or straight to newPwdPage. Code sends and
 * requests run asynchronously, each paired with a CountDownTimer or with a callback that hides the
 * loading status and then navigates, shows a toast or opens the closing dialog.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.Stack;

public class SafeCenterController extends ViewController {

    private ImageView imgClose;
    private ImageView imgBack;

    private TextView tvSecrecyPhone;
    private TextView tvHelpQq;
    private TextView tvHelpTime;
    private TextView tvCustomer;

    private RelativeLayout secrecyPhoneLayout;

    private View secrecyInfoView;
    private View phoneVerCodeView;
    private View newPwdView;
    private View sureHelpView;

    // 存储回退页面的栈
    private Stack<SafePage> pageStack = new Stack<SafePage>();

    // 手机验证码显示状态
    private TextView tvPhoneVerTip;
    private TextView tvPwdHelpTip;
    private TextView tvPhoneNumber;
    private TextView tvPhoneNumberHint;
    private TextView tvFindAccount;
    private TextView tvGetVerCode;
    private EditText verCodeEdit;
    private Button btnPhoneVerCodeSubmit;

    //短信验证码输入验证
    private TextView tvGetVerCodeNew;
    private EditText newVerCodeEdit;
    private EditText phoneEdit;
    private Button btnSafeSubmit;

    // 传入参数中的手机号
    private String phoneNum;

    /**
     * Names the four panes; the values go onto pageStack and into showPage, which maps each one to
     * exactly one visible view.
     */
    public enum SafePage {
        encryptedPage, phoneVerCodePage, newPwdPage, customerPage
    }

    public SafeCenterController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    public View onCreateView(Activity activity) {
        // Emptying the stack for each new view makes the next onResume push encryptedPage as the
        // base pane again.
        pageStack.clear();
        TagRecorder.onTag(getActivity(), PerformanceTag.create(37));
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_usercenter_account_safe"), null);
        imgClose = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "imgClose"));
        imgBack = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "imgBack"));
        tvSecrecyPhone = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_secrecy_phone_tv"));
        tvHelpQq = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "help_for_qq"));
        tvHelpTime = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "help_for_time"));
        tvCustomer = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "bdp_usercenter_safe_custom_tgv"));
        secrecyPhoneLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(getActivity(),
                "user_secrecy_phone_relative"));

        // The four pane containers share one layout, and showPage switches between them by
        // visibility rather than by swapping controllers.
        secrecyInfoView = view.findViewById(ResourceUtil.getId(getActivity(), "common_secrecy_info"));
        phoneVerCodeView = view.findViewById(ResourceUtil.getId(getActivity(), "common_phone_ver_code"));
        sureHelpView = view.findViewById(ResourceUtil.getId(getActivity(), "common_sure_help"));

        tvPhoneVerTip = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_ver_tip"));
        tvPwdHelpTip = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "txt_pwd_help_tip"));
        tvPhoneNumber = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_number"));
        tvPhoneNumberHint = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_number_hint"));
        tvFindAccount = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "findAccount"));
        tvGetVerCode = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "getVerCodeTV"));
        tvGetVerCodeNew=(TextView) view.findViewById(ResourceUtil.getId(getActivity(), "getVerCodeTVSecNew"));
        btnPhoneVerCodeSubmit = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_ver_code_submit"));
        verCodeEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "verCode"));
        newVerCodeEdit=(EditText) view.findViewById(ResourceUtil.getId(getActivity(), "verNewCode"));
        newPwdView=view.findViewById(ResourceUtil.getId(getActivity(), "common_phone_ver"));
        phoneEdit=(EditText) view.findViewById(ResourceUtil.getId(getActivity(), "edtPhoneNumAccount"));
        btnSafeSubmit=(Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_ver_safe_submit"));
        return view;
    }

    /**
     * Shows one pane and hides the other three with GONE, so they take no space. It never changes
     * pageStack, so callers push or pop first to keep the top of the stack equal to the visible
     * pane.
     */
    private void showPage(SafePage page) {
        switch (page) {
        case encryptedPage:
            secrecyInfoView.setVisibility(View.VISIBLE);
            sureHelpView.setVisibility(View.GONE);
            phoneVerCodeView.setVisibility(View.GONE);
            newPwdView.setVisibility(View.GONE);
            break;
        case phoneVerCodePage:
            secrecyInfoView.setVisibility(View.GONE);
            phoneVerCodeView.setVisibility(View.VISIBLE);
            newPwdView.setVisibility(View.GONE);
            sureHelpView.setVisibility(View.GONE);
            break;
        case newPwdPage:
            secrecyInfoView.setVisibility(View.GONE);
            phoneVerCodeView.setVisibility(View.GONE);
            newPwdView.setVisibility(View.VISIBLE);
            sureHelpView.setVisibility(View.GONE);
            break;
        case customerPage:
            secrecyInfoView.setVisibility(View.GONE);
            phoneVerCodeView.setVisibility(View.GONE);
            newPwdView.setVisibility(View.GONE);
            sureHelpView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Always consumes the key. An empty stack does nothing, a single pane finishes the controller,
     * and deeper stacks pop one level: with [encryptedPage, phoneVerCodePage, newPwdPage], back
     * pops newPwdPage and shows phoneVerCodePage.
     */
    @Override
    public boolean onBackPressed() {
        if (!pageStack.isEmpty()) {
            // Restores the label text that the tvFindAccount click replaces.
            tvCustomer.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_safe_tgv"));
            if (pageStack.size() <= 1) {
                finishActivityFromController();
            } else {
                pageStack.pop();
                showPage(pageStack.peek());
            }
        }
        return true;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        // Help contact text comes from SdkSettings each time the view is set up.
        tvHelpQq.setText(SdkSettings.getInstance().getServicePhone());
        tvHelpTime.setText(SdkSettings.getInstance().getServiceHours());
        tvPhoneNumberHint.setVisibility(View.VISIBLE);
        tvPwdHelpTip.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_forget_account"));
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag sent depends on whether newPwdPage is on top; either way the whole
                // controller finishes, not just the pane.
                if (pageStack.peek() == SafePage.newPwdPage) {
                    TagRecorder.onTag(getActivity(),
                            PerformanceTag.create(40));
                } else {
                    TagRecorder.onTag(getActivity(),
                            PerformanceTag.create(38));
                }

                finishActivityFromController();

            }
        });

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as onBackPressed, for the on-screen back icon.
                tvCustomer.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_safe_tgv"));
                if (!pageStack.isEmpty()) {
                    if (pageStack.size() <= 1) {
                        finishActivityFromController();
                    } else {
                        pageStack.pop();
                        showPage(pageStack.peek());
                    }
                }
            }
        });

        secrecyPhoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TagRecorder.onTag(getActivity(), PerformanceTag.create(39));
                // With no bound phone there is nothing to verify, so newPwdPage opens directly.
                // Otherwise phoneVerCodePage comes first, and verifyCallback pushes newPwdPage
                // only after the server accepts the code.
                if (TextUtils.isEmpty(phoneNum)) {
                    pageStack.push(SafePage.newPwdPage);
                    showPage(SafePage.newPwdPage);
                } else {
                    pageStack.push(SafePage.phoneVerCodePage);
                    showPage(SafePage.phoneVerCodePage);
                }
            }

        });

        tvFindAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCustomer.setText(ResourceUtil.getStringId(getActivity(),
                        "bdp_usercenter_safe_custom_tgv"));
                // Pushed like the other panes, so back returns to whichever pane was showing
                // before.
                pageStack.push(SafePage.customerPage);
                showPage(SafePage.customerPage);
            }

        });

        tvGetVerCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Codes on this pane go only to the phone number from the resume bundle, never to
                 // typed input.
                 if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_account_register_hint_account_phonenum"));
                } else {
                    sendVerCode(phoneNum);
                }
            }
        });

        btnPhoneVerCodeSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty tests only for null or zero length, so a code made of spaces
                // passes and goes to the server untrimmed.
                String verCode = verCodeEdit.getEditableText().toString();
                if (TextUtils.isEmpty(verCode)) {
                    ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_usercenter_vercode_no"));
                } else {
                    loadStatusShow(ResourceUtil.getStringId(getActivity(), ""));
                    // verifyCallback hides the loading status before it acts on the result, so
                    // each submit shows and hides it once.
                    verifyIdentity(phoneNum, verCode);
                }
            }

        });
        
        tvGetVerCodeNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the typed number in two steps, empty and then PhoneUtils format, each
                // with its own toast, before sending a code to it.
                if (TextUtils.isEmpty(phoneEdit.getEditableText().toString())) {
                	ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_usercenter_phone_input"));
				}else if(!PhoneUtils.isValidPhoneNumber(phoneEdit.getEditableText().toString())){
					ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_usercenter_phone_num_no"));
				}else{
					sendNewVerCode(phoneEdit.getEditableText().toString());
				}
            }

           
        });
        
        btnSafeSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone and code are checked in that order and only the first failure is shown;
                // the bind uses the typed phone, not phoneNum.
                String phone = phoneEdit.getEditableText().toString();
                String verCode = newVerCodeEdit.getEditableText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_usercenter_phone_null"));
                    
                } else if(!PhoneUtils.isValidPhoneNumber(phone)){
                	ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_usercenter_phone_num_no"));
                } else if (TextUtils.isEmpty(verCode)) {
                    ToastUtil.showShort(getActivity(),
                            ResourceUtil.getStringId(getActivity(), "bdp_usercenter_vercode_no"));
                } else {
                    loadStatusShow(ResourceUtil.getStringId(getActivity(), ""));
                    bindPhone(phone, verCode);
                }
            }
        });
    }

    /**
     * Asks the server to check the code against the bound number with OPERATE_TYPE_3, the same
     * operate type that sendVerCode passes when requesting that code.
     */
    private void verifyIdentity(String phoneNum, String verCode) {
        PhoneVerifyRequest3 req = PhoneVerifyRequest3.create(getActivity(),
                phoneNum, verCode, PhoneVerifyRequest3.OPERATE_TYPE_3);
        TaskCallbackWrapper<BaseEntry> callbackWrapper = new TaskCallbackWrapper<BaseEntry>(getActivity(), req, verifyCallback);
        LoginTaskRunner taskRunner = new LoginTaskRunner(getActivity(), callbackWrapper);
        taskRunner.start();
    }

    /**
     * Binds the typed number using the access token that SessionManager holds for this activity;
     * bindCallback handles the reply.
     */
    private void bindPhone(String phoneNum, String verCode) {
        PhoneVerCodeRequest bindReq = PhoneVerCodeRequest.create(getActivity(), phoneNum,
                verCode, SessionManager.getInstance().getAccessToken(getActivity()));
        TaskCallbackWrapper<BaseEntry> callbackWrapper = new TaskCallbackWrapper<BaseEntry>(getActivity(), bindReq, bindCallback);
        LoginTaskRunner taskRunner = new LoginTaskRunner(getActivity(), callbackWrapper);
        taskRunner.start();
    }

    /**
     * Hides the loading status first in every branch. Only a transport code of 0 together with
     * result code "0" advances to newPwdPage; a server refusal shows its result text and a
     * transport failure shows the state message.
     */
    private ICallback<BaseEntry> verifyCallback = new ICallback<BaseEntry>() {
        @Override
        public void onCallback(int code, String msgCode, BaseEntry entry) {
            loadStatusHide();
            if (code == 0) {
                if (entry.getResultCode().equals("0")) {
                    pageStack.push(SafePage.newPwdPage);
                    showPage(SafePage.newPwdPage);
                } else {
                    ToastUtil.showShort(getActivity(), entry.getResult());
                }
            } else {
                ToastUtil.showShort(getActivity(), msgCode);
            }
        }
    };

    /**
     * On success the dialog layout depends on phoneNum: an empty phoneNum selects
     * bdp_dialog_setphone_succ and a bound one selects bdp_dialog_setphone. Server refusals and
     * transport failures show toasts, as in verifyCallback.
     */
    private ICallback<BaseEntry> bindCallback = new ICallback<BaseEntry>() {
        @Override
        public void onCallback(int code, String msgCode, BaseEntry entry) {
            loadStatusHide();
            if (code == 0) {
                if (entry.getResultCode().equals("0")) {
                    if (TextUtils.isEmpty(phoneNum)) {
                        showDialog(ResourceUtil.getLayoutId(getActivity(), "bdp_dialog_setphone_succ"));
                    } else {
                        showDialog(ResourceUtil.getLayoutId(getActivity(), "bdp_dialog_setphone"));
                    }
                } else {
                    ToastUtil.showShort(getActivity(), entry.getResult());
                }
            } else {
                ToastUtil.showShort(getActivity(), msgCode);
            }
        }
    };

    /**
     * Holds the latest dialog from showDialog; the OK listener reads this field rather than a
     * local variable.
     */
    private Dialog dialog;
    private Button dialogOkButton;

    /**
     * Takes a layout id, not a style id. The layout is expected to contain a view with id bd_ok,
     * which is cast to Button. OK dismisses the dialog, refreshes account state through
     * SessionManager, finishes this controller and also finishes the shared userCenter when it is
     * set.
     */
    public void showDialog(int radId) {
        TagRecorder.onTag(getActivity(), PerformanceTag.create(41));
        dialog = new Dialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "bdp_dialog_style"));
        dialog.setContentView(radId);
        dialogOkButton = (Button) dialog.getWindow().findViewById(ResourceUtil.getId(getActivity(), "bd_ok"));

        dialogOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    SessionManager.getInstance().refreshAccountState(getActivity(), null);
                    finishActivityFromController();
                    // userCenter is a static field on ViewControllerManager, so this closes
                    // whichever user center the manager currently holds.
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                }
            }
        });

        // Outside touches cannot dismiss the dialog, which leaves the OK button and the back key
        // as the ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Only the first event of a back press acts, so a held key does not finish twice.
                // Returning false also leaves the key to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    finishActivityFromController();
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onResume(boolean justCreated, Bundle bundle) {
        // A null bundle leaves phoneNum at its earlier value.
        if (bundle != null) {
            phoneNum = bundle.getString("phoneNum");
        }
        // Only an empty stack gets the base pane, so a later resume keeps the current pane.
        if (pageStack.isEmpty()) {
            pageStack.push(SafePage.encryptedPage);
            showPage(SafePage.encryptedPage);
        }
        // With no bound number, the phone labels keep their layout text.
        if (!TextUtils.isEmpty(phoneNum)) {
            tvPhoneVerTip.setText(ResourceUtil.getStringId(getActivity(), "bdp_common_phone_safe_code"));
            tvSecrecyPhone.setText(maskPhone(phoneNum));
            tvPhoneNumber.setText(maskPhone(phoneNum));
        }
        super.onResume(justCreated, bundle);
    }

    @Override
    protected void onDestory() {
        // Cancelling both timers stops their ticks from touching this controller's views after it
        // is destroyed.
        super.onDestory();
        verCodeTimer.cancel();
        newVerCodeTimer.cancel();
    }

    /**
     * Returns "" for input shorter than 11 characters. Otherwise the first part is always three
     * characters, since length minus (length - 3) is 3: "13800001234" gives "138" + "****" +
     * "1234" = "138****1234".
     */
    private String maskPhone(String phoneNum) {
        String result = "";
        if (phoneNum.length() >= 11) {
            String before = phoneNum.substring(0, phoneNum.length() - phoneNum.substring(3).length());
            String middle = "****";
            String after = phoneNum.substring(7);
            result = before + middle + after;
        }
        return result;
    }

    /**
     * Runs for 60 seconds with a tick each second. The first tick comes at start, and each tick
     * updates tvGetVerCode through updateVerCodeTimer until onFinish re-enables it.
     */
    private CountDownTimer verCodeTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateVerCodeTimer(false, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            updateVerCodeTimer(true, 0);
        }
    };
    /**
     * The same 60-second countdown for tvGetVerCodeNew, kept separate so the two send links count
     * down independently.
     */
    private CountDownTimer newVerCodeTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateNewVerCodeTimer(false, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            updateNewVerCodeTimer(true, 0);
        }
    };

    /**
     * true restores the original label and enables the link. false disables it and shows the whole
     * seconds left, so 42700 ms shows "42" followed by the again text.
     */
    public void updateVerCodeTimer(boolean clickable, long millisUntilFinished) {
        if (clickable) {
            tvGetVerCode.setText(ResourceUtil.getStringId(getActivity(), "bdp_visitor_update_getMsgCode"));
            tvGetVerCode.setEnabled(true);
            tvGetVerCode.setSelected(false);
        } else {
            tvGetVerCode.setEnabled(false);
            tvGetVerCode.setSelected(true);
            tvGetVerCode.setText(millisUntilFinished / 1000
                    + getActivity().getResources().getString(ResourceUtil.getStringId(getActivity(),
                            "bdp_vercode_getmsg_again")));
        }
    }

    /**
     * The link is disabled and the countdown started before the request, so repeated taps cannot
     * send again. Only a nonzero state code cancels the countdown and re-enables the link at once;
     * success leaves it running for the full minute.
     */
    public void sendVerCode(String mobile) {
        tvGetVerCode.setEnabled(false);
        verCodeTimer.start();

        ICallback<Void> callback = new ICallback<Void>() {
            @Override
            public void onCallback(int stateCode, String stateMessage, Void msg) {
                if (stateCode != 0) {
                    ToastUtil.showShort(getContext(), stateMessage);
                    verCodeTimer.cancel();
                    updateVerCodeTimer(true, 0);
                }
            }
        };

        SdkApi.showPlatformDialog(getActivity(), mobile, PhoneVerifyRequest3.OPERATE_TYPE_3, callback);
    }
    
    /**
     * Same rule as updateVerCodeTimer, applied to tvGetVerCodeNew.
     */
    public void updateNewVerCodeTimer(boolean clickable, long millisUntilFinished) {
        if (clickable) {
        	tvGetVerCodeNew.setText(ResourceUtil.getStringId(getActivity(), "bdp_visitor_update_getMsgCode"));
        	tvGetVerCodeNew.setEnabled(true);
        	tvGetVerCodeNew.setSelected(false);
        } else {
        	tvGetVerCodeNew.setEnabled(false);
        	tvGetVerCodeNew.setSelected(true);
        	tvGetVerCodeNew.setText(millisUntilFinished / 1000
                    + getActivity().getResources().getString(ResourceUtil.getStringId(getActivity(),
                            "bdp_vercode_getmsg_again")));
        }
    }

    
    /**
     * Mirrors sendVerCode for a typed number, but with OPERATE_TYPE_2 and newVerCodeTimer.
     */
    public void sendNewVerCode(String mobile) {
    	tvGetVerCodeNew.setEnabled(false);
    	newVerCodeTimer.start();

        ICallback<Void> callback = new ICallback<Void>() {
            @Override
            public void onCallback(int stateCode, String stateMessage, Void msg) {
                if (stateCode != 0) {
                    ToastUtil.showShort(getContext(), stateMessage);
                    newVerCodeTimer.cancel();
                    updateNewVerCodeTimer(true, 0);
                }
            }
        };

        SdkApi.showPlatformDialog(getActivity(), mobile, PhoneVerifyRequest3.OPERATE_TYPE_2, callback);
    }
}
