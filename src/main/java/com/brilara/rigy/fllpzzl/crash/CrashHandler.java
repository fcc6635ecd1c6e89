/*
 * Records a crash flag in the apprate_prefs shared preferences for any uncaught exception, then
 * passes the exception on to the handler it wraps.
 */
package com.brilara.rigy.fllpzzl.crash;

import android.content.Context;
import android.content.SharedPreferences;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    SharedPreferences preferences;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(final Thread.UncaughtExceptionHandler defaultHandler, final Context context) {
        preferences = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
        this.defaultHandler = defaultHandler;
    }
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        preferences.edit().putBoolean("pref_app_has_crashed", true).apply();

        // Handing off after the write keeps the wrapped handler's usual behaviour.
        defaultHandler.uncaughtException(thread, ex);
    }
}
