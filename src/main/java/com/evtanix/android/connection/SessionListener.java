package com.evtanix.android.connection;

/**
 * Receives payloads read by ReceiveThread and state codes passed to setState.
 */
public interface SessionListener {

  public abstract void onData(byte[] data, int length);

  public abstract void onStateChanged(int state);
}
