// Stand-in for the passport sign-in SDK's SapiConfiguration (com.baidu.sapi2): the product line and environment given at init.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;

public class SapiConfiguration {

    private final Context context;
    private final String tpl;
    private final String appId;
    private final String appKey;
    private final Domain environment;
    private final boolean quickUserEnabled;
    private final boolean debug;

    private SapiConfiguration(Builder builder) {
        this.context = builder.context;
        this.tpl = builder.tpl;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.environment = builder.environment;
        this.quickUserEnabled = builder.quickUserEnabled;
        this.debug = builder.debug;
    }

    public static class Builder {
        private Context context;
        private String tpl;
        private String appId;
        private String appKey;
        private Domain environment = Domain.DOMAIN_ONLINE;
        private boolean quickUserEnabled;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setProductLineInfo(String tpl, String appId, String appKey) {
            this.tpl = tpl;
            this.appId = appId;
            this.appKey = appKey;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            this.environment = environment;
            return this;
        }

        public Builder enableQuickUser(boolean enabled) {
            this.quickUserEnabled = enabled;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
