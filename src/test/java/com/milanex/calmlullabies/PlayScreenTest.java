/*
 * Robolectric tests for the player screen, each reached by tapping a home card through
 * UserSteps.play, which leaves the created MediaPlayer in UserSteps.player. They cover play and
 * repeat toggles with their icons, the info dialog, and the sleep timer run on the main looper's
 * clock. They also cover the volume bar against AudioManager, the store link with its browser
 * fallback, and leaving by a double back or by up.
 */
package com.milanex.calmlullabies;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.milanex.calmlullabies.UserSteps.icon;
import static com.milanex.calmlullabies.UserSteps.nextUri;
import static com.milanex.calmlullabies.UserSteps.player;
import static com.milanex.calmlullabies.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
    /**
     * Shadow of the main looper. idleFor advances its clock, so posted timer ticks and delayed
     * callbacks run without real waiting.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Test
    public void playsLoopingOnOpenAndPlayButtonToggles() throws Exception {
        PlayScreen screen = UserSteps.play(0);
        assertEquals("Linda cancao longa", text(screen.findViewById(R.id.player_title)));
        // The player is built from the tapped card's raw sound and is already playing in a loop
        // when the screen opens, so the button shows the pause icon.
        assertEquals(R.raw.linda_cancao_longa, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(R.drawable.ic_pause, icon(screen.findViewById(R.id.button_play)));

        screen.findViewById(R.id.button_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(screen.findViewById(R.id.button_play)));
        screen.findViewById(R.id.button_play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(screen.findViewById(R.id.button_play)));
    }

    @Test
    public void repeatButtonTogglesLooping() throws Exception {
        PlayScreen screen = UserSteps.play(0);
        // Looping starts on, shown by the repeat-one icon. Each click flips looping and the icon,
        // and turning it back on toasts "repeat".
        assertEquals(R.drawable.ic_repeat_one, icon(screen.findViewById(R.id.button_repeat)));

        screen.findViewById(R.id.button_repeat).performClick();
        assertFalse(player.isLooping());
        assertEquals(R.drawable.ic_repeat, icon(screen.findViewById(R.id.button_repeat)));
        screen.findViewById(R.id.button_repeat).performClick();
        assertTrue(player.isLooping());
        assertEquals(R.drawable.ic_repeat_one, icon(screen.findViewById(R.id.button_repeat)));
        assertEquals("repeat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsTitleAndDuration() throws Exception {
        PlayScreen screen = UserSteps.play(20);
        screen.findViewById(R.id.button_info).performClick();

        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Classica lullaby", text(info.findViewById(R.id.detail_name)));
        // Duration shows as HH:MM:SS, and only the seconds field is formatted here, so the sound
        // must be under a minute. For example, a length of 45 000 ms gives 45 and "00:00:45".
        assertEquals(String.format("00:00:%02d", UserSteps.lengthMs(R.raw.classica_lullaby) / 1000),
                text(info.findViewById(R.id.detail_duration)));
        info.findViewById(R.id.infoClose).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void sleepTimerCountsDownThenPauses() throws Exception {
        PlayScreen screen = UserSteps.play(0);
        // Each pick replaces the previous one rather than adding to it. After choosing 10, 20, 30
        // and 60 minutes in turn, the label reads 01:00:00, not their sum.
        int[] choices = {R.id.time_10, R.id.time_20, R.id.time_30, R.id.time_60};
        String[] labels = {"00:10:00", "00:20:00", "00:30:00", "01:00:00"};
        for (int i = 0; i < choices.length; i++) {
            screen.findViewById(R.id.timer_text).performClick();
            ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
            // Runs the tasks the click posted, so the label has its new time before it is read.
            looper.idle();
            assertEquals(labels[i], text(screen.findViewById(R.id.timer_text)));
        }
        // Taking 10 min 1 s off the 60 min timer leaves 00:49:59, and music keeps playing while
        // time remains.
        looper.idleFor(Duration.ofMinutes(10).plusSeconds(1));
        assertEquals("00:49:59", text(screen.findViewById(R.id.timer_text)));
        assertTrue(player.isPlaying());

        // Fifty more minutes pass the end. The label stops at 00:00:00, playback pauses and the
        // button shows the play icon; pressing it resumes play.
        looper.idleFor(Duration.ofMinutes(50));
        assertEquals("00:00:00", text(screen.findViewById(R.id.timer_text)));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(screen.findViewById(R.id.button_play)));
        screen.findViewById(R.id.button_play).performClick();
        assertTrue(player.isPlaying());

        // Cancelling after picking 10 minutes stops the countdown. Eleven minutes later the label
        // reads 00:00:00 and the music is still playing.
        screen.findViewById(R.id.timer_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_10).performClick();
        screen.findViewById(R.id.timer_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.timerCancel).performClick();
        looper.idleFor(Duration.ofMinutes(11));
        assertEquals("00:00:00", text(screen.findViewById(R.id.timer_text)));
        assertTrue(player.isPlaying());
    }

    @Test
    public void seekBarSetsMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Stream volume is set before the screen opens, so the bar's starting position of 5 must
        // come from AudioManager. The bar's maximum is the stream's maximum, and moving the bar to
        // 2 sets the stream to 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SeekBar volume = UserSteps.play(0).findViewById(R.id.seekbarVolume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(5, volume.getProgress());

        volume.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rateButtonOpensStorePage() throws Exception {
        PlayScreen screen = UserSteps.play(0);
        // The rate item is the view with id toolbar_setting. The first click starts a market:
        // link; once only a browser resolves the https page, the next click falls back to that
        // page.
        screen.findViewById(R.id.toolbar_setting).performClick();
        assertEquals("market://details?id=com.milanex.calmlullabies", nextUri(screen));

        String web = "https://play.google.com/store/apps/details?id=com.milanex.calmlullabies";
        UserSteps.onlyBrowserHandles(web);
        screen.findViewById(R.id.toolbar_setting).performClick();
        assertEquals(web, nextUri(screen));
    }

    @Test
    public void upReleasesAndBackLeavesOnlyWhenPressedTwice() throws Exception {
        PlayScreen screen = UserSteps.play(0);
        // The first back only shows a toast. A press 3 s later counts as a first press again, and
        // only the press right after it finishes the screen.
        screen.onBackPressed();
        assertEquals("Click again to STOP music", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        looper.idleFor(Duration.ofSeconds(3));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // Up finishes at once and leaves the player in END state, which a Robolectric MediaPlayer
        // reaches through release.
        screen = UserSteps.play(0);
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
