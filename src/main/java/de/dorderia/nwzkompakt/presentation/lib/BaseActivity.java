/*
 * Base activity for the app's screens. On create it registers with the Firebase repository for
 * remote-config callbacks, and on pause it stores a last-interaction timestamp in shared
 * preferences. Its helpers launch intents (browser, share, mail, dialer, article and webview
 * screens) and run fragment transactions. Main-area screens each own a FrameLayout: hideMain hides
 * all of them, then the matching open method shows one and commits its fragment, most of them only
 * once per instance through an init flag. Overlay fragments are added with a back-stack entry
 * named after their tag, so notifyFragment, closeFragmentsThatCouldCoverResorts and popToFragment
 * locate them by walking those names.
 */
package de.dorderia.nwzkompakt.presentation.lib;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.repository.firebase.FirebaseRepository;
import de.dorderia.nwzkompakt.data.repository.firebase.config.FirebaseConfig;
import de.dorderia.nwzkompakt.presentation.activities.ArticleSubscriptionActivity;
import de.dorderia.nwzkompakt.presentation.activities.StartListConfigurationActivity;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboFragment;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboVorteilsweltFragment;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleFragment;
import de.dorderia.nwzkompakt.presentation.page.article.article.PictureGalleryFragment;
import de.dorderia.nwzkompakt.presentation.page.article.epaper.EPaperFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteFragment;
import de.dorderia.nwzkompakt.presentation.page.noconnectivity.NoConnectivityFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.emergency.EmergencySwitchFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.push.PushInboxFragment;
import de.dorderia.nwzkompakt.presentation.page.regwall.RegwallFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.ArticleListFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.drawer.DrawerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.localarea.LocalAreaFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.login.LoginFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.newsticker.NewsTickerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.notificationoverview.NotificationOverviewFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.resortpager.ResortPagerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.search.SearchResultFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.subresort.SubResortFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.subscriptionoverview.SubscriptionOverviewFragment;
import de.dorderia.nwzkompakt.presentation.page.wordle.WordleFragment;
import de.dorderia.nwzkompakt.presentation.push.PushSettingsFragment;
import de.dorderia.nwzkompakt.util.UrlUtils;
import de.dorderia.nwzkompakt.util.Utils;

import timber.log.Timber;

/**
 * Implements the remote-config listener so that onCreate can hand this instance to the Firebase
 * repository. The public view fields are never assigned in this class, so a subclass must set them
 * before it calls the helpers that use them.
 */
public class BaseActivity extends AppCompatActivity implements FirebaseRepository.FirebaseRemoteConfigChangedListener {
    /**
     * Durations in milliseconds: ONE_HOUR is 3,600,000 and ONE_MINUTE is 60,000.
     */
    public static final long ONE_HOUR = 60L * 60L * 1000L;
    public static final long ONE_MINUTE = 60L * 1000L;
    /**
     * 7,200,000 ms.
     */
    private static final long TWO_HOURS = ONE_HOUR * 2;
    /**
     * Some helpers check these views for null and skip their work when a view is missing.
     * setActionBarText(String), openResortPagerFragment, openNewsTickerFragment,
     * openGewinnspieleFragment, openAboFragment, openEPaperFragment, openWordleFragment,
     * openMaerkteFragment, openProspekteFragment and openRegisterFragment use them without a
     * check, so they need the matching field set.
     */
    public ViewGroup actionBar;
    public ViewGroup fragmentContainer;
    public CustomTextView fakeActionBarResortName;
    public ImageView fakeActionBarBackButton;
    public ImageView fakeActionBarBookmark;
    public ImageView fakeActionBarShare;
    public CustomTextView fakeActionBarCount;
    public CustomTextView fakeActionBarPosition;
    public ViewGroup activityRoot;
    /**
     * Shown by openSubResortFragment and hidden again by hideMain together with the main-area
     * containers.
     */
    public FrameLayout subResortContainer;
    public FrameLayout mainContainer;
    public FrameLayout main_newsticker;
    public FrameLayout main_abo;
    public FrameLayout main_gewinnspiele;
    public FrameLayout main_markets;
    public FrameLayout main_epaper;
    public FrameLayout main_prospekte;
    public ImageView clickAreaDrawer;
    public FrameLayout drawerContainer;
    public FrameLayout main_wordle;
    public DrawerLayout drawerLayout;
    public Animation slideInUpAnimation;
    public Animation slideOutDownAnimation;
    /**
     * Per-screen flags, set the first time the matching fragment is committed so later calls only
     * switch visibility. They are plain instance fields and start false again when the activity is
     * recreated. The resort pager, e-paper and wordle variants also look up their tag in the
     * fragment manager, so a fragment restored by the system is not added a second time.
     */
    boolean resortPagerFragmentInit = false;
    boolean gewinnspieleFragmentInit;
    boolean prospekteFragmentInit;
    boolean maerkteFragmentInit;
    boolean aboFragmentInit;
    boolean ePaperFragmentInit;
    boolean wordleFragmentInit;
    boolean newsTickerFragmentInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remote-config changes are delivered to onFirebaseRemoteConfigChanged on this instance.
        App.getComponent()
                .getDataModule()
                .getFirebaseRepository()
                .setOnUpdateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records when this screen was left, so checkIfAppNeedsRestart can measure how long the
        // app stayed in the background.
        putLastInteractionTimeStamp();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the timestamp written by putLastInteractionTimeStamp and sends the user back to the
     * launcher when more than ONE_MINUTE has passed. A missing or null value is passed straight
     * through; wasLastEventTooLongAgo turns it into false, so no restart happens.
     */
    private void checkIfAppNeedsRestart() {
        Long lastActivityInteraction = App.getComponent().getDataModule().getSharedPreferencesRepository().getLongSynchronously("nwz.last.activity.interaction");
        long currTime = System.currentTimeMillis();

        // Example: stored 100,000 and now 170,000 gives 100,000 + 60,000 = 160,000 < 170,000, so
        // restartLauncher runs.
        if (wasLastEventTooLongAgo(currTime, lastActivityInteraction, ONE_MINUTE)) {
            restartLauncher();
        }
    }

