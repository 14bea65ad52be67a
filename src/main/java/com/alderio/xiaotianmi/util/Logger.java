package com.alderio.xiaotianmi.util;

import android.util.Log;

/**
 * debug, info and debugWithTag have empty bodies and log nothing. The two long-log methods write
 * at error level: first the caller's file, line and method, then the text split into pieces of at
 * most 4000 characters. logLongWithTag uses the given tag, and logLong uses the fixed one.
 */
public class Logger {
    private static final String TAG_LOG_LONG = "XTMLog";

    public static void debugWithTag(String tag, String msg) {
    }

    public static void debug(String msg) {
    }

    public static void info(String msg) {
    }

    public static void logLongWithTag(String tag, String text) {
        //获取当前文件名、方法名、行号
        StackTraceElement log = Thread.currentThread().getStackTrace()[3];
        Log.e(tag, "at [" + log.getFileName() + " (" + log.getLineNumber() + ") " + log.getMethodName() + "]");

        // Splitting keeps each Log.e entry under logcat's length cap. For example, 9000 characters
        // print as 0 to 4000, 4000 to 8000, then 8000 to 9000.
        int maxLogSize = 4000;
        // Text of exactly 4000 characters, or fewer, goes out in a single call.
        if(text.length() > maxLogSize) {
            for (int i = 0; i < text.length(); i += maxLogSize) {
                if((i+maxLogSize)<text.length()) {
                    Log.e(tag,text.substring(i, i + maxLogSize));
                }
                else {
                    Log.e(tag,text.substring(i, text.length()));
                }
            }
        }
        else {
            Log.e(tag, text);
        }
    }

    public static void logLong(String text) {
        //获取当前文件名、方法名、行号
        StackTraceElement log = Thread.currentThread().getStackTrace()[3];
        Log.e(TAG_LOG_LONG, "at [" + log.getFileName() + " (" + log.getLineNumber() + ") " + log.getMethodName() + "]");

        // Same 4000-character splitting as logLongWithTag, only with the XTMLog tag.
        int maxLogSize = 4000;
        if(text.length() > maxLogSize) {
            for (int i = 0; i < text.length(); i += maxLogSize) {
                if((i+maxLogSize)<text.length()) {
                    Log.e(TAG_LOG_LONG,text.substring(i, i + maxLogSize));
                }
                else {
                    Log.e(TAG_LOG_LONG,text.substring(i, text.length()));
                }
            }
        }
        else {
            Log.e(TAG_LOG_LONG, text);
        }
    }
}
