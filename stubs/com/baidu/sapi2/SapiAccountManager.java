// Stand-in for the passport sign-in SDK's SapiAccountManager (com.baidu.sapi2): holds the configuration from init and the account service.
package com.baidu.sapi2;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private SapiConfiguration configuration;

    private final SapiAccountService accountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    /**
     * Drops the passport sign-in state of this device.
     */
    public void logout() {
        accountService.clear();
    }
}
