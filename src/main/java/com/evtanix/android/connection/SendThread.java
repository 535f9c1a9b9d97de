/*
 * Drains the session's send queue on its own thread, framing each queued byte array with
 * SocketSession.buildFrameHeader and writing it to the socket. It waits on the queue's monitor,
 * which SocketSession.send notifies after each offer. A failure sets state 9, and on exit the
 * queue is cleared, so unsent payloads are dropped.
 */
package com.evtanix.android.connection;

import java.io.IOException;

final class SendThread extends StoppableThread {

  final SocketSession session;

  public SendThread(SocketSession socketsession, String threadName) {
    super(threadName);
    session = socketsession;
  }

  @Override
  public final void run() {
    setPaused(true);
    // Starting this thread sets connect state 4, after ConnectThread's 1 to 3.
    session.setConnectState(4);

    try {
      while (!isStopped()) {
        synchronized (session.sendQueue) {
          while (session.sendQueue != null && session.sendQueue.isEmpty()) {
            try {
              session.sendQueue.wait();
            } catch (InterruptedException interruptedexception) {
              // An interrupt without a stop request goes back to waiting; stopThreads calls
              // requestStop before interrupting, so its wakeup ends the wait.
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
        byte payload[] = (byte[]) session.sendQueue.poll();
        if (payload != null) {
          byte header[] = SocketSession.buildFrameHeader(payload.length);
          // Header and payload are joined so each frame goes out in one write, e.g. a 26-byte
          // payload becomes 39 bytes.
          byte frame[] = new byte[header.length + payload.length];
          System.arraycopy(header, 0, frame, 0, header.length);
          System.arraycopy(payload, 0, frame, header.length, payload.length);
          session.outputStream.write(frame, 0, frame.length);
          session.outputStream.flush();
          // bytesWritten counts payload bytes only, not the 13 header bytes; state 11 is reported
          // after every frame.
          session.bytesWritten += payload.length;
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
