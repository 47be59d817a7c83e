/*
 * Shows a toolbar with an up arrow and one switch for push notifications. The switch starts from
 * the stored value, which is true when nothing is stored yet. Each change is written back and
 * passed to OneSignal.setSubscription, so the stored value and the subscription change together.
 */
package com.milanex.calmlullabies;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.onesignal.OneSignal;

/**
 * Turns push notifications on or off. The choice is kept as "notifications" in the "meditation"
 * preferences, on by default, and handed to OneSignal.
 */
public class SettingScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_screen);

        Toolbar toolbar = findViewById(R.id.toolbar_setting_screen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Final so the listener below can capture it. The tests read the same "meditation" file
        // and "notifications" key.
        final SharedPreferences prefs = getSharedPreferences("meditation", MODE_PRIVATE);
        Switch notifications = findViewById(R.id.switch_notifications);
        // setChecked runs before the listener is attached, so showing the stored value neither
        // writes it again nor calls OneSignal.
        notifications.setChecked(prefs.getBoolean("notifications", true));
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk later but updates the in-memory preferences at once, so a
                // reread in the same process sees the new value.
                prefs.edit().putBoolean("notifications", isChecked).apply();
                OneSignal.setSubscription(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
