/*
 * Socket-backed session: connect starts a ConnectThread, which opens the socket and starts the
 * receive and send threads that use this object's streams, buffer and queue. send only enqueues
 * and notifies, so callers do not write to the socket themselves. close tears down the socket
 * first, then the threads, then resets connect state to 7.
 */
package com.evtanix.android.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

public final class SocketSession extends SessionBase {

  Queue sendQueue;
  Socket socket;
  ReceiveThread receiveThread;
  SendThread sendThread;
  byte receiveBuffer[];
  OutputStream outputStream;
  InputStream inputStream;
  /**
   * Static, so one array serves every instance; ReceiveThread fills it while reading each frame
   * header.
   */
  static byte frameHeader[] = new byte[13];

  public SocketSession() {
    super();
    sendQueue = new LinkedList();
    receiveThread = null;
    sendThread = null;
    receiveBuffer = new byte[10240];
  }

  // 13-byte frame header: four 0xFD markers, the length as 8 hex digits, a closing zero
  static byte[] buildFrameHeader(int length) {
    byte header[] = new byte[13];
    for (int i = 0; i < 4; i++) {
      header[i] = -3;
    }
    for (int i = 0; i < 8; i++) {
      header[i + 4] = 48;
    }
    String lengthHex = Integer.toHexString(length);
    // Hex digits are right-aligned over the '0' padding, e.g. length 26 gives "1a" in bytes 10 and
    // 11 and "0000001a" overall; -3 above is the signed byte 0xFD.
    System.arraycopy(lengthHex.getBytes(), 0, header, 12 - lengthHex.length(), lengthHex.length());
    header[header.length - 1] = 0;
    return header;
  }

  private synchronized void stopThreads() {

    if (sendThread != null) {
      sendThread.requestStop();
      if (sendThread.isAlive()) {
        // interrupt wakes a send thread waiting on the queue so it sees the stop request.
        sendThread.interrupt();
      }
      sendThread = null;
    }
    if (receiveThread != null) {
      receiveThread.requestStop();
      if (receiveThread.isAlive()) {
        receiveThread.interrupt();
      }
      receiveThread = null;
    }

  }

  /**
   * Shuts down each direction before closing its stream, then closes the socket; each field is
   * nulled in finally even if closing throws.
   */
  final synchronized void closeSocket() {

    if (outputStream != null) {
      try {
        socket.shutdownOutput();
        outputStream.close();
      } catch (IOException ioexception) {
      } finally {
        outputStream = null;
      }
    }
    if (inputStream != null) {
      try {

        socket.shutdownInput();
        inputStream.close();
      } catch (IOException ioexception1) {
      } finally {
        inputStream = null;
      }
    }

    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        socket = null;
      }
    }

  }

  @Override
  public final void send(byte data[]) {
    if (data != null) {
      bytesSent += data.length;
      synchronized (sendQueue) {
        sendQueue.offer(data);
        // notify wakes the one SendThread waiting on this monitor.
        sendQueue.notify();
      }
    }
  }

  @Override
  public final void connect() {
    (new ConnectThread(this, "connectionThread")).start();
  }

  @Override
  public final synchronized void close() {
    // The socket is closed before the threads are stopped, which unblocks a ReceiveThread waiting
    // in read.
    closeSocket();
    stopThreads();
    if (connectState != 7) {
      setConnectState(7);
    }
    closed = true;
    // setConnectState(7) above still reaches the state listener; only afterwards are both
    // listeners dropped.
    listener = null;
    stateListener = null;
  }


}
