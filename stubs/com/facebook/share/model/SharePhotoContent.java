// Stand-in for the Facebook SDK (sharing service, not rebuilt).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Reuses one object; the real builder makes new ones.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
