/*
 * Runs doInBackground on a new thread for each start call, then passes the result to onResult on
 * the activity's UI thread, or calls onCancelled when the cancelled flag is set.
 */
package com.abc.plugin.addiction.tool;

import android.app.Activity;

public abstract class BackgroundTask<T> {

	private boolean cancelled = false;

	private Thread worker = null;

	protected abstract T doInBackground();

	protected abstract void onResult(T t);

	protected abstract void onCancelled();

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public abstract Activity getActivity();

	public void start() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				final T result = doInBackground();

				// A task cancelled during doInBackground gets onCancelled on the worker thread.
				if (cancelled) {
					onCancelled();
				} else {

					// The flag is checked again on the UI thread; if there is no activity, neither
					// callback runs.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (cancelled)
									onCancelled();
								else
									onResult(result);
							}
						});
					}
				}
			}
		});

		worker.start();
	}

}
