/*
 * Robolectric tests for the home list, each reaching HomeScreen through UserSteps.home. They check
 * four things. First, the list shows 28 cards with the right titles and artwork, a banner and the
 * push init. Second, tapping a card starts PlayScreen with that card's sound and title. Third, the
 * rate prompt returns on each start until its rate button is tapped. Fourth, back raises an exit
 * dialog whose buttons stay, open the store page or finish after a delay.
 */
package com.milanex.calmlullabies;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static com.milanex.calmlullabies.UserSteps.card;
import static com.milanex.calmlullabies.UserSteps.icon;
import static com.milanex.calmlullabies.UserSteps.nextUri;
import static com.milanex.calmlullabies.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Store link the rate button is expected to start while market: links still resolve, that is,
     * before onlyBrowserHandles is called.
     */
    private static final String MARKET = "market://details?id=com.milanex.calmlullabies";

    @Test
    public void listShowsAllLullabiesInOrderWithBannerAndPush() throws Exception {
        HomeScreen home = UserSteps.home();

        assertEquals("Calm Lullabies", ((CollapsingToolbarLayout) home.findViewById(R.id.collapsing_toolbar)).getTitle());
        // There are 28 cards. The first and the last (index 27) are checked for title and artwork,
        // so a reordering or a dropped entry shows up at either end.
        assertEquals(28, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        RecyclerView.ViewHolder first = card(home, 0);
        assertEquals("Linda cancao longa", text(first.itemView.findViewById(R.id.track_title)));
        assertEquals(R.drawable.img_artwork1, icon(first.itemView.findViewById(R.id.imge_profile)));
        RecyclerView.ViewHolder last = card(home, 27);
        assertEquals("Musicbox lullaby", text(last.itemView.findViewById(R.id.track_title)));
        assertEquals(R.drawable.img_artwork28, icon(last.itemView.findViewById(R.id.imge_profile)));

        assertTrue(((ViewGroup) home.findViewById(R.id.banner_main)).getChildAt(0) instanceof AdView);
        // Index 0 is the first OneSignal log line: the init call built with Notification display
        // and unsubscribe-when-disabled set to true.
        assertEquals("init Notification, unsubscribe when disabled true", ShadowLog.getLogsForTag("OneSignal").get(0).msg);
    }

    @Test
    public void tappingCardOpensItsLullaby() throws Exception {
        HomeScreen home = UserSteps.home();
        assertCardOpens(home, 0, R.raw.linda_cancao_longa, "Linda cancao longa");
        assertCardOpens(home, 20, R.raw.classica_lullaby, "Classica lullaby");
    }

    /**
     * Scrolls the card into view, clicks it and pops the next started intent. That intent must
     * target PlayScreen and carry the sound id under "currentSound" and the title under
     * "currentTitle".
     */
    private static void assertCardOpens(HomeScreen home, int position, int sound, String title) {
        card(home, position).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals(sound, intent.getIntExtra("currentSound", 0));
        assertEquals(title, intent.getStringExtra("currentTitle"));
    }

    @Test
    public void ratePromptShowsUntilRateIsTapped() throws Exception {
        HomeScreen home = UserSteps.home();
        // The rate prompt is up as soon as HomeScreen is set up. "Later" only closes it and starts
        // nothing.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_later).performClick();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A second start shows the prompt again because "later" stored nothing. "Rate" then opens
        // MARKET and stores "show" as true.
        home = UserSteps.home();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_rate).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(MARKET, nextUri(home));
        assertTrue(home.getSharedPreferences("meditation", 0).getBoolean("show", false));

        // With "show" now true, a third HomeScreen must raise no new dialog, so the count of shown
        // dialogs is unchanged.
        int shown = ShadowDialog.getShownDialogs().size();
        UserSteps.home();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        HomeScreen home = UserSteps.home();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // "No" closes the exit dialog and leaves HomeScreen running.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        // Once market: links no longer resolve, the exit dialog's rate button must fall back to
        // this http store page.
        String web = "http://play.google.com/store/apps/details?id=com.milanex.calmlullabies";
        UserSteps.onlyBrowserHandles(web);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate_from_exit).performClick();
        assertEquals(web, nextUri(home));

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        // Exit finishes only after the main looper has advanced 200 ms. At 199 ms the activity is
        // still open; one more millisecond finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(home.isFinishing());
    }
}
