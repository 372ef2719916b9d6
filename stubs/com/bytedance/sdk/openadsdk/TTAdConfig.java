// Stand-in for the Pangle ad SDK (ad service, not rebuilt): its settings. The app id and async init
// are used; the display and download options have nothing to act on here.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final boolean asyncInit;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        asyncInit = b.asyncInit;
    }

    public static class Builder {
        private String appId;
        private boolean asyncInit;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            this.asyncInit = asyncInit;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
