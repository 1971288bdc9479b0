/*
 * Looks up view and layout ids by name in the app's package through one guarded lookup.
 */
package com.tradplus.ads.common.util;

import android.content.Context;

/** Finds the SDK's resources by name; 0 when there is none. */
public class ResourceUtils {

    public static int getViewIdByName(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A null context or a null or empty name gives 0, as Android does for an unknown name.
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
