/*
 * Acts as the user's hands for the resort tests: launching ResortActivity after onboarding,
 * logging in with stored credentials, finding visible texts, tapping, scrolling, swiping and
 * dragging. Every action either settles through AppHost afterwards or, like press, leaves its
 * result queued so started can read the intent before anything runs. Because the test host draws
 * no frames, frames draws the decor view itself and advances the looper so that drawer and view
 * animations move, and rowNow forces layout before scanning a list. list and shown search fragment
 * managers recursively, since ressort lists and screens sit nested inside other fragments. The
 * shared state lives in the app's SharedPreferencesRepository and on the server that get queries
 * with the stored token.
 */
package de.dorderia.nwzkompakt.resort;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.ArticleListFragment;

/**
 * The user's hands on the main screen for the resort tests: start it as the onboarding does, log
 * in, find and tap what the screen shows.
 */
public final class MainScreen {

    /**
     * The account the tests treat as an existing subscriber; the register test relies on this
     * address already being registered on the server.
     */
    static final String SUBSCRIBER = "abonnent@newsapp.example";
    static final String SUBSCRIBER_PASSWORD = "Abo-Passwort1";

    private MainScreen() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferencesRepository prefs() {
        return App.getComponent().getDataModule().getSharedPreferencesRepository();
    }

    /** ResortActivity as OnboardingActivity starts it, with its extra (name = value) when given. */
    public static ResortActivity open(String extra) throws Exception {
        // Onboarding is marked done first, as OnboardingActivity would have done before starting
        // the main screen.
        prefs().setOnboardingDone();
        Intent intent = new Intent(context(), ResortActivity.class);
        if (extra != null) {
            // The extra's name doubles as its value, e.g. open("x") puts extra "x" = "x".
            intent.putExtra(extra, extra);
        }
        return (ResortActivity) AppHost.launch(intent);
    }

    /** Logs in on the stand-in the way the app's login does, with stored credentials. */
    static void logIn(String email, String password) {
        prefs().putLoginUsernameSynchronously(email);
        prefs().putLoginPasswordSynchronously(password);
        // toBlocking().single() waits for exactly one emitted result and throws if the login
        // errors or emits none, so logIn returns only once the login has finished.
        App.getComponent().getDataModule().getLoginFollowUseCase().login().toBlocking().single();
    }

