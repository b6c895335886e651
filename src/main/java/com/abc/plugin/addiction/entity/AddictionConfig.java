/*
 * Holds anti-addiction settings as public mutable fields: juvenile and tourist limits, a tourist
 * alert threshold, a report interval, two further int settings, and the message texts that go with
 * them. It has no logic or validation, so numbers stay 0 and texts stay null until something sets
 * them.
 */
package com.abc.plugin.addiction.entity;

/**
 * App接数信息
 */
public class AddictionConfig {
    public long juvenileLimitDatetime = 0; // 到达此之间禁止游戏
    public String textWhenKickJuvenileForDateTime = null;    // 文案1
    public int juvenileLimitGameTime = 0; // 累计游戏时长
    public String textWhenKickJuvenileForGameTime = null;    // 文案1

    public int touristAlertGameTime = 0; // 累计游戏时长
    public String textBeforeKickTouristForGameTime = null;  // 文案在踢下之前
    public int touristLimitGameTime = 0; // 累计游戏时长
    public String textWhenKickTouristForGameTime = null;    // 文案2

    public int gameTimeReportInterval = 0; // 上报周期

    public String textWhenTouristLogin = null;
    
    public int gameTimeLimitSwitch = 0;
    public int resetTouristGameTime = 0;
    public String textWhenJuvenileLogin = null;
    


	/**
	 * Prints all thirteen fields. Each text is wrapped in single quotes by concatenation, so a
	 * null text appears as 'null'.
	 */
	@Override
	public String toString() {
		return "AddictionConfig{" +
				"juvenileLimitDatetime=" + juvenileLimitDatetime +
				", textWhenKickJuvenileForDateTime='" + textWhenKickJuvenileForDateTime + '\'' +
				", juvenileLimitGameTime=" + juvenileLimitGameTime +
				", textWhenKickJuvenileForGameTime='" + textWhenKickJuvenileForGameTime + '\'' +
				", touristAlertGameTime=" + touristAlertGameTime +
				", textBeforeKickTouristForGameTime='" + textBeforeKickTouristForGameTime + '\'' +
				", touristLimitGameTime=" + touristLimitGameTime +
				", textWhenKickTouristForGameTime='" + textWhenKickTouristForGameTime + '\'' +
				", gameTimeReportInterval=" + gameTimeReportInterval +
				", textWhenTouristLogin='" + textWhenTouristLogin + '\'' +
				", gameTimeLimitSwitch=" + gameTimeLimitSwitch +
				", resetTouristGameTime=" + resetTouristGameTime +
				", textWhenJuvenileLogin='" + textWhenJuvenileLogin + '\'' +
				'}';
	}
}
