/*
 * Lets code run on activity setup and receive activity results, answering with a boolean.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHook {
	public void onActivityInit(Activity activity);

	public boolean handleActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data);
}
