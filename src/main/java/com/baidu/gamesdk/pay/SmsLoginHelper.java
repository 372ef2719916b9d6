/*
 * Performs a one-step SMS login. start2 first looks for a verified account whose phone ends with
 * the device's line number and logs that account in directly. Otherwise it texts the app id,
 * channel and IMEI to the service number and waits. A broadcast receiver hears the send result
 * and, after a three-second delay, starts polling the server with the same text until login
 * succeeds or the retries run out. A background timer and shared flags limit the wait for the send
 * result to sixty seconds, and stop, onLoginFailed, the receiver's delayed step and the timer all
 * unregister the receiver at most once through receiverUnregistered.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;

import java.util.List;

public class SmsLoginHelper {

    private Activity activity;
    private LoginParams matchedAccount = null;
    private SmsWorker worker;

    /**
     * Both sent and delivery reports land here because both PendingIntents carry SENT_SMS_ACTION;
     * waitingForSent lets only the first act. It also clears timing so the timer thread ends.
     * Within the 60000 ms budget, a non-OK result fails the login, while success unregisters the
     * receiver after 3000 ms and starts polling on a new thread; those 3000 ms are added to
     * elapsedMillis at once.
     */
    private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitingForSent) {
                waitingForSent = false;
                timing = false;
                if (elapsedMillis < 60000) {
                    if (getResultCode() != Activity.RESULT_OK) {
                        onLoginFailed();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!receiverUnregistered) {
                                    if (hostActivity != null)
                                        hostActivity.unregisterReceiver(sentReceiver);
                                    receiverUnregistered = true;
                                }
                                // Recreated if missing so pollRunnable always has a worker to
                                // call.
                                if (worker == null) {
                                    worker = new SmsWorker();
                                }
                                new Thread(pollRunnable).start();
                            }
                        }, 3000);
                        elapsedMillis += 3000;
                    }
                } else {
                    onLoginFailed();
                }
            }
        }
    };
    private String smsContent;
    /**
     * waitingForSent guards the receiver, canPoll gates polling, and timing keeps the timer loop
     * alive; resetState sets all three back to true for each new attempt.
     */
    private boolean waitingForSent = true;
    private boolean canPoll = true;
    /**
     * Volatile because the timer thread and the main thread both read and write timing and
     * elapsedMillis.
     */
    private volatile boolean timing = true;
    private volatile int elapsedMillis = 0;
    /**
     * Prevents unregistering sentReceiver twice; only start2 sets it back to false.
     */
    private boolean receiverUnregistered = false;
    public Activity hostActivity;
    private ViewController controller;

    /**
     * One Handler shared by all instances, running the 3000 ms start delay and the 2000 ms poll
     * retries.
     */
    private static Handler handler = new Handler();

    /**
     * Counts poll retries; resetState does not clear it, so the retry limit applies across start2
     * calls on the same helper.
     */
    private int pollCount = 0;

    /**
     * Runs a single poll: first on a new thread started by the receiver, and later as the retry
     * posted on handler.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            worker.pollLoginResult();
        }
    };

    public SmsLoginHelper(ViewController controller, Activity hostActivity) {
        this.hostActivity = hostActivity;
        this.controller = controller;
    }

    private void resetState() {
        // Restarting at 0 makes the sixty-second budget count from this attempt.
        elapsedMillis = 0;
        waitingForSent = true;
        timing = true;
        canPoll = true;
    }

    /**
     * Registers the receiver before any checks, so the early returns below leave it registered
     * until stop or onLoginFailed runs. activity is assigned only here, and both stop and
     * onLoginFailed rely on it.
     */
    public void start2() {
        activity = hostActivity;
        activity.registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
        if (worker == null) {
            worker = new SmsWorker();
        }
        resetState();
        receiverUnregistered = false;

        if (!NetworkUtil.isConnected(activity)) {
            Toast.makeText(activity, ResourceUtil.getString(activity, "bdp_request_net_error"), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // A SIM that is not ready goes to onLoginFailed, which also unregisters the receiver.
        if (!SimUtil.isSimReady(activity)) {
            onLoginFailed();
            return;
        }

        // Tag 101 is recorded once an attempt passes the network and SIM checks; the completion
        // paths record 102.
        TagRecorder.onTag(controller.getContext(), StartupPerformanceTag
                .create(101).setState(true));

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        final String myPhoneNum = tm.getLine1Number();
        SdkApi.asyncListAccounts(activity, 0,
                new ICallback<List<LoginParams>>() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                                           List<LoginParams> t) {
                        // An account matches when it is verified and its stored phone ends with
                        // the line number, so a stored 0012345678901 matches a line number
                        // 12345678901. If the line number is an empty string, endsWith matches the
                        // first verified account, but the emptiness check below still routes to
                        // the SMS path.
                        if (resultCode == 0 && t != null && t.size() > 0) {
                            // 遍历匹配本机号码
                            for (LoginParams account : t) {
                                if (account.isVerified()) {
                                    if (myPhoneNum != null && account.getPhone().endsWith(myPhoneNum)) {
                                        // 如果有手机号符合本机号码，则用这个账号登录
                                        matchedAccount = account;
                                        break;
                                    }
                                }
                            }
                            // Only a match with a non-empty line number logs in directly; every
                            // other case, including an empty or failed account list, sends the SMS
                            // and starts the timer.
                            if (matchedAccount != null && !TextUtils.isEmpty(myPhoneNum)) {
                                // 如果有已绑定的手机，则用手机登录。
                                worker.loginWithAccount(matchedAccount.getAccount());
                            } else {
                                controller.loadStatusShow(ResourceUtil.getString(controller.getContext(), "bdp_dialog_loading_account_create"));
                                worker.sendLoginSms();
                                worker.startTimer();
                            }
                        } else {
                            controller.loadStatusShow(ResourceUtil.getString(controller.getContext(), "bdp_dialog_loading_account_create"));
                            worker.sendLoginSms();
                            worker.startTimer();
                        }
                    }
                }
        );
    }

    /**
     * Stops polling and the timer by clearing their flags and unregisters the receiver if it is
     * still registered; start2 must have run first to set activity.
     */
    public void stop() {
        canPoll = false;
        timing = false;
        if (!receiverUnregistered) {
            activity.unregisterReceiver(sentReceiver);
            receiverUnregistered = true;
        }
    }

    /**
     * Ends a failed attempt: records tag 102, hides the loading text, stops the timer, shows the
     * failure toast and unregisters the receiver if needed.
     */
    private void onLoginFailed() {
        TagRecorder.onTag(controller.getContext(), StartupPerformanceTag
                .create(102).setState(true));
        controller.loadStatusHide();
        timing = false;
        Toast.makeText(hostActivity,
                ResourceUtil.getString(controller.getContext(), "bdp_error_fail_login"),
                Toast.LENGTH_SHORT).show();
        if (!receiverUnregistered) {
            activity.unregisterReceiver(sentReceiver);
            receiverUnregistered = true;
        }
    }

    /**
     * Holds the network and SMS steps; it reads and writes the enclosing helper's fields directly.
     */
    class SmsWorker {
        private Thread thread;

        private SmsWorker() {}

        /**
         * Adds 1000 to elapsedMillis about once a second while timing is true. On reaching 60000,
         * after about sixty passes, it hands the failure to the UI thread and exits. The UI step
         * checks timing again because the receiver may have cleared it in the meantime.
         */
        private void startTimer() {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (timing) {
                        if (elapsedMillis >= 60000) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!timing) {
                                        return;
                                    }
                                    if (!receiverUnregistered) {
                                        if (hostActivity != null)
                                            hostActivity.unregisterReceiver(sentReceiver);
                                        receiverUnregistered = true;
                                    }
                                    timing = false;
                                    onLoginFailed();
                                }
                            });
                            break;
                        }
                        elapsedMillis += 1000;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }

        /**
         * Logs in with the phone and account taken from matchedAccount, which start2 set just
         * before calling this.
         */
        private void loginWithAccount(String account) {
            SdkApi.startAccountTask(controller.getContext(),
                    matchedAccount.getPhone(), matchedAccount.getAccount(), new ICallback<Object>() {

                        @Override
                        public void onCallback(int resultCode, String resultDesc,
                                               Object t) {
                            TagRecorder.onTag(controller.getContext(), StartupPerformanceTag
                                    .create(102).setState(
                                            true));
                            controller.loadStatusHide();
                            // On success a loginend call is submitted without a callback, the user
                            // is recorded as logged in, and the finish result is set; a failure
                            // only shows the server's message.
                            if (resultCode == 0) {
                                final Context context = controller.getContext();
                                GameCallRequest event = GameCallRequest.create(context,
                                        "loginend");
                                HttpExecutor.getInstance().submit(event, null);
                                LoginHelper.onLoginSuccess(context, (UserInfo) t, false);
                                controller.setFinishActivityCallbackResult(
                                        0,
                                        context.getString(ResourceUtil.getString(context,
                                                "bdp_passport_login")), null);
                                return;
                            } else {
                                ToastUtil.showShort(controller.getContext(),
                                        resultDesc);
                            }
                        }
                    }
            );
        }

        /**
         * The message is DL followed by #appId#channel#imei, with the channel cut to its first
         * seven characters, so "abcdefghij" becomes "abcdefg". smsContent is kept in a field
         * because pollLoginResult passes the same text to startCheckTask.
         */
        private void sendLoginSms() {
            final String smsServiceNumber = SdkSettings.getInstance().getSmsServiceNumber();
            String channel = SdkCore.getInstance().getChannel(activity);
            String imei = DeviceInfo.getImei(activity);
            if (channel.length() > 7) {
                channel = channel.substring(0, 7);
            }
            String appId = "";
            // Concatenating onto an empty string turns the app id into text whatever its type.
            appId = appId + SdkCore.getInstance().getAppId();
            smsContent = String.format("#%s#%s#%s", appId, channel, imei);
            SmsManager smsManager = SmsManager.getDefault();
        /* Send Intent Action */
            Intent sentIntent = new Intent("SENT_SMS_ACTION");
            PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, sentIntent, 0);
        /* Deliver Intent Action */
            Intent deliveryIntent = new Intent("SENT_SMS_ACTION");
            PendingIntent deliverPI = PendingIntent.getBroadcast(activity, 0, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A throwing send fails the attempt at once; onLoginFailed clears timing, so the timer
            // started right after this exits on its first check.
            try {
                smsManager.sendTextMessage(smsServiceNumber, null, "DL" + smsContent, sentPI, deliverPI);
            } catch (Exception e) {
                onLoginFailed();
                e.printStackTrace();
            }
        }

        /**
         * Does nothing once stop has cleared canPoll; otherwise it checks smsContent with the
         * server. On failure it re-posts pollRunnable after 2000 ms while pollCount is below 5, so
         * a fresh helper makes up to six checks before the last message is shown.
         */
        private void pollLoginResult() {
            if (!canPoll) {
                return;
            }
            SdkApi.startCheckTask(hostActivity, smsContent, new ICallback<Object>() {

                @Override
                public void onCallback(int resultCode, String resultDesc,
                                       Object t) {
                    TagRecorder.onTag(controller.getContext(), StartupPerformanceTag
                            .create(102).setState(true));
                    if (resultCode == 0) {
                        controller.loadStatusHide();
                        LoginHelper.onLoginSuccess(hostActivity, (UserInfo) t, true);
                        controller.setFinishActivityCallbackResult(0,
                                controller.getContext().getString(ResourceUtil.getString(controller.getContext(), "bdp_passport_login")), null);
                        return;
                    } else {
                        if (pollCount < 5) {
                            handler.postDelayed(pollRunnable, 2000);
                            pollCount++;
                        } else {
                            controller.loadStatusHide();
                            ToastUtil.showShort(controller.getContext(), resultDesc);
                        }
                    }
                }
            });
        }

    }

}
