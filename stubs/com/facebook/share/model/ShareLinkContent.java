// Stand-in for the Facebook SDK (sharing service, not rebuilt).
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private Uri contentUrl;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri url) {
            content.contentUrl = url;
            return this;
        }

        /**
         * Reuses one object; the real builder makes new ones.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
