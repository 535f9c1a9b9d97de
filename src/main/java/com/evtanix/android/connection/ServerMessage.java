/*
 * Base holder for a decoded server message: fields copied from the header by copyHeader, plus key,
 * value and message type set by the parser.
 */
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

  public final void setMessageType(int type) {
    messageType = type;
  }

  /**
   * status and flags both receive the header's status value, and a header type of -1 marks the
   * message as failed.
   */
  protected final void copyHeader(PacketHeader header) {
    status = header.getState();
    if (header.getType() == -1) {
      failed = true;
    } else {
      failed = false;
    }
    encoding = header.getEncoding();
    flags = header.getStatus();
    version = header.getVersion();
  }

  public final void setKey(String text) {
    key = text;
  }

  public final int getMessageType() {
    return messageType;
  }

  public final void setValue(String text) {
    value = text;
  }

  public final String getKey() {
    return key;
  }

  public final String getValue() {
    return value;
  }

}
