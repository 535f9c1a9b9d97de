/*
 * Holds the state shared by a connection session: target host and port, two state codes with
 * separate listeners, byte counters and a connect timeout. connectState changes go to the
 * StateListener, while state changes go to the SessionListener. Subclasses supply connect, send
 * and close. The Timer made in the constructor is cancelled and dropped by cancelTimeout.
 */
package com.evtanix.android.connection;

import java.util.Timer;
import java.util.TimerTask;

public abstract class SessionBase {

  /**
   * Incremented by each constructor call.
   */
  protected static int instanceCount = 0;
  protected SessionListener listener;
  protected StateListener stateListener;
  protected int state;
  protected int bytesSent;
  protected int bytesReceived;
  protected int connectState;
  protected boolean closed;
  protected TimerTask timeoutTask;
  protected Timer timer;
  protected int bytesWritten;
  private String host;
  private int port;
  private String hostAddress;
  private int sessionState;

  public SessionBase() {
    super();
    closed = false;
    bytesSent = 0;
    bytesReceived = 0;
    instanceCount = 1 + instanceCount;
    // 7 is the starting connect state, which ConnectThread requires before it does anything.
    connectState = 7;
    timer = new Timer("timer_Session");
  }

  /**
   * Sets both DNS cache TTL system properties to "0" unless they already hold that value.
   */
  protected static void disableDnsCache() {
    if (System.getProperty("networkaddress.cache.ttl") == null
        || !System.getProperty("networkaddress.cache.ttl").equals("0")) {
      System.setProperty("networkaddress.cache.ttl", "0");
    }
    if (System.getProperty("networkaddress.cache.negative.ttl") == null
        || !System.getProperty("networkaddress.cache.negative.ttl").equals("0")) {
      System.setProperty("networkaddress.cache.negative.ttl", "0");
    }
  }

  public abstract void close();

  public abstract void connect();

  public final String getHost() {
    return host;
  }

  public final void setConnectState(int newState) {
    connectState = newState;
    // The listener is copied to a local first, so a concurrent close() nulling the field cannot
    // cause a null dereference between check and call.
    StateListener statelistener = stateListener;
    if (statelistener != null) {
      statelistener.onStateChanged(newState);
    }
  }

  public final void setListener(SessionListener sessionlistener) {
    listener = sessionlistener;
  }

  public final void setStateListener(StateListener statelistener) {
    stateListener = statelistener;
  }

  public final void setHostAddress(String _hostAddress) {
    hostAddress = _hostAddress;
  }

  public abstract void send(byte[] data);

  public final int getPort() {
    return port;
  }

  /**
   * Unlike setConnectState, the listener hears the new value before the field is stored.
   */
  public final void setState(int newState) {
    SessionListener sessionlistener = listener;
    if (sessionlistener != null) {
      sessionlistener.onStateChanged(newState);
    }
    state = newState;
  }

  public final void setHost(String name) {
    host = name;
  }

  public final void useDefaultPort() {
    port = 8887;
  }

  public final int getConnectState() {
    return connectState;
  }

  /**
   * Arms a TimeoutTask that fires after 5000 ms; it needs timer to be non-null, and cancelTimeout
   * sets it to null.
   */
  public final void scheduleTimeout() {
    TimerTask task = new TimeoutTask(this);
    timeoutTask = task;
    timer.schedule(task, 5000L);
  }

  public final void cancelTimeout() {
    if (timeoutTask != null) {
      timeoutTask.cancel();
      timeoutTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Setting sessionState to 1 makes ConnectThread resolve the host name to an address before
   * connecting.
   */
  public final void activate() {
    sessionState = 1;
  }

  public final int getSessionState() {
    return sessionState;
  }

}
