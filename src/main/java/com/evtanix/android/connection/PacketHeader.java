/*
 * Models the fixed little-endian header in front of each push packet and converts it to and from
 * bytes. parse reads seven fields from the first 24 bytes, while writeTo writes the same fields
 * plus a trailing zero int, 28 bytes in all, which matches the default headerLength. I/O errors
 * are swallowed: parse then returns null and writeTo stops writing.
 */
package com.evtanix.android.connection;

import com.evtanix.android.codec.LittleEndianInputStream;
import com.evtanix.android.codec.LittleEndianOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class PacketHeader {

  private int headerLength;
  private int type;
  private int status;
  private int valueLength;
  private int keyLength;
  private int version;
  private int encoding;

  public PacketHeader() {
    super();
    headerLength = 28;
  }

  /**
   * Returns null unless offset lies within data and data holds at least 24 bytes; reading always
   * starts at index 0, whatever offset is.
   */
  public static PacketHeader parse(byte[] data, int offset) {
    PacketHeader header = null;
    int length = data.length;
    if (offset >= 0 && offset <= length && length >= 24) {
      LittleEndianInputStream input =
          new LittleEndianInputStream(new ByteArrayInputStream(data, 0, 24));
      try {
        int headerLength = input.readUnsignedShort();
        int type = input.readInt();
        int version = input.readInt();
        int status = input.readUnsignedShort();
        int valueLength = input.readInt();
        int encoding = input.readInt();
        int keyLength = input.readInt();

        header = new PacketHeader();
        header.headerLength = headerLength;
        header.type = type;
        header.version = version;
        header.status = status;
        header.keyLength = keyLength;
        header.valueLength = valueLength;
        header.encoding = encoding;
      } catch (IOException ex) {
      } finally {
        try {
          input.close();
        } catch (IOException ex) {
        }
      }
    }
    return header;
  }

  public final int getHeaderLength() {
    return headerLength;
  }

  public final void setType(int type) {
    this.type = type;
  }

  /**
   * A null stream writes nothing.
   */
  public final void writeTo(LittleEndianOutputStream output) {
    if (output != null) {
      try {
        output.writeShort(headerLength);
        output.writeInt(type);
        output.writeInt(version);
        output.writeShort(status);
        output.writeInt(valueLength);
        output.writeInt(encoding);
        output.writeInt(keyLength);
        // Four padding bytes bring the written header to 28 bytes, 4 more than parse reads.
        output.writeInt(0);
      } catch (IOException localIOException) {
      }
    }
  }

  public final int getType() {
    return type;
  }

  public final void setVersion(int _version) {
    version = _version;
  }

  public final int getVersion() {
    return version;
  }

  public final void setEncoding(int _encoding) {
    encoding = _encoding;
  }

  public final int getEncoding() {
    return encoding;
  }

  public final void setStatus(int _status) {
    status = _status;
  }

  public final int getStatus() {
    return status;
  }

  public final void setValueLength(int _valueLength) {
    valueLength = _valueLength;
  }

  public final int getValueLength() {
    return valueLength;
  }

  public final void setKeyLength(int _keyLength) {
    keyLength = _keyLength;
  }

  public final int getKeyLength() {
    return keyLength;
  }

  /**
   * Returns the same status field as getStatus.
   */
  public final int getState() {
    return status;
  }
}
