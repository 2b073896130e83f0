package com.ixmerex.charger.util.application;

import android.content.Context;

import com.ixmerex.charger.util.log.YLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the log file, then hands it to the handler installed before.
 */
public class IxmerexCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final IxmerexCrashHandler INSTANCE = new IxmerexCrashHandler();

    private Thread.UncaughtExceptionHandler previous;

    private IxmerexCrashHandler() {
    }

    public static IxmerexCrashHandler getInstance() {
        return INSTANCE;
    }

    /** Installs this handler in front of the one set before (context: the application's). */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            YLog.writeLog("crash in " + thread.getName() + ": " + trace);
        } catch (Throwable ignored) {
            // The log must never hide the crash from the handler below.
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
