/*
 * Records a crash report when a thread dies from an uncaught exception. The handler fills the
 * shared static fields of CrashReport (version, time, model, OS release, exception type, stack
 * trace) and writes them as an XML file in the app's private storage. It then has
 * CrashUploader.sendReport read that file back and post it on a helper thread, waiting up to 15
 * seconds for it. Last, it hands the exception to the handler it replaced, so normal crash
 * handling still runs. CrashReport fields not set here, such as userName and appPhase, are read as
 * other code left them.
 */
package com.wbtech.ums.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    /**
     * The handler that was the default before this one was installed; it is called last, whether
     * or not writing or uploading the report failed.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler handler) {
        this.context = context;
        this.defaultHandler = handler;
    }

    public final void uncaughtException(Thread thread, Throwable e) {
        // nextInt(99999) gives 0 to 99998. For versionName "1.2" and 4711 the file is
        // "1.2-4711.stacktrace", which StackTraceFilter accepts. A second crash with the same
        // version and number opens the same name again, and MODE_PRIVATE truncates the earlier
        // file.
        int randNum = new Random().nextInt(99999);
        PackageManager packageManager = this.context.getPackageManager();
        try {
            // If the package lookup fails, appVersion keeps whatever value it had before, and
            // String.valueOf turns a null into "null" in the file name.
            CrashReport.appVersion = packageManager.getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String reportFileName = new StringBuilder(String.valueOf(CrashReport.appVersion)).append("-")
                .append(Integer.toString(randNum)).append(".stacktrace").toString();

        /** 设置报错时间 **/
        Date now = new Date();
        // A new formatter is built on each crash and uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CrashReport.time = dateFormat.format(now);
        /** 设置手机型号 **/
        CrashReport.phone = Build.MODEL;
        /** 设置操作系统版本 **/
        CrashReport.androidVersion = Build.VERSION.RELEASE;
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            // printStackTrace also writes the cause chain, so exceptionInfo holds the whole trace,
            // not just the message.
            e.printStackTrace(printWriter);
            String stacktrace = result.toString();
            StringBuffer errorReport = new StringBuffer(500);
            errorReport.append(stacktrace);
            String exceptionClass = e.getClass().getName();
            // "java.lang.NullPointerException" becomes "NullPointerException"; a class name with
            // no dot leaves exceptionType at its earlier value.
            if (exceptionClass != null && exceptionClass.contains(".")) {
                CrashReport.exceptionType = exceptionClass.substring(exceptionClass.lastIndexOf(".") + 1);
            }
            CrashReport.exceptionInfo = errorReport.toString();
        } catch (Throwable ftex) {
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ftex.printStackTrace(printWriter);
            CrashReport.exceptionInfo = result.toString();
        }
        try {
            // MODE_PRIVATE puts the file in the directory init() stored as dirPath.
            FileOutputStream trace = this.context.openFileOutput(reportFileName, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(trace, "UTF-8");
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            // The true argument writes standalone="yes" in the XML declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "Exception");
            serializer.startTag(null, "USERNAME");
            serializer.text(CrashReport.userName);
            serializer.endTag(null, "USERNAME");
            serializer.startTag(null, "APP_VERSION");
            serializer.text(CrashReport.appVersion);
            serializer.endTag(null, "APP_VERSION");
            serializer.startTag(null, "SVN_VERSION");
            serializer.text(CrashReport.svnVersion);
            serializer.endTag(null, "SVN_VERSION");
            serializer.startTag(null, "PHONE");
            serializer.text(CrashReport.phone);
            serializer.endTag(null, "PHONE");
            serializer.startTag(null, "ANDROID_VERSION");
            serializer.text(CrashReport.androidVersion);
            serializer.endTag(null, "ANDROID_VERSION");
            serializer.startTag(null, "EXCEPTION_TYPE");
            serializer.text(CrashReport.exceptionType);
            serializer.endTag(null, "EXCEPTION_TYPE");
            serializer.startTag(null, "EXCEPTION_INFO");
            serializer.text(CrashReport.exceptionInfo);
            serializer.endTag(null, "EXCEPTION_INFO");
            serializer.startTag(null, "TIME");
            serializer.text(CrashReport.time);
            serializer.endTag(null, "TIME");
            serializer.startTag(null, "APP_PHASE");
            serializer.text(CrashReport.appPhase);
            serializer.endTag(null, "APP_PHASE");
            serializer.startTag(null, "EXTENDED_INFO");
            serializer.text(CrashReport.extendedInfo);
            serializer.endTag(null, "EXTENDED_INFO");
            serializer.endTag(null, "Exception");
            serializer.endDocument();
            // Flush and close before the upload starts, because sendReport reopens the file by
            // name and must see the full document.
            writer.flush();
            writer.close();
            // The log line leaves out exceptionType and extendedInfo, which the file does contain.
            Log.e("DefaultExceptionHandler", new StringBuilder("sendLog = ").append(CrashReport.userName).append(",")
                    .append(CrashReport.appVersion).append(",").append(CrashReport.svnVersion).append(",")
                    .append(CrashReport.phone).append(",").append(CrashReport.androidVersion).append(",")
                    .append(CrashReport.exceptionInfo).append(",").append(CrashReport.time).append(",")
                    .append(CrashReport.appPhase).toString());
            // The upload runs on its own thread (the crashing thread may be the main thread, where
            // network use is refused), and is waited for before the default handler is called.
            Thread upload = new Thread("CrashUpload") {
                public void run() {
                    try {
                        // Reading the file back overwrites the CrashReport fields with the values
                        // just written, then posts them. The catch here keeps an upload failure
                        // from becoming a new uncaught exception on the upload thread.
                        CrashUploader.sendReport(context, reportFileName);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            upload.start();
            // join returns after 15000 ms even if the upload is still running, so a slow network
            // cannot hold back the default handler for longer than that.
            upload.join(15000);
        } catch (Throwable ftex) {
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ftex.printStackTrace(printWriter);
        }
        this.defaultHandler.uncaughtException(thread, e);
    }
}
