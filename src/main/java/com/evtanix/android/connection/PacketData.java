/*
 * Mutable holder for one packet's payload and flags; a new instance needs an ack and is neither
 * retryable nor cancelled.
 */
package com.evtanix.android.connection;

public final class PacketData {

  int sequence;
  int type;
  byte[] payload;
  boolean needsAck;
  String tag;
  int packetId;
  boolean cancelled;
  boolean retryable;
  String topic;
  int versionFlag;

  public PacketData() {
    super();
    needsAck = true;
    retryable = false;
    cancelled = false;
    tag = null;
  }
}
