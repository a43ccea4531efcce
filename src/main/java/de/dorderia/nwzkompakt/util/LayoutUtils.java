/*
 * Static helpers for status bar and text colours, spinner tint, keyboard hiding, HTML text and
 * screen sizes.
 */
package de.dorderia.nwzkompakt.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.dorderia.nwzkompakt.R;

/**
 * Small view helpers shared by the screens.
 */
public class LayoutUtils {

    /**
     * color is a colour value here, while setTextColor takes a resource id.
     */
    public static void setStatusBarColor(int color, Activity activity) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Tints the spinner in the app's progress colour, as the pull-to-refresh spinners are.
     */
    public static void setProgressColor(ProgressBar progressBar) {
        // Resolved through the progress bar's own context, so that context's theme applies.
        int color = ContextCompat.getColor(progressBar.getContext(), R.color.progressColor);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /**
     * Does nothing without an activity or a focused view.
     */
    public static void hideSoftwareKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token; without focus there is
        // no token to pass.
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public static void setTextColor(TextView textView, int colorRes) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }

    /**
     * A null text gives an empty text.
     */
    public static Spanned fromHtml(String html) {
        // A null input gives an empty, non-null Spanned, so callers can set the result on a
        // TextView without a check.
        if (html == null) {
            return new SpannableString("");
        }
        // Legacy mode separates block elements such as paragraphs with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static int getDisplayWidth(Context context) {
        // Width in pixels for the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system's density, not a context's. At density 2.625, 10 dp is 26.25 and rounds
        // to 26 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