    /**
     * Uses the same preference key that checkIfAppNeedsRestart reads.
     */
    private void putLastInteractionTimeStamp() {
        App.getComponent().getDataModule().getSharedPreferencesRepository().putLongSynchronously("nwz.last.activity.interaction", System.currentTimeMillis());
    }

    /**
     * Returns true only when both timestamps are non-zero and the gap is strictly larger than
     * timeSpan. Example: last = 1,000, span = 60,000, current = 62,000 gives 61,000 < 62,000, so
     * true; at current = 61,000 the sum equals it and the result is false. A null argument throws
     * on unboxing, is caught, and gives false.
     */
    public static boolean wasLastEventTooLongAgo(Long currentTime, Long lastActivityInteraction, long timeSpan) {
        try {
            double d_currTime = currentTime.doubleValue();
            double d_lastActivityInteraction = lastActivityInteraction.doubleValue();
            // check for c_currTime and lastActivityInteraction != 0 =>
            if ((lastActivityInteraction != 0) && (d_currTime != 0.0)) {
                // The sum is computed in double. Millisecond epoch values are far below 2^53, so
                // they stay exact.
                if (d_lastActivityInteraction + timeSpan < d_currTime) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public void openBrowser(String url) {
        if (url == null || url.isEmpty())
            return;

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        // If no installed app handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Refreshes the content fragment nearest the top of the back stack and then the drawer, both
     * via BaseFragment.refresh.
     */
    public void notifyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int lastPageCount = fragmentManager.getBackStackEntryCount();
        String fragmentName = "";
        // With an empty back stack the method returns here, so not even the drawer is refreshed.
        if (lastPageCount == 0)
            return;

        // Walk the back stack from the top, skipping unnamed, drawer and no-connectivity entries;
        // past the bottom entry the name is null and no fragment is found.
        while (fragmentName != null && (fragmentName.equals("") || fragmentName.equals(DrawerFragment.TAG) || fragmentName.equals(NoConnectivityFragment.TAG))) {
            // Trace for names [A, Drawer]: the count starts at 2, the name "" reads index 1
            // (Drawer, skipped), then index 0 (A), and the loop stops on A. If every entry is
            // skipped, the count reaches 0 and the name becomes null.
            fragmentName = lastPageCount > 0 ? fragmentManager.getBackStackEntryAt(--lastPageCount).getName() : null;
        }
        // The cast requires that any fragment stored under these tags extends BaseFragment;
        // otherwise a ClassCastException is thrown.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentName);
        if (fragment != null)
            fragment.refresh();

        BaseFragment drawer = (BaseFragment) fragmentManager.findFragmentByTag(DrawerFragment.TAG);
        if (drawer != null)
            drawer.refresh();
    }

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity,
     * so the launcher becomes the only screen left.
     */
    public void restartLauncher() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    public void restartResortActivity() {
        Intent intent = new Intent(this, ResortActivity.class);
        // CLEAR_TOP reuses an existing ResortActivity in the task and drops the activities above
        // it; finishAffinity then closes this caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Does nothing while the view is unset; the listener replaces any earlier one.
     */
    public void showFakeActionBarBackButton(View.OnClickListener onClickListener) {
        if (fakeActionBarBackButton != null) {
            fakeActionBarBackButton.setOnClickListener(onClickListener);
            fakeActionBarBackButton.setVisibility(View.VISIBLE);
        }
    }

    public void showFakeActionBarShare(View.OnClickListener onClickListener) {
        if (fakeActionBarShare != null) {
            fakeActionBarShare.setOnClickListener(onClickListener);
            fakeActionBarShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the action bar layout does not shift.
     * The listener is cleared as well, so the hidden view ignores taps.
     */
    public void hideFakeActionBarShare() {
        if (fakeActionBarShare != null) {
            fakeActionBarShare.setOnClickListener(null);
            fakeActionBarShare.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The article must be non-null. Its sharingUrl is passed through UrlUtils.editShareUrl and
     * sent as plain text through a system chooser titled with the share string resource.
     */
    public void shareArticle(Article article) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String articleUrl = UrlUtils.editShareUrl(article.sharingUrl);
        sendIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_article_title)));
    }

    /**
     * Same flow as shareArticle, but takes the URL directly.
     */
    public void shareUrl(String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String articleUrl = UrlUtils.editShareUrl(url);
        sendIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_article_title)));
    }

    /**
     * Unlike the three-argument variant, this one has no null check and always makes the title
     * visible.
     */
    public void setActionBarText(String text) {
        fakeActionBarResortName.setText(text);
        fakeActionBarResortName.setVisibility(View.VISIBLE);
    }

    /**
     * Only ressortName reaches the view: setActionBarResortTitleAndCount receives pageCount but
     * does not use it.
     */
    public void setActionBarText(String ressortName, String pageRessort, String pageCount) {
        setActionbarPageNumber(pageRessort);
        setActionBarResortTitleAndCount(ressortName, pageCount);
    }

    private void setActionbarPageNumber(String pageRessort) {
        // The page number is not displayed.
    }

    /**
     * A null or empty name clears the text and hides the title with INVISIBLE, keeping its layout
     * space. Nothing changes while the view is unset.
     */
    private void setActionBarResortTitleAndCount(String resortName, String pageCount) {
        if (fakeActionBarResortName != null) {
            if (resortName != null && !resortName.isEmpty()) {
                fakeActionBarResortName.setText(resortName);
                fakeActionBarResortName.setVisibility(View.VISIBLE);
            } else {
                fakeActionBarResortName.setText("");
                fakeActionBarResortName.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets an absolute Y position on the action bar, for example for scroll-driven hiding.
     */
    public void moveY(float pos) {
        if (actionBar != null)
            actionBar.setY(pos);
    }

    public void setAlpha(float pos) {
        if (actionBar != null && fragmentContainer != null) {
            // pos is inverted into opacity: 0 keeps both views opaque, 0.25 gives 0.75, and 1
            // makes them fully transparent. Nothing happens unless both views are set.
            float inverted = 1.0f - pos;
            actionBar.setAlpha(inverted);
            fragmentContainer.setAlpha(inverted);
        }

    }

    public void setFragmentContainerBackgroundTransparent() {
        if (fragmentContainer != null) {
            // The color comes from a resource, so the container shows whatever lies beneath it.
            int color = ContextCompat.getColor(this, R.color.transparent);
            fragmentContainer.setBackgroundColor(color);
        }
    }

    /**
     * Returns null when no fragment has that tag.
     */
    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Pops the top entry while its name is one of the listed overlay tags, recursing after each
     * pop. The bottom entry is never popped because the method needs more than one entry. Example:
     * [Resort, Search, Article] loses Article, then Search, and stops with one entry.
     */
    public void closeFragmentsThatCouldCoverResorts() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 1) {
            String lastFragmentName = fragmentManager.getBackStackEntryAt(count - 1).getName();

            if (lastFragmentName != null && !lastFragmentName.isEmpty()) {
                if (lastFragmentName.equals(NotificationOverviewFragment.TAG) ||
                        lastFragmentName.equals(SubscriptionOverviewFragment.TAG) ||
                        lastFragmentName.equals(LoginFragment.TAG) ||
                        lastFragmentName.equals(LoginFragmentV2.Companion.getTAG()) ||
                        lastFragmentName.equals(SearchResultFragment.TAG) ||
                        lastFragmentName.equals(ArticleFragment.TAG) ||
                        lastFragmentName.equals(RegisterFragment.TAG)) {

                    // The immediate pop updates the back stack synchronously, so the recursive
                    // call sees the reduced count and the new top name.
                    fragmentManager.popBackStackImmediate();
                    closeFragmentsThatCouldCoverResorts();
                }
            }
        }
    }

    public void closePreviouslyOpenedSubresortFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {
            // Each match pops the top entry at once. i-- and count-- keep the index and bound in
            // step with the shortened stack, so the next read does not run past its end. Example:
            // [A, Sub] matches at i = 1, pops, and ends with count 1.
            for (int i = 0; i < count; i++) {
                String lastFragmentName = fragmentManager.getBackStackEntryAt(i).getName();
                if (lastFragmentName != null && (lastFragmentName.equals(ArticleListFragment.TAG_SUBRESORT) || lastFragmentName.equals(SubResortFragment.TAG))) {
                    fragmentManager.popBackStackImmediate();
                    i--;
                    count--;
                }
            }
        }
    }

    /**
     * Same intent as restartResortActivity, but this activity is not finished, so the user can
     * return to it.
     */
    public void openResortsWithClearTop() {
        Intent intent = new Intent(this, ResortActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void maybeOpenPendingPushNotificationArticle(String pushArticleUrl, boolean isPremiumArticle, boolean openedFromNotificationList) {
        // Utils.cutRessortIdFromURL must return a non-null string; an empty one means the URL
        // carries no ressort id.
        String ressortId = Utils.cutRessortIdFromURL(pushArticleUrl);
        if (ressortId.isEmpty()) { // This is not a ressort Url
            if (!openedFromNotificationList) { // No NotificationList openend => open Articel
                // Opens the article with the reset behaviour (noReset false) and then clears the
                // app-wide pending push, so it is not opened again. When
                // openedFromNotificationList is true, or the URL has a ressort id, the pending
                // push is left in place.
                openArticleActivity(pushArticleUrl, isPremiumArticle, false);
                App.getApplication().pendingPushNotification = null;
            }
        }
    }

    /**
     * The openArticleActivity overloads differ only in their extras: an id pair, a tab index, and
     * an optional metadata string. The receiving screen must read the same keys.
     */
    public void openArticleActivity(String ressortId, String articleId) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("resortId", ressortId);
        intent.putExtra("articleId", articleId);
        startActivity(intent);
    }

    public void openArticleActivity(String ressortId, String articleId, String articleMetadata) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("resortId", ressortId);
        intent.putExtra("articleId", articleId);
        intent.putExtra("ARTICLE_METADATA", articleMetadata);
        startActivity(intent);
    }

    public void openArticleActivity(String ressortId, int tabId) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("resortId", ressortId);
        intent.putExtra("tabId", tabId);
        startActivity(intent);
    }

