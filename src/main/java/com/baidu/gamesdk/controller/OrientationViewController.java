/*
 * Base for the two children that an OrientationDispatcherViewController swaps between on rotation.
 * It keeps the dispatcher and routes activity-for-result launches and the can-go-back check to it.
 * The request code is therefore stored on the dispatcher, which is the controller the manager
 * pushes and scans for results; the children are never pushed themselves. The other hooks do
 * nothing here and are called by the dispatcher on rotation, data refresh and page operations.
 */
package com.baidu.gamesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class OrientationViewController extends ViewController {
    private OrientationDispatcherViewController dispatcher;

    public OrientationViewController(ViewControllerManager manager, OrientationDispatcherViewController dispatcher) {
        super(manager);
        this.dispatcher = dispatcher;
    }

    @Override
    public void startActivityForResultFromController(Intent intent) {
        dispatcher.startActivityForResultFromController(intent);
    }

    @Override
    protected View onCreateView(Activity activity) {
        return super.onCreateView(activity);
    }

    @Override
    protected boolean canGoBack() {
        // pushController sets the flag only on the dispatcher, which is the controller actually
        // pushed, so the answer is read from there.
        return dispatcher.canGoBack();
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        super.onInitView(activity, view);
    }

    @Override
    protected void onResume(boolean freshShow, Bundle bundle) {
        super.onResume(freshShow, bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    final protected void onActivityResult(int resultCode, Intent data) {
        super.onActivityResult(resultCode, data);
    }

    @Override
    protected void onDestory() {
        super.onDestory();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    protected void onEnterNewScreenOrientation() {

    }

    protected void onExitOldScreenOrientation() {

    }

    protected final void onScreenChange(View currentShowView, int currentPageNo, int totleCount) {

    }

    protected void onPartOperationUnCurrShowViewCtrl(int currentPageNo) {

    }

    protected void onPartOperation(int currentPageNo){

    }
    protected <T> void onLoadData(T t) {
    }
}
