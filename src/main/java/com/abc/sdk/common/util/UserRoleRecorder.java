/*
 * Sends two kinds of reporting events through Point. record fills a UserExtraData with the role
 * and server details plus the user ID and account from SessionStore. recordValid sends the
 * EV-ValidUser action tagged with the user ID.
 */
package com.abc.sdk.common.util;

import android.content.Context;

import com.abc.plugin.point.Point;
import com.abc.plugin.point.entity.ActionData;
import com.abc.plugin.point.entity.UserExtraData;
import com.abc.sdk.common.entity.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色与有效用户上报
 */
public class UserRoleRecorder {

    public static final String ACTION_VALID_USER = "EV-ValidUser";

    public static void record(Context context, String eventType, String roleId, String roleName, String roleLevel,
                              String serverId, String serverName, String vip) {
        UserExtraData data = new UserExtraData();
        data.setAction(eventType);
        // When no user is signed in, this sends the text of Integer.MIN_VALUE, "-2147483648",
        // rather than an empty string.
        data.setUserId(String.valueOf(SessionStore.getUserId(context)));
        data.setRoleID(roleId);
        data.setRoleName(roleName);
        data.setRoleLevel(roleLevel);
        data.setServerID(serverId);
        data.setServerName(serverName);
        data.setChannelUserId(SessionStore.getUserAccount(context));
        try {
            // The vip value is wrapped as a JSON object string, so "3" becomes {"vip":"3"}. If
            // building it fails, ext stays unset and the event is still sent.
            data.setExt(new JSONObject().put("vip", vip).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Point.doPointRole(context, data);
    }

    public static void recordValid(Context context) {
        Point.doPoint(context, new ActionData(ACTION_VALID_USER, String.valueOf(SessionStore.getUserId(context))));
    }
}
