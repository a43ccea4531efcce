/*
 * Loads the top menu off the main thread, keeps its plain ressorts in pages, and gives them to a
 * ViewPager2 whose adapter and TabLayoutMediator are built anew on each load. The adapter, the tab
 * titles, scrolling, tracking and the stored ressort id all read pages, which changes only inside
 * showPages. Each page selection, and each load, writes the visible ressort id to shared
 * preferences. A ressort requested before the pages exist waits in pendingResortId, and refresh
 * forces fresh page fragments by changing the adapter's item ids.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.resortpager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.menu.TopmenuItem;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.ArticleListFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The news tab: one ArticleListFragment page per ressort of the top menu, with "myNews" after the
 * start page, and tabs naming them. The visible page's ressort id is stored for the drawer.
 */
public class ResortPagerFragment extends BaseFragment {

    public static final String TAG = ResortPagerFragment.class.getCanonicalName();

    /**
     * The fallback page's id, also returned by getSelectedResortId while no pages are loaded.
     */
    private static final String START_PAGE_RESORT_ID = "startseite";

    /**
     * Empty until the menu or its fallback has arrived; scrollToResort and getSelectedResortId
     * treat an empty list as "not loaded yet".
     */
    private final List<TopmenuItem> pages = new ArrayList<>();
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ResortPagerAdapter adapter;
    private TabLayoutMediator tabLayoutMediator;
    private CompositeSubscription compositeSubscription;
    /**
     * Asked for before the pages were loaded; selected once they are.
     */
    private String pendingResortId;
    /**
     * Raised by refresh, so every page gets a new fragment that loads its list again.
     */
    private int pageGeneration = 0;

