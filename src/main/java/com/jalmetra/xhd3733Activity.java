package com.jalmetra;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity by its package and class name, so the caller needs no compile-time
 * reference to it.
 */
public class xhd3733Activity
{
    public static void StartAnotherActivity(Context context, String packageName, String className)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // Nothing is checked first: an unknown package or class makes startActivity throw
        // ActivityNotFoundException.
        context.startActivity(intent);
    }
}
