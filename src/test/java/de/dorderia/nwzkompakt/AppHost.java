/*
 * Drives the app in Robolectric the way a device would. launch builds an activity from its intent
 * and hands it to settle. settle advances the main looper in small steps, follows any activity the
 * app starts in its own package by calling launch again, and stops once describe gives the same
 * text long enough. describe, visibleTexts and screenshot then read what the final activity shows.
 */
package de.dorderia.nwzkompakt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Android plays on a device, for the start command and the tests: starts activities from their
 * intents, runs the main looper until the screen settles, follows each activity the app starts, and reads the screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the activity the intent names, as Android would, and lets it settle. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // a device always has an id; Robolectric's settings start without one
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A fixed id is written only when none is set, so a value set beforehand stays.
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5a1e4b0c9d3f2e71");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        return settle(activity);
    }

    /**
     * Runs the main looper (and with it the app's clock) until nothing changes on screen for a while, or ten seconds
     * of app time have passed; an activity that the app starts on the way is started and followed.
     */
    public static Activity settle(Activity activity) throws ClassNotFoundException {
        // 200 rounds of 50 ms make up the ten seconds, and 20 unchanged rounds in a row, one
        // second of app time, end the wait early.
        String last = "";
        int still = 0;
        for (int i = 0; i < 200 && still < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real pause lets work on other threads finish and post to the main
                // looper, which idling alone does not wait for.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only an activity in the app's own package is followed; one started elsewhere, such
            // as a browser, is left alone and the loop goes on. The launched activity replaces
            // this one, so the caller gets whichever screen the chain ends on.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                return launch(next);
            }
            String now = describe(activity);
            // Any change in the listed fragments or visible texts resets the count.
            still = now.equals(last) ? still + 1 : 0;
            last = now;
        }
        return activity;
    }

    /** The activity, the fragments it shows and the texts that can be seen, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        if (activity instanceof FragmentActivity) {
            fragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ", out);
        }
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            out.append("text: ").append(text).append('\n');
        }
        return out.toString();
    }

    private static void fragments(FragmentManager manager, String indent, StringBuilder out) {
        // Only added, visible fragments are listed, each followed by its child fragments indented
        // two more spaces.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded() && fragment.isVisible()) {
                out.append(indent).append("fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
                fragments(fragment.getChildFragmentManager(), indent + "  ", out);
            }
        }
    }

    /** The non-empty texts of the shown TextViews (buttons and fields included) below the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The length test runs before trim, so a text of only spaces is listed as an empty string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has size 0; 1080 by 1920 is used then so the bitmap can still
        // be created.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
