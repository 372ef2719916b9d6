/*
 * Wraps an ICallback so that, once cancel() has been called, every later onCallback is dropped.
 * Until then each result goes to the wrapped callback. A null wrapped callback is ignored, and an
 * exception it throws is printed rather than passed on.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

/**
 * A wrapper for {@link ICallback} that can be cancelled.
 */
public class CancellableCallback<T> implements ICallback<T> {
  private ICallback<T> callback;
  private boolean cancelled = false;
  private CancellableCallback(ICallback<T> callback) {
    this.callback = callback;
  }
  public static <T> CancellableCallback<T> wrap(ICallback<T> callback) {
    return new CancellableCallback<T>(callback);
  }
  /**
   * Cancelling cannot be undone, and the method returns this same wrapper.
   */
  public ICallback<T> cancel() {
    this.cancelled = true;
    return this;
  }
  @Override
  public void onCallback(int resultCode, String result, T response) {
    if (cancelled) {
      return ;
    }
    try {
      if (callback != null) {
        callback.onCallback(resultCode, result, response);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
