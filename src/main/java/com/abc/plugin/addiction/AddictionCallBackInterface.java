/*
 * Declares the reason codes passed to exit and the three callbacks that GameTimeTracker invokes on
 * the game when a play-time limit or warning is hit.
 */
package com.abc.plugin.addiction;

public interface AddictionCallBackInterface {
	static final int TOURISTLIMIT     = 1;// 未认证用户(游客)登录游戏时长达到限制，请重新登录
	static final int JUVENILELIMIT     = 2;// 未成年人当天游戏时长达到限制
	static final int JUVENILELIMITTIME = 4;// 未成年人到达当天禁止游戏的时间点

	void exit(int code);// 退出游戏回调

	void toreal();// 去实名认证回调

	void continuegame();// 继续游戏回调
}
