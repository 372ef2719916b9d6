/*
 * Runs a user-center screen for changing the logged-in account's password, showing one of five
 * sub-layouts at a time inside a single inflated view. onCreateView binds the widgets, onInitView
 * wires the clicks, and onResume picks the first page: the masked-phone page when the bundle
 * carries a phone number, otherwise the current-password page. Either path leads to the
 * new-password page: the phone path asks for an SMS code and sends it back for checking, and the
 * password path checks the current password. Submitting a valid new password shows a success
 * dialog that logs the account out and closes the screens. A stack of PageState values, shared by
 * every handler, drives both the back button and the on-screen back arrow.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

public class ModifyPwdController extends ViewController {
    /**
     * Kept here as well as passed to the superclass constructor, though no method in this class
     * reads it.
     */
    ViewControllerManager viewControllerManager;
    /**
     * Five sibling containers inside the inflated layout; showPage makes exactly one of them
     * VISIBLE and sets the other four to GONE.
     */
    private View secrecyInfoView, phoneVerCodeView, sureHelpView, surePasswordView, setNewPwdView; // 当前状态布局
    private TextView phoneTipText; // 提示绑定手机号msg
    private TextView verTipText; // 手机验证码提示
    private EditText sureEdit; // 确认密码
    private EditText pwdEdit;
    private TextView titleText;
    /**
     * findAccountText is hidden on each onResume; secrecyPhoneText shows the masked number on the
     * first page.
     */
    private TextView findAccountText, secrecyPhoneText; // 手机号码
    private TextView pwdHelpText;
    private TextView helpQqText, helpTimeText; // 客服电话、服务时间
    private TextView safeCustomerText; // 联系在线客服
    private TextView phoneNumberText; // 手机号码
    private TextView getVerCodeText; // 获取验证码
    /**
     * accountSubmitBtn checks the current password, pwdSubmitBtn submits the new one and
     * phoneVerSubmitBtn submits the SMS code; safeSubmitBtn is bound but gets no listener here.
     */
    private Button pwdSubmitBtn, phoneVerSubmitBtn, safeSubmitBtn, accountSubmitBtn;// 提交
    private RelativeLayout secrecyPhoneLayout;
    private EditText verCodeEdit;// 验证码
    /**
     * newVerCodeEdit and phoneNumEdit are bound in onCreateView but nothing here reads them.
     */
    private EditText newVerCodeEdit;// 验证码
    private EditText sureNewPwdEdit;// 确认密码
    private EditText newPwdEdit;
    private EditText phoneNumEdit;
    private ImageView closeImage;
    private ImageView backImage;
    private ImageView showSurePwdImage;// 可见、不可见
    private ImageView showPwdImage, showSecondPwdImage;
    /**
     * Created again on each showDialog call; the OK listener checks this field for null before
     * dismissing.
     */
    private Dialog dialog;
    private Button okButton;
    /**
     * Navigation history whose top is the page on screen. Pages are pushed by onResume, by the
     * click handlers and by the two success callbacks, and popped by back; with one entry or fewer
     * left, back closes the screen instead of popping.
     */
    private Stack<PageState> pageStack = new Stack<PageState>();
    /**
     * One show-password flag per password field, all starting hidden; togglePwdVisible maps index
     * 1 to the first flag, 2 to the second and 0 to the third.
     */
    private boolean firstPwdVisible = false, secondPwdVisible = false, thirdPwdVisible = false;

    /**
     * Set only in onResume from the "phoneNum" bundle entry; the SMS-code handlers, the first-page
     * tap and submitVerCode all read it.
     */
    private String phoneNum;
    /**
     * Session snapshot taken in onCreateView; its nickname fills the tip texts and goes with every
     * password request.
     */
    private UserInfo accountInfo;
    /**
     * One loading dialog shared by the three requests; each callback dismisses it on all of its
     * branches, so a request that never calls back leaves it on screen.
     */
    private LoadingDialog loadingDialog;

    /**
     * Result of submitting the new password. Transport code 0 with a server result code of "0"
     * opens the success dialog; any other server code shows the server's message, and a nonzero
     * transport code shows msg.
     */
    private ICallback<BaseEntry> modifyCallback = new ICallback<BaseEntry>() {
        @Override
        public void onCallback(int resultCode, String msg, BaseEntry data) {
            if (resultCode == 0) {
                if (data.getResultCode().equals("0")) {
                    showDialog(ResourceUtil.getLayoutId(getActivity(), "bdp_dialog_setpwd_succ"));
                } else {
                    ToastUtil.showShort(getActivity(), data.getResultMsg());
                }
            } else {
                ToastUtil.showShort(getActivity(), msg);
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * Result of checking the current password; on success it pushes and shows the new-password
     * page, so back from there returns to the password page.
     */
    private ICallback<BaseEntry> accountCallback = new ICallback<BaseEntry>() {
        @Override
        public void onCallback(int resultCode, String msg, BaseEntry data) {
            if (resultCode == 0) {
                if (data.getResultCode().equals("0")) {
                    pageStack.push(PageState.newPwdPage);
                    showPage(PageState.newPwdPage);
                } else {
                    ToastUtil.showShort(getActivity(), data.getResultMsg());
                }
            } else {
                ToastUtil.showShort(getActivity(), msg);
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * Result of checking the SMS code. It handles results the same way as accountCallback, but its
     * pushed page sits above phoneVerCodePage in the stack.
     */
    private ICallback<BaseEntry> verCodeCallback = new ICallback<BaseEntry>() {
        @Override
        public void onCallback(int resultCode, String msg, BaseEntry data) {
            if (resultCode == 0) {
                if (data.getResultCode().equals("0")) {
                    pageStack.push(PageState.newPwdPage);
                    showPage(PageState.newPwdPage);
                } else {
                    ToastUtil.showShort(getActivity(), data.getResultMsg());
                }
            } else {
                ToastUtil.showShort(getActivity(), msg);
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * 60-second countdown with one-second ticks that drives the label of the get-code text;
     * requestVerCode starts it, and a failed request or onDestory cancels it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdown(false, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            updateCountdown(true, 0);
        }
    };

    /**
     * The manager is passed to the superclass and also stored in this class's own field.
     */
    public ModifyPwdController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
        this.viewControllerManager = viewControllerManager;
    }

    @Override
    public View onCreateView(Activity activity) {
        // Records performance tag 60 each time the view is built; showPage and showDialog record
        // 61 to 63.
        TagRecorder.onTag(getActivity(), PerformanceTag.create(60));
        // Clears any history from an earlier build so onResume starts from an empty stack.
        this.pageStack.clear();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_view_usercenter_modify_pwd"), null);
        // Taken before onInitView and onResume, which both call getNickname on it.
        accountInfo = SessionManager2.getInstance().getSession();
        phoneTipText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_tip"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "bdp_usercenter_modify_title"));
        helpQqText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "help_for_qq"));
        helpTimeText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "help_for_time"));
        safeCustomerText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "findAccount_sute"));
        closeImage = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(),
                "imgClose"));
        backImage = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(),
                "imgBack"));
        surePasswordView = view.findViewById(ResourceUtil.getId(getActivity(), "common_sure_password"));
        sureHelpView = view.findViewById(ResourceUtil.getId(getActivity(), "common_sure_help"));
        accountSubmitBtn = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_sure_code_submit"));
        newPwdEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "edt_onePass"));
        sureNewPwdEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "edtPasssuretwo"));
        pwdSubmitBtn = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_sure_pwd_submit"));
        pwdEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_password"));
        showSurePwdImage = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(),
                "imgPasswordShow_sure"));
        sureEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(),
                "edtPass_sure"));
        showPwdImage = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(),
                "imgPassword_oneShow"));
        showSecondPwdImage = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(),
                "imgPasswordShowsuretwo"));
        secrecyPhoneText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "tv_secrecy_phone_tv"));
        secrecyPhoneLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(getActivity(),
                "user_secrecy_phone_relative"));
        secrecyInfoView = view.findViewById(ResourceUtil.getId(getActivity(),
                "common_secrecy_info"));
        phoneVerCodeView = view.findViewById(ResourceUtil.getId(getActivity(), "common_phone_ver_code"));
        setNewPwdView = view.findViewById(ResourceUtil.getId(getActivity(), "common_set_new_pwd"));
        verTipText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "txt_phone_ver_tip"));
        phoneNumberText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "txt_phone_number"));
        findAccountText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "findAccount"));
        getVerCodeText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),
                "getVerCodeTV"));
        phoneVerSubmitBtn = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_ver_code_submit"));
        verCodeEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "verCode"));
        newVerCodeEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "verNewCode"));

        phoneNumEdit = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "edtPhoneNumAccount"));
        safeSubmitBtn = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_ver_safe_submit"));
        pwdHelpText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "txt_pwd_help_tip"));
        // The loading dialog needs the activity, so it is created here and not at field
        // initialisation.
        loadingDialog = new LoadingDialog(getActivity());
        return view;
    }


    /**
     * Always returns true, so the back key never reaches the default handler even when the stack
     * is empty.
     */
    @Override
    public boolean onBackPressed() {
        if (!this.pageStack.isEmpty()) {
            // Resets the title, which the customer page replaces with its own, before closing or
            // going back one page.
            titleText.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_modify_pwd"));
            // With stack [encryptedPage], back closes the screen; with [encryptedPage,
            // phoneVerCodePage], back pops to encryptedPage and shows it again.
            if (this.pageStack.size() <= 1) {
                finishActivityFromController();
            } else {
                this.pageStack.pop();
                showPage(this.pageStack.peek());
            }
        }
        return true;
    }

    /*
     * 控制页面显示
     */
    private void showPage(PageState page) {
        // Each case sets all five containers, so the result never depends on which page was shown
        // before.
        switch (page) {
            // 第一页
            case encryptedPage:
                secrecyInfoView.setVisibility(View.VISIBLE);
                sureHelpView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                setNewPwdView.setVisibility(View.GONE);
                surePasswordView.setVisibility(View.GONE);
                break;

            // 验证码修改密码页面第二页
            case phoneVerCodePage:
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.VISIBLE);
                sureHelpView.setVisibility(View.GONE);
                setNewPwdView.setVisibility(View.GONE);
                surePasswordView.setVisibility(View.GONE);
                break;

            // 密码验证页面
            case pwdPage:
                // Logged only when the current-password page is shown, whether it comes from
                // onResume or from back.
                TagRecorder.onTag(getActivity(), PerformanceTag.create(61));
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                surePasswordView.setVisibility(View.VISIBLE);
                sureHelpView.setVisibility(View.GONE);
                setNewPwdView.setVisibility(View.GONE);


                break;
            // 设置新密码界面
            case newPwdPage:
                // Logged each time the new-password page is shown, including when back returns to
                // it.
                TagRecorder.onTag(getActivity(), PerformanceTag.create(62));
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                surePasswordView.setVisibility(View.GONE);
                setNewPwdView.setVisibility(View.VISIBLE);
                sureHelpView.setVisibility(View.GONE);
                break;
            // 联系客服页面
            case customerPage:
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                surePasswordView.setVisibility(View.GONE);
                setNewPwdView.setVisibility(View.GONE);
                sureHelpView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitView(Activity activity, View view) {
        // Fills the customer-service page's phone and hours from the SDK settings once, when the
        // view is set up.
        helpQqText.setText(SdkSettings.getInstance().getServicePhone());
        helpTimeText.setText(SdkSettings.getInstance().getServiceHours());

        // Formats the help string with the account nickname; this requires accountInfo, which
        // onCreateView has already set.
        pwdHelpText.setText(getActivity().getResources().getString(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_help_pwd_tip"), accountInfo.getNickname()));

        // 提交新密码
        pwdSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The new-password page checks in order: new password not empty, confirmation not
                // empty, both equal, then format. The first check that fails shows its toast and
                // stops.
                String pwd = newPwdEdit.getEditableText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_null"));
                    return;
                }
                // An empty confirmation reuses the empty-password message; "abc123" against
                // "abc124" gets the not-same message instead.
                String sure = sureNewPwdEdit.getEditableText().toString();
                if (TextUtils.isEmpty(sure)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_null"));
                    return;
                } else if (!pwd.equals(sure)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_no_same"));
                    return;
                }
                // Only the confirmation goes through Validator.checkPassword, which is enough
                // because the previous step proved it equal to pwd.
                boolean valid = Validator.checkPassword(sure);
                if (!valid) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_error"));
                    return;
                } else {
                    loadingDialog.show();
                    // Sends the plain new password with the nickname and the current access token;
                    // LoginTaskRunner runs the task and modifyCallback receives the result.
                    HashedPasswordRequest request = HashedPasswordRequest.create(getActivity(), accountInfo.getNickname(), pwd, SessionManager.getInstance().getAccessToken(getActivity()));
                    TaskCallbackWrapper<BaseEntry> task = new TaskCallbackWrapper<BaseEntry>(getActivity(), request, modifyCallback);
                    new LoginTaskRunner(getActivity(), task).start();
                }
            }
        });

        // Each eye icon toggles only its own field and flag; see togglePwdVisible for the index
        // mapping.
        showPwdImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePwdVisible(1, newPwdEdit, showPwdImage);
            }
        });
        showSecondPwdImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePwdVisible(2, sureNewPwdEdit, showSecondPwdImage);
            }
        });
        showSurePwdImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePwdVisible(0, sureEdit, showSurePwdImage);
            }
        });
        // Close leaves from any page without walking the stack.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
        // Same steps as onBackPressed, kept separately for the arrow in the layout.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_modify_pwd"));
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

        // Does nothing unless onResume received a phone number. It pushes the code page and asks
        // for a code only if no countdown is running, so reopening the page within 60 seconds does
        // not send a second SMS.
        secrecyPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(phoneNum)) {
                    pageStack.push(PageState.phoneVerCodePage);
                    showPage(PageState.phoneVerCodePage);
                    if (getVerCodeText.isEnabled()) {
                        requestVerCode(phoneNum);
                    }
                }
            }
        });

        // Switches the title to the customer-service text; back and the back arrow set the title
        // back.
        safeCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                titleText.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_safe_custom_tgv"));
                pageStack.push(PageState.customerPage);
                showPage(PageState.customerPage);
            }
        });

        accountSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current-password field on the password page; an empty field shows the
                // input-account message.
                String pwd = sureEdit.getEditableText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_input_account"));
                    return;
                }

                // Uses the same format check as a new password, so a current password that fails
                // it is rejected before any request is made.
                boolean valid = Validator.checkPassword(pwd);
                if (!valid) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_error"));
                    return;
                } else {
                    loadingDialog.show();
                    // Sends the nickname, the entered password and the access token;
                    // accountCallback moves on to the new-password page on success.
                    UserAccountRequest request = UserAccountRequest.create(getActivity(), accountInfo.getNickname(), pwd, SessionManager.getInstance().getAccessToken(getActivity()));
                    TaskCallbackWrapper<BaseEntry> task = new TaskCallbackWrapper<BaseEntry>(getActivity(), request, accountCallback);
                    new LoginTaskRunner(getActivity(), task).start();
                }
            }
        });

        // ---发送验证码
        getVerCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android does not deliver clicks to a disabled view, so while a countdown runs
                // this handler is not reached again.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_account_register_hint_account_phonenum"));
                } else {
                    requestVerCode(phoneNum);
                }
            }
        });

        // --提交验证码
        phoneVerSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the code is non-empty; phoneNum comes from onResume, so the
                // server checks whether the code matches it.
                String vercode = verCodeEdit.getEditableText().toString();
                if (TextUtils.isEmpty(vercode)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_vercode_no"));
                    return;
                } else {
                    submitVerCode(phoneNum, vercode);
                }
            }
        });


    }

    /**
     * Runs on each resume with the bundle passed in. A null bundle pushes nothing and leaves the
     * page as it was.
     */
    @Override
    public void onResume(boolean isResume, Bundle data) {
        // The find-account link is always hidden on this screen.
        findAccountText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(accountInfo.getNickname())) {
            phoneTipText.setText(getActivity().getResources().getString(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_modify_pwd_tip"), accountInfo.getNickname()));
        }

        // Each call with a non-null bundle pushes another start page, so repeated resumes each add
        // an entry to the stack.
        if (data != null) {
            phoneNum = data.getString("phoneNum");
            if (!TextUtils.isEmpty(phoneNum)) {
                // A phone number leads to the masked-phone start page; the same masked number also
                // fills the label on the code page.
                this.pageStack.push(PageState.encryptedPage);
                verTipText.setText(ResourceUtil.getStringId(getActivity(), "bdp_common_modify_pwd_code"));
                secrecyPhoneText.setText(maskPhone(phoneNum));
                phoneNumberText.setText(maskPhone(phoneNum));
                showPage(PageState.encryptedPage);
            } else {
                // Without a phone number the flow starts by asking for the current password.
                this.pageStack.push(PageState.pwdPage);
                showPage(PageState.pwdPage);
            }
        }
        // The superclass runs after the page is chosen.
        super.onResume(isResume, data);
    }

    /**
     * Cancelling stops further ticks from calling updateCountdown on widgets of a destroyed
     * controller.
     */
    @Override
    protected void onDestory() {
        super.onDestory();
        countDownTimer.cancel();
    }

    /**
     * Masks an 11-or-more-character number, keeping the first three and everything from index 7
     * onward; shorter input returns an empty string.
     */
    private String maskPhone(String phoneNum) {
        if (phoneNum.length() >= 11) {
            StringBuilder sb = new StringBuilder();
            // The expression reduces to substring(0, 3): for "13812345678", length 11 minus
            // substring(3).length() 8 gives 3, so the result is "138" + "****" + "5678".
            sb.append(phoneNum.substring(0, phoneNum.length() - phoneNum.substring(3).length()));
            sb.append("****");
            sb.append(phoneNum.substring(7));
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 显示或隐藏密码
     *
     * @param whichPwd 0: sureEdit, 1: 新密码, 2: 确认新密码
     * @param edit     密码输入框
     * @param visible  显示或隐藏图标
     */
    public void togglePwdVisible(int whichPwd, EditText edit, ImageView visible) {
        // Flips the matching flag and switches the field between the password and visible-password
        // input types, with a matching icon. Any index other than 0, 1 or 2 changes nothing.
        switch (whichPwd) {
            case 1:
                if (firstPwdVisible) {// 密码可见
                    firstPwdVisible = false;
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    visible.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_account_icon_pwd_hidden"));
                } else {
                    firstPwdVisible = true;
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    visible.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_account_icon_pwd_shown"));
                }
                break;
            case 2:
                if (secondPwdVisible) {// 密码可见
                    secondPwdVisible = false;
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    visible.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_account_icon_pwd_hidden"));
                } else {
                    secondPwdVisible = true;
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    visible.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_account_icon_pwd_shown"));
                }
                break;
            case 0:
                if (thirdPwdVisible) {// 密码可见
                    thirdPwdVisible = false;
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    visible.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_account_icon_pwd_hidden"));
                } else {
                    thirdPwdVisible = true;
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    visible.setImageResource(ResourceUtil.getDrawableId(getActivity(), "bdp_account_icon_pwd_shown"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pages shown by showPage and stored in pageStack; a value's position in the stack decides
     * where back goes.
     */
    enum PageState {
        encryptedPage,
        phoneVerCodePage,
        pwdPage,
        newPwdPage,
        customerPage
    }

    /*
     * 第二页，提交验证码
     */
    private void submitVerCode(String phone, String code) {
        // Shows the loading dialog, which verCodeCallback dismisses when the result arrives.
        loadingDialog.show();
        // Uses the same operate type as requestVerCode so the code is checked against the request
        // that sent it.
        PhoneVerifyRequest3 request = PhoneVerifyRequest3.create(getActivity(), phone, code, PhoneVerifyRequest3.OPERATE_TYPE_5);
        TaskCallbackWrapper<BaseEntry> task = new TaskCallbackWrapper<BaseEntry>(getActivity(), request, verCodeCallback);
        new LoginTaskRunner(getActivity(), task).start();
    }

    /*
     * 显示窗口
     */
    public void showDialog(int stateFlag) {
        // The parameter is a layout resource id, used directly as the dialog's content view.
        TagRecorder.onTag(getActivity(), PerformanceTag.create(63));
        // A new Dialog on every call; modifyCallback is the only caller in this class.
        dialog = new Dialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "bdp_dialog_style"));
        dialog.setContentView(stateFlag);
        okButton = (Button) dialog.getWindow().findViewById(
                ResourceUtil.getId(getActivity(), "bd_ok"));
        // OK logs out, closes this screen and, if set, the static user-center activity, because
        // the old session is no longer valid after the change.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    SessionManager.getInstance().logoutAccount(getActivity());
                    finishActivityFromController();
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                }
            }
        });
        // Tapping outside cannot dismiss the dialog, so OK or back is the only way out and both
        // log out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back logs out and closes the screens like OK, but returns false, so the dialog
                // still receives the key as well.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    SessionManager.getInstance().logoutAccount(getActivity());
                    finishActivityFromController();
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 更新获取手机验证码的倒计时
     */
    public void updateCountdown(boolean finish, long time) {
        // finish=true restores the get-code label and enables it again; any other call disables it
        // and shows the seconds left.
        if (finish) {
            getVerCodeText.setText(ResourceUtil.getStringId(getActivity(), "bdp_visitor_update_getMsgCode"));
            getVerCodeText.setEnabled(true);
            getVerCodeText.setSelected(false);
        } else {
            // The disabled, selected state keeps the text from being clicked while the countdown
            // runs.
            getVerCodeText.setEnabled(false);
            getVerCodeText.setSelected(true);
            Resources res = getActivity().getResources();
            String minute = res.getString(ResourceUtil.getStringId(getActivity(), "bdp_vercode_getmsg_again"));
            // Integer division of milliseconds: 59999 gives "59", and 1000 gives "1", before the
            // localized suffix.
            String countDownLeft = String.valueOf((time / 1000));
            getVerCodeText.setText(countDownLeft + minute);
        }
    }

    /*
     * 获取验证码
     */
    public void requestVerCode(String phone) {
        // Disabled at once, before the first tick, so a fast second tap cannot start a second
        // request.
        getVerCodeText.setEnabled(false);
        // The countdown starts before the request returns, so a failed request has to undo it in
        // the callback.
        countDownTimer.start();
        // Passes the phone and the operate type to SdkApi.showPlatformDialog; only the callback's
        // result code is used here.
        SdkApi.showPlatformDialog(getActivity(), phone, PhoneVerifyRequest3.OPERATE_TYPE_5, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String msg, Void data) {
                // A nonzero result stops the countdown, enables the label again and shows the
                // message; a zero result lets the countdown run to its end.
                if (resultCode != 0) {
                    countDownTimer.cancel();
                    updateCountdown(true, 0);
                    ToastUtil.showShort(getContext(), msg);
                }
            }
        });
    }

}
