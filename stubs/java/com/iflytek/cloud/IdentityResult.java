// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): a verifier result, a JSON string.
package com.iflytek.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityResult implements Parcelable {
    private final String result;

    public IdentityResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    public static final Creator<IdentityResult> CREATOR = new Creator<IdentityResult>() {
        @Override
        public IdentityResult createFromParcel(Parcel in) {
            return new IdentityResult(in.readString());
        }

        @Override
        public IdentityResult[] newArray(int size) {
            return new IdentityResult[size];
        }
    };

    @Override
    public String toString() {
        return result;
    }
}
