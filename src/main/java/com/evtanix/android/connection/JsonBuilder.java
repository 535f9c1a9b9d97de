/*
 * Serialises client registration and push bookkeeping fields into JSON text with org.json. Each
 * builder returns null when a required argument is null or JSONException is thrown. Builders that
 * write tags or extra turn a null into an empty string, so TAGS and EXTR are still written. Keys
 * are short upper-case names such as APPID, UID, TAGS and EXTR.
 */
package com.evtanix.android.connection;

import com.evtanix.android.pushservice.ClientInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {

  /**
   * Builds a JSON array with one object per client that has both appId and uid; others are
   * skipped, so a manager with no complete client yields "[]".
   */
  public static String buildArrayJson(ClientManager clientmanager) {
    try {
      JSONArray jsonarray = new JSONArray();
      // getClients() is cast to a list of ClientInfo, and its iteration order becomes the order of
      // the array.
      for (ClientInfo clientinfo : (ArrayList<ClientInfo>) clientmanager.getClients()) {
        if (clientinfo.appId != null &&
            clientinfo.uid != null) {
          JSONObject jsonobject = new JSONObject();
          // A null accessToken leaves CERT out of the object, because org.json's put removes the
          // key for a null value.
          jsonobject.put("CERT", clientinfo.accessToken);
          jsonobject.put("APPID", clientinfo.appId);
          jsonobject.put("UID", clientinfo.uid);
          String tags;
          String extra;
          if (clientinfo.tags == null) {
            tags = "";
          } else {
            tags = clientinfo.tags;
          }
          jsonobject.put("TAGS", tags);
          if (clientinfo.extra == null) {
            extra = "";
          } else {
            extra = clientinfo.extra;
          }
          jsonobject.put("EXTR", extra);
          jsonarray.put(jsonobject);
        }
      }
      return jsonarray.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  /**
   * Single-client form of buildArrayJson with the same keys, but a null client, appId or uid
   * returns null instead of being skipped.
   */
  public static String buildJson(ClientInfo clientinfo) {
    if (clientinfo == null) {
      return null;
    }
    if (clientinfo.appId == null) {
      return null;
    }
    if (clientinfo.uid == null) {
      return null;
    }
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("CERT", clientinfo.accessToken);
      jsonobject.put("APPID", clientinfo.appId);
      jsonobject.put("UID", clientinfo.uid);
      String tags;
      if (clientinfo.tags == null) {
        tags = "";
      } else {
        tags = clientinfo.tags;
      }
      jsonobject.put("TAGS", tags);
      String extra = "";
      if (clientinfo.extra != null) {
        extra = clientinfo.extra;
      }
      jsonobject.put("EXTR", extra);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  public static String buildAppIdJson(String appid) {
    if (appid == null)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", appid);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  /**
   * Produces the same text as buildTagsJson for the same arguments.
   */
  public static String buildAppIdTagsJson(String appId, String tags) {
    if (appId == null)
      return null;
    if (tags == null)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", appId);
      jsonobject.put("TAGS", tags);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  /**
   * deviceId, accessToken and sdkVersion are required and extra falls back to "", e.g. ("d1", "t",
   * "1.0", null) gives DEVID, CERT, SDKV and an empty EXTR.
   */
  public static String buildRegisterJson(String deviceId, String accessToken, String sdkVersion, String extra) {
    if (deviceId == null)
      return null;
    if (accessToken == null)
      return null;
    if (sdkVersion == null)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("DEVID", deviceId);
      jsonobject.put("CERT", accessToken);
      jsonobject.put("SDKV", sdkVersion);
      String extraText;
      if (extra == null) {
        extraText = "";
      } else {
        extraText = extra;
      }
      jsonobject.put("EXTR", extraText);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  public static String buildTagsJson(String appId, String tags) {
    if (appId == null)
      return null;
    if (tags == null)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", appId);
      jsonobject.put("TAGS", tags);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  /**
   * uid is not checked, so a null uid leaves UID out, while appId, pushId and type must be
   * present.
   */
  public static String buildPushIdJson(String appId, String pushId, String uid, String type) {
    if (appId == null)
      return null;
    if (pushId == null)
      return null;
    if (type == null)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", appId);
      jsonobject.put("PUSHID", pushId);
      jsonobject.put("TYPE", type);
      jsonobject.put("UID", uid);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }
}
