// Stand-in for the Baidu push SDK's PublicMsg: a push message as the push service hands it on.
package com.baidu.android.pushservice.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel constructor reads the six strings in the order writeToParcel writes them, so both
 * orders must change together.
 */
public class PublicMsg implements Parcelable {

    public String mAppId;
    public String mCustomContent;
    public String mDescription;
    public String mMsgId;
    public String mTitle;
    public String mUrl;

    public PublicMsg() {
    }

    private PublicMsg(Parcel in) {
        mAppId = in.readString();
        mCustomContent = in.readString();
        mDescription = in.readString();
        mMsgId = in.readString();
        mTitle = in.readString();
        mUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mAppId);
        out.writeString(mCustomContent);
        out.writeString(mDescription);
        out.writeString(mMsgId);
        out.writeString(mTitle);
        out.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublicMsg> CREATOR = new Creator<PublicMsg>() {
        @Override
        public PublicMsg createFromParcel(Parcel in) {
            return new PublicMsg(in);
        }

        @Override
        public PublicMsg[] newArray(int size) {
            return new PublicMsg[size];
        }
    };
}
