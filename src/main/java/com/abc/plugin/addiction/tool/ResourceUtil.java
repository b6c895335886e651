/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, with one method per
 * resource type and every lookup in the context's own package. Each method returns 0 when no
 * resource of that name and type exists. Passing that 0 on to inflate or setText throws
 * Resources.NotFoundException.
 */
package com.abc.plugin.addiction.tool;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "layout",
                context.getPackageName());
    }

    /**
     * Returns the id to pass to setText(int), not the text itself.
     */
    public static int getStringId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "string",
                context.getPackageName());
    }

    public static int getDrawableId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
    }

    public static int getStyleId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "style",
                context.getPackageName());
    }

    /**
     * Returns view ids, which WarningDialog resolves both while building the dialog and again on
     * every click.
     */
    public static int getIdId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "id",
                context.getPackageName());
    }

    public static int getDimenId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "dimen",
                context.getPackageName());
    }
    
    public static int getColorId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "color",
                context.getPackageName());
    }
    
    public static int getAnimId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "anim",
                context.getPackageName());
    }
    
    public static int getRawId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "raw",
                context.getPackageName());
    }
}
