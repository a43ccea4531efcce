/*
 * Starts ApiStandIn, can mark onboarding as done, launches the launcher activity through AppHost,
 * prints the described screen and writes a screenshot.
 */
package de.dorderia.nwzkompakt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import api.standin.ApiStandIn;

/**
 * The README's start command: starts the API stand-in, launches the app's launcher activity in Robolectric, prints the
 * screen and saves a screenshot. Run only by that command (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the system property nwz.api.port, with 0 when it is unset.
        ApiStandIn.start(Integer.getInteger("nwz.api.port", 0));
        Context context = RuntimeEnvironment.getApplication();
        // True only when the property is the text true, ignoring case. It is set before launch so
        // the app starts with onboarding already done.
        if (Boolean.getBoolean("nwz.onboardingDone")) {
            App.getComponent().getDataModule().getSharedPreferencesRepository().setOnboardingDone();
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = AppHost.launch(launch);
        System.out.print(AppHost.describe(activity));
        // The path is relative to the working directory of the run.
        File png = new File("target/start.png");
        AppHost.screenshot(activity, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
