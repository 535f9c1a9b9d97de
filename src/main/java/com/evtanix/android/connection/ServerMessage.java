package com.evtanix.android.connection;

public abstract class ServerMessage {

  protected boolean completed;
  protected String key;
  protected String value;
  protected boolean failed;
  protected int status;
  protected int encoding;
  protected int flags;
  protected int version;
  protected int messageType;

  protected ServerMessage() {
    super();
    completed = false;
    key = null;
    value = null;
  }

  public final int getVersion() {
    return version;
  }

  public final void setMessageType(int i) {
    messageType = i;
  }

  protected final void copyHeader(PacketHeader pushtterminalmessage) {
    status = pushtterminalmessage.getState();
    if (pushtterminalmessage.getType() == -1) {
      failed = true;
    } else {
      failed = false;
    }
    encoding = pushtterminalmessage.getEncoding();
    flags = pushtterminalmessage.getStatus();
    version = pushtterminalmessage.getVersion();
  }

  public final void setKey(String s) {
    key = s;
  }

  public final int getMessageType() {
    return messageType;
  }

  public final void setValue(String s) {
    value = s;
  }

  public final String getKey() {
    return key;
  }

  public final String getValue() {
    return value;
  }

}
