/*
 * Adapts BackgroundTask to AsyncTask-style names. execute calls start and cancel sets the
 * cancelled flag. getActivity is answered by the subclass's getOwnerActivity, and onResult is
 * forwarded to onPostExecute.
 */
package com.abc.sdk.common.util;

import android.app.Activity;

import com.abc.plugin.addiction.tool.BackgroundTask;

/**
 * 后台任务：execute 启动，cancel 取消，结果在 Activity 的UI线程交给 onPostExecute
 */
public abstract class AsyncTaskRunner<T> extends BackgroundTask<T> {

    public void execute() {
        start();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        setCancelled(true);
    }

    public boolean isCanceled() {
        return isCancelled();
    }

    public abstract Activity getOwnerActivity();

    protected abstract void onPostExecute(T t);

    @Override
    public Activity getActivity() {
        return getOwnerActivity();
    }

    @Override
    protected void onResult(T t) {
        onPostExecute(t);
    }
}
