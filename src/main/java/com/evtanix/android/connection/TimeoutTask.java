/*
 * Fires the connect timeout: it reports 13 if the session is still resolving its host (connect
 * state 2) and 10 otherwise, then cancels the timeout. With no StateListener it does nothing and
 * leaves timeoutTask set.
 */
package com.evtanix.android.connection;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

  final SessionBase session;

  TimeoutTask(SessionBase sessionbase) {
    super();
    session = sessionbase;
  }

  @Override
  public final void run() {
    StateListener statelistener = session.stateListener;
    if (statelistener != null) {
      if (session.connectState == 2) {
        statelistener.onStateChanged(13);
      } else {
        statelistener.onStateChanged(10);
      }
      session.cancelTimeout();
    }
  }
}
