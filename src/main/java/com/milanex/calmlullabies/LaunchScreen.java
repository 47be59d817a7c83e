/*
 * Entry screen that shows a banner ad and a single button. The button starts HomeScreen and
 * finishes this activity, so pressing back from HomeScreen does not return here. The banner is
 * destroyed in onDestroy.
 */
package com.milanex.calmlullabies;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class LaunchScreen extends AppCompatActivity {
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_screen);

        // Let the layout extend beyond the screen decorations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // A 50 dp banner built in code and added to the launch layout's container before it loads.
        adView = new AdView(this, "YOUR_LAUNCH_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_launcher);
        adContainer.addView(adView);
        adView.loadAd();

        Button btnToMain = findViewById(R.id.button_to_main);
        btnToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_to_main = new Intent(LaunchScreen.this, HomeScreen.class);
                startActivity(intent_to_main);
                // Removes the launch screen from the back stack once HomeScreen is started.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
