/*
 * Checks that the launcher shows an AdView as its banner's first child, and that its button both
 * starts HomeScreen and finishes the launcher.
 */
package com.milanex.calmlullabies;

import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    @Test
    public void buttonOpensHomeAndFinishesLaunch() throws Exception {
        LaunchScreen launcher = UserSteps.launcher();
        assertTrue(((ViewGroup) launcher.findViewById(R.id.banner_launcher)).getChildAt(0) instanceof AdView);

        launcher.findViewById(R.id.button_to_main).performClick();

        assertTrue(launcher.isFinishing());
        assertTrue(UserSteps.next(launcher).get() instanceof HomeScreen);
    }
}
