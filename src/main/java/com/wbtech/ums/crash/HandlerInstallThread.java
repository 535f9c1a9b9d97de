/*
 * Started once per init call: it deletes saved stack trace files, then makes a CrashHandler the
 * default handler, wrapping the current one. The instanceof check keeps repeated init calls from
 * stacking handlers.
 */
package com.wbtech.ums.crash;

import android.content.Context;

final class HandlerInstallThread extends Thread {
    private final Context context;

    HandlerInstallThread(String threadName, Context context) {
        super(threadName);
        this.context = context;
    }

    public final void run() {
        CrashUploader.deleteStackTraces();
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(defaultHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.context, defaultHandler));
        }
    }
}
