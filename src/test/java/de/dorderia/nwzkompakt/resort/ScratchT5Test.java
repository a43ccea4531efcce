package de.dorderia.nwzkompakt.resort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ScratchT5Test {
    @BeforeClass public static void s() { ApiStandIn.start(0); }
    @AfterClass public static void e() { ApiStandIn.stop(); }

    @Test
    public void explore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App.getComponent().getDataModule().getSharedPreferencesRepository().setOnboardingDone();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = AppHost.launch(launch);
        System.out.println("=====\n" + AppHost.describe(activity));
    }
}
