/*
 * Reads framed data from the session's input stream and passes each payload to the session's
 * SessionListener. A frame is a 13-byte header in the layout SocketSession.buildFrameHeader
 * produces, followed by as many payload bytes as the header's hex length names. End of stream or
 * any exception sets session state 10 and ends the thread, while a length that fails to parse or
 * is not positive just goes back to scanning for markers.
 */
package com.evtanix.android.connection;

import java.io.IOException;

final class ReceiveThread extends StoppableThread {

  final SocketSession session;

  public ReceiveThread(SocketSession socketsession, String threadName) {
    super(threadName);
    session = socketsession;
  }

  @Override
  public final void run() {
    setPaused(true);
    try {
      while (!isStopped()) {
        // wait for the four 0xFD marker bytes
        int bytesToCompare = 0;
        int value = -1;

        // Counts consecutive 0xFD bytes (253); any other byte resets the count, so the scan
        // resynchronises on the next run of four markers.
        while (bytesToCompare < 4) {
          value = session.inputStream.read();
          if (value == -1) {
            session.setState(10);
            return;
          }

          if (value == 253) {
            SocketSession.frameHeader[bytesToCompare] = (byte) value;
            bytesToCompare++;
            continue;
          }
          //如果不相等，会重新判断
          bytesToCompare = 0;
        }

        // read frame header
        for (; bytesToCompare < 13; bytesToCompare++) {
          value = session.inputStream.read();
          SocketSession.frameHeader[bytesToCompare] = (byte) value;
        }

        // read data
        if (value == 0) {
          // Bytes 4 to 11 hold the length as eight ASCII hex digits, e.g. "0000001a" parses to 26;
          // this is read only when the closing header byte is 0.
          String lengthHex = new String(SocketSession.frameHeader, 4, 8);
          int length;
          try {
            length = Integer.parseInt(lengthHex, 16);
            if (length <= 0) {
              continue;
            }
          } catch (NumberFormatException numberformatexception) {
            numberformatexception.printStackTrace();
            continue;
          }
          int offset = 0;
          int count = 0;
          byte buffer[] = session.receiveBuffer;
          // A payload larger than the 10240-byte session buffer gets a fresh array, unless its
          // length is at least the JVM's free memory, in which case state 13 is set and the frame
          // is abandoned.
          if (length > session.receiveBuffer.length) {
            if (length >= Runtime.getRuntime().freeMemory()) {
              session.setState(13);
              continue;
            }
            buffer = new byte[length];
          }
          // read may return fewer bytes than asked, so it loops until the whole payload has
          // arrived or the stream ends.
          while (offset != length && count != -1) {
            count = session.inputStream.read(buffer, offset, length - offset);
            offset += count;
          }
          if (count == -1) {
            session.setState(10);
            return;
          }
          if (session.listener != null) {
            // Listener exceptions are caught so one bad callback does not stop the loop;
            // bytesReceived counts only delivered payload bytes.
            try {
              session.bytesReceived = length + session.bytesReceived;
              session.listener.onData(buffer, length);
            } catch (Exception exception2) {
              exception2.printStackTrace();
            }
          }
        }

      }
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      session.setState(10);
    } catch (Exception exception) {
      exception.printStackTrace();
      session.setState(10);
    } finally {
      setPaused(false);
    }
  }
}