    /** The shown TextView with this text (trimmed) below root. */
    static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        // Passing null when nothing matched makes the assertion fail with the missing text in its
        // message; otherwise the first match in depth-first order is returned.
        assertNotNull("no \"" + text + "\" shown", found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return !found.isEmpty();
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A view that is not VISIBLE prunes its whole subtree; only root and its descendants are
        // checked, not root's own ancestors.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The comparison trims the shown text and is exact and case-sensitive, e.g. " Politik "
        // matches "Politik", but "politik" does not.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Taps the text, or the row around it that takes the tap, and lets the screen settle. */
    public static Activity tap(Activity activity, View root, String text) throws Exception {
        View view = find(root, text);
        // Climbs to the first ancestor that has a listener or is clickable, stopping at the top
        // view, which is clicked even if it handles nothing.
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Returns whatever AppHost.settle returns for this activity.
        return AppHost.settle(activity);
    }

    /** Taps like tap, without letting the screen settle: what the tap starts stays unstarted. */
    static void press(View root, String text) {
        // Same climb as tap, but without settling, so an activity start stays queued for started.
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Scrolls the list row by row until a row shows the text, letting the screen settle between
     * rounds while the list may still be loading.
     */
    public static View row(Activity activity, RecyclerView list, String text) throws Exception {
        // Up to five rounds, each a full scan of the list followed by a settle; then fails with
        // AppHost's description of the screen.
        for (int round = 0; round < 5; round++) {
            View row = rowNow(list, text);
            if (row != null) {
                return row;
            }
            AppHost.settle(activity);
        }
        throw new AssertionError("no row shows \"" + text + "\"\n" + AppHost.describe(activity));
    }

    /** Like row, in the shown list of this ressort, looked up again each round (pages get new views). */
    static View row(FragmentActivity activity, String resortId, String text) throws Exception {
        for (int round = 0; round < 5; round++) {
            // The list is looked up again in every round; while no list of the ressort is shown,
            // the round simply counts as a miss.
            View list = list(activity.getSupportFragmentManager(), resortId);
            View row = list == null ? null : rowNow(list.findViewById(R.id.recyclerview), text);
            if (row != null) {
                return row;
            }
            AppHost.settle(activity);
        }
        throw new AssertionError("no row of " + resortId + " shows \"" + text + "\"\n" + AppHost.describe(activity));
    }

    /** Scrolls the list row by row until a row shows the text; null when none does. */
    static View rowNow(RecyclerView list, String text) {
        // A layout request made during a layout pass (a list filled while the pager lays out its
        // pages) waits for the window's next traversal, which on a device comes with the next
        // frame; this host draws no frames, so the list and its parents are laid out again.
        for (View view = list; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            // Walks from the list up through every View parent and stops at the first parent that
            // is not a View.
            view.forceLayout();
        }
        list.getRootView().requestLayout();
        // A list without an adapter yields no positions, and the item count is re-read on every
        // step as loading may still add rows.
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Lets queued main-thread work, including the layout the scroll requested, run before
            // the holder is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The holder is null for a position that has not been laid out.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Opens the drawer with its button, as a finger does, and lets its slide run. */
    static void openDrawer(Activity activity) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View content = activity.findViewById(R.id.drawer_container);
        // Thirty frames first let running animations finish, so the open check below sees the
        // drawer's settled state.
        frames(activity, 30);
        if (!drawer.isDrawerOpen(content)) {
            activity.findViewById(R.id.click_area_drawer).performClick();
            // At most 60 frames of 16 ms each, about one second of looper time, for the slide; the
            // loop ends early once the drawer reports open, and no failure is raised if it never
            // does.
            for (int i = 0; i < 60 && !drawer.isDrawerOpen(content); i++) {
                frames(activity, 1);
            }
        }
        AppHost.settle(activity);
    }

    /** Draws the screen frame by frame: the drawer and the refresh circle move only while drawn. */
    private static void frames(Activity activity, int count) {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 pixel, because createBitmap rejects a zero width or height
        // before the root is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // as the window does before each frame: view animations run on this time
            try {
                // Sets the window's drawing time that view animations read, through private
                // fields; if those fields are missing the reflection fails as an
                // IllegalStateException.
                Field attachInfo = View.class.getDeclaredField("mAttachInfo");
                attachInfo.setAccessible(true);
                Object info = attachInfo.get(root);
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Drawing steps the animations; idling 16 ms then moves the clock and the looper on by
            // one frame.
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return AppHost.settle(activity);
    }

    /** Swipes the row across the list, as a finger does, and lets the screen settle. */
    static void swipe(Activity activity, RecyclerView list, View row) throws Exception {
        // The vertical middle of the row in list coordinates, as row's top is measured within its
        // parent list.
        float y = row.getTop() + row.getHeight() / 2f;
        // Moves across the list from 10% to 90% of its width, e.g. from 100 to 900 on a list 1000
        // pixels wide.
        gesture(list, list.getWidth() * 0.1f, y, list.getWidth() * 0.9f, y);
        // long enough for the row to slide out, short enough to see what the swipe shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The cards of the shown list of this ressort. */
    public static RecyclerView cards(FragmentActivity activity, String resortId) {
        // Fails through list when no list of this ressort is shown.
        return list(activity, resortId).findViewById(R.id.recyclerview);
    }

    /** A finger put down on the view at (x, y), moved to (toX, toY) and lifted. */
    static void drag(Activity activity, View view, float x, float y, float toX, float toY) throws Exception {
        gesture(view, x, y, toX, toY);
        // Sixty frames let what the drag started run to its end before settling.
        frames(activity, 60);
        AppHost.settle(activity);
    }

    private static void gesture(View view, float x, float y, float toX, float toY) {
        // All events share this down time; each later one gets the current clock as its event
        // time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten equal steps after the 10 ms pauses, e.g. from x = 100 to 900 step 5 is at 100 + 800
        // × 5 / 10 = 500.
        for (int step = 1; step <= 10; step++) {
            SystemClock.sleep(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        // Lifted exactly at the target point.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The view of the shown ArticleListFragment that lists this ressort. */
    static View list(FragmentActivity activity, String resortId) {
        View view = list(activity.getSupportFragmentManager(), resortId);
        assertNotNull("no list of " + resortId, view);
        return view;
    }

    private static View list(FragmentManager manager, String resortId) {
        // Depth-first over the manager's fragments: an added ArticleListFragment with a view whose
        // "resortId" argument matches wins; otherwise the search continues inside each added
        // fragment's child manager.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ArticleListFragment && fragment.isAdded() && fragment.getView() != null
                    && resortId.equals(fragment.requireArguments().getString("resortId"))) {
                return fragment.getView();
            }
            View nested = fragment.isAdded() ? list(fragment.getChildFragmentManager(), resortId) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** The visible fragment of this type, in the activity or nested in its fragments. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return shown(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Only visible fragments count and only their children are searched, so a match inside
            // a hidden parent is not returned; the first match in manager order wins.
            if (fragment.isAdded() && fragment.isVisible()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
                T nested = shown(fragment.getChildFragmentManager(), type);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /** The activity the app asked Android to start last, without starting it. */
    static Intent started(Activity activity) {
        // Idling first records a start that a posted runnable makes; getNextStartedActivity
        // removes the intent it returns, so each call yields the next one, or null when none is
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A GET on the stand-in, as the logged-in user. */
    static String get(String path) throws Exception {
        // The path is appended directly to the base URL from the "nwz.api.url" system property and
        // sent with the stored token in the "tokenId" header.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("nwz.api.url") + path).openConnection();
        connection.setRequestProperty("tokenId", prefs().getStringSynchronously("nwz.login.access.token"));
        // Statuses of 400 and above read the error stream, so the body is returned either way; the
        // \A delimiter makes the scanner read the whole body as one token, and an empty body gives
        // "".
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
