/*
 * Base class for one screen in a manager-driven stack inside a single activity.
 * ViewControllerManager calls onCreateView, onInitView and onResumeWrapper on it, and later
 * onPause and onDestory; subclasses override those hooks. Navigation calls are thin forwards to
 * the manager. Results of activities it starts are matched back to it through a request code. Each
 * controller owns callbacks to cancel and receivers to unregister, released in onDestory.
 */
package com.baidu.gamesdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.gamesdk.pay.CancellableCallback;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * MVC视图控制器基类
 *
 *         <p>
 *         封装Activity的界面堆栈管理、Activity的关键生命周期调用，对于ActivityForResult采用自定义的接口实现
 *         <ul>
 *         <li>1、ViewController与它所属的ViewControllerManager互相持有引用</li>
 *         </ul>
 *         </p>
 */
public class ViewController {
    /**
     * Static and shared by all controllers, so each launch gets a code one higher than the last,
     * starting at 1.
     */
    private static int requestCodeSeed = 0;

    public ViewControllerManager manager;
    private LoadingDialog loadingDialog;
    private List<CancellableCallback<?>> discardCallbacks;
    private List<BroadcastReceiver> broadcastReceivers;

    /**
     * 0 means no request is pending; because the seed starts at 1, no real request uses 0.
     */
    private int pendingRequestCode;
    private Bundle bundle;
    /**
     * Set to -1 until the first fresh show; onResumeWrapper compares the current orientation
     * against it.
     */
    private int screenOrientation;
    private boolean canGoBack; // can call showPrevious or not

    public ViewController(ViewControllerManager manager) {
        this.pendingRequestCode = 0;
        this.screenOrientation = -1;
        this.canGoBack = false;
        this.manager = manager;
        // getActivity reads through the manager, so the manager passed in must already be non-null
        // here.
        this.loadingDialog = new LoadingDialog(getActivity());
        this.discardCallbacks = new ArrayList<CancellableCallback<?>>();
        this.broadcastReceivers = new ArrayList<BroadcastReceiver>();
    }

    protected boolean canGoBack() {
        return canGoBack;
    }

    void setCanGoBack(boolean flag) {
        this.canGoBack = flag;
    }

    protected final Bundle getBundle() {
        return this.bundle;
    }

    protected final void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    protected View onCreateView(Activity activity) {
        return null;
    }

    /**
     * A fresh show records the orientation. A later resume compares it first: a controller shown
     * at 0 and now at 1 gets onScreenOrientationChanged, its stored value becomes 1, and then
     * onResume(false) runs.
     */
    final void onResumeWrapper(final ViewControllerManager.Entry entry, final boolean freshShow, final Bundle bundle) {
        if (freshShow) {
            // fresh show
            this.screenOrientation = DeviceInfo.getScreenOrientation(getActivity());
            onResume(true, bundle);
        } else {
            // screen orientation change & resume
            int currentScreenOrientation = DeviceInfo.getScreenOrientation(getActivity());
            if (currentScreenOrientation != this.screenOrientation) {
                onScreenOrientationChanged();
                this.screenOrientation = currentScreenOrientation;
            }
            onResume(false, bundle);
        }
    }

    protected void onInitView(Activity activity, View view) {
    }

    protected void onScreenOrientationChanged() {
    }

    protected void onResume(boolean freshShow, Bundle bundle) {
    }

    protected void onPause() {
    }

    /**
     * Releases what was added through appendDiscardCallback and registerBroadcastReceiver; the
     * overrides in this package call super so this cleanup still runs.
     */
    protected void onDestory() {
        //Cancel all
        {
            CancellableCallback<?> callback;
            for (int n = 0; n < discardCallbacks.size(); n++) {
                callback = discardCallbacks.get(n);
                if (callback != null) {
                    callback.cancel();
                }
            }
            this.discardCallbacks.clear();
        }

        //Unregister broadcast receivers
        {
            BroadcastReceiver receiver;
            for (int n = 0; n < broadcastReceivers.size(); n++) {
                receiver = broadcastReceivers.get(n);
                if (receiver != null) {
                    // Null entries are skipped. A receiver already removed through
                    // unregisterBroadcastReceiver is no longer in the list, so it is not
                    // unregistered again.
                    getActivity().unregisterReceiver(receiver);
                }
            }
            this.broadcastReceivers.clear();
        }
    }

    public final ViewControllerManager getViewControllerManager() {
        return manager;
    }

    /**
     * A second call before the result arrives overwrites the stored code, so the earlier result
     * then matches no controller.
     */
    public void startActivityForResultFromController(Intent intent) {
        ViewController.requestCodeSeed = ViewController.requestCodeSeed + 1;
        this.pendingRequestCode = ViewController.requestCodeSeed;
        manager.getActivity().startActivityForResult(intent, pendingRequestCode);
    }

    /**
     * Clears the code before delivering the result, so a repeated result is not handled twice; the
     * manager stops scanning at the first true.
     */
    final boolean onActivityResultFromController(int requestCode, int resultCode, Intent intent) {
        if (pendingRequestCode != requestCode) {
            return false;
        }
        pendingRequestCode = 0;
        onActivityResult(resultCode, intent);
        return true;
    }

    protected void onActivityResult(int resultCode, Intent intent) {
    }

    final void appendDiscardCallback(CancellableCallback<?> callback) {
        discardCallbacks.add(callback);
    }

    final Intent registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastReceivers.add(receiver);
        return getActivity().registerReceiver(receiver, filter);
    }

    final void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        broadcastReceivers.remove(receiver);
        getActivity().unregisterReceiver(receiver);
    }

    public final void finishActivityFromController() {
        manager.finishActivity();
    }

    public final void showNextFromController(ViewController viewController, Bundle bundle) {
        manager.showNext(viewController, bundle);
    }

    public final void showNextWithoutStackFromController(ViewController viewController, Bundle bundle) {
        manager.showNextWithoutStack(viewController, bundle);
    }

    public final boolean showPrevious(Bundle bundle) {
        return manager.showPrevious(bundle);
    }

    public final boolean showPrevious(int level, Bundle bundle) {
        return manager.showPreviousSteps(level, bundle);
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The activity result is always RESULT_OK; the caller's own code and description travel in the
     * extras.
     */
    public final <T extends Parcelable> void setActivityCallbackResult(int resultCode, String resultDesc, T extradata) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", extradata);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    public final <T extends Parcelable> void setFinishActivityCallbackResult(int resultCode, String resultDesc, T extradata) {
        setActivityCallbackResult(resultCode, resultDesc, extradata);
        finishActivityFromController();
    }

    public final Context getContext() {
        return manager.getActivity().getApplicationContext();
    }

    public final Activity getActivity() {
        return manager.getActivity();
    }

    public final void loadStatusShow(String msg) {
        loadingDialog.showLoading(msg);
    }

    public final void loadStatusShow(int resId) {
        loadingDialog.showLoading(resId);
    }

    public final void loadStatusHide() {
        loadingDialog.hideLoading();
    }

    /**
     * Called by the manager's onResumeViewController on the top controller only.
     */
    public final void showHideView() {
        onActivityResume();
    }

    protected void onActivityResume() {
    }
}
