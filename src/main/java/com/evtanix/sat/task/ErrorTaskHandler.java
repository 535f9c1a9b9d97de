package com.evtanix.sat.task;

/**
 * Base for handlers that only react to messages and results; errors passed to onError are dropped.
 */
public abstract class ErrorTaskHandler extends TaskHandler {

    // Errors are ignored unless a subclass overrides this.
    @Override
    public void onError(int taskId, int requestCode, Exception error) {
    }
}