    /**
     * Registered in onViewCreated after compositeSubscription exists, because saving the id adds
     * to it.
     */
    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            saveSelectedResortId();
            trackNewsScreen();
        }
    };

    public static ResortPagerFragment newInstance() {
        ResortPagerFragment fragment = new ResortPagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resort_pager, container, false);
        viewPager = view.findViewById(R.id.resort_pager_viewpager);
        tabLayout = view.findViewById(R.id.resort_pager_tabs);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created for each view, because onDestroyView unsubscribes the old one, and an
        // unsubscribed CompositeSubscription immediately unsubscribes anything added later.
        compositeSubscription = new CompositeSubscription();
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
        // Checked before loading, so showPages selects My News as soon as that page exists.
        if (isMyNewsRequested()) {
            pendingResortId = Constants.RESORT_ID_MY_NEWS;
        }
        loadPages();
    }

    @Override
    public void onDestroyView() {
        compositeSubscription.unsubscribe();
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        super.onDestroyView();
    }

    /**
     * The ressorts of the top menu (links left out); when the menu cannot be loaded, the start
     * page alone.
     */
    private void loadPages() {
        compositeSubscription.add(App.getComponent().getDataModule().getMenuAndLocalAreaUseCase().listTopMenu()
                .subscribeOn(App.getComponent().getThreadingModule().getIoScheduler())
                .observeOn(App.getComponent().getThreadingModule().getMainScheduler())
                .subscribe(new Observer<List<TopmenuItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed load the pager still gets a start page. It has no type,
                        // so showPages keeps it, and with My News added the tabs become start
                        // page, My News.
                        Timber.e(e, "loading the top menu failed");
                        List<TopmenuItem> startPageOnly = new ArrayList<>();
                        startPageOnly.add(new TopmenuItem(START_PAGE_RESORT_ID, getString(R.string.resort_start_page), null, null));
                        showPages(startPageOnly);
                    }

                    @Override
                    public void onNext(List<TopmenuItem> topmenuItems) {
                        showPages(topmenuItems);
                    }
                }));
    }

    private void showPages(List<TopmenuItem> topmenuItems) {
        // Cleared first, so a second load replaces the pages instead of appending to them.
        pages.clear();
        for (TopmenuItem item : topmenuItems) {
            // Only entries with no type and a non-empty id become pages, because pages are loaded
            // and found by their id.
            if (TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.id)) {
                pages.add(item);
            }
        }
        // My News goes right after the first page, or first if nothing passed the filter. A menu
        // of start, politik, sport becomes start, My News, politik, sport, and an empty menu gives
        // My News alone.
        pages.add(pages.isEmpty() ? 0 : 1, new TopmenuItem(Constants.RESORT_ID_MY_NEWS, getString(R.string.resort_my_news_title), null, null));

        adapter = new ResortPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The tab titles read pages by position, so they follow the list just built.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(pages.get(position).title));
        tabLayoutMediator.attach();

        if (pendingResortId != null) {
            // Cleared before scrolling so the request is applied only once. Because pages is no
            // longer empty, scrollToResort selects or opens the ressort instead of storing it
            // again.
            String resortId = pendingResortId;
            pendingResortId = null;
            scrollToResort(resortId);
        }
        // Stores the id of the page shown after the load, now that pages is filled.
        saveSelectedResortId();
    }

    private boolean isMyNewsRequested() {
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        return intent != null && Constants.RESORT_ID_MY_NEWS.equals(intent.getStringExtra("myNews"));
    }

    /**
     * Shows the page of the ressort; a ressort without a page opens in SubResortFragment.
     */
    public void scrollToResort(String resortId) {
        // Before the first load the request is kept for showPages, and only the latest request
        // survives.
        if (pages.isEmpty()) {
            pendingResortId = resortId;
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).id.equals(resortId)) {
                // Jumps to the page without the sliding animation.
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
        // An id that has no page, such as a sub-ressort, opens over the pager instead of changing
        // the page.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openSubResortFragment(resortId);
        }
    }

    public void scrollToPosition(int position) {
        // Positions outside the pages are ignored; valid ones scroll with animation.
        if (position >= 0 && position < pages.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * The visible page's ressort id; the start page before the pages are loaded.
     */
    public String getSelectedResortId() {
        // Also covers calls made before onCreateView or before the first load.
        if (viewPager == null || pages.isEmpty()) {
            return START_PAGE_RESORT_ID;
        }
        return pages.get(viewPager.getCurrentItem()).id;
    }

    /**
     * Reports the visible page to the screen tracking.
     */
    public void trackNewsScreen() {
        // Nothing is tracked before the pages exist; the current page's title is the screen name.
        if (getActivity() instanceof ResortActivity && !pages.isEmpty()) {
            ((ResortActivity) getActivity()).trackScreen(pages.get(viewPager.getCurrentItem()).title);
        }
    }

    /**
     * Every page loads its list again.
     */
    @Override
    public void refresh() {
        // Before the first load there are no page fragments to renew.
        if (adapter != null) {
            // The new generation makes every old item id fail containsItem, so the adapter drops
            // those fragments and createFragment builds new ones.
            pageGeneration++;
            adapter.notifyDataSetChanged();
        }
    }

    private void saveSelectedResortId() {
        // The write runs on the IO scheduler, and its result and errors are ignored. It joins
        // compositeSubscription so that onDestroyView stops a pending write.
        compositeSubscription.add(App.getComponent().getDataModule().getSharedPreferencesRepository()
                .putResortIdOfCurrentVisibleResortPage(getSelectedResortId())
                .subscribeOn(App.getComponent().getThreadingModule().getIoScheduler())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                }));
    }

    /**
     * One ArticleListFragment per page. The item ids carry the generation, so after refresh the
     * old page fragments are dropped and new ones created.
     */
    private class ResortPagerAdapter extends FragmentStateAdapter {

        ResortPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The fragment matches the tab at the same position, because both read pages.
            TopmenuItem page = pages.get(position);
            return ArticleListFragment.newInstance(page.id, page.title);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public long getItemId(int position) {
            // The generation goes in the upper bits and the position in the lower 16, so
            // generation 2 and position 3 give 2 × 65536 + 3 = 131075.
            return ((long) pageGeneration << 16) + position;
        }

        @Override
        public boolean containsItem(long itemId) {
            // Reverses getItemId: 131075 >> 16 is 2 and 131075 & 0xFFFF is 3, so that id stays
            // valid only while the generation is 2 and there are at least four pages.
            return (itemId >> 16) == pageGeneration && (itemId & 0xFFFF) < pages.size();
        }
    }
}
