/*
 * Counts play time in fixed-length rounds on a CountDownTimer driven by a HandlerThread's looper.
 * It reports each finished round to a server through a background task and enforces the tourist
 * and minor limits on the totals that come back. start sets the round length; then, on the new
 * thread, it loads any remaining time saved by an earlier stop. If a partial round was saved it
 * first reports the seconds already played, then runs full rounds. Each onFinish queries, resets
 * costTime and chains a fresh timer, and stop cancels everything and persists the remaining time.
 * checkLimits fires the exit callback, stops tracking and shows a dialog whose cancel kills the
 * process.
 */
package com.abc.plugin.addiction;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.util.Log;

import com.abc.plugin.log.Logger;
import com.abc.plugin.addiction.dialog.WarningDialog;
import com.abc.plugin.addiction.entity.AddictionRealNameInfo;
import com.abc.plugin.addiction.entity.GameTimeInfo;
import com.abc.plugin.addiction.tool.BackgroundTask;
import com.abc.plugin.addiction.tool.GameTimeReporter;

public class GameTimeTracker {

	/**
	 * Round length in milliseconds, used when start receives no positive interval.
	 */
	private int defaultCountdownTime = 120 * 1000; // 默认倒计时120秒
	private int countdownTime = defaultCountdownTime; // 倒计时
	/**
	 * Stays -1 until getCountdownSeconds first computes it; after that the cached value is
	 * returned even if countdownTime changes.
	 */
	private int countdownSeconds = -1;
	/**
	 * start cuts this to a third of the round when it is not shorter than the round, e.g. a
	 * 20-second interval gives 20000 ms rounds and 6666 ms ticks.
	 */
	private int tickInterval = 30 * 1000; // 倒计时回调间隔时间 默认为30s
	/**
	 * Holds the remaining time as of the last tick, not the exact moment; zero means no partial
	 * round is pending.
	 */
	private long costTime = 0; // 倒计时剩余时间(毫秒)
	private CountDownTimer timer = null;
	/**
	 * The timer is created on this thread's looper, so its callbacks and the chained timers run
	 * here rather than on the UI thread.
	 */
	private HandlerThread timerThread = null;

	private boolean isMainProcess = true; // 是否主进程的标志

	/**
	 * Static and only ever set to true in this class, so the tourist warning is shown at most once
	 * per process.
	 */
	private static boolean tipShown = false;

	private static GameTimeTracker instance;

	public static synchronized GameTimeTracker getInstance() {
		if (instance == null) {
			synchronized (GameTimeTracker.class) {
				if (instance == null) {
					instance = new GameTimeTracker();
				}
			}
		}
		return instance;
	}

	private GameTimeTracker() {
	}

