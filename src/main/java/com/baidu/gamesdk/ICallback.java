package com.baidu.gamesdk;

/**
 * Generic result callback. In this code, resultCode 0 means success.
 */
public interface ICallback<T> {

    /**
     * 回调
     *
     * @param resultCode 结果码
     * @param resultDesc 结果描述
     */
    public void onCallback(int resultCode, String resultDesc, T data);

}
