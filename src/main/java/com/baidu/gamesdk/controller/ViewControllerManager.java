/*
 * Owns the stack of ViewControllers for one activity and the container that shows them. Only the
 * top entry's view is attached. showNext pauses and detaches the top before pushing.
 * showNextWithoutStack, showPrevious and back navigation destroy entries through popViews, then
 * re-attach the new top through resumeTop. The activity forwards results, back presses, rotations
 * and resumes to the public on* methods; finishActivity destroys every entry and finishes the
 * activity.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.gamesdk.pay.CancellableCallback;
import com.baidu.gamesdk.pay.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图控制器管理
 *
 *         <p>
 *         负责界面堆栈的管理、Back键的管理、关联Activity生命周期的管理
 *         </p>
 *         <p>
 *         界面管理堆栈，出站采用后退键原理
 *         </p>
 *         <p>
 *         创建请用newInstance方法，注意与Activity生命周期同步
 *         </p>
 */
public final class ViewControllerManager {

    /**
     * Static, so it is shared across instances; it is set through addActivity.
     */
    public static Activity userCenter;

    /**
     * Receives requestCode, resultCode and intent in that order, for every forwarded result,
     * before any controller sees it.
     */
    public interface OnActivityResultCallback {
        void onActivityResult(int resultCode, int resultData, Intent intent);
    }

    private OnActivityResultCallback resultCallback;

    static class Entry {
        public View view;
        public ViewController controller;
    }

    private Activity activity;
    private ViewGroup container;
    /**
     * Bottom at index 0, top at the end.
     */
    private List<Entry> entries;
    /**
     * Manager-level lists, separate from each controller's own; released only in finishActivity.
     */
    private List<CancellableCallback<?>> discardCallbacks;
    private List<BroadcastReceiver> broadcastReceivers;

