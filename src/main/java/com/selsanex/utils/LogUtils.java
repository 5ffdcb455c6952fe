/*
 * Debug logging under the app's single log tag, Constants.LOG_TAG, with or without the stack trace
 * of a throwable.
 */
package com.selsanex.utils;

import android.util.Log;

import com.selsanex.settings.Constants;

public final class LogUtils
{
    private LogUtils()
    {
    }

    public static void d(String message)
    {
        Log.d(Constants.LOG_TAG, message);
    }

    public static void d(String message, Throwable throwable)
    {
        Log.d(Constants.LOG_TAG, message, throwable);
    }
}
