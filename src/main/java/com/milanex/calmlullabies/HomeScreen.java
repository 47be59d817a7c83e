/*
 * Main list screen. It fills a fixed list of 28 lullabies into a RecyclerView through
 * CustomAdapter, whose rows open the player. While a "show" flag in private preferences is unset,
 * onCreate offers a rate dialog. A back press opens an exit dialog with rate, exit and stay
 * buttons. The screen also places a banner ad, starts the push notification library, opens the
 * about and settings screens from the menu, and releases the banner and the rate dialog in
 * onDestroy. Both dialogs reach the store page through rateIntent.
 */
package com.milanex.calmlullabies;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends AppCompatActivity {
    /**
     * Shared by reference with mAdapter and filled once by prepareLullabiesData.
     */
    private List<DataHolder> lullabyList = new ArrayList<>();
    private RecyclerView recyclerView;
    private CustomAdapter mAdapter;
    private SharedPreferences prefs;
    private Context context;
    private AdView adView;
    /**
     * Kept in a field, unlike the exit dialog, so onDestroy can dismiss it.
     */
    private Dialog rateus_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        /**
         * Use the layout's toolbar as the action bar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This must be set before the adapter is built below, because the adapter uses this
        // context to start PlayScreen when a row is tapped.
        context = this;

        // Let the layout extend beyond the screen decorations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        /**
         * Show the app name in the collapsing toolbar
         */
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.app_name));

        /**
         *  Set up the RecyclerView with its adapter and layout manager, then fill it
         *  with the lullabies
         */
        recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new CustomAdapter(context, lullabyList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The list is filled after setAdapter, so the notifyDataSetChanged at the end of
        // prepareLullabiesData is what makes the rows appear.
        prepareLullabiesData();

        /**
         * Verify that the rate shown to the user or not
         */
        prefs = getSharedPreferences("meditation", MODE_PRIVATE);
        // A missing "show" key reads as false, so a fresh install shows the dialog. Only the rate
        // button stores true. "Later" leaves it false, so the dialog appears again on the next
        // onCreate.
        if (!prefs.getBoolean("show", false)) {
            rateApp();
        }

        // Held in a field so onDestroy can destroy it. It is attached to the container before
        // loadAd is called.
        adView = new AdView(this, "YOUR_HOME_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_main);
        adContainer.addView(adView);

        adView.loadAd();

        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications. The device is unsubscribed when notifications are disabled for the app.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /**
         * Displays the items in the program options panel of the selection items
         */
        getMenuInflater().inflate(R.menu.option_menu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /**
         * Open the screen for the chosen menu item
         */
        int id = item.getItemId();
        // Ids not listed here fall through to the superclass implementation.
        switch (id) {
            case R.id.action_about:
                Intent intent_about = new Intent(this, AboutScreen.class);
                startActivity(intent_about);
                return true;
            case R.id.actions_setting:
                Intent intent_settings = new Intent(this, SettingScreen.class);
                startActivity(intent_settings);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each entry pairs a display title with a raw audio resource and an artwork drawable. List
     * order is row order, so the first entry becomes row 0. The list is never cleared, so a second
     * call would append all 28 entries again as duplicates.
     */
    private void prepareLullabiesData() {
        /** Enter all lullaby information here to show all in the main list */
        DataHolder lullaby1 = new DataHolder("Linda cancao longa", R.raw.linda_cancao_longa, R.drawable.img_artwork1 );
        lullabyList.add(lullaby1);
        DataHolder lullaby2 = new DataHolder("Mystery music lullaby", R.raw.mistry_music, R.drawable.img_artwork2);
        lullabyList.add(lullaby2);
        DataHolder lullaby3 = new DataHolder("Solo chimes lullaby", R.raw.solo_chimes, R.drawable.img_artwork3);
        lullabyList.add(lullaby3);
        DataHolder lullaby4 = new DataHolder("Musicbox calm", R.raw.music_box_calm, R.drawable.img_artwork4);
        lullabyList.add(lullaby4);
        DataHolder lullaby5 = new DataHolder("Dorme filhinho", R.raw.dorme_filhinho, R.drawable.img_artwork5);
        lullabyList.add(lullaby5);
        DataHolder lullaby6 = new DataHolder("Nana nene lullaby", R.raw.nana_nene, R.drawable.img_artwork6);
        lullabyList.add(lullaby6);
        DataHolder lullaby7 = new DataHolder("Clear tim lullaby", R.raw.clear_tim_lullaby, R.drawable.img_artwork7);
        lullabyList.add(lullaby7);
        DataHolder lullaby8 = new DataHolder("Twinkle twinkle", R.raw.twinkle_twinkle, R.drawable.img_artwork8);
        lullabyList.add(lullaby8);
        DataHolder lullaby9 = new DataHolder("Mystery mountain", R.raw.mistry_mountain_lullaby, R.drawable.img_artwork9);
        lullabyList.add(lullaby9);
        DataHolder lullaby10 = new DataHolder("Owls lullaby", R.raw.owls_lullaby, R.drawable.img_artwork10);
        lullabyList.add(lullaby10);
        DataHolder lullaby11 = new DataHolder("Infinite jingle", R.raw.infinite_jingle, R.drawable.img_artwork11);
        lullabyList.add(lullaby11);
        DataHolder lullaby12 = new DataHolder("Rare chimes lullaby", R.raw.rare_chimes, R.drawable.img_artwork12);
        lullabyList.add(lullaby12);
        DataHolder lullaby13 = new DataHolder("Musicbox softy", R.raw. music_box_softy, R.drawable.img_artwork13);
        lullabyList.add(lullaby13);
        DataHolder lullaby14 = new DataHolder("Piano vogue lullaby", R.raw.piano_vogue, R.drawable.img_artwork14);
        lullabyList.add(lullaby14);
        DataHolder lullaby15 = new DataHolder("Twinkle twinkle mustlive", R.raw.twinkle_twinkle_mustlive, R.drawable.img_artwork15);
        lullabyList.add(lullaby15);
        DataHolder lullaby16 = new DataHolder("Beautiful tune tune", R.raw.beautiful_tune_tune, R.drawable.img_artwork16);
        lullabyList.add(lullaby16);
        DataHolder lullaby17 = new DataHolder("Dura tim lullaby", R.raw.dura_tim_lullaby, R.drawable.img_artwork17);
        lullabyList.add(lullaby17);
        DataHolder lullaby18 = new DataHolder("Fechando os olhinhos", R.raw.fechando_os_olhinhos, R.drawable.img_artwork18);
        lullabyList.add(lullaby18);
        DataHolder lullaby19 = new DataHolder("Meu anjinho", R.raw.meu_anjinho, R.drawable.img_artwork19);
        lullabyList.add(lullaby19);
        DataHolder lullaby20 = new DataHolder("Piano soft lullaby", R.raw.piano_soft_lullaby, R.drawable.img_artwork20);
        lullabyList.add(lullaby20);
        DataHolder lullaby21 = new DataHolder("Classica lullaby", R.raw.classica_lullaby, R.drawable.img_artwork21);
        lullabyList.add(lullaby21);
        DataHolder lullaby22 = new DataHolder("High notes lullaby", R.raw.high_notes, R.drawable.img_artwork22);
        lullabyList.add(lullaby22);
        DataHolder lullaby23 = new DataHolder("Slow crown lullby", R.raw.slow_crown_lullaby, R.drawable.img_artwork23);
        lullabyList.add(lullaby23);
        DataHolder lullaby24 = new DataHolder("Musicbox sofia", R.raw.music_box_sofia, R.drawable.img_artwork24);
        lullabyList.add(lullaby24);
        DataHolder lullaby25 = new DataHolder("Twinkle twinkle bellic", R.raw.twinkle_twinkle_bellic, R.drawable.img_artwork25);
        lullabyList.add(lullaby25);
        DataHolder lullaby26 = new DataHolder("Female humming", R.raw.female_humming, R.drawable.img_artwork26);
        lullabyList.add(lullaby26);
        DataHolder lullaby27 = new DataHolder("Sound musicbox", R.raw.sound_musicbox, R.drawable.img_artwork27);
        lullabyList.add(lullaby27);
        DataHolder lullaby28 = new DataHolder("Musicbox lullaby", R.raw.musicbox_lullaby, R.drawable.img_artwork28);
        lullabyList.add(lullaby28);

        // Needed because the adapter is already attached when these rows are added.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new dialog on each call and stores it in rateus_dialog, replacing any earlier
     * reference.
     */
    private void rateApp() {
        rateus_dialog = new Dialog(this);
        rateus_dialog.setContentView(R.layout.dialog_rate);
        Button btn_rate = rateus_dialog.findViewById(R.id.btn_rate);
        Button btn_later = rateus_dialog.findViewById(R.id.btn_later);

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before rateIntent runs. Once rate is pressed, later launches
                // skip the dialog whether or not the store opens.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("show", true);
                editor.apply();
                rateIntent();
                rateus_dialog.dismiss();
            }
        });

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateus_dialog.dismiss();
            }
        });
        // Skips showing the dialog when the activity is already finishing, because its window can
        // no longer host one.
        if (!isFinishing()) {
            rateus_dialog.show();
        }
    }

    /**
     * First tries the store app's URI for this package id, taken from getPackageName. If no
     * activity handles it, ActivityNotFoundException is caught and the same id is opened as a web
     * address in a browser.
     */
    private void rateIntent() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("customError rateIntent", e.getMessage());
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    /**
     * A back press never leaves directly. Each press builds and shows a fresh exit dialog, and
     * only its exit button reaches the superclass back handling.
     */
    @Override
    public void onBackPressed() {
        // A local final so the listeners can dismiss it. It is not kept in a field, so onDestroy
        // does not dismiss it.
        final Dialog dialog_exit = new Dialog(this);
        dialog_exit.setContentView(R.layout.dialog_exit);
        Button btn_rate = dialog_exit.findViewById(R.id.btn_rate_from_exit);
        Button btn_exit = dialog_exit.findViewById(R.id.btn_exit);
        Button btn_no = dialog_exit.findViewById(R.id.btn_no);

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and opens the store while this activity stays alive.
                dialog_exit.dismiss();
                rateIntent();
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
                // The Handler is created on the main thread inside onClick, so the runnable runs
                // there about 200 ms after the dismiss.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Calling HomeScreen.super skips this override, so the exit dialog is not
                        // shown again.
                        HomeScreen.super.onBackPressed();
                    }
                }, 200);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog_exit.show();
        }
    }

        @Override
        protected void onDestroy() {
            // Guards the case where onCreate stopped before the banner was created.
            if (adView != null) {
                adView.destroy();
            }
            if (rateus_dialog != null) {
                // Dismissed here so the dialog's window does not outlive this activity.
                rateus_dialog.dismiss();
            }
            super.onDestroy();
        }
    }
