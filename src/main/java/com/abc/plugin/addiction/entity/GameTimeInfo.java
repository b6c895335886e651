/*
 * Holds three values set once in the constructor and read back through getters, with no setters,
 * so an instance never changes.
 */
package com.abc.plugin.addiction.entity;

/**
 * 服务端返回的游戏时长信息（秒）与当前时间（毫秒）
 */
public class GameTimeInfo {
    private long curDayDuration;
    private long totalDuration;
    private long currentTime;

    public GameTimeInfo(long curDayDuration, long totalDuration, long currentTime) {
        this.curDayDuration = curDayDuration;
        this.totalDuration = totalDuration;
        this.currentTime = currentTime;
    }

    public long getCurDayDuration() {
        return curDayDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
