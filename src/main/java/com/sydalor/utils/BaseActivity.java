/*
 * Registers each instance with SessionManager from onCreate to onDestroy, applies a day or night
 * theme from a stored preference and tints the system bars.
 */
package com.sydalor.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sydalor.categoryId_1.R;

import unnamed.PrefUtils;
import unnamed.SessionManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is the base class name and the message is the concrete subclass name, so every
        // subclass logs under one tag.
        Log.d(BaseActivity.class.getSimpleName(), getClass().getSimpleName());
        SessionManager.register(this);
        // A stored theme mode of 0 selects the day style; any other value selects night.
        setTheme(PrefUtils.getThemeMode(this) == 0 ? R.style.DayTheme
                : R.style.NightTheme);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setNavigationBarTintColor(getResources().getColor(R.color.nav));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SessionManager.unregister(this);
    }
}
