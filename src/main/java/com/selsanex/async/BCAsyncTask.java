/*
 * Runs a Callable on an AsyncTask worker thread as soon as the wrapper is constructed, and lets
 * callers block on get() for its outcome. The worker wraps either the return value or the thrown
 * exception in a result holder, and get() rethrows that exception on the calling thread.
 */
package com.selsanex.async;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Callable;

public class BCAsyncTask<T> {

    Callable<T> callable;
    AsyncCallTask task;
    
    public BCAsyncTask(Callable<T> callable) {
        this.callable = callable;
        this.task = new AsyncCallTask();
        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread-pool executor
        // is used there to let several calls run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } 
        else {
            task.execute();
        }
    }
    
    /**
     * Blocks until doInBackground has returned.
     */
    public T get() throws Exception {
        AsyncTaskResult result = task.get();
        return result.get();
    }
    
    private class AsyncTaskResult {
        
        T result;
        Exception exception;
        
        AsyncTaskResult(T result, Exception exception) {
            this.exception = exception;
            this.result = result;
        }
        
        T get() throws Exception {
            if (exception != null) {
                throw exception;
            }
            return result;
        }
    }

    private class AsyncCallTask extends AsyncTask<Void, Void, AsyncTaskResult> {
        @Override
        protected AsyncTaskResult doInBackground(Void... params) {
            AsyncTaskResult result;
            try {
                // Any Exception from the callable is kept for get() to rethrow; Errors are not
                // caught here.
                result = new AsyncTaskResult(callable.call(), null);
            } catch (Exception ex) {
                result = new AsyncTaskResult(null, ex);
            }
            return result;
        }       
    }
}
