/*
 * Parcelable push message that carries an app id, a user id, a JSON content string and an extra
 * string between processes. Some accessors read fields directly, and others parse the content:
 * isSuccess checks its CODE, getAppId falls back to its APPID and keeps it, and getPushId reads
 * its ID on each call. PushMessageCreator rebuilds instances in the same field order that
 * writeToParcel uses.
 */
package com.evtanix.android.pushservice.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtanix.android.pushservice.util.PushUtils;

import org.json.JSONObject;

public class PushMessage implements Parcelable {
    /**
     * Android looks up this field by name when unparcelling; PushMessageCreator does the actual
     * rebuilding.
     */
    public static final Parcelable.Creator CREATOR = new PushMessageCreator();
    String appId;
    String uid;
    String content;
    String extra;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.uid);
        dest.writeString(this.content);
        dest.writeString(this.extra);
    }

    /**
     * True only when content parses as JSON and its CODE is 0. Null content, bad JSON, or a
     * missing or non-numeric CODE all give false. For example, {"CODE":0} gives true and
     * {"CODE":1} gives false.
     */
    public final boolean isSuccess() {
        boolean result = false;
        if (this.content != null) {
            try {
                JSONObject json = new JSONObject(this.content);
                if (json.getInt("CODE") == 0) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * An empty field is filled from the content's APPID on the first successful parse and kept, so
     * later calls skip the parse. A failed parse leaves the field empty and returns null.
     */
    public final String getAppId() {
        if (!PushUtils.isEmpty(this.appId)) {
            return this.appId;
        } else {
            if (this.content != null) {
                try {
                    String id = (new JSONObject(this.content)).getString("APPID");
                    if (!PushUtils.isEmpty(id)) {
                        this.appId = id;
                        return this.appId;
                    }
                } catch (Exception e) {
                    ;
                }
            }

            return null;
        }
    }

    /**
     * Returns the field as it stands, without the content fallback, so it can be null where
     * getAppId is not.
     */
    public final String getCachedAppId() {
        return this.appId;
    }

    public final String getUid() {
        return this.uid;
    }

    /**
     * Parsed afresh on every call; gives null when content is missing, is not JSON, lacks ID or
     * holds an empty ID.
     */
    public final String getPushId() {
        if (this.content != null) {
            try {
                String id = (new JSONObject(this.content)).getString("ID");
                if (!PushUtils.isEmpty(id)) {
                    return id;
                }
            } catch (Exception e) {
                ;
            }
        }

        return null;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }
}
