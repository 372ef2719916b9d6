package com.baidu.gamesdk.pay;

/**
 * Gives a pay flow the pay-centre screen that is showing.
 */
public interface ChannelSelector {
    PayCenterViewController getCurrentController();
}