	/**
	 * Posts to the activity's UI thread, where the dialog is built; while the shared dialog field
	 * is set, later requests are only logged and dropped.
	 */
	private void showDialog(final int mode, final String text, final WarningDialog.Callback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog == null) {
					dialog = new WarningDialog(activity, mode, text, callback);
					dialog.show();
				} else {
					Logger.log("dialog is show");
				}
			}
		});
	}

	/**
	 * Clearing the field lets the next showDialog create a new dialog.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Static and shared with the dialog callbacks, which set it to null on the button they handle
	 * so a later dialog can appear.
	 */
	private static WarningDialog dialog = null;

	/**
	 * When resetTouristGameTime is 1 the limit applies to today's duration, otherwise to the
	 * total; the >= means reaching it exactly counts, e.g. limit 3600 with 3600 played returns
	 * true.
	 */
	private boolean isTouristLimitReached(GameTimeInfo info) {
		if (AddictionUtil.addictionConfig.resetTouristGameTime == 1) {
			if (info.getCurDayDuration() >= AddictionUtil.addictionConfig.touristLimitGameTime) {
				Logger.log("游客限制TouristLimit= " + AddictionUtil.addictionConfig.touristLimitGameTime
						+ "  logout by curDayDuration = " + info.getCurDayDuration());
				return true;
			}
		} else {
			if (info.getTotalDuration() >= AddictionUtil.addictionConfig.touristLimitGameTime) {
				Logger.log("游客限制totalDurationLinmit = " + AddictionUtil.addictionConfig.touristLimitGameTime
						+ "  logout by totalDurationLinmit = " + info.getTotalDuration());
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same choice of duration as isTouristLimitReached, against the earlier alert
	 * threshold; checkLimits tests it only when the hard limit is not reached.
	 */
	private boolean isTouristAlertReached(GameTimeInfo info) {
		if (AddictionUtil.addictionConfig.resetTouristGameTime == 1) {
			if (info.getCurDayDuration() >= AddictionUtil.addictionConfig.touristAlertGameTime) {
				Logger.log("游客提示TouristLimit= " + AddictionUtil.addictionConfig.touristAlertGameTime
						+ "  tip by curDayDuration = " + info.getCurDayDuration());
				return true;
			}
		} else {
			if (info.getTotalDuration() >= AddictionUtil.addictionConfig.touristAlertGameTime) {
				Logger.log("游客提示totalDurationLinmit = " + AddictionUtil.addictionConfig.touristAlertGameTime
						+ "  tip by totalDurationLinmit = " + info.getTotalDuration());
				return true;
			}
		}
		return false;
	}

	/**
	 * 执行检查，上报是否需要退出游戏
	 * 
	 * @param info
	 *            根据info登出用户
	 */
	public void checkLimits(GameTimeInfo info) {
		// Any nonzero gameTimeLimitSwitch enables the checks; 0 turns off all enforcement.
		if (info == null || AddictionUtil.addictionConfig == null
				|| AddictionUtil.addictionConfig.gameTimeLimitSwitch == 0) {
			return;
		}
		Logger.log("游客限制时间重置，超过限制可重新登录。0：15天重置，1：每天重置=========="
				+ AddictionUtil.addictionConfig.resetTouristGameTime);
		Logger.log("未实名(游客)玩家累计最大游戏时长，单位：秒 = " + AddictionUtil.addictionConfig.touristLimitGameTime);
		Logger.log("未成年人每天最大游戏时长，单位：秒=" + AddictionUtil.addictionConfig.juvenileLimitGameTime);
		Logger.log("未成年人禁止登陆时间点，格式：时间戳=" + AddictionUtil.addictionConfig.juvenileLimitDatetime);
		Logger.log("上报间隔时间，单位：秒=" + AddictionUtil.addictionConfig.gameTimeReportInterval);
		Logger.log("未实名(游客)提前通知退出时间 =" + AddictionUtil.addictionConfig.touristAlertGameTime);
		Logger.log("curDayDuration=" + info.getCurDayDuration() + "  totalDuration = " + info.getTotalDuration()
				+ " currentTime = " + info.getCurrentTime());
		// The config was checked above; the real-name data may still be unset if
		// updateRealNameInfo has not been called.
		if (AddictionUtil.addictionRealNameInfo == null || AddictionUtil.addictionConfig == null) {
			return;
		}
		AddictionUtil.addictionRealNameInfo.debugRealNameType();
		// Three cases follow: unverified users get the tourist limit and warning, any age type
		// other than adult gets the minor checks, and adults are never limited here.
		if (AddictionUtil.addictionRealNameInfo.getRealNameAgeType() == AddictionRealNameInfo.AGE_TYPE_UN_REALNAME) {
			// 未实名
			// 判断 是否超出游客时长，超出的直接提醒登陆界面
			if (isTouristLimitReached(info)) {
				Logger.log("===达到游客最长时长限制退出游戏==");
				if (AddictionUtil.addictionCallBackInterface != null) {
					AddictionUtil.addictionCallBackInterface.exit(AddictionCallBackInterface.TOURISTLIMIT);
				}
				// Stopping cancels the timer and saves the remaining time, so no further rounds
				// are reported after a kick.
				AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
				// 超时
				dismissDialog();
				// The dismiss just above removes a pending warning, since showDialog would
				// otherwise drop this kick dialog while the warning is still tracked.
				showDialog(WarningDialog.MODE_LOGOUT_ONLY, AddictionUtil.addictionConfig.textWhenKickTouristForGameTime,
						new WarningDialog.Callback() {
							@Override
							public void onConfirm() {
							}

							@Override
							public void onCancel() {
								dialog = null;
								// Cancel ends the whole process; confirm does nothing and leaves
								// the dialog field set.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
			} else if (isTouristAlertReached(info)) {
				Logger.log("===达到游客时长提醒==");
				// 提示时长
				if (!tipShown) {
					// Set before the dialog is posted, so the warning appears once even though
					// later rounds pass the alert threshold again.
					tipShown = true;
					showDialog(WarningDialog.MODE_LOGIN, AddictionUtil.addictionConfig.textBeforeKickTouristForGameTime,
							new WarningDialog.Callback() {
								@Override
								public void onConfirm() {
									// Confirm asks the game to start real-name verification and
									// cancel lets play continue; both clear the field first so
									// later dialogs are not blocked.
									dialog = null;
									if (AddictionUtil.addictionCallBackInterface != null) {
										AddictionUtil.addictionCallBackInterface.toreal();
									}

								}

								@Override
								public void onCancel() {
									dialog = null;
									if (AddictionUtil.addictionCallBackInterface != null) {
										AddictionUtil.addictionCallBackInterface.continuegame();
									}
								}
							});
				}

			}
		} else if (AddictionUtil.addictionRealNameInfo.getRealNameAgeType() != AddictionRealNameInfo.AGE_TYPE_ADULT) {
			// 未成年
			if (info.getCurDayDuration() >= AddictionUtil.addictionConfig.juvenileLimitGameTime) {
				// Today's duration is checked first; the cutoff time below is tested only while
				// the daily duration is still under the limit.
				Logger.log("===达到未成年当天游戏时长限制==");
				Logger.log("未成年限制 JuvenilesLimmit = " + AddictionUtil.addictionConfig.juvenileLimitGameTime
						+ "  logout by curDayDuration = " + info.getCurDayDuration());
				if (AddictionUtil.addictionCallBackInterface != null) {
					AddictionUtil.addictionCallBackInterface.exit(AddictionCallBackInterface.JUVENILELIMIT);
				}
				AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
				showDialog(WarningDialog.MODE_TOURIST_LIMIT,
						AddictionUtil.addictionConfig.textWhenKickJuvenileForGameTime, new WarningDialog.Callback() {
							@Override
							public void onConfirm() {
							}

							@Override
							public void onCancel() {
								dialog = null;
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
			} else if (info.getCurrentTime() > AddictionUtil.addictionConfig.juvenileLimitDatetime) {
				Logger.log("===未成年当天游戏禁止时间限制==");
				Logger.log("未成年限制 curDayEndGameTime = " + AddictionUtil.addictionConfig.juvenileLimitDatetime
						+ "  logout by currentTime = " + info.getCurrentTime());
				if (AddictionUtil.addictionCallBackInterface != null) {
					AddictionUtil.addictionCallBackInterface.exit(AddictionCallBackInterface.JUVENILELIMITTIME);
				}
				AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
				showDialog(WarningDialog.MODE_JUVENILE_LIMIT,
						AddictionUtil.addictionConfig.textWhenKickJuvenileForDateTime, new WarningDialog.Callback() {
							@Override
							public void onConfirm() {
							}

							@Override
							public void onCancel() {
								dialog = null;
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
			}
		}
	}

	// 主动查询
	class DurationQueryTask extends BackgroundTask {
		/**
		 * Stays -1 for the periodic query from onFinish; restartTimer supplies the whole seconds
		 * of a round that was cut short.
		 */
		private int seconds = -1;

		public DurationQueryTask(int seconds) {
			this.seconds = seconds;
		}

		public DurationQueryTask() {
		}

		protected GameTimeInfo queryRecord() {

			// Reads uid, package name and SDK version from AddictionUtil at query time, so a user
			// switch there applies to the next report.
			return GameTimeReporter.reportGameTime(activity, AddictionUtil.uid, AddictionUtil.packageName,
					AddictionUtil.sdkVersion, seconds);
		}

		protected void applyRecord(GameTimeInfo result) {
			// Every server reply goes straight into checkLimits, the only place in this class
			// where limits are enforced.
			checkLimits(result);
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected Object doInBackground() {
			return queryRecord();
		}

		@Override
		protected void onResult(Object object) {
			applyRecord((GameTimeInfo) object);
		}

		@Override
		public Activity getActivity() {
			// Gives the task the activity stored by the most recent start call.
			return GameTimeTracker.this.activity;
		}
	}

	/**
	 * A nonzero costTime resumes a partial round with that remaining time; otherwise a full
	 * countdownTime round runs. Every caller here runs on the tracker thread, so each timer binds
	 * to that looper.
	 */
	private CountDownTimer createNewTimer(final Activity activity) {
		Logger.log("createNewTimer" + countdownTime);
		long timeInMillis = countdownTime;
		if (costTime != 0) {
			timeInMillis = costTime;
		}
		// Also stored in the field so cancelTimer can stop the current timer, including one
		// chained from onFinish.
		timer = new CountDownTimer(timeInMillis, tickInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Remembered so stop can persist it and the next start can report the part already
				// played.
				costTime = millisUntilFinished;
				Logger.log("rating", "costTime: " + costTime);
			}

			@Override
			public void onFinish() {
				Logger.log("rating", "onFinish");
				// Reports the finished round, then clears costTime before chaining so the next
				// round runs at full length rather than resuming from the last tick's value.
				new DurationQueryTask().start();
				costTime = 0;
				timer = createNewTimer(activity).start();
			}
		};
		return timer;
	}

	/**
	 * Called only when a saved partial round exists; it reports the part already played, skipping
	 * anything under 1000 ms, and then discards the remainder instead of resuming it.
	 */
	private void restartTimer() {
		// 1. 查询游戏时长
		if (costTime > 0 && countdownTime - costTime >= 1000) {
			// Sends the whole seconds played before costTime is reset, e.g. 45500 ms left of 120 s is 74.
			new DurationQueryTask((int) ((countdownTime - costTime) / 1000)).start();
		}
		// 2. 计时器重置
		costTime = 0;
		// costTime was just cleared, so this round runs for the full countdownTime.
		timer = createNewTimer(activity).start();
	}

	/**
	 * Handles a tracker that was never started, since both fields may still be null.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (timerThread != null) {
			timerThread.quit();
		}
		// Set to null even when no timer ran; quitting the thread also ends a timer that onFinish
		// chained.
		timer = null;
	}

	/**
	 * Set by each start call, even when start then returns early outside the main process;
	 * showDialog, stopping and the query task all use it.
	 */
	private Activity activity; // 启动计时的activity

	/**
	 * Round length in whole seconds, e.g. 120 for the default 120000 ms.
	 */
	public int getCountdownSeconds() {
		if (countdownSeconds <= 0) {
			countdownSeconds = countdownTime / 1000;
		}
		return countdownSeconds;
	}

	/**
	 *
	 * @param intervalSeconds
	 *            查询间隔
	 */
	public void start(final Activity activity, int intervalSeconds) {
		// Stored before the process check because isMainProcess reads this field.
		this.activity = activity;
		isMainProcess = isMainProcess();

		if (!isMainProcess) {
			Log.i("LYSDK", "no the MainProcess");
			return;
		}

		// A zero or negative interval keeps the previous countdownTime, which starts at the
		// 120-second default.
		if (intervalSeconds > 0) {
			countdownTime = intervalSeconds * 1000;
		}

		if (tickInterval >= countdownTime) {
			tickInterval = countdownTime / 3;
		}
		Logger.log("startStaticscicsTask by countdownTime = " + countdownTime + "   rate = " + tickInterval);
		// Cancels the timer and thread from an earlier start so they do not keep running alongside
		// the new ones.
		cancelTimer();// 存在同样实例，先销毁
		// Reachable only when countdownTime is not positive, e.g. when intervalSeconds is 3000000
		// and the int product wraps to a negative value.
		if (countdownTime <= 0) {
			Logger.log("countdownTime must bigger than zero, current countdownTime =  " + countdownTime);
			return;
		}
		timerThread = new HandlerThread("countdownTime") {
			// Runs on the new thread once its looper exists, so loading preferences and creating
			// the timer happen off the UI thread.
			protected void onLooperPrepared() {
				// 加载上次游戏时间
				loadCostTime(activity);
				// 3.重启timer
				if (costTime != 0) {
					restartTimer();
				} else {
					timer = createNewTimer(activity).start();
				}
			};
		};
		timerThread.start();
	}

	/**
	 * Returns 0 when nothing was saved; the stored value is not cleared here and stays until the
	 * next save.
	 */
	public void loadCostTime(Context context) {
		SharedPreferences shared = context.getSharedPreferences("GameDurationStatistics", Context.MODE_PRIVATE);
		costTime = shared.getLong("costTime", 0);
	}

	/**
	 * Writes from a short-lived thread that quits itself, reading costTime when that thread runs.
	 */
	private void saveCostTime(final Context context) {
		new HandlerThread("saveCountTime") {
			protected void onLooperPrepared() {
				SharedPreferences shared = context.getSharedPreferences("GameDurationStatistics", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = shared.edit();
				ed.putLong("costTime", costTime);
				// commit blocks until the write finishes, on this helper thread instead of the
				// caller's.
				ed.commit();
				Logger.log("save costtime = " + costTime);
				quit();
			};
		}.start();
	}

	public void stop(final Context context) {
		// Cancels first so no further tick changes costTime while it is being saved.
		cancelTimer();
		saveCostTime(context);
	}

	/**
	 * Compares the name of the process with the current pid against the package name; a missing
	 * activity or application returns false.
	 */
	public boolean isMainProcess() {
		if (activity == null) {
			return false;
		}
		Application application = activity.getApplication();
		if (application == null) {
			return false;
		}
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) application.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = "";

		// The main process is named after the package, so a secondary process named with a
		// package:suffix form fails the equality below.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
			}
		}

		String packageName = application.getApplicationContext().getPackageName();

		Log.i("LYSDK", "currentProcessName = " + processName + "PackageName" + packageName);
		return processName.equals(packageName);

	}
}
