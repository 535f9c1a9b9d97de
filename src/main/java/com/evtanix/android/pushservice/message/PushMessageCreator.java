/*
 * Creator that rebuilds a PushMessage from a parcel, reading appId, uid, content and extra in the
 * order that PushMessage.writeToParcel writes them.
 */
package com.evtanix.android.pushservice.message;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        PushMessage msg = new PushMessage();
        msg.appId = source.readString();
        msg.uid = source.readString();
        msg.content = source.readString();
        msg.extra = source.readString();
        return msg;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PushMessage[size];
    }
}
