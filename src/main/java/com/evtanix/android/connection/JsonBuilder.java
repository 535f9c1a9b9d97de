package com.evtanix.android.connection;

import com.evtanix.android.pushservice.ClientInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {

  public static String buildArrayJson(ClientManager clientmanager) {
    try {
      JSONArray jsonarray = new JSONArray();
      for (ClientInfo clientinfo : (ArrayList<ClientInfo>) clientmanager.getClients()) {
        if (!(clientinfo.appId == null ? true : false) &&
            !(clientinfo.uid == null ? true : false)) {
          JSONObject jsonobject = new JSONObject();
          jsonobject.put("CERT", clientinfo.accessToken);
          jsonobject.put("APPID", clientinfo.appId);
          jsonobject.put("UID", clientinfo.uid);
          String s1;
          String s2;
          if (clientinfo.tags == null) {
            s1 = "";
          } else {
            s1 = clientinfo.tags;
          }
          jsonobject.put("TAGS", s1);
          if (clientinfo.extra == null) {
            s2 = "";
          } else {
            s2 = clientinfo.extra;
          }
          jsonobject.put("EXTR", s2);
          jsonarray.put(jsonobject);
        }
      }
      return jsonarray.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  public static String buildJson(ClientInfo clientinfo) {
    if (clientinfo == null ? true : false) {
      return null;
    }
    if (clientinfo.appId == null ? true : false) {
      return null;
    }
    if (clientinfo.uid == null ? true : false) {
      return null;
    }
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("CERT", clientinfo.accessToken);
      jsonobject.put("APPID", clientinfo.appId);
      jsonobject.put("UID", clientinfo.uid);
      String s;
      if (clientinfo.tags == null) {
        s = "";
      } else {
        s = clientinfo.tags;
      }
      jsonobject.put("TAGS", s);
      String s1 = "";
      if (clientinfo.extra != null) {
        s1 = clientinfo.extra;
      }
      jsonobject.put("EXTR", s1);
      return jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
  }

  public static String buildAppIdJson(String appid) {
    if (appid == null ? true : false)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", appid);
      appid = jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
    return appid;
  }

  public static String buildAppIdTagsJson(String s, String s1) {
    if (s == null ? true : false)
      return null;
    if (s1 == null ? true : false)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", s);
      jsonobject.put("TAGS", s1);
      s = jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
    return s;
  }

  public static String buildRegisterJson(String s, String s1, String s2, String s3) {
    if (s == null ? true : false)
      return null;
    if (s1 == null ? true : false)
      return null;
    if (s2 == null ? true : false)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("DEVID", s);
      jsonobject.put("CERT", s1);
      jsonobject.put("SDKV", s2);
      if (s3 == null) {
        s = "";
      } else {
        s = s3;
      }
      jsonobject.put("EXTR", s);
      s = jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
    return s;
  }

  public static String buildTagsJson(String s, String s1) {
    if (s == null ? true : false)
      return null;
    if (s1 == null ? true : false)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", s);
      jsonobject.put("TAGS", s1);
      s = jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
    return s;
  }

  public static String buildPushIdJson(String s, String s1, String s2, String s3) {
    if (s == null ? true : false)
      return null;
    if (s1 == null ? true : false)
      return null;
    if (s3 == null ? true : false)
      return null;
    try {
      JSONObject jsonobject = new JSONObject();
      jsonobject.put("APPID", s);
      jsonobject.put("PUSHID", s1);
      jsonobject.put("TYPE", s3);
      jsonobject.put("UID", s2);
      s = jsonobject.toString();
    } catch (JSONException jsonexception) {
      return null;
    }
    return s;
  }
}
