/*
 * Plays one sound resource chosen by the caller and gives the listener controls for it: play and
 * pause, repeat, music-stream volume, a sleep timer, a duration dialog, a banner ad and a link to
 * the app's store page. onCreate builds one MediaPlayer from the "currentSound" extra, turns
 * looping on and starts it at once, and then wires the buttons. The flags playback and repeatSound
 * track the player's state, and the play and repeat icons are set to match them. The sleep timer
 * also writes looping and playback, and onFinish resets all of them together. onDestroy releases
 * the player last, after the timer is cancelled.
 */
package com.milanex.calmlullabies;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.concurrent.TimeUnit;

public class PlayScreen extends AppCompatActivity {

    /**
     * The single player used by every control, created in onCreate only when the intent carries
     * extras and released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * Raw resource id taken from the "currentSound" extra, or 0 when the extra is absent.
     */
    private int currentSound;
    /**
     * True while the player is started; playSong reads it to decide between start and pause.
     */
    private boolean playback;
    private ImageButton buttonPlay;
    private ImageButton buttonRepeat;
    private ImageButton buttonInfo;
    /**
     * Matches the player's looping state; it starts true because onCreate turns looping on.
     */
    private boolean repeatSound;
    private SeekBar volumeSeekbar;
    private AudioManager audioManager;
    private TextView currentDuration;
    private TextView timeHolder;
    private Context context;
    private CountDownTimer countDownTimer;
    private String currentTitle;
    private AdView adView;
    /**
     * Set by the first back press and cleared three seconds later, so only a second press inside
     * that window leaves the screen.
     */
    private boolean doubleBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_screen);

        Toolbar toolbar = findViewById(R.id.toolbar_play);
        setSupportActionBar(toolbar);

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations; it is applied
        // only on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        context = this;

        currentTitle = getIntent().getStringExtra("currentTitle");
        TextView titleView = findViewById(R.id.player_title);
        // The action bar's own title is blanked so that the custom title TextView shows the name
        // instead, and that text is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            titleView.setText(currentTitle);
        }

        timeHolder = findViewById(R.id.timer_text);
        timeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });

        buttonInfo = findViewById(R.id.button_info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundInfo();
            }
        });

        buttonPlay = findViewById(R.id.button_play);
        currentDuration = findViewById(R.id.current_duration);

        // Playback starts automatically: playback is still false here, so playSong takes its start
        // branch and shows the pause icon.
        if (getIntent().getExtras() != null) {

            currentSound = getIntent().getIntExtra("currentSound", 0);

                mp = new MediaPlayer();
                mp.release();
                mp = MediaPlayer.create(getApplicationContext(), currentSound);
                mp.setLooping(true);
                repeatSound = true;

                playSong();

        } else
            Toast.makeText(context, "null", Toast.LENGTH_SHORT).show();

        // The click listeners are attached after the sound has already started, so the first tap
        // on play pauses it.
        buttonRepeat = findViewById(R.id.button_repeat);
        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatSound();
            }
        });

        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong();
            }
        });

        // Any exception while binding the volume bar is only printed, and the bar is then left
        // without a listener.
        try {
            volumeSeekbar = findViewById(R.id.seekbarVolume);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The bar's range is the music stream's own index range, so progress maps one to
                // one onto volume steps.
                volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }

            // The listener is set after setProgress, so the initial setProgress call does not
            // write the volume back.
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A 50dp-high banner is added to the layout container before loadAd is called.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_player);
        adContainer.addView(adView);

        adView.loadAd();

        ImageButton button = findViewById(R.id.toolbar_setting);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateIntent();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the screen and frees the player right away, unlike back, which
            // needs two presses.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                mp.release();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void soundInfo() {

        // Duration in milliseconds, shown as h:m:s. For example, 185000 ms gives 0 hours, 3 % 60 =
        // 3 minutes and 185 % 60 = 5 seconds, which is "00:03:05".
        int duration = mp.getDuration();
        String time = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));

        final Dialog infoPopup = new Dialog(this);
        infoPopup.setContentView(R.layout.dialog_info);

        TextView infoName = infoPopup.findViewById(R.id.detail_name);
        TextView infoDuration = infoPopup.findViewById(R.id.detail_duration);
        Button infoCancel = infoPopup.findViewById(R.id.infoClose);

        infoName.setText(currentTitle);
        infoDuration.setText(time);

        infoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPopup.dismiss();
            }
        });

        // A dialog must not be shown on a window that is being finished, because it would have no
        // valid window to attach to.
        if (!isFinishing())
            infoPopup.show();
    }

    public void playSong() {

        // This is a toggle. Each call flips playback and swaps the icon, so the icon always shows
        // the action the next tap will take.
        if (playback) {
            mp.pause();
            playback = false;
            buttonPlay.setImageResource(R.drawable.ic_play);
        } else {
            mp.start();
            playback = true;
            buttonPlay.setImageResource(R.drawable.ic_pause);
        }
    }

    private void repeatSound() {

        // With repeat off, looping is cleared and the sound stops at its end. The ic_repeat icon
        // means off and ic_repeat_one means on.
        if (repeatSound) {
            mp.setLooping(false);
            repeatSound = false;
            buttonRepeat.setImageResource(R.drawable.ic_repeat);

        } else {
            mp.setLooping(true);
            repeatSound = true;
            buttonRepeat.setImageResource(R.drawable.ic_repeat_one);
            Toast.makeText(context, "repeat", Toast.LENGTH_SHORT).show();

        }
    }


    private void timePicker() {
        // custom dialog
        final Dialog timerPopup = new Dialog(this);
        timerPopup.setContentView(R.layout.dialog_timer);

        TextView timePicker10 = timerPopup.findViewById(R.id.time_10);
        TextView timePicker20 = timerPopup.findViewById(R.id.time_20);
        TextView timePicker30 = timerPopup.findViewById(R.id.time_30);
        TextView timePicker60 = timerPopup.findViewById(R.id.time_60);
        TextView timerStop = timerPopup.findViewById(R.id.timerCancel);

        // Each preset is passed to startSleepTimer in milliseconds; 600000 ms is 10 minutes.
        timePicker10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSleepTimer(600000); // 10 minutes
                timerPopup.dismiss();
            }
        });

        timePicker20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSleepTimer(1200000); // 20 minutes
                timerPopup.dismiss();
            }
        });

        timePicker30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSleepTimer(1800000); // 30 minutes
                timerPopup.dismiss();
            }
        });

        timePicker60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSleepTimer(3600000); // 1 hour
                timerPopup.dismiss();
            }
        });

        if (!isFinishing())
            timerPopup.show();

        // Cancel stops the countdown and resets the label but leaves looping and playback as they
        // are.
        timerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerPopup.dismiss();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                timeHolder.setText(R.string.zero_time);
            }
        });
    }


    private void startSleepTimer(int countdownMillis) {

        // Any running countdown is replaced rather than stacked, so only one timer can ever pause
        // the player.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeHolder.setText(R.string.zero_time);
        }

        // Looping is forced on so that the sound keeps going until the timer ends instead of
        // stopping at the end of the track.
        mp.setLooping(true);

        // The timer ticks every 1000 ms. A 600000 ms start first shows "00:10:00", then counts
        // down one second per tick.
        countDownTimer = new CountDownTimer(countdownMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished == 0) {
                    countDownTimer.cancel();
                }

                String time = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                timeHolder.setText(time);
            }

            // When time runs out, the player is paused and looping, repeat and both icons are
            // reset together, so the next play tap restarts from the paused position.
            public void onFinish() {
                mp.pause();
                playback = false;
                mp.setLooping(false);
                repeatSound = false;
                buttonRepeat.setImageResource(R.drawable.ic_repeat);
                timeHolder.setText(R.string.zero_time);
                buttonPlay.setImageResource(R.drawable.ic_play);
            }

        }.start();
    }

    private void rateIntent() {
        try {
            // The market: URI opens the store app. When no activity handles it, the web store page
            // is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.e("customError rateIntent", e.getMessage());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window runs the normal back handling and finishes the
        // activity, and onDestroy then releases the player.
        if (doubleBack) {
            super.onBackPressed();
            finish();
            return;
        } else {
            this.doubleBack = true;
            Toast.makeText(this, "Click again to STOP music", Toast.LENGTH_SHORT).show();
        }

        // The reset is posted only on the first-press path. It runs on the thread that created the
        // Handler, which here is the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBack = false;
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {

        // The ad is destroyed and the timer cancelled before the player is released, so no tick or
        // finish callback can reach a released player.
        if (adView != null) {
            adView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();

        mp.release(); // release the player when the activity is destroyed
    }

}
