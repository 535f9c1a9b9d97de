package com.evtanix.android.connection;

/**
 * Callback that receives a decoded ServerMessage.
 */
public interface PushMessageListener {

  public abstract void onMessage(ServerMessage message);
}
