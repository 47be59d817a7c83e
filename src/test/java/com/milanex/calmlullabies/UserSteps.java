/*
 * Static helpers that move Robolectric tests through the app screen by screen. launcher registers
 * a media info for every raw sound, with its length and a looping-aware end event, and records
 * each new MediaPlayer in player. It then starts the activity named by the manifest's launch
 * intent. home and play carry on by clicking, then starting the intent the previous screen sent.
 * player is static and overwritten on each creation, so it holds the latest player of the running
 * test.
 */
package com.milanex.calmlullabies;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: walks the app as a user does, from the launcher on, each screen started from the
 * intent the one before it sent. It tells Robolectric's media player each raw sound's length, read
 * from the packaged file, and keeps the last player the app made.
 */
final class UserSteps {
    /**
     * Set by the create listener in launcher. Read it only after the screen under test has made
     * its player.
     */
    static MediaPlayer player;

    /**
     * Loads the class the intent's component names and runs it through setup (create, start,
     * resume, visible), passing the intent so the activity can read its extras. T is unchecked, so
     * a wrong type argument fails only where the result is used.
     */
    static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Pops the next intent that from started. If none was started, the intent is null and start
     * throws a NullPointerException.
     */
    static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static LaunchScreen launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each public static field of R.raw holds one sound id, so reflection covers every raw
        // sound without listing them.
        for (Field sound : R.raw.class.getFields()) {
            int id = sound.getInt(null);
            // Length in ms read from the packaged file, with no preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(lengthMs(id), 0);
            // Robolectric's own end-of-sound event restarts a looping sound twice over, so its
            // pending events double at every loop; this one restarts it once.
            info.events.clear();
            // At the end offset the player stops. A non-looping player then reports completion. A
            // looping one rewinds to 0 and posts a restart that runs only if the state is still
            // STARTED, so a pause or stop issued before the handler runs takes precedence.
            info.scheduleEventAtOffset(info.duration, (mp, shadow) -> {
                shadow.doStop();
                if (!mp.isLooping()) {
                    shadow.invokeCompletionListener();
                    return;
                }
                shadow.setCurrentPosition(0);
                shadow.getHandler().post(() -> {
                    if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                        shadow.doStart();
                    }
                });
            });
            // The key is the resource's android.resource URI. It must equal the data source
            // Robolectric gives a player created from a raw id, or the info is not found.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id), info);
        }
        // Replaces any earlier listener; from here on every MediaPlayer created is stored in
        // player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so whichever
        // activity that is gets started.
        return UserSteps.<LaunchScreen>start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    static HomeScreen home() throws Exception {
        LaunchScreen launcher = launcher();
        // Clicks the launcher's button, then starts the intent it sent, which is expected to be
        // HomeScreen.
        launcher.findViewById(R.id.button_to_main).performClick();
        return UserSteps.<HomeScreen>next(launcher).get();
    }

    static RecyclerView.ViewHolder card(HomeScreen home, int position) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        // Scrolling and then idling the main looper lets the list lay out the card first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    static PlayScreen play(int position) throws Exception {
        HomeScreen home = home();
        // Tapping the card sends the intent for the player screen, whose MediaPlayer then becomes
        // player.
        card(home, position).itemView.performClick();
        return UserSteps.<PlayScreen>next(home).get();
    }

    static int lengthMs(int rawId) throws Exception {
        AudioInputStream in = AudioSystem.getAudioInputStream(
                new BufferedInputStream(RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)));
        // Frames times 1000 divided by frames per second, truncated. For example, 441 000 frames
        // at 44 100 Hz give 10 000 ms. The product is a long and the division is done in float. A
        // format AudioSystem cannot read throws.
        return (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
    }

    /** Makes market: links unresolvable, as on a device without a store app, and lets a browser take url. */
    static void onlyBrowserHandles(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent nothing resolves throws, as with market:
        // links. Only url gets a resolver here, a made-up browser activity, so the app's fallback
        // is what starts.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    static String nextUri(Activity from) {
        // Pops the next started intent and returns its URI as a string; with no intent started
        // this throws.
        return shadowOf(from).getNextStartedActivity().getDataString();
    }

    /** One line a view, indented by depth: its class, its id name and its text, if any. */
    static String describe(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id print only their class name.
        if (view.getId() != View.NO_ID) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += ": " + ((TextView) view).getText();
        }
        StringBuilder all = new StringBuilder(line).append('\n');
        // Children are appended depth-first in child order, each level indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return all.toString();
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static int icon(Object view) {
        // The shadow records the resource id the drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
