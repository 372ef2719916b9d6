package com.baidu.gamesdk;

import android.app.Activity;

/**
 * SDK界面的基类
 */
public abstract class BaseActivity extends Activity {

}
