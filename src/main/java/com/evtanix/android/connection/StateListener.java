package com.evtanix.android.connection;

/**
 * Receives connect-state codes from setConnectState and timeout codes from TimeoutTask.
 */
public interface StateListener {

  public abstract void onStateChanged(int state);
}
