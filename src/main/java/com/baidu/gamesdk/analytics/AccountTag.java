/*
 * Declares a flat set of int id constants and nothing else. As interface fields they are
 * implicitly public static final, so any class can read them by name or inherit them by
 * implementing the interface. Every value in the list is distinct, and the list declares no
 * methods or behaviour.
 */
package com.baidu.gamesdk.analytics;

/**
 * Only constants live here, so adding an id needs no change anywhere else in this type; a caller
 * that stores these values as numbers depends on each number staying fixed once released.
 */
public interface AccountTag {
	/**
	 * Ids start at 0x01 but are not contiguous. 0x0B, 0x33 through 0x37, and 0x4C through 0x6C are
	 * not used. Before adding an id, check it against every existing value, because the compiler
	 * does not reject two constants with the same number.
	 */
	public final int ENTER_SPLASH_PAGE = 0x00000001;
	public final int ENTER_LOING_PAGE = 0x00000002;	
	public final int PRESS_BUTTON_BAIDU_LOGIN = 0x00000003;
	public final int USERNAME_ERROR_TIPS = 0x00000004;
	public final int PASSWORD_ERROR_TIPS = 0x00000005;
	public final int ENTER_SAFE_PAGE = 0x00000006;
	public final int PRESS_BUTTON_QUICK_RESIGER = 0x00000007;
	public final int PRESS_BUTTON_QUICK_PLAY = 0x00000008;
	public final int PRESS_BUTTON_USER_NAME_RESIGER = 0x00000009;
	public final int PRESS_BUTTON_FIND_PASSWORD = 0x0000000A;
	public final int LOGIN_QUEST_BUTTON = 0x0000000C;
	public final int ENTER_PHONE_REGISTER = 0x0000000D;
	public final int SEND_MESSAGE_BUTTON = 0x0000000E;
	public final int RESEND_MESSAGE_BUTTON = 0x0000000F;
	public final int SHOW_HIDE_PASSWORD_BUTTON = 0x00000010;
	public final int PHONE_REGISTER_BUTTON = 0x00000011;
	public final int PHONE_REGISTER_ERROR = 0x00000012;
	public final int USER_REGISTER_BUTTON = 0x00000013;
	public final int USER_REGISTER_BACK = 0x00000014;
	public final int ENTER_USER_REGISTER_PAGE = 0x00000015;
	public final int USER_REGISTER_SHOWHIDE_PASS = 0x00000016;
	public final int IMG_VERY_CODE_REFRESH = 0x00000017;
	public final int USERNAME_REGISTER_BUTTON = 0x00000018;
	public final int USERNAME_REGISTER_ERROR = 0x00000019;
	public final int FORGET_ACCOUNT_VIEW = 0x0000001A;
	public final int FORGET_FIND_PWD_BTN = 0x0000001B;
	public final int FORGET_FIND_ACCOUNT_BTN = 0x0000001C;
	public final int FORGET_ENTER_PERSION_VIEW = 0x0000001D;
	public final int FORGET_ENTER_VER_VIEW = 0x0000001E;
	public final int FORGET_ENTER_CUSTOM_VIEW = 0x0000001F;
	public final int ENTER_LOGIN_QUESTWINDOW = 0x00000020;
	public final int NOTICE_CLICK = 0x00000021;
	public final int ENTER_NOTICE_DETIAL_WINDOW = 0x00000022;
	public final int CENTER_ENTER_VIEW = 0x00000023;
	public final int CENTER_ACCOUNT_SAFE_VIEW = 0x00000024;
	public final int CENTER_ENTER_ENCRYPTED_VIEW = 0x00000025;
	public final int CENTER_SECT_ENCRYPTED_VIEW = 0x00000026;
	public final int CENTER_ENTER_ENCRYPTED_PAGE = 0x00000027;
	public final int CENTER_ENCRYPTED_CLOSE_BTN = 0x00000028;
	public final int CENTER_ENTER_ENCRYPTED_TIP = 0x00000029;
	public final int CENTER_CHANGE_ACCOUNT_BTN = 0x0000002A;
	public final int CENTER_RECORDS_BTN = 0x0000002B;
	public final int CENTER_ENTER_RECORDS_VIEW = 0x0000002C;
	public final int AUTH_BUTTON = 0x0000002D;
	public final int ENTER_AUTH_INPUT_WINDOW = 0x0000002E;
	public final int AUTH_INPUT_WINDOW_CLOSE = 0x0000002F;
	public final int ENTER_AUTH_MODIFY_WINDOW = 0x00000030;
	public final int COUSTOMER_BUTTON = 0x00000031;
	public final int ENTER_COUSTOMER_WINDOW = 0x00000032;
	/**
	 * The ids from 0x38 to 0x3F are declared out of numeric order. Each value in that block still
	 * appears exactly once.
	 */
	public final int ENTER_ENCRYPTED_PHONE_VIEW = 0x0000003C;
	public final int ENTER_OLD_PWD_VIEW = 0x0000003D;
	public final int ENTER_NEW_PWD_VIEW = 0x0000003E;
	public final int ENTER_SET_PWD_VIEW = 0x00000039;
	public final int MODIFY_PWD_BTN = 0x0000003B;
	public final int SET_PWD_BTN = 0x00000038;
	public final int SET_PWD_SUCCESS_TIP = 0x0000003A;
	public final int MODIFY_PWD_SUCCESS_TIP = 0x0000003F;
	public final int COUNT_PASSUSER_BUTTON = 0x00000040;
	public final int CHANGE_PASSUSER_ACCOUNT = 0x00000041;
	public final int UPDATE_ACCOUNT_BUTTON = 0x00000042;
	public final int ENTER_PHONE_UPDATE_WINDOW = 0x00000043;
	public final int ENTER_SET_PASSWORD_WINDOW = 0x00000044;
	public final int SET_PASSWORD_BUTTON = 0x00000045;
	public final int ENTER_SET_PASSWORD_TIP_WINDOW = 0x00000046;
	public final int SET_PASSWORD_TIP_SURE_BUTTON = 0x00000047;
	public final int SET_PASSWORD_TIP_CANCLE_BUTTON = 0x00000048;
	public final int ENTER_USERNAME_UPDATE_WINDOW = 0x00000049;
	public final int UPDATE_SUCESS_WINDOW = 0x0000004A;
	public final int UPDATE_TO_USER_ACCOUNT = 0x0000004B;
	/**
	 * The uppercase 0X prefix means the same as 0x in Java. This value sits well above all the
	 * others, so it cannot collide with ids added in the gaps below 0x6D.
	 */
	public final int CP_ONTAG_RECORDER = 0X0000006D;
}
