/*
 * Checks that launching the app with the API running ends, after the splash, on OnboardingActivity
 * with the welcome fragment and the text Willkommen.
 */
package de.dorderia.nwzkompakt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.welcome.OnboardingWelcomeFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startApi() {
        // One API serves the whole class: it is started before any test and stopped after all of
        // them, with 0 passed as the port.
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    @Test
    public void launcherOpensTheWelcomeScreenThroughTheSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AppHost.launch follows each activity the splash starts, so activity is the screen the
        // chain ends on, not the launcher activity.
        Activity activity = AppHost.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        assertEquals(OnboardingActivity.class, activity.getClass());
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(OnboardingWelcomeFragment.TAG));
        // visibleTexts trims each text, so this matches a shown text of exactly Willkommen, with
        // no other words in the same view.
        assertTrue(AppHost.visibleTexts(activity.getWindow().getDecorView()).contains("Willkommen"));
    }
}
