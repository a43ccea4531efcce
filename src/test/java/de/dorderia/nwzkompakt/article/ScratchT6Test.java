package de.dorderia.nwzkompakt.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ScratchT6Test {
    @BeforeClass public static void s() { ApiStandIn.start(0); }
    @AfterClass public static void e() { ApiStandIn.stop(); }

    static void web(Activity a) {
        WebView w = a.findViewById(R.id.webview);
        System.out.println("webview: " + (w == null ? null : shadowOf(w).getLastLoadedUrl()));
    }

    @Test
    public void explore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App.getComponent().getDataModule().getSharedPreferencesRepository().setOnboardingDone();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = AppHost.launch(launch);
        System.out.println("=====\n" + AppHost.describe(activity));
        ((BaseActivity) activity).openArticleActivity("politik", "2.1002.1");
        Activity art = AppHost.settle(activity);
        System.out.println("=====\n" + AppHost.describe(art));
        web(art);
    }
}
