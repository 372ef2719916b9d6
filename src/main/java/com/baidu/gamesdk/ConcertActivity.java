/*
 * Acts as a screenless relay that reads an action code from its launching intent, runs one SDK
 * flow through PlatformSdk, and reports the outcome through the activity result. The two login
 * flows sign the user in, and when the session is not yet verified they chain a second
 * authenticate call before finishing. The pay flow authenticates first, then hands the order to
 * the cashier, or shows a blocking dialog when authentication returns 2. Finishing goes through
 * finishWithResult, or through finishWithCallback in the manual-login flow, which also notifies
 * the callback held by SessionManager. An unknown action code reaches the default branch, where no
 * flow starts and the activity does not finish.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.pay.PlatformSdk;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.ResourceUtil2;
import com.baidu.gamesdk.pay.SdkApi;
import com.baidu.gamesdk.pay.SessionManager;
import com.baidu.gamesdk.pay.SessionManager2;

public class ConcertActivity extends Activity {
    /**
     * Value 0 is also what onCreate falls back to when the launching intent carries no ACTION_KEY
     * extra.
     */
    public static final int ACTION_AUTHENTICATE = 0x0;
    public static final int ACTION_CHECK_LOGIN = 0x1;
    // 支付操作
    public static final int ACTION_PAY = 0x2;

    // 操作类型Key
    public static final String ACTION_KEY = "intent_key_action";

    // Pay order info
    public static final String EXTRA_PAY_ORDER_INFO = "intent_key_pay_order_info";
    public static final String EXTRA_PAY_DEBUG_URL = "intent_key_pay_debug_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra selects authentication. Any value other than 0, 1 or 2 leaves the
        // activity open with no flow running.
        int action = getIntent().getIntExtra(ACTION_KEY, ACTION_AUTHENTICATE);
        switch (action) {
            case ACTION_AUTHENTICATE:
                startAuthentication();
                break;
            case ACTION_CHECK_LOGIN:
                startCheckLogin();
                break;
            case ACTION_PAY:
                startPay();
                break;
            default:
                break;
        }
    }

    private void startAuthentication() {
        // The callback is the raw ICallback type and casts extraData to Void, so this flow expects
        // no extra data from login.
        PlatformSdk.getInstance().login(this, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                handleLoginResult(resultCode, resultDesc, (Void) extraData);
            }

            public void handleLoginResult(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    // A successful login with an already verified session finishes at once.
                    // Otherwise a second authenticate step must succeed before success is
                    // reported.
                    if (SessionManager2.getInstance().getSession().isVerified()) {
                        finishWithResult(resultCode, resultDesc, null);
                    } else {
                        // Copied into finals because the inner callback's parameters shadow these
                        // names. On authentication success, the login's own code and description
                        // are returned, not the authentication's.
                        final int resultCode0 = resultCode;
                        final String resultDesc0 = resultDesc;
                        PlatformSdk.getInstance().authenticate(ConcertActivity.this, true, false, new ICallback() {
                            @Override
                            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                                handleAuthResult(resultCode, resultDesc, (Void) extraData);
                            }

                            public void handleAuthResult(int resultCode, String resultDesc, Void extraData) {
                                if (resultCode == 0) {
                                    finishWithResult(resultCode0, resultDesc0, null);
                                } else {
                                    // Both failure branches check the account state first. They
                                    // then report -1001 with the SDK's description, or -1002 with
                                    // the local "authenticate failed" string when the description
                                    // is empty.
                                    if (!TextUtils.isEmpty(resultDesc)) {
                                        SdkApi.checkAccountState(ConcertActivity.this);
                                        finishWithResult(-1001, resultDesc, null);
                                    } else {
                                        SdkApi.checkAccountState(ConcertActivity.this);
                                        finishWithResult(-1002, ResourceUtil2.getString(ConcertActivity.this, "bdp_account_authenticate_failed"), null);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A failed login code is passed back unchanged, with no authentication
                    // attempted.
                    finishWithResult(resultCode, resultDesc, null);
                }
            }
        });
    }

    private void startCheckLogin() {
        // Mirrors startAuthentication but starts with loginManual. Every exit goes through
        // finishWithCallback, so the SessionManager callback hears the result as well as the
        // activity result.
        PlatformSdk.getInstance().loginManual(this, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                handleLoginResult(resultCode, resultDesc, (Void) extraData);
            }

            public void handleLoginResult(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    if (SessionManager2.getInstance().getSession().isVerified()) {
                        finishWithCallback(resultCode, resultDesc, null);
                    } else {
                        final int resultCode0 = resultCode;
                        final String resultDesc0 = resultDesc;
                        PlatformSdk.getInstance().authenticate(ConcertActivity.this, true, false, new ICallback() {
                            @Override
                            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                                handleAuthResult(resultCode, resultDesc, (Void) extraData);
                            }

                            public void handleAuthResult(int resultCode, String resultDesc, Void extraData) {
                                if (resultCode == 0) {
                                    finishWithCallback(resultCode0, resultDesc0, null);
                                } else {
                                    if (!TextUtils.isEmpty(resultDesc)) {
                                        SdkApi.checkAccountState(ConcertActivity.this);
                                        finishWithCallback(-1001, resultDesc, null);
                                    } else {
                                        SdkApi.checkAccountState(ConcertActivity.this);
                                        finishWithCallback(-1002, ResourceUtil2.getString(ConcertActivity.this, "bdp_account_authenticate_failed"), null);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    finishWithCallback(resultCode, resultDesc, null);
                }
            }
        });
    }

    /**
     * 支付操作
     */
    private void startPay() {
        // Both extras may be absent, in which case null is passed unchanged to payByCashier.
        final PayOrderInfo orderInfo = getIntent().getParcelableExtra(EXTRA_PAY_ORDER_INFO);
        final String debugUrl = getIntent().getStringExtra(EXTRA_PAY_DEBUG_URL);

        // The cashier opens only when authentication returns 0. Code 2 shows the "not allowed"
        // dialog, and any other code finishes with -3002.
        PlatformSdk.getInstance().authenticate(this, false, false, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                handleResult(resultCode, resultDesc, (Void) extraData);
            }

            public void handleResult(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    PlatformSdk.getInstance().payByCashier(ConcertActivity.this, orderInfo, debugUrl, new ICallback() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object extraData) {
                            handlePayResult(resultCode, resultDesc, (PayOrderInfo) extraData);
                        }

                        public void handlePayResult(int resultCode, String resultDesc, PayOrderInfo extraData) {
                            // The cashier's success (0) and cancel (-30) are handed back as they
                            // are; any other code (a failure -3002, an unconfirmed order -3003)
                            // as the failure -31.
                            finishWithResult(resultCode == 0 || resultCode == -30 ? resultCode : -31,
                                    resultDesc, extraData);
                        }
                    });
                } else if (resultCode == 2) {
                    final Dialog dialog = new Dialog(ConcertActivity.this, ResourceUtil.getStyleId(ConcertActivity.this, "bdp_dialog_style"));
                    // Outside taps cannot close the dialog, so the result is sent when one of the
                    // two buttons is clicked.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(ResourceUtil.getLayoutId(ConcertActivity.this, "bdp_dialog_notallow_pay"));
                    // The description is expected as "title#content". For example, "T#C" sets the
                    // title to T and the content to C. Any other number of pieces leaves the
                    // layout's own texts in place.
                    String[] pieces = resultDesc.split("#");
                    if (pieces != null && pieces.length == 2) {
                        TextView title = (TextView) dialog.findViewById(ResourceUtil.getId(ConcertActivity.this, "title"));
                        title.setText(pieces[0]);
                        TextView content = (TextView) dialog.findViewById(ResourceUtil.getId(ConcertActivity.this, "content"));
                        content.setText(pieces[1]);
                    }
                    ImageView closeBtn = (ImageView) dialog.findViewById(ResourceUtil.getId(ConcertActivity.this, "bd_close"));
                    View okBtn = dialog.findViewById(ResourceUtil.getId(ConcertActivity.this, "bd_ok"));
                    // The close and OK buttons share this listener. Either one dismisses the
                    // dialog and finishes with -3002 and the under-age message.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finishWithResult(-3002,
                                    getResources().getString(ResourceUtil.getStringId(ConcertActivity.this, "bdp_realname_auth_under_age")), null);
                        }
                    };
                    closeBtn.setOnClickListener(listener);
                    okBtn.setOnClickListener(listener);
                    dialog.show();
                } else {
                    // Every other authentication code is reported as -3002, carrying the SDK's
                    // description or the local fallback when it is empty.
                    if (!TextUtils.isEmpty(resultDesc)) {
                        finishWithResult(-3002, resultDesc, null);
                    } else {
                        finishWithResult(-3002, ResourceUtil2.getString(ConcertActivity.this, "bdp_account_authenticate_failed"), null);
                    }
                }

            }
        });
    }

    /**
     * 回调数据给游戏
     *
     * @param resultCode 操作结果码
     * @param resultDesc 操作结果描述
     * @param extraData  附带数据，可以是为null
     */
    private void finishWithResult(int resultCode, String resultDesc, Parcelable extraData) {
        // The caller reads these three keys. RESULT_OK is set even for failures, because the real
        // outcome is the code extra, and extraData may be null.
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", extraData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishWithCallback(int resultCode, String resultDesc, Parcelable extraData) {
        // Notifies the registered SessionManager callback first, if any, always passing null as
        // data. It then sets the same result intent as finishWithResult and finishes.
        if (SessionManager.getInstance().getCallback() != null) {
            SessionManager.getInstance().getCallback().onCallback(resultCode, resultDesc, null);
        }
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", extraData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