    private ViewControllerManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.entries = new ArrayList<Entry>();
        this.discardCallbacks = new ArrayList<CancellableCallback<?>>();
        this.broadcastReceivers = new ArrayList<BroadcastReceiver>();
    }

    public static ViewControllerManager newInstance(Activity activity, ViewGroup container) {
        return new ViewControllerManager(activity, container);
    }

    public void showNext(ViewController controller, Bundle bundle) {
        hideSoftInput();
        removeTopView();
        pushController(controller, bundle);
    }

    /**
     * The top is destroyed rather than kept, so back skips it. On an empty stack popViews changes
     * nothing and the controller becomes the first entry.
     */
    public void showNextWithoutStack(ViewController controller, Bundle bundle) {
        hideSoftInput();
        popViews(1);
        pushController(controller, bundle);
    }

    public static void addActivity(Activity act) {
        userCenter = act;
    }

    public void hideSoftInput() {
        if (getActivity() == null) {
            return;
        }

        InputMethodManager inputManger = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            inputManger.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void appendDiscardCallback(CancellableCallback<?> callback) {
        discardCallbacks.add(callback);
    }

    public Intent registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastReceivers.add(receiver);
        return getActivity().registerReceiver(receiver, filter);
    }

    public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        broadcastReceivers.remove(receiver);
        getActivity().unregisterReceiver(receiver);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns false when nothing is left to show, including when the stack was already empty.
     */
    boolean showPrevious(Bundle bundle) {
        popViews(1);
        if (!resumeTop(bundle)) {
            return false;
        }
        return true;
    }

    /**
     * Nothing changes if fewer than level entries exist. With 4 entries and level 2, the top two
     * are destroyed and the second entry is shown again. If level equals the size, all entries are
     * destroyed and false is returned.
     */
    boolean showPreviousSteps(int level, Bundle bundle) {
        if (!popViews(level)) {
            return false;
        }
        if (!resumeTop(bundle)) {
            return false;
        }
        return true;
    }

    private void removeTopView() {
        int size = entries.size();
        if (size <= 0) {
            return;
        }

        Entry top = entries.get(size - 1);
        top.controller.onPause();
        container.removeView(top.view);
    }

    /**
     * Order matters: the bundle is set before onCreateView, the view is attached before
     * onInitView, and only then comes the fresh resume that records the orientation. canGoBack is
     * true only when this is not the only entry.
     */
    private void pushController(ViewController controller, Bundle bundle) {
        Entry newEntry = new Entry();
        controller.setBundle(bundle);
        newEntry.controller = controller;
        newEntry.view = controller.onCreateView(activity);
        entries.add(newEntry);
        if (entries.size() >= 2) {
            controller.setCanGoBack(true);
        } else {
            controller.setCanGoBack(false);
        }

        container.addView(newEntry.view);
        controller.onInitView(activity, newEntry.view);
        controller.onResumeWrapper(newEntry, true, bundle);
    }

    /**
     * The top was detached when it was covered, so it is re-added here. The non-fresh resume lets
     * it catch up on a rotation that happened while it was hidden.
     */
    private boolean resumeTop(Bundle bundle) {
        int size = entries.size();
        if (size <= 0) {
            return false;
        }

        Entry top = entries.get(size - 1);
        container.addView(top.view);
        top.controller.onResumeWrapper(top, false, bundle);
        return true;
    }

    /**
     * All or nothing: if fewer than level entries exist, nothing changes. Only the top is paused
     * and detached, since the others already are. Each popped entry is destroyed and removed, top
     * first.
     */
    private boolean popViews(int level) {
        int size = entries.size();
        if (size < level) {
            return false;
        }
        int topSize = size;
        // A level of 0 or less skips the loop and returns true with nothing changed.
        for (; level >= 1; level--, size--) {
            Entry top = entries.get(size - 1);
            if (size == topSize) {
                top.controller.onPause();
                container.removeView(top.view);
            }
            top.controller.onDestory();

            entries.remove(size - 1);
        }
        return true;
    }

    private boolean dispatchBackPressed() {
        int size = entries.size();
        if (size <= 0) {
            return false;
        }

        return entries.get(size - 1).controller.onBackPressed();
    }

    public void setOnActivityResultCallback(OnActivityResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Scans from top to bottom and stops at the first controller whose pending code matches;
     * results no controller matches are logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        OnActivityResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }

        for (int n = entries.size() - 1; n >= 0; n--) {
            Entry entry = entries.get(n);
            if (entry.controller.onActivityResultFromController(requestCode, resultCode, intent)) {
                return;
            }
        }

        Logger.log(ViewControllerManager.class.getSimpleName(),
                "Miss Controller onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode
                        + ", intent:" + (intent != null ? intent.toString() : "null"));
    }

    /**
     * With one entry whose controller does not consume back, that entry is destroyed and false is
     * returned.
     */
    public boolean onBackPressed() {
        if (dispatchBackPressed()) {
            return true;
        }
        return showPrevious(null);
    }

    /**
     * onResumeWrapper calls onScreenOrientationChanged only if the top's recorded orientation
     * differs. Lower entries catch up when resumeTop shows them again.
     */
    public void onActivityScreenOrientationChanged() {
        int size = entries.size();
        if (size <= 0) {
            return;
        }

        hideSoftInput();

        Entry top = entries.get(size - 1);
        top.controller.onResumeWrapper(top, false, null);
    }

    /**
     * Manager callbacks and receivers are released first. Controllers are then destroyed from the
     * top down, so each can release its own registrations. Only the top is paused and detached,
     * since the others already were when covered. finish comes last.
     */
    public void finishActivity() {
        // Cancel all
        {
            CancellableCallback<?> callback;
            for (int n = 0; n < discardCallbacks.size(); n++) {
                callback = discardCallbacks.get(n);
                if (callback != null) {
                    callback.cancel();
                }
            }
            discardCallbacks.clear();
        }

        // Unregister broadcast receivers
        {
            BroadcastReceiver receiver;
            for (int n = 0; n < broadcastReceivers.size(); n++) {
                receiver = broadcastReceivers.get(n);
                if (receiver != null) {
                    getActivity().unregisterReceiver(receiver);
                }
            }
            broadcastReceivers.clear();
        }

        for (int n = entries.size() - 1; n >= 0; n--) {
            Entry entry = entries.get(n);
            if (n == entries.size() - 1) {
                // pause top controller
                entry.controller.onPause();
                container.removeView(entry.view);
                entry.controller.onDestory();
            } else {
                entry.controller.onDestory();
            }
        }
        entries.clear();

        getActivity().finish();
    }

    public final <T extends Parcelable> void setActivityCallbackResult(int resultCode, String resultDesc, T extradata) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", extradata);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    public final <T extends Parcelable> void setFinishActivityCallbackResult(int resultCode, String resultDesc, T extradata) {
        setActivityCallbackResult(resultCode, resultDesc, extradata);
        finishActivity();
    }

    /**
     * Does nothing on an empty stack; otherwise reaches the top controller's onActivityResume
     * through showHideView.
     */
    public void onResumeViewController() {
        int size = entries.size();
        if (size <= 0) {
            return;
        }
        Entry top = entries.get(size - 1);
        top.controller.showHideView();
    }
}
