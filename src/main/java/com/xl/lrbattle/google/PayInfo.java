package com.xl.lrbattle.google;

/**
 * The order handed to the store bridge. sign is the "ext" the game server returned for the order.
 */
public class PayInfo {
    public String cporderid;
    public String fpid;
    public String price;
    public String openid;
    public String zoneid;
    public String sign;
}
