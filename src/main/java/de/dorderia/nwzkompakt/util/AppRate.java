/*
 * Counts app launches in a preferences file and, on every 14th launch until the user has chosen to
 * rate, shows a rating dialog. appLaunched must run first, since it also sets the preferences
 * field that rateNow later writes the rated flag to. One button opens the store page and ends all
 * later prompts; the other only closes the dialog, so it returns 14 launches later.
 */
package de.dorderia.nwzkompakt.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import de.dorderia.nwzkompakt.R;

public class AppRate {

    private static final String RATING_SHARED_PREFERENCES = "appRatingPreferences";
    private static final String APP_LAUNCH_COUNTER = "appLaunchCounter";
    private static final String APP_RATED = "appRated";

    private static final int DIALOG_IMPRESSION_INTERVALL = 14;

    private Dialog appRatingDialog;
    private SharedPreferences sharedPreferences;

    public void appLaunched(Context context) {
        sharedPreferences = Utils.getSharedPreferences(RATING_SHARED_PREFERENCES);
        boolean appRated = sharedPreferences.getBoolean(APP_RATED, false);
        int appLaunchCounter = sharedPreferences.getInt(APP_LAUNCH_COUNTER, 0);
        // The counter is raised before the check, so the first launch stores 1 and the dialog
        // first appears when 14 is stored, then at 28, 42 and so on.
        sharedPreferences.edit().putInt(APP_LAUNCH_COUNTER, ++appLaunchCounter).apply();
        if (!appRated && (appLaunchCounter % DIALOG_IMPRESSION_INTERVALL == 0)) {
            showRatingDialog(context);
        }
    }

    private void showRatingDialog(final Context context) {
        appRatingDialog = new Dialog(context);
        // Back presses and outside taps do nothing, so only the two buttons close the dialog.
        appRatingDialog.setCancelable(false);
        appRatingDialog.setContentView(R.layout.rating_dialog);

        Button rateNow = appRatingDialog.findViewById(R.id.rate_now);
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateNow(context);
            }
        });

        Button rateLater = appRatingDialog.findViewById(R.id.rate_latter);
        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateLater();
            }
        });
        appRatingDialog.show();
    }

    private void rateNow(Context context) {
        try {
            appRatingDialog.dismiss();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            // Set only once startActivity has returned without throwing.
            sharedPreferences.edit().putBoolean(APP_RATED, true).apply();
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market scheme; the web store page opens
            // instead, and the app still counts as rated.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("http://play.google.com/store/apps/details?id=" + context.getPackageName()))));
            sharedPreferences.edit().putBoolean(APP_RATED, true).apply();
        }
    }

    private void rateLater() {
        if (appRatingDialog != null) {
            appRatingDialog.dismiss();
        }
    }
}
