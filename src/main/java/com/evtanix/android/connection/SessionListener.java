package com.evtanix.android.connection;

public interface SessionListener {

  public abstract void onData(byte[] abyte0, int i);

  public abstract void onStateChanged(int i);
}
