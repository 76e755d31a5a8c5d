/*
 * Wraps AsyncTask so callers supply the work and the result handling through a TaskCallback
 * instead of subclassing. doInBackground runs runInBackground on a worker thread. The other hooks
 * forward to onPrepare, onProgress, onResult or onCancelled on the UI thread, and each call is
 * tagged with taskId.
 */
package com.tellerel.sdk2;

import android.os.AsyncTask;

/**
 * 异步请求
 */
public class RequestTask extends AsyncTask<Integer, Object, Object> {
    public static interface TaskCallback {
        Object runInBackground(int taskId, Object arg);

        void onPrepare(int taskId, Object arg);

        void onResult(int taskId, Object result);

        void onCancelled(int taskId);

        void onProgress(int taskId, Object... args);

    }

    public TaskCallback callback = null;
    public int taskId = 0;
    public boolean running = false;
    /**
     * Passed to runInBackground and onPrepare; the Integer params given to execute are ignored.
     */
    public Object argument = null;

    public Object doWork() {
        // Returns null when no callback is set, and that null still reaches onPostExecute.
        return callback == null ? null : callback.runInBackground(taskId, argument);
    }

    @Override
    public Object doInBackground(Integer... params) {
        running = true;
        Object obj = doWork();
        running = false;
        return obj;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancelled(taskId);
            // Dropping the callback after onResult or onCancelled means later hook calls on this
            // task do nothing.
            callback = null;
        }
        running = false;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(taskId, result);
            callback = null;
        }
        running = false;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onPrepare(taskId, argument);
        }
    }

    @Override
    public void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onProgress(taskId, values);
        }
    }


}
