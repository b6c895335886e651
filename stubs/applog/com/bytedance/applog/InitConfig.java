/*
 * Stand-in for the analytics library's InitConfig (outside code, not served by any registry):
 * only the members the SDK calls. It keeps the values so that the AppLog stand-in can report them.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private boolean enablePlay;
    private int uriConfig;
    private boolean abEnable;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        return this;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "InitConfig(appId=" + appId + ",channel=" + channel + ",enablePlay=" + enablePlay
                + ",uriConfig=" + uriConfig + ",abEnable=" + abEnable + ",autoStart=" + autoStart + ")";
    }
}
