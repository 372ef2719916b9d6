/*
 * Parcelable pair of a phone number and message text, with a readable toString for logging.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsMessage implements Parcelable {
    private String phoneNo;
    private String content;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // phoneNo must come first because createFromParcel reads the two strings back in this same
        // order; swapping only one side would exchange the fields.
        dest.writeString(phoneNo);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        // The content is included verbatim, and null fields print as "null", for example SMS
        // {phoneNo:null, content:hi}.
        return "SMS {phoneNo:" + phoneNo + ", content:" + content + "}";
    }

    public static final Parcelable.Creator<SmsMessage> CREATOR = new Creator<SmsMessage>() {
        @Override
        public SmsMessage[] newArray(int size) {
            return new SmsMessage[size];
        }

        @Override
        public SmsMessage createFromParcel(Parcel source) {
            SmsMessage message = new SmsMessage();
            // The fields are assigned directly; the setters are not used.
            message.phoneNo = source.readString();
            message.content = source.readString();
            return message;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
