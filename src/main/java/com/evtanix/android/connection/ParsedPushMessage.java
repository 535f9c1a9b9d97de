package com.evtanix.android.connection;

final class ParsedPushMessage extends PushMessage2 {

  final PushPacketParser parser;

  ParsedPushMessage(PushPacketParser pushpacketparser) {
    super();
    parser = pushpacketparser;
  }
}
