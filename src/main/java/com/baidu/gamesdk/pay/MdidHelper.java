package com.baidu.gamesdk.pay;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;

/**
 * 移动安全联盟(MSA) OAID 的封装, 取到的补充设备标识通过 Listener 回调.
 */
public class MdidHelper {

    public interface Listener {
        void onIdReceived(String idSupplierId);
    }

    private Listener listener;

    public MdidHelper(Listener listener) {
        this.listener = listener;
    }

    /**
     * 向 MSA 库查询 OAID 并回调(库需先经 JLibrary.InitEntry 初始化)
     */
    public void init(Application application) {
        listener.onIdReceived(JLibrary.getOaid(application));
    }
}
