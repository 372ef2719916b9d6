/*
 * Offers stateless static helpers for phone numbers: a check for exactly eleven ASCII digits, a
 * masker that hides the characters at indices 3 to 6, and a launcher that opens the system dialer
 * with a number filled in. Only the dialer needs an Android Context.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * 验证是否是合法的手机号。 规则是：全部由数字，且长度是11位
     * 
     * @param phoneNumber 手机号
     * @return true if valid, otherwise false
     */
    public static boolean isValidPhoneNumber(String phoneNumber)
    {
        if (phoneNumber == null)
        {
            return false;
        }
        // Any length other than 11 fails here, including the empty string, which the regex below
        // would otherwise accept.
        if (phoneNumber.length() != 11)
        {
            return false;
        }
        
        // matches() requires the whole string to fit, so one letter or space anywhere fails; only
        // ASCII 0-9 count.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher match = p.matcher(phoneNumber);
        if (!match.matches())
        {
            return false;
        }

        return true;
    }

    /**
     * 把电话号码的中间四位换成*号,其余的保持原值。
     * 
     * @param phoneNumber 电话号码
     * @return 替换后的电话号码
     */
    public static String maskPhoneNumber(String phoneNumber)
    {
        final int replacePosition1 = 3;
        final int replacePosition2 = 7;
        StringBuilder sb = new StringBuilder();
        // Indices 3 through 6 become '*', e.g. "13812345678" gives "138****5678"; shorter input is
        // masked only as far as it reaches, so "12345" gives "123**", and a null argument throws
        // NullPointerException.
        for (int i = 0; i < phoneNumber.length(); i++) {
            char ch = phoneNumber.charAt(i);
            if (i >= replacePosition1 && i < replacePosition2) {
                sb.append('*');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    /**
     * 用手机打电话
     * @param context  上下文
     * @param phoneNumber   电话号码
     * @return true: 请求发出      false: 调用电话时出现异常
     */
    public static boolean dialPhoneNumber(Context context, String phoneNumber){
        try{
            // ACTION_DIAL opens the dialer with the number filled in but leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            // NEW_TASK lets this start from a non-Activity Context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
            
        }catch(Exception e){
            // Failures such as no activity handling the intent are logged with the number and
            // reported as false instead of being thrown.
            Logger.error(PhoneUtils.class.getSimpleName(), "error occurred on calling:" + phoneNumber + "." + (e == null?"exception is null.":e.getMessage()));
            return false;
        }
    }

}
