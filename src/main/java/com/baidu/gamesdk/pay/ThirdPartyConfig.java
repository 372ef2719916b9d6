/*
 * Parcelable bean for three strings (type, url and callback), with a toString that lists all
 * three.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdPartyConfig implements Parcelable {
    private String type;
    private String url;
    private String callback;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // Null fields print as "null", for example ThirdPartyConfig {type:null, url:null,
        // callback:null}.
        return "ThirdPartyConfig {type:" + type + ", url:" + url + ", callback:" + callback + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order type, url, callback must match the read order in createFromParcel; a
        // mismatch would silently swap values between fields.
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(callback);
    }

    public static final Parcelable.Creator<ThirdPartyConfig> CREATOR = new Creator<ThirdPartyConfig>() {
        @Override
        public ThirdPartyConfig[] newArray(int size) {
            return new ThirdPartyConfig[size];
        }

        @Override
        public ThirdPartyConfig createFromParcel(Parcel source) {
            ThirdPartyConfig obj = new ThirdPartyConfig();
            // The fields are filled directly from the parcel, in the order they were written.
            obj.type = source.readString();
            obj.url = source.readString();
            obj.callback = source.readString();
            return obj;
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
