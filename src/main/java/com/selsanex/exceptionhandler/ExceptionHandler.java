package com.selsanex.exceptionhandler;

import android.app.Activity;

import com.selsanex.utils.LogUtils;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default before. Crash
 * reports are not sent (Constants.SEND_CRASH_TO_SERVER is false).
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final String activityName;

    public ExceptionHandler(Activity activity)
    {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An activity created again installs a new handler: chain to the original, not to ours.
        if (previous instanceof ExceptionHandler) {
            previous = ((ExceptionHandler) previous).previousHandler;
        }
        previousHandler = previous;
        activityName = activity.getClass().getSimpleName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        LogUtils.d("uncaught exception in " + thread.getName() + " (" + activityName + ")", throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
