/*
 * Static shortcuts to resources, mostly through the application's Resources taken from
 * UtilConfig.getApplication(). Overloads that take a name look up the identifier in the
 * application's package. The string and dimension lookups return "" or 0 when the name is not
 * found, instead of throwing. Overloads that take a numeric id pass it straight to Android, which
 * throws Resources.NotFoundException for an unknown id.
 */
package com.talvavia.snake.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.talvavia.snake.lib.util.UtilConfig;

public class ResHelper {

    public static int getDimensionPixelSize(int id) {
        return UtilConfig.getApplication().getResources().getDimensionPixelSize(id);
    }

    public static String getString(@StringRes int id) {
        return UtilConfig.getApplication().getString(id);
    }

    public static int getDimensionPixelSize(String name) {
        // getIdentifier returns 0 when no dimen has that name, which is why 0 is returned here.
        int id = UtilConfig.getApplication().getResources().getIdentifier(name, "dimen", UtilConfig.getApplication().getPackageName());

        if (id == 0) {
            return 0;
        }

        return getDimensionPixelSize(id);
    }

    public static String getString(String name) {
        // A missing name gives "" rather than an exception.
        int id = UtilConfig.getApplication().getResources().getIdentifier(name, "string", UtilConfig.getApplication().getPackageName());

        if (id == 0) {
            return "";
        }

        return getString(id);
    }


    public static int getDimensionPixelSize(@NonNull Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }


    public static String getString(@StringRes int id, Object... formatArgs) {
        return UtilConfig.getApplication().getString(id, formatArgs);
    }


    public static int getDimensionPixelSize(@NonNull Context context, String name) {
        // Resources come from the given context, but the package searched is always the
        // application's.
        int id = context.getResources().getIdentifier(name, "dimen", UtilConfig.getApplication().getPackageName());

        if (id == 0) {
            return 0;
        }
        return getDimensionPixelSize(context, id);
    }


    /**
     * A missing name returns "" without formatting, so formatArgs are ignored.
     */
    public static String getString(String name, Object... formatArgs) {
        int id = UtilConfig.getApplication().getResources().getIdentifier(name, "string", UtilConfig.getApplication().getPackageName());

        if (id == 0) {
            return "";
        }
        return getString(id, formatArgs);
    }


    public static int getColor(int color) {
        // Resources.getColor without a theme, so theme attributes inside the color are not
        // resolved.
        return UtilConfig.getApplication().getResources().getColor(color);
    }


    public static Drawable getDrawable(@DrawableRes int id) {
        // Context.getDrawable applies the application's theme.
        return UtilConfig.getApplication().getDrawable(id);
    }

    public static int getDrawableId(String name) {
        // Returns 0 when no drawable has that name; callers should check before using the id.
        return UtilConfig.getApplication().getResources().getIdentifier(name, "drawable", UtilConfig.getApplication().getPackageName());
    }




    public static int[] getIntArray(@ArrayRes int res) {
        return UtilConfig.getApplication().getResources().getIntArray(res);
    }

    public static Resources getResources() {
        return UtilConfig.getApplication().getResources();
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return UtilConfig.getApplication().getResources().getStringArray(id);
    }

    public static CharSequence[] getTextArray(@ArrayRes int id) {
        return UtilConfig.getApplication().getResources().getTextArray(id);
    }



}
