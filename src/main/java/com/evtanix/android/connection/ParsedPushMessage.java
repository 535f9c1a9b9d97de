/*
 * Concrete ServerMessage produced by PushPacketParser, keeping a reference to the parser that
 * built it.
 */
package com.evtanix.android.connection;

final class ParsedPushMessage extends ServerMessage {

  final PushPacketParser parser;

  ParsedPushMessage(PushPacketParser pushpacketparser) {
    super();
    parser = pushpacketparser;
  }
}
