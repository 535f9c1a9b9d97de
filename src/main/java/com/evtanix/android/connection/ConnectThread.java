/*
 * Opens the TCP connection for a SocketSession on its own thread, then hands the socket's streams
 * to a receive thread and a send thread. It moves connect state through 1, 2 (only when resolving
 * a name) and 3, and arms a 5-second timeout first, cancelling it once the streams are ready or
 * the attempt fails. Failure codes are set only while timeoutTask is still pending.
 */
package com.evtanix.android.connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

final class ConnectThread extends Thread {

  final SocketSession session;
  private final boolean disableDnsCache;

  ConnectThread(SocketSession socketsession, String threadName) {
    super(threadName);
    session = socketsession;
    disableDnsCache = true;
  }

  @Override
  public final void run() {
    // Runs only from connect state 7, the value a new or closed session holds, so a start on a
    // busy session does nothing.
    if (session.getConnectState() != 7) {
      return;
    }
    try {
      session.setConnectState(1);
      session.scheduleTimeout();
      String address;
      if (disableDnsCache) {
        SocketSession.disableDnsCache();
      }
      address = session.getHost();
      // The host name is resolved to an IP literal only after activate(); otherwise the host
      // string goes to Socket as it is.
      if (session.getSessionState() == 1) {
        session.setConnectState(2);
        address = InetAddress.getByName(address).getHostAddress();
        if (address == null || address.length() == 0) {
          throw new UnknownHostException();
        }
      }

      session.setConnectState(3);
      session.socket = new Socket(address, session.getPort());
      // close() may have run while the socket was connecting; the new socket is then closed
      // instead of being wired up.
      if (session.closed) {
        session.closeSocket();
        return;
      }
      session.socket.setSendBufferSize(1024);
      // 0x2800 is 10240 bytes, the size of the session's receive buffer.
      session.socket.setReceiveBufferSize(0x2800);
      session.inputStream = session.socket.getInputStream();
      session.outputStream = session.socket.getOutputStream();
      session.cancelTimeout();
      if (session.socket != null) {
        session.setHostAddress(address);
      }
      session.receiveThread = new ReceiveThread(session, "ReceiveThread");
      session.receiveThread.start();
      session.sendThread = new SendThread(session, "SendThread");

      session.sendThread.start();

    } catch (UnknownHostException unknownhostexception) {
      unknownhostexception.printStackTrace();
      if (session.timeoutTask != null) {
        // A lookup failure in state 2 reports 12; the same exception thrown by socket creation
        // reports 8.
        if (session.connectState == 2) {
          session.setConnectState(12);
          return;
        } else {
          session.setConnectState(8);
        }
      }
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      if (session.timeoutTask != null) {
        session.setConnectState(8);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      if (session.timeoutTask != null) {
        session.setConnectState(8);
      }
    } finally {
      session.cancelTimeout();
    }

  }
}
