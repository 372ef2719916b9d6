package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 横屏时输入框不使用全屏输入法界面，支付页保持可见。
 */
public class InputViewHelper {

    public static void applyStyle(EditText editText, Activity activity) {
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }
}
