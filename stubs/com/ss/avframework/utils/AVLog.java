/*
 * Stand-in for the media engine's log (com.ss.avframework), which can't be had here. Messages at
 * or above the set level go to the installed IO device; no log file is kept.
 */
package com.ss.avframework.utils;

import android.content.Context;
import android.util.Log;

public class AVLog {

    public interface ILogFilter {
        void print(int priority, String tag, String msg, Throwable tr);
    }

    private static volatile ILogFilter sIODevice;
    private static volatile int sLevel = Log.INFO;

    public static void setupLogIODevice(ILogFilter device) {
        sIODevice = device;
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void initLogFile(Context context, int maxSize) {
        // The stand-in writes no log file.
    }

    public static void logToIODevice(int priority, String tag, String msg, Throwable tr) {
        ILogFilter device = sIODevice;
        if (device != null && priority >= sLevel) {
            device.print(priority, tag, msg, tr);
        }
    }

    public static void iod(String tag, String msg) {
        logToIODevice(Log.DEBUG, tag, msg, null);
    }

    public static void ioe(String tag, String msg) {
        logToIODevice(Log.ERROR, tag, msg, null);
    }

    public static void ioe(String tag, String msg, Throwable tr) {
        logToIODevice(Log.ERROR, tag, msg, tr);
    }

    public static void logToConsole(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}
