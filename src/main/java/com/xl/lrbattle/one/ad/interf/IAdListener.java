/*
 * Receives the ad's outcome as an event type and a detail string.
 */
package com.xl.lrbattle.one.ad.interf;

import com.xl.lrbattle.one.ad.enums.AdListenerEnum;

public interface IAdListener {
	void callBack(AdListenerEnum eType, String str);
}
