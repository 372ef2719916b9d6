/*
 * Hosts one of two orientation-specific child controllers inside a single FrameLayout and swaps
 * them as the screen rotates. onInitView builds only the child for the current orientation. The
 * other child is built by onScreenOrientationChanged the first time that orientation is entered;
 * after that both are kept, so rotating back only swaps the attached view. Resume, pause, back and
 * destroy go to the visible child, while startRefresh and onPartOperation also reach the hidden
 * one so both layouts hold the same data.
 */
package com.baidu.gamesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.gamesdk.pay.DeviceInfo;

public class OrientationDispatcherViewController extends ViewController {
    private FrameLayout container;

    /**
     * Points at portraitSlot or landscapeSlot, whichever view is attached to container; null until
     * onInitView runs.
     */
    private Slot currentSlot;
    private Slot portraitSlot;
    private Slot landscapeSlot;

    public OrientationDispatcherViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        return container = new FrameLayout(activity);
    }

    /**
     * The child's view is attached to container before its onInitView is called, so it initialises
     * views that are already in the hierarchy.
     */
    private void showLandscape(ViewControllerManager manager) {
        OrientationViewController controller = onCreateLandscapeViewController(manager);
        View view = controller.onCreateView(getActivity());
        landscapeSlot = new Slot();
        landscapeSlot.controller = controller;
        landscapeSlot.view = view;
        container.removeAllViews();
        container.addView(view);
        currentSlot = landscapeSlot;
        controller.onInitView(getActivity(), view);
    }

    private void showPortrait(ViewControllerManager manager) {
        OrientationViewController controller = onCreatePortraitViewController(manager);
        View view = controller.onCreateView(getActivity());
        portraitSlot = new Slot();
        portraitSlot.controller = controller;
        portraitSlot.view = view;
        container.removeAllViews();
        container.addView(view);
        currentSlot = portraitSlot;
        controller.onInitView(getActivity(), view);
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // 0: portrait, otherwise landscape
        if (DeviceInfo.getScreenOrientation(activity) == 0)
            showPortrait(getViewControllerManager());
        else
            showLandscape(getViewControllerManager());
    }

    /**
     * The incoming bundle is dropped. When reached from onResumeWrapper after a rotation, a slot
     * just built in onScreenOrientationChanged gets onResume(true) there and then onResume(false)
     * here.
     */
    @Override
    protected void onResume(boolean freshShow, Bundle bundle) {
        if (freshShow) {
            currentSlot.controller.onResume(true, null);
        } else {
            currentSlot.controller.onResume(false, null);
        }
    }

    @Override
    protected void onScreenOrientationChanged() {
        // 1: landscape
        if (DeviceInfo.getScreenOrientation(getActivity()) == 1) {
            if (portraitSlot != null) {
                portraitSlot.controller.onPause();
                portraitSlot.controller.onExitOldScreenOrientation();
            }

            // The first time in landscape, the child is built and resumed fresh. Later, the
            // existing view is re-attached with its state kept, and the currentSlot check avoids
            // re-adding a view already shown.
            if (landscapeSlot == null) {
                showLandscape(getViewControllerManager());
                landscapeSlot.controller.onResume(true, null);
            } else {
                if (currentSlot != landscapeSlot) {
                    currentSlot = landscapeSlot;
                    container.removeAllViews();
                    container.addView(currentSlot.view);
                }
            }
            currentSlot.controller.onEnterNewScreenOrientation();
        } else {
            if (landscapeSlot != null) {
                landscapeSlot.controller.onPause();
                landscapeSlot.controller.onExitOldScreenOrientation();
            }

            if (portraitSlot == null) {
                showPortrait(getViewControllerManager());
                portraitSlot.controller.onResume(true, null);
            } else {
                if (currentSlot != portraitSlot) {
                    currentSlot = portraitSlot;
                    container.removeAllViews();
                    container.addView(currentSlot.view);
                }
            }
            currentSlot.controller.onEnterNewScreenOrientation();
        }
    }

    /**
     * Both children get the same data, the hidden one first. With only two slots, at most one
     * branch runs: with landscape current and portrait built, portrait gets t, then landscape. A
     * slot not yet built gets nothing.
     */
    final protected <T> void startRefresh(T t) {
        if (currentSlot != portraitSlot && portraitSlot != null) {
            portraitSlot.controller.onLoadData(t);
        } else if (currentSlot != landscapeSlot && landscapeSlot != null) {
            landscapeSlot.controller.onLoadData(t);
        }
        currentSlot.controller.onLoadData(t);
    }

    /**
     * Same order as startRefresh, but the hidden child is told through
     * onPartOperationUnCurrShowViewCtrl and the visible one through onPartOperation.
     */
    final protected void onPartOperation(int currentPageNum) {
        if (currentSlot != portraitSlot && portraitSlot != null) {
            portraitSlot.controller.onPartOperationUnCurrShowViewCtrl(currentPageNum);
        } else if (currentSlot != landscapeSlot && landscapeSlot != null) {
            landscapeSlot.controller.onPartOperationUnCurrShowViewCtrl(currentPageNum);
        }
        currentSlot.controller.onPartOperation(currentPageNum);
    }

    @Override
    protected void onPause() {
        if (currentSlot != null) {
            currentSlot.controller.onPause();
        }
    }

    @Override
    protected void onActivityResult(int resultCode, Intent intent) {

    }

    /**
     * Both children are destroyed, because a hidden slot stays alive after a rotation.
     */
    @Override
    protected void onDestory() {
        super.onDestory();
        if (portraitSlot != null) {
            portraitSlot.controller.onDestory();
            portraitSlot = null;
        }
        if (landscapeSlot != null) {
            landscapeSlot.controller.onDestory();
            landscapeSlot = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (currentSlot != null)
            return currentSlot.controller.onBackPressed();
        else
            return super.onBackPressed();
    }

    /**
     * Default returns null. showLandscape calls onCreateView on the result at once, so a subclass
     * shown in landscape has to override this.
     */
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        return null;
    }

    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        return null;
    }

    /**
     * Keeps a child with the view it created, so later rotations re-attach the view without
     * calling onCreateView again.
     */
    static class Slot {
        public View view;
        public OrientationViewController controller;
    }
}
