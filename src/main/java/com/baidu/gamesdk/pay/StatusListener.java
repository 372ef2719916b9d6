package com.baidu.gamesdk.pay;

/**
 * Pay-status handler handed to a pay flow and to its cash requests; it is only passed along.
 */
public interface StatusListener {
}