    public void openArticleActivity(String ressortId, int tabId, String articleMetadata) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("resortId", ressortId);
        intent.putExtra("tabId", tabId);
        intent.putExtra("ARTICLE_METADATA", articleMetadata);
        startActivity(intent);
    }

    /**
     * The NO_RESET type extra is added only when noReset is true; otherwise no type extra is set
     * at all.
     */
    public void openArticleActivity(String articleUrl, boolean isPremium, boolean noReset) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("url", articleUrl);
        if(noReset)
            intent.putExtra("type", "NO_RESET");
        intent.putExtra("isPremium", isPremium);
        startActivity(intent);
    }

    /**
     * Always marks the webview as NO_RESET and asks for the webview header; the three-argument
     * overload lets the caller pick the type.
     */
    public void openWebviewActivity(String url, String title) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", "NO_RESET");
        intent.putExtra("webview_header", true);

        startActivity(intent);
    }

    public void openWebviewActivity(String url, String title, String type) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("webview_header", true);

        startActivity(intent);
    }

    /**
     * Opens a fixed address in the app that handles ACTION_VIEW.
     */
    public void openForgotPasswordInBrowser() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.publisher.example/customer/account/forgotpassword?app=true")));
    }

    public void openFreischaltenInBrowser() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.publisher.example/freischalten")));
    }

    /**
     * Uses the same address as openFreischaltenInBrowser.
     */
    public void openRegistrationInBrowser() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.publisher.example/freischalten")));
    }

    /**
     * Unlike openBrowser, this neither checks for null or empty input nor adds a scheme.
     */
    public void openUrlInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openResortPagerFragment() {
        // Every main-area container is hidden first, so only the one shown next stays visible.
        hideMain();

        mainContainer.setVisibility(View.VISIBLE);

        // The fragment is added once. Both the flag and a tag lookup must report it missing, so a
        // fragment restored after recreation is not added again.
        if (resortPagerFragmentInit == false && getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG) == null) {
            resortPagerFragmentInit = true;
            ResortPagerFragment fragment = ResortPagerFragment.newInstance();

            // Runs queued transactions before this one is committed, so earlier commits are
            // applied first.
            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container, fragment, ResortPagerFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void openNewsTickerFragment() {
        hideMain();

        this.main_newsticker.setVisibility(View.VISIBLE);

        // Guarded only by the flag. After recreation the flag is false again, and replace then
        // swaps out whatever the container holds.
        if (newsTickerFragmentInit == false) {
            newsTickerFragmentInit = true;
            NewsTickerFragment fragment = NewsTickerFragment.newInstance();

            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_container_newsticker,
                            fragment,
                            NewsTickerFragment.Companion.getTAG())
                    .commitAllowingStateLoss();
        }
    }

    public void openGewinnspieleFragment() {
        hideMain();

        main_gewinnspiele.setVisibility(View.VISIBLE);
        // The AboVorteilsweltFragment is placed in the Gewinnspiele container under its own tag,
        // once per instance.
        if (gewinnspieleFragmentInit == false) {
            gewinnspieleFragmentInit = true;
            AboVorteilsweltFragment fragment = AboVorteilsweltFragment.newInstance();

            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_container_gewinspiele, fragment, AboVorteilsweltFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void openAboFragment() {
        hideMain();

        this.main_abo.setVisibility(View.VISIBLE);
        // The flag is set, but the AboFragment below is created and committed on every call
        // regardless.
        if (aboFragmentInit == false) {
            aboFragmentInit = true;
        }

        AboFragment aboFragment = AboFragment.newInstance();

        // The exclusiveurl extra is copied into the new fragment's arguments and then removed from
        // the intent, so later calls do not reuse it. This requires newInstance to return a
        // fragment that already has an arguments bundle.
        if (getIntent().hasExtra("exclusiveurl") && getIntent().getStringExtra("exclusiveurl").length() > 0) {
            aboFragment.getArguments().putString("exclusiveurl", getIntent().getStringExtra("exclusiveurl"));
            getIntent().removeExtra("exclusiveurl");
        }

        // Enters by sliding from the top and fades out when replaced or removed.
        aboFragment.setEnterTransition(new Slide(Gravity.TOP));
        aboFragment.setExitTransition(new Fade(Fade.OUT));

        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_abo, aboFragment, AboFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openEPaperFragment() {
        hideMain();

        this.main_epaper.setVisibility(View.VISIBLE);
        // Same once-only pattern as the resort pager, keyed on EPaperFragment.TAG.
        if (ePaperFragmentInit == false && getSupportFragmentManager().findFragmentByTag(EPaperFragment.TAG) == null) {
            ePaperFragmentInit = true;
            EPaperFragment fragment = EPaperFragment.newInstance();

            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_epaper, fragment, EPaperFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void openWordleFragment() {
        hideMain();

        this.main_wordle.setVisibility(View.VISIBLE);
        // Same once-only pattern, keyed on WordleFragment.TAG.
        if (wordleFragmentInit == false && getSupportFragmentManager().findFragmentByTag(WordleFragment.TAG) == null) {
            wordleFragmentInit = true;
            WordleFragment fragment = WordleFragment.newInstance();

            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_wordle, fragment, WordleFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void openPushSettingsFragment() {
        // getTopFragment returns the last fragment in the manager's list. If that fragment is
        // already the settings screen, nothing is added, so repeated calls do not stack copies.
        if (getTopFragment() instanceof PushSettingsFragment) {
            return;
        }

        PushSettingsFragment pushSettingsFragment = new PushSettingsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, pushSettingsFragment, PushSettingsFragment.TAG)
                .addToBackStack(PushSettingsFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Uses the class's simple name as both tag and back-stack name, so name-based helpers can find
     * the entry. Two fragments of the same class end up sharing one tag.
     */
    public void openFragmentInMainContainer(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void openMaerkteFragment() {
        hideMain();

        this.main_markets.setVisibility(View.VISIBLE);
        // Flag-guarded replace, like the news ticker.
        if (maerkteFragmentInit == false) {
            maerkteFragmentInit = true;
            MaerkteFragment fragment = MaerkteFragment.newInstance();

            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_markets, fragment, MaerkteFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void openProspekteFragment() {
        hideMain();

        this.main_prospekte.setVisibility(View.VISIBLE);
        if (prospekteFragmentInit == false) {
            prospekteFragmentInit = true;
            // The brochure page is shown by an ArticleFragment built from a fixed URL and stored
            // under a literal tag rather than a class constant.
            ArticleFragment fragment = ArticleFragment.newInstanceForInternSingleUrl("https://www.brochures.example/");

            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_prospekte, fragment, "ProspekteFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Sets each of the nine main-area and sub-resort containers to GONE, skipping any that are
     * unset. The drawer container is not touched.
     */
    public void hideMain() {
        if (mainContainer != null) {
            this.mainContainer.setVisibility(View.GONE);
        }
        if (main_newsticker != null) {
            this.main_newsticker.setVisibility(View.GONE);
        }
        if (main_abo != null) {
            this.main_abo.setVisibility(View.GONE);
        }
        if (main_epaper != null) {
            this.main_epaper.setVisibility(View.GONE);
        }
        if (main_markets != null) {
            this.main_markets.setVisibility(View.GONE);
        }
        if (main_prospekte != null) {
            this.main_prospekte.setVisibility(View.GONE);
        }
        if (main_gewinnspiele != null) {
            this.main_gewinnspiele.setVisibility(View.GONE);
        }
        if (subResortContainer != null) {
            this.subResortContainer.setVisibility(View.GONE);
        }
        if (main_wordle != null) {
            this.main_wordle.setVisibility(View.GONE);
        }
    }

    /**
     * Puts only articleId, without a resort id.
     */
    public void openSingleArticleActivity(String articleId) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("articleId", articleId);
        startActivity(intent);
    }

    /**
     * The article overlays below all share ArticleFragment.TAG as tag and back-stack name, so
     * closeFragmentsThatCouldCoverResorts pops any of them.
     */
    public void openArticleFragmentOutsideThePager(String url) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, ArticleFragment.newInstance(url), ArticleFragment.TAG)
                .addToBackStack(ArticleFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openUrlFragmentOutsideThePager(String url) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, ArticleFragment.newInstanceForSingleUrl(url), ArticleFragment.TAG)
                .addToBackStack(ArticleFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Uses the splash emergency container instead of the main container.
     */
    public void openEmergencySwitchFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.splash_emergency_container, EmergencySwitchFragment.newInstance(), EmergencySwitchFragment.TAG)
                .addToBackStack(EmergencySwitchFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openLiveTickerArticleFragmentOutsideThePager(String articleId, String liveTickerId) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, ArticleFragment.newInstanceOfArticleLiveTicker(articleId, liveTickerId), ArticleFragment.TAG)
                .addToBackStack(ArticleFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openPictureGalleryFragment(String pictureGalleryID) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, PictureGalleryFragment.newInstanceForPictureGallery(pictureGalleryID), PictureGalleryFragment.TAG)
                .addToBackStack(PictureGalleryFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The URL must be non-null. Mail links go to handleMailToLink; anything else opens
     * ArticleActivity with isPremium false.
     */
    public void openWebsiteFragmentOutsideThePager(String url, boolean noReset) {
        if (url.startsWith("mailto:")) {
            handleMailToLink(url);
        } else {
            openArticleActivity(url, false, noReset);
        }
    }

    public void handleMailToLink(String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The data carries only the scheme, so only mail apps match; the recipients travel in
        // EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));

        // Splits on ':' or '?'. "mailto:A;B?subject=S" gives ["mailto", "A;B", "subject=S"], so
        // the recipients are A and B, and the part after '?' is ignored. A URL with nothing after
        // the colon yields one element, and reading parts[1] then throws
        // ArrayIndexOutOfBoundsException.
        String parts[] = url.split("[:?]");
        String email = parts[1];

        if (!TextUtils.isEmpty(email))
            intent.putExtra(Intent.EXTRA_EMAIL, email.split(";"));

        if (!TextUtils.isEmpty(email)) {
            // resolveActivity returns null when no installed app accepts the intent; the user then
            // sees a toast instead of a crash.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "No email client found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openMailerLeserservice(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The address is appended to the scheme without encoding.
        intent.setData(Uri.parse("mailto:" + email));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "No email client found.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openDialerLeserservice(String number) {
        Intent intent = new Intent();
        // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    public void handleDialerLink(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // The URL is used as-is, so it must already carry the tel: scheme.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void openDrawerFragment() {
        // replace keeps a single drawer in its container. Its back-stack entry is named
        // DrawerFragment.TAG, which notifyFragment skips when it looks for the content fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.drawer_container, DrawerFragment.newInstance(), DrawerFragment.TAG)
                .addToBackStack(DrawerFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openLocalAreaFragment(Bitmap backgroundImage, String regionId) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, LocalAreaFragment.newInstance(backgroundImage, regionId), LocalAreaFragment.TAG)
                .addToBackStack(LocalAreaFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openLoginFragment(boolean showClose) {
        // Empty email and password make the prefill flag false.
        openLoginFragment(showClose, false, "", "", false);
    }

    /**
     * email and password must be non-null because isEmpty is called on them. startRegister is
     * accepted but not used here.
     */
    public void openLoginFragment(boolean showClose, boolean startRegister, String email, String password, boolean openedFromSpecialLogin) {
        int fragmentContainer;

        if (openedFromSpecialLogin) {
            fragmentContainer = R.id.fragment_container;
        } else {
            fragmentContainer = R.id.full_screen_container;
        }

        // The second argument is true only when both email and password are non-empty, for example
        // after a registration that supplies both.
        LoginFragmentV2 loginFragment = LoginFragmentV2.Companion.newInstance(showClose, !email.isEmpty() && !password.isEmpty(), email, password);
        loginFragment.setEnterTransition(new Slide(Gravity.TOP));
        loginFragment.setExitTransition(new Slide(Gravity.TOP));

        getSupportFragmentManager()
                .beginTransaction()
                .add(fragmentContainer, loginFragment, LoginFragmentV2.Companion.getTAG())
                .addToBackStack(LoginFragmentV2.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    public void openSpecialLoginFragment() {
        // Passes openedFromSpecialLogin as false, so the login opens in the full-screen container.
        openLoginFragment(false);
    }

    public void openRegisterFragment(boolean showClose) {
        // Finish pending transactions and drop the top back stack entry first
        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager().popBackStack();

        RegisterFragment registerFragment = RegisterFragment.newInstance(showClose);
        registerFragment.setEnterTransition(new Slide(Gravity.TOP));
        registerFragment.setExitTransition(new Slide(Gravity.TOP));

        int fragmentContainer;

        // main_abo must be set. When the Abo screen is showing, the form is placed in that
        // container; otherwise it goes into the main container.
        if (main_abo.getVisibility() == View.VISIBLE) {
            fragmentContainer = R.id.main_abo;
        } else {
            fragmentContainer = R.id.main_container;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(fragmentContainer, registerFragment, RegisterFragment.TAG)
                .addToBackStack(RegisterFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openNoConnectivityFragment(boolean showSettingBtn) {
        // showSettingBtn is passed through to the fragment. Its entry is skipped by notifyFragment
        // when that method picks the fragment to refresh.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, NoConnectivityFragment.newInstance(showSettingBtn), NoConnectivityFragment.TAG)
                .addToBackStack(NoConnectivityFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openPushOverviewFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, NotificationOverviewFragment.newInstance(), NotificationOverviewFragment.TAG)
                .addToBackStack(NotificationOverviewFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openPushInboxFragment() {
        // Same top-fragment guard as openPushSettingsFragment.
        if (getTopFragment() instanceof PushInboxFragment) {
            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, new PushInboxFragment(), PushInboxFragment.TAG)
                .addToBackStack(PushInboxFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openSubscriptionOverviewFragment() {
        // Reads the stored user id synchronously, because the decision must be made before
        // starting the screen.
        String userId = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");
        // Null, empty, or the repository's key-not-found marker all count as logged out; the user
        // gets a one-button dialog and the screen is not opened.
        if (userId == null || userId.length() <= 0 || userId.contentEquals("nwz.shared.preferences.keyNotFound")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("")
                    .setMessage(App.getApplication().getString(R.string.alert_function_needs_login))
                    .setNeutralButton(R.string.ok, null);
            Dialog dialog = builder.create();
            dialog.show();
            return;
        }

        Intent intent = new Intent(this, ArticleSubscriptionActivity.class);
        startActivity(intent);
    }

    public void openSubResortFragment(String subResortName) {
        if (subResortName != null && !subResortName.isEmpty()) { // Don't open if it is empty
            // Closing the earlier sub-resort entries first leaves at most one on the back stack.
            closePreviouslyOpenedSubresortFragments();
            Timber.d("openSubResortFragment( - %s - ): subResortContainer is %s", subResortName, (subResortContainer == null ? "NULL" : "NOTNULL"));
            if (subResortContainer != null)
                subResortContainer.setVisibility(View.VISIBLE);
            SubResortFragment fragment = SubResortFragment.newInstance(subResortName);

            // Slides in from and out toward the bottom edge.
            fragment.setEnterTransition(new Slide(Gravity.BOTTOM));
            fragment.setExitTransition(new Slide(Gravity.BOTTOM));

            // replace swaps any fragment still in the sub-resort container; the back-stack entry
            // lets a back press undo it.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.subresort_container, fragment, SubResortFragment.TAG)
                    .addToBackStack(SubResortFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void openStartListConfigurationFragment() {
        String userId = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");
        // Same login gate as openSubscriptionOverviewFragment.
        if (userId == null || userId.length() <= 0 || userId.contentEquals("nwz.shared.preferences.keyNotFound")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("")
                    .setMessage(App.getApplication().getString(R.string.alert_function_needs_login))
                    .setNeutralButton(R.string.ok, null);
            Dialog dialog = builder.create();
            dialog.show();
            return;
        }

        Intent intent = new Intent(this, StartListConfigurationActivity.class);
        startActivity(intent);
    }

    /**
     * The fragment tag and the back stack name are both TAG_SUBRESORT, so
     * closePreviouslyOpenedSubresortFragments pops it and notifyFragment finds it.
     */
    public void openArticleListInSubResortFragment(FrameLayout frame, String ressort, String submenu) {
        // The frame must already have an id, because its id is the container of the transaction.
        ArticleListFragment subFragment = ArticleListFragment.newInstanceForSinglePage(ressort, submenu);

        getSupportFragmentManager()
                .beginTransaction()
                .add(frame.getId(), subFragment, ArticleListFragment.TAG_SUBRESORT)
                .addToBackStack(ArticleListFragment.TAG_SUBRESORT)
                .commitAllowingStateLoss();
    }

    public void openRegwallFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, RegwallFragment.newInstance(), RegwallFragment.TAG)
                .addToBackStack(RegwallFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the same login-required dialog that the gated screens use.
     */
    public void alertPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setMessage(App.getApplication().getString(R.string.alert_function_needs_login))
                .setNeutralButton(R.string.ok, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    public void restartApp() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        // CLEAR_TASK with NEW_TASK empties the whole task, so the launcher becomes its only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Reads a deeplink URL from the launching intent. The first non-empty target wins: an article
     * id opens ArticleActivity, a sub-resort opens after a delay, and any other non-custom-scheme
     * URL opens in a webview. A custom-scheme URL with neither target does nothing. Any exception
     * is printed and ignored.
     */
    protected void maybeOpenDeeplinkUrl() {
        try {
            Intent intent = getIntent();

            if (intent != null) {
                String deeplinkUrl = intent.getStringExtra("intent_extra_deeplink_article_url");

                if (deeplinkUrl != null) {
                    // The prefix comes from the custom_URL_scheme string resource. Only
                    // custom-scheme URLs can carry a sub-resort; other URLs get an empty one.
                    boolean customSchemeUrl = deeplinkUrl.startsWith(getString(R.string.custom_URL_scheme));

                    String articleId;
                    String subresort;

                    if (customSchemeUrl) {
                        articleId = Utils.cutArticleIdFromCustomSchemeUrl(deeplinkUrl);
                        subresort = Utils.cutRessortIdFromCustomSchemeUrl(deeplinkUrl);
                    } else {
                        articleId = Utils.cutArticleIdFromPushUrl(deeplinkUrl);
                        subresort = "";
                    }

                    if (!articleId.isEmpty()) {
                        openSingleArticleActivity(articleId);
                    } else if (!subresort.isEmpty()) {
                        // Runs 3000 ms later on the main thread. By then the activity may be in
                        // another state, so the call is wrapped in its own catch.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            try {
                                openSubResortFragment(subresort);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 3000);
                    } else if (!customSchemeUrl) {
                        openWebviewActivity(deeplinkUrl, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the config, its emergency switch and the enabled flag are all present
     * and the flag is true. Any exception while reading them gives false.
     */
    public boolean checkIfEmergencySwitchIsActive() {
        boolean emergencySwitchActive = false;

        try {
            FirebaseConfig firebaseConfig = App.getComponent().getDataModule().getFirebaseRepository().getFirebaseData().config;

            if (firebaseConfig != null && firebaseConfig.getEmergencySwitch() != null && firebaseConfig.getEmergencySwitch().getEnabled()) {
                emergencySwitchActive = true;
            }
        } catch (Exception ex) {
            emergencySwitchActive = false;
        }
        return emergencySwitchActive;
    }

    /**
     * Returns the last entry of getFragments, the most recently added active fragment, or null
     * when there are none or the lookup throws.
     */
    protected Fragment getTopFragment() {
        try {
            if (getSupportFragmentManager().getFragments().size() < 1)
                return null;
            return getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * popBackStack is asynchronous. If it throws, for example because the state is already saved,
     * the immediate variant is tried instead.
     */
    public void goBack() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            goBackImmediate();
        }
    }

    public void goBackImmediate() {
        try {
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The instanceof check also filters out null, so callers get either a real EPaperFragment or
     * null.
     */
    public Fragment getEPaperFragment() {
        Fragment ePaperFragment = getSupportFragmentManager().findFragmentByTag(EPaperFragment.TAG);
        if (ePaperFragment instanceof EPaperFragment) {
            return ePaperFragment;
        }
        return null;
    }

    /**
     * Pops from the top until the entry named fragmentTag is on top, leaving that entry itself in
     * place. If the tag is absent, every entry is popped. Example: with [A, B, C] and tag A, C and
     * then B are popped and the method returns on A. An entry with a null name throws inside
     * equals, and the catch stops the walk there.
     */
    public void popToFragment(String fragmentTag) {
        try {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                String lastFragmentName = getSupportFragmentManager().getBackStackEntryAt(count - i - 1).getName();
                if (lastFragmentName.equals(fragmentTag)) {
                    return;
                }
                getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback registered in onCreate lands here; this class takes no action on it.
     */
    @Override
    public void onFirebaseRemoteConfigChanged() {

    }

    public void addMenuProvider(MenuProvider provider, LifecycleOwner parentLifecycleOwner, Lifecycle.State minState) {

    }

}
