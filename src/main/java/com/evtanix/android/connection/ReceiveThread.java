package com.evtanix.android.connection;

import java.io.IOException;

final class ReceiveThread extends StoppableThread {

  final SocketSession session;

  public ReceiveThread(SocketSession socketsession, String s) {
    super(s);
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
          String s = new String(SocketSession.frameHeader, 4, 8);
          int j2;
          try {
            j2 = Integer.parseInt(s, 16);
            if (j2 <= 0) {
              continue;
            }
          } catch (NumberFormatException numberformatexception) {
            numberformatexception.printStackTrace();
            continue;
          }
          int l = 0;
          int i2 = 0;
          byte byte0[] = session.receiveBuffer;
          if (j2 > session.receiveBuffer.length) {
            if (j2 >= Runtime.getRuntime().freeMemory()) {
              session.setState(13);
              continue;
            }
            byte0 = new byte[j2];
          }
          while (l != j2 && i2 != -1) {
            i2 = session.inputStream.read(byte0, l, j2 - l);
            l += i2;
          }
          if (i2 == -1) {
            session.setState(10);
            return;
          }
          if (session.listener != null) {
            try {
              session.bytesReceived = j2 + session.bytesReceived;
              session.listener.onData(byte0, j2);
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
