/*
 * Opens each toolbar menu screen from HomeScreen by clicking its item and starting the intent
 * HomeScreen sent. The about test reads the version and the texts in the content tree, then checks
 * that up finishes the screen. The settings test flips the notification switch, then checks the
 * stored value, the OneSignal log and the switch after reopening.
 */
package com.milanex.calmlullabies;

import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import static com.milanex.calmlullabies.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void aboutShowsNameVersionAndPurpose() throws Exception {
        HomeScreen home = UserSteps.home();
        shadowOf(home).clickMenuItem(R.id.action_about);
        AboutScreen about = UserSteps.<AboutScreen>next(home).get();

        // "1.0" is the versionName the about screen reads from the package manager.
        assertEquals("1.0", text(about.findViewById(R.id.about_version)));
        // describe writes ": text" after each TextView and ends every line with a newline. A match
        // therefore needs a line ending with the phrase, which rules out texts that only start
        // with it.
        String shown = UserSteps.describe(about.findViewById(android.R.id.content), "");
        assertTrue(shown.contains(": Calm Lullabies\n"));
        assertTrue(shown.contains(": Soothing lullabies that play in a loop, with a sleep timer.\n"));
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void notificationSwitchIsStoredHandedOnAndShownAgain() throws Exception {
        HomeScreen home = UserSteps.home();
        shadowOf(home).clickMenuItem(R.id.actions_setting);
        ActivityController<SettingScreen> settings = UserSteps.next(home);
        Switch notifications = settings.get().findViewById(R.id.switch_notifications);
        assertTrue(notifications.isChecked());

        notifications.performClick();
        assertFalse(home.getSharedPreferences("meditation", 0).getBoolean("notifications", true));
        // Index 1 because index 0 is the init line logged when HomeScreen starts. The switch was
        // on, so one click turns it off and logs false.
        assertEquals("subscription false", ShadowLog.getLogsForTag("OneSignal").get(1).msg);

        settings.destroy();
        shadowOf(home).clickMenuItem(R.id.actions_setting);
        SettingScreen reopened = UserSteps.<SettingScreen>next(home).get();
        // The reopened screen is a new activity, so its unchecked switch can only come from the
        // stored false.
        assertFalse(((Switch) reopened.findViewById(R.id.switch_notifications)).isChecked());
    }
}
