/*
 * Turns one received packet buffer into a ServerMessage by reading the header, checking its
 * lengths and decoding a key string and a value string. The key sits right after a 24-byte header
 * and the value starts at 48 plus the key length. Invalid input is logged and yields null. A
 * packet whose version is not 1 also yields null unless the owner's hasSentPacket accepts its
 * type.
 */
package com.evtanix.android.connection;

import com.evtanix.android.push.common.Encodings;
import com.evtanix.android.push.log.Logger;

import java.io.UnsupportedEncodingException;

final class PushPacketParser {

  final ConnectionManager owner;

  PushPacketParser(ConnectionManager connectionmanager) {
    owner = connectionmanager;
  }

  /**
   * length is the number of valid bytes in data and is also passed to PacketHeader.parse as its
   * offset.
   */
  public final ServerMessage parse(byte[] data, int length) {
    ParsedPushMessage message = null;
    String value = null;
    if (data == null) {
      Logger.debug("数据解析：", "数据为null");
    } else {
      if (length >= 0 && length <= data.length) {
        PacketHeader header = PacketHeader.parse(data, length);
        if (header == null) {
          Logger.debug("数据解析：", "数据包头为空");
        } else {
          int keyLength = header.getKeyLength();
          int valueLength = header.getValueLength();
          // keyLength 10 and valueLength 20, for example, need a length of at least 48+10+20 = 78
          // so both substrings stay inside the buffer; the long casts keep the sums from
          // overflowing int.
          if (header.getHeaderLength() >= 24 && keyLength >= 0 && valueLength >= 0
              && (long) header.getHeaderLength() + valueLength + keyLength <= length
              && 24L + keyLength <= length
              && 48L + keyLength + valueLength <= length) {
            int type = header.getType();
            if (header.getVersion() == 1 || ConnectionManager.hasSentPacket(owner, type)) {
              message = new ParsedPushMessage(this);
              message.copyHeader(header);
              // Bit 0x10000000 of encoding selects UTF-8 for the key; with the bit clear the key
              // is read as GB2312.
              int charsetFlag = header.getEncoding() & 0x10000000;
              String charset = charsetFlag == 0x10000000 ? Encodings.utf8Charset
                  : charsetFlag == 0 ? Encodings.gb2312Charset : null;
              String key;
              try {
                key = new String(data, 24, header.getKeyLength(), charset);
              } catch (UnsupportedEncodingException unsupportedencodingexception) {
                unsupportedencodingexception.printStackTrace();
                key = null;
              }
              message.setKey(key);
              // The value is always decoded as UTF-8, whatever the encoding bit says.
              int valueOffset = header.getKeyLength() + 48;
              try {
                value = new String(data, valueOffset, header.getValueLength(),
                    Encodings.utf8Charset);
              } catch (UnsupportedEncodingException unsupportedencodingexception1) {
                unsupportedencodingexception1.printStackTrace();
              }
              message.setValue(value);
              message.setMessageType(header.getType());
            }
          } else {
            Logger.debug("数据解析：", "数据包头长度不合法");
          }
        }
      } else {
        Logger.debug("数据解析：", "数据长度不合法");
      }
    }
    return message;
  }
}
