package com.priterex.android.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.priterex.android.core.vehiclemanage.Configuration;
import com.priterex.android.preference.model.Preferences;

/**
 * Do or determine things that need to be done before UI creation
 *
 *
 */
public class BootstrapActivity extends Activity {

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Runs before any screen starts, so both the welcome and login screens see this
        // configuration.
        Configuration.setQsJkxlh();

        // Determine if this is the first time we were started
        Class<? extends Activity> nextClass;
        // First launch shows the welcome screen; every later launch goes straight to login.
        boolean firstTime = Preferences.isFirstTime(this);
        if (firstTime) {
            Log.i("BootstrapActivity", "First time using Shuffle. Show intro screen");
            nextClass = WelcomeActivity.class;
        } else {
            nextClass = LoginActivity.class;
        }

        // Start the next activity
        startActivity(new Intent(this, nextClass));

        // Close out current Activity
        finish();
    }

}
