package com.evtanix.android.connection;

import java.io.IOException;

final class SendThread extends StoppableThread {

  final SocketSession session;

  public SendThread(SocketSession socketsession, String s) {
    super(s);
    session = socketsession;
  }

  @Override
  public final void run() {
    setPaused(true);
    session.setConnectState(4);

    try {
      while (!isStopped()) {
        synchronized (session.sendQueue) {
          while (session.sendQueue != null && session.sendQueue.isEmpty()) {
            try {
              session.sendQueue.wait();
            } catch (InterruptedException interruptedexception) {
              if (!isStopped()) {
                continue;
              }
              break;
            }
          }
        }
        if (session.sendQueue == null || session.sendQueue.isEmpty()) {
          continue;
        }
        byte abyte0[] = (byte[]) session.sendQueue.poll();
        if (abyte0 != null) {
          byte abyte1[] = SocketSession.buildFrameHeader(abyte0.length);
          byte abyte2[] = new byte[abyte1.length + abyte0.length];
          System.arraycopy(abyte1, 0, abyte2, 0, abyte1.length);
          System.arraycopy(abyte0, 0, abyte2, abyte1.length, abyte0.length);
          session.outputStream.write(abyte2, 0, abyte2.length);
          session.outputStream.flush();
          session.bytesWritten += abyte0.length;
          session.setState(11);
        }
      }
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      session.setState(9);
    } catch (Exception exception) {
      exception.printStackTrace();
      session.setState(9);
    } finally {
      if (session.sendQueue != null) {
        session.sendQueue.clear();
      }
      setPaused(false);
    }
  }
}
