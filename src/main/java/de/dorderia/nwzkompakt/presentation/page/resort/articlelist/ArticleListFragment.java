/*
 * Shows one ressort's articles in a RecyclerView and serves as the view for ArticleListPresenter,
 * which loads data and calls back into draw, removeItem, hideSwipeRefreshLoadingIndicator and the
 * open* navigation methods. A factory method stores the ressort id, name and single-page flag as
 * arguments, and onCreate builds the presenter from them. onActivityCreated attaches the
 * presenter, and each draw shows one of three bodies: the article list, the logged-out My News
 * view or the logged-in-but-empty My News view, or hides them all on error. The onStartWasCalled
 * and onStopWasCalled flags decide whether draw replaces or appends adapter data and whether
 * onResume reloads. Pull-to-refresh and paging listeners live from onResume to onPause, and a
 * SharedPreferences listener reloads the list when the consent string changes.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.listener.NewOnScrollListener;
import de.dorderia.nwzkompakt.presentation.lib.listener.OldScrollListener;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.lib.ui.FadingFloatingImageView;
import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleSectionHeader;
import de.dorderia.nwzkompakt.presentation.page.resort.subresort.SubResortFragment;
import de.dorderia.nwzkompakt.presentation.type.ArticleListViewType;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Also receives taps on horizontally swipeable rows through onHorizontalSwipeableItemClicked.
 */
public class ArticleListFragment extends BaseFragment implements ArticleListView, HorizontalSwipeableAdapter.HorizontalSwipeableInterface {

    public static final String TAG = ArticleListFragment.class.getCanonicalName();
    /**
     * Differs from TAG only by the SubResortFragment.TAG suffix.
     */
    public static final String TAG_SUBRESORT = ArticleListFragment.class.getCanonicalName() + SubResortFragment.TAG;
    /**
     * Built once, on the first drawArticleList, and kept when the view is destroyed; until then it
     * is null, which getSwipeDirs checks before allowing any swipe.
     */
    public ArticleListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OldScrollListener oldScrollListener;
    private ViewGroup articleListBody;
    private ViewGroup myNewsLoggedOutBody;
    private ViewGroup myNewsLoggedInButEmptyBody;
    private CustomTextView myNewsLoggedOutClickAreaToLogin;
    private CustomTextView clickAreaForgotPassword;
    private TextView registerButton;
    private LinearLayout registerContainer;
    private FragmentManager.OnBackStackChangedListener onBackStackListener;
    private ArticleListPresenter presenter;
    private ArticleListViewModel viewModel;
    /**
     * Set in onStart and cleared in onStop. drawArticleList replaces the data only while it is
     * true.
     */
    private boolean onStartWasCalled = false;
    /**
     * Set in onStop, so that the next onResume, when the user comes back, reloads the list.
     */
    private boolean onStopWasCalled = false;
    /**
     * Adapter positions that were on screen when the last drag began; when scrolling settles,
     * refreshStorifyMeItemsIfNeeded compares against them to find rows that have just appeared.
     */
    private ArrayList<Integer> visiblePositionsWhenScrollStarted = new ArrayList<>();

    private static final String RESORT_NAME = "resortName";
    private static final String RESORT_ID = "resortId";
    private static final String RESORT_OPEN_AS_SINGLE_PAGE = "openAsSinglePage";
    private static final String RESORT_TOPICS = "topics";
    /**
     * floating Push Button
     */
    private FadingFloatingImageView floatingButton;
    /**
     * The handler, the runnable and the listener are created together in
     * registerSharedPrefsChangeListener; a null listener means none is registered, and onStart
     * checks for that.
     */
    private Handler sharedPrefsHandler;
    private Runnable reloadRunnable;
    private SharedPreferences.OnSharedPreferenceChangeListener
            sharedPrefsChangeListener;

    public static ArticleListFragment newInstance(String resortId, String resortName){
        Bundle args = new Bundle();
        args.putString(RESORT_ID, resortId);
        args.putString(RESORT_NAME, resortName);
        args.putBoolean(RESORT_OPEN_AS_SINGLE_PAGE, false);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * onCreate reads only the id, the name and the single-page flag, so apart from the extra
     * topics entry this builds the same fragment as newInstance.
     */
    public static  ArticleListFragment newInstanceTopics(String resortId, String resortName){
        Bundle args = new Bundle();
        args.putString(RESORT_ID, resortId);
        args.putString(RESORT_NAME, resortName);
        args.putBoolean(RESORT_OPEN_AS_SINGLE_PAGE, false);
        args.putBoolean(RESORT_TOPICS, false);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The true flag is passed on to the presenter as its single-page argument.
     */
    public static ArticleListFragment newInstanceForSinglePage(String resortId, String resortName){
        Bundle args = new Bundle();
        args.putString(RESORT_ID, resortId);
        args.putString(RESORT_NAME, resortName);
        args.putBoolean(RESORT_OPEN_AS_SINGLE_PAGE, true);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView Articlelistfragment");
        // Detaches the presenter before the views go, so later presenter callbacks do not reach
        // views that are being torn down.
        presenter.detach();
        // Removes the same instance that getListener stored, so the listener no longer touches
        // myNewsLoggedOutBody after the view is gone.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(onBackStackListener);
        super.onDestroyView();
        // Only the RecyclerView lets go of the adapter; the field keeps it, so after the view is
        // recreated drawArticleList sees getAdapter() == null and calls setData again.
        recyclerView.setAdapter(null);

        // The click listener was set only when the button is enabled, so it is cleared only in
        // that case too.
        if(presenter.isFloatingPushButtonEnabled()){
            this.floatingButton.setOnClickListener(null);
        }
    }

    @Override
    public void onDetach() {
        presenter.detach();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists. getArguments() must come from one of the factory methods,
        // or the reads below fail on a null Bundle.
        presenter = new ArticleListPresenter(App.getComponent().getThreadingModule(),
                App.getComponent().getDataModule().getUserUseCase(),
                App.getComponent().getDataModule().getResortUseCase(),
                App.getComponent().getDataModule().getConciergeUseCase(),
                App.getComponent().getDataModule().getMenuAndLocalAreaUseCase(),
                App.getComponent().getDataModule().getLoginFollowUseCase(),
                App.getComponent().getDataModule().getSharedPreferencesRepository(),
                App.getComponent().getDataModule().getAdRepository(),
                App.getComponent().getDataModule().getArticleUseCase(),
                getArguments().getString(RESORT_ID),
                getArguments().getString(RESORT_NAME),
                getArguments().getBoolean(RESORT_OPEN_AS_SINGLE_PAGE),
                App.getComponent().getDataModule().getUserUseCase().getUserBookmarks()
        );
        // Registered here; onStop unregisters the listener and onStart registers it again.
        registerSharedPrefsChangeListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        this.swipeRefreshLayout = view.findViewById(R.id.article_list_swipe_refresh_layout);
        this.articleListBody = view.findViewById(R.id.article_list_body);

        this.recyclerView = view.findViewById(R.id.recyclerview);

        this.myNewsLoggedOutBody = view.findViewById(R.id.my_news_logged_out_body);
        this.myNewsLoggedOutClickAreaToLogin = view.findViewById(R.id.click_area_to_login);
        clickAreaForgotPassword = view.findViewById(R.id.click_area_forgot_password);
        // The forgot-password and register views may be missing from the inflated layout, hence
        // the null checks; when present, their clicks go to the presenter.
        if (clickAreaForgotPassword != null) {
            clickAreaForgotPassword.setOnClickListener(presenter);
        }
        registerContainer = view.findViewById(R.id.register_linear_container);
        registerButton = view.findViewById(R.id.register_btn);
        if (registerButton != null) {
            registerButton.setOnClickListener(presenter);

        }
        this.myNewsLoggedInButEmptyBody = view.findViewById(R.id.article_list_logged_in_but_empty_body);
        // getListener stores the new listener in onBackStackListener as it returns it, so
        // onDestroyView can remove that exact instance.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(getListener());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is on only while item 0 is the first visible row; for example,
                // firstItem 3 turns it off. The layout manager is set only in drawArticleList, so
                // before the first draw the cast gives null and the exception is caught.
                try {
                    int firstItem = ((LinearLayoutManager)
                            recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (firstItem == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                super.onScrollStateChanged(recyclerView, newState);


            }
        });

        attachSwipeToDismiss();

        floatingButton = view.findViewById(R.id.push_settings_custom_fab);

        if (presenter.isFloatingPushButtonEnabled()) {
            this.floatingButton.setAnimationOn(true);
        }
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A second, separate scroll listener, added after the one in onCreateView, which keeps
        // working alongside it.
        setRecyclerViewScrollListener();

        if (presenter.isFloatingPushButtonEnabled()) {
            this.floatingButton.setOnClickListener(presenter);
        }
    }
    /**
     * A swipe dismisses a row: a bookmark leaves the user's bookmarks, and a section header of the
     * start page takes its ressort off the start page. Other rows do not move.
     */
    private void attachSwipeToDismiss() {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
                // NO_POSITION is returned while the row is being laid out or removed, so no swipe
                // is offered then.
                int position = viewHolder.getAdapterPosition();
                if (adapter == null || position == RecyclerView.NO_POSITION) {
                    return 0;
                }
                // Only a section header in the ressort with id "startseite" may be swiped outside
                // the bookmarks list.
                boolean isStartPageSection = viewHolder instanceof ArticleSectionHeader && presenter.getResortId().equals("startseite");
                // The super call returns the LEFT | RIGHT set given to the constructor; 0 turns
                // swiping off for this row.
                return isBookmarksList() || isStartPageSection ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
            }

            @Override
            public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
                // Rows cannot be dragged to a new place, only swiped away.
                return false;
            }

            @Override
            public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (isBookmarksList()) {
                    // The adapter removes the bookmark itself at the swiped position.
                    adapter.deleteBookmark(position);
                } else {
                    // Passes the card at the swiped position to the presenter, which removes that
                    // ressort from the start page.
                    presenter.removeRessort(position, adapter.data.get(position));
                }
            }

            /**
             * Told by the list's id: the adapter gives its cards the port's ressort id, which the
             * bookmarks port does not have.
             */
            private boolean isBookmarksList() {
                return Constants.PROXY_RESORT_ID_BOOKMARKS.equals(presenter.getResortId());
            }
        }).attachToRecyclerView(recyclerView);
    }

    private void setRecyclerViewScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling settles, only widget rows that were not visible at the start of
                // the drag are rebound. Before the first draw the layout manager is null and the
                // exception is ignored.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    try {
                        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                        refreshStorifyMeItemsIfNeeded(firstItem, lastItem);

                    } catch (Exception exception) {
                    }
                }

                // When a drag starts, the current visible range is stored for the next settle.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    try {
                        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                        saveLastVisiblePositions(firstItem, lastItem);

                    } catch (Exception exception) {
                    }
                }
            }

            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Passes the vertical scroll delta to the floating button, which fades on scroll.
                if (presenter.isFloatingPushButtonEnabled()) {
                    floatingButton.onScrollChange(null, 0, dy, 0, 0);
                }
            }
        });
    }

    /**
     * Walks firstItem to lastItem and calls notifyItemChanged for each widget-type row missing
     * from the drag-start snapshot, so that row is bound again. Example: drag starts with 0..3
     * visible and settles on 2..6 with widgets at 3 and 5; only 5 is rebound.
     */
    private void refreshStorifyMeItemsIfNeeded(int firstItem, int lastItem) {
        ArrayList<Integer> positionsToCheckHeight = new ArrayList<>();
        for (int tempItem = firstItem; tempItem <= lastItem; tempItem++) {
            boolean itemTypeIsStorifyMe = adapter.getItemViewType(tempItem) == ArticleListViewType.STORIFYME_WIDGET.value;
            boolean itemWasNotYetVisible = !visiblePositionsWhenScrollStarted.contains(tempItem);

            if (itemTypeIsStorifyMe && itemWasNotYetVisible) {
                positionsToCheckHeight.add(tempItem);
            }
        }

        if (!positionsToCheckHeight.isEmpty()) {
            for (int i = 0; i < positionsToCheckHeight.size(); i++) {
                int position = positionsToCheckHeight.get(i);
                adapter.notifyItemChanged(position);
            }
        }
    }

    private void saveLastVisiblePositions(int firstItem, int lastItem) {
        // Replaces the snapshot rather than adding to it, so it always holds one inclusive range;
        // for example, 4 and 7 give 4, 5, 6 and 7.
        visiblePositionsWhenScrollStarted.clear();
        for (int tempItem = firstItem; tempItem <= lastItem; tempItem++) {
            visiblePositionsWhenScrollStarted.add(tempItem);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached only after onCreateView, because draw, which the presenter calls, uses the
        // bound views.
        presenter.attach(this);
        showProperLayout();


    }

    private void showProperLayout(){
        // Makes the register container visible whatever the state.
        registerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onStart() {
        super.onStart();
        onStartWasCalled = true;
        // onCreate skips registration when there is no activity, and onStop clears the listener,
        // so each start registers it again if needed.
        if (sharedPrefsChangeListener == null) {
            registerSharedPrefsChangeListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume(); //refresh if not first call
        // Reloads only after a stop, so the first resume does not load twice; the flag is reset
        // first so one stop triggers one reload.
        if (onStopWasCalled) {
            onStopWasCalled = false;
            presenter.reload();
        }
        // Paging, removed in onPause, comes back with the list drawn last.
        if (viewModel != null) {
            setScrollListener(viewModel.hasEndlessScrolling);
        }

        // The presenter is the refresh listener; a pull calls into it.
        swipeRefreshLayout.setOnRefreshListener(presenter);
    }

    @Override
    public void onPause() {
        //remove refresh and scroll listeners
        swipeRefreshLayout.setOnRefreshListener(null);
        // Also removes the paging listener. onResume sets it again.
        removeScrollListener();
        super.onPause();
    }
    @Override
    public void refresh() {
    }



    private FragmentManager.OnBackStackChangedListener getListener() {
        return onBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only the My News ressort reloads, and only while its logged-out body is shown
                // and the user is now logged in; otherwise changes to the back stack are ignored.
                FragmentManager manager = getFragmentManager();

                if (manager != null) {
                    manager.getBackStackEntryCount();
                    // A login made from My News's logged-out view has closed: show the user's ressorts.
                    if (isMyNewsRessort() && myNewsLoggedOutBody.getVisibility() == View.VISIBLE
                            && App.getComponent().getDataModule().getLoginFollowUseCase().isUserLoggedIn()) {
                        presenter.reload();
                    }
                }
            }
        };
    }

    @Override
    public void onStop() {
        // onStartWasCalled false makes an initial-loading draw that arrives while stopped append
        // with addData instead of replacing the list.
        onStartWasCalled = false;
        onStopWasCalled = true;
        if (sharedPrefsHandler != null) {
            // Drops a reload that was posted but has not run yet, so no reload runs while the
            // fragment is stopped.
            sharedPrefsHandler.removeCallbacksAndMessages(null);
        }
        // Consent changes while stopped trigger no reload; onStart registers the listener again.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(sharedPrefsChangeListener);
        sharedPrefsChangeListener = null;
        super.onStop();

    }

    @Override
    public void draw(ArticleListViewModel viewModel) {
        // Kept so that onResume can rebuild the paging listener for the list drawn last.
        this.viewModel = viewModel;
        drawState(viewModel);
        setSwipeRefreshProgressColors();
        // Shows the refresh spinner; the presenter stops it through
        // hideSwipeRefreshLoadingIndicator.
        swipeRefreshLayout.setRefreshing(true);
        // Hidden on each draw; setting the button's visibility again is left to the button's own
        // scroll handling.
        floatingButton.setVisibility(View.GONE);
        if (presenter.isFloatingPushButtonEnabled()) {
            this.floatingButton.onScrollChange(null,0,0,0,1);
        }


    }

    @Override
    public void removeItem(int articlePosition) {

        adapter.removeItem(articlePosition);
    }

    @Override
    public void showError() {
        // Hides all three bodies, so an error shows no body at all.
        hideAllBodies();
    }

    @Override
    public void showSnackbar(String message) {
        ((ResortActivity)getActivity()).showSnackbar(message);
    }

    @Override
    public void removeScrollListener() {
        try {
            recyclerView.setOnScrollChangeListener(null);
        }catch (Exception e){

        }

    }

    @Override
    public void resetCounterNewArticles() {
        adapter.resetCounterNewArticles();
    }

    @Override
    public void hideSwipeRefreshLoadingIndicator() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * These navigation calls cast the host to BaseActivity unchecked, so the fragment must sit in
     * a BaseActivity; showSnackbar above requires a ResortActivity.
     */
    @Override
    public void openArticleActivity(String ressortId, String articleId) {
        ((BaseActivity)getActivity()).openArticleActivity(ressortId,articleId);
    }

    @Override
    public void openArticleActivity(String ressortId, String articleId, String articleMetadata) {
        ((BaseActivity)getActivity()).openArticleActivity(ressortId,articleId,articleMetadata);
    }


    @Override
    public void openSubResortFragment(String resort) {
        ((BaseActivity)getActivity()).openSubResortFragment(resort);
    }

    @Override
    public void openLocalAreaFragment(String area) {
        getActivity().findViewById(android.R.id.content);
        ((BaseActivity)getActivity()).openLocalAreaFragment(null,area );
    }

    @Override
    public void  openSubscriptionOverviewFragment (){
        ((BaseActivity)getActivity()).openSubscriptionOverviewFragment ();
    }
    @Override
    public void openSpecialLoginFragment () {
        ((BaseActivity)getActivity()).openSpecialLoginFragment();
    }

    @Override
    public void openLogin() {
        ((BaseActivity)getActivity()).openLoginFragment(false);
    }

    @Override
    public void openAdLink(String adLink) {
        ((BaseActivity)getActivity()).openBrowser(adLink);
    }


    @Override
    public void trackScreenFirebase(String screenName) {
        App.getComponent().getTrackingModule().getFirebaseTracker().setCurrentScreen(getActivity(),screenName,null);
    }

    @Override
    public void openForgotPasswordInBrowser() {

        // Opens the password-reset page in an external app through ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://abo.newsapp.example/customer/account/forgotpassword?newsapp=true"));
        startActivity(intent);
    }

    @Override
    public void alertPopup() {
        // The activity can be null if the presenter calls back after the fragment has left its
        // activity; in that case nothing happens.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.alertPopup();
        }
    }

    @Override
    public void openRegisterFragment() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.openRegisterFragment(false);
        }
    }

    @Override
    public void openRegistrationInBrowser() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobil.newsapp.example/freischalten"));
        startActivity(intent);
    }

    @Override
    public void openPushSettingsFragment() {
        // In a host of another type this does nothing instead of throwing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openPushSettingsFragment();
        }
    }

    @Override
    public void openUrlInternally(String url) {
        // Errors, such as a host of the wrong type, are only printed, so the tap does nothing.
        try {

            ((BaseActivity) getActivity()).openWebviewActivity(url,"");

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void openArticleById(String articleId) {
        if (getActivity() instanceof BaseActivity) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openSingleArticleActivity(articleId);
            }
        }
    }

    @Override
    public void openUrlExternally(String url) {
        if (getActivity() instanceof BaseActivity) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openBrowser(url);
            }
        }
    }

    private void drawState(ArticleListViewModel viewModel){
        // A null view model or ressort counts as an error and leaves every body hidden.
        if (viewModel != null && viewModel.getRessort() != null){
            boolean isMyNews = isMyNewsRessort();
            if (isMyNews){
                drawMyNews(viewModel);
            }else {
                drawArticleList(viewModel);
            }
        }else {
            showError();
        }
    }

    /**
     * Decided by the "myNews" id in the arguments, not by the presenter, so it works before any
     * data has loaded.
     */
    private boolean isMyNewsRessort(){
        return getArguments().getString(RESORT_ID) != null
                && getArguments().getString(RESORT_ID).equals("myNews");
    }

    /**
     * A logged-out user always gets the login view, even if items exist; a logged-in user with a
     * null or empty combined list gets the empty view, and otherwise the normal list.
     */
    private void drawMyNews(ArticleListViewModel viewModel){
        List<ArticleCard> allItems = viewModel.getRessort().getAllContentPortsItemsCombined();
        if (!viewModel.isUserLoggedIn){
            drawMyNewsLoggedOut();
        }else {
            if (allItems == null || allItems.isEmpty()){
                drawMyNewsLoggedInButWithoutArticles();
            }else {
                drawArticleList(viewModel);
            }
        }
    }

    private void drawMyNewsLoggedOut(){
        hideAllBodies();
        myNewsLoggedOutBody.setVisibility(View.VISIBLE);
        // The login tap target is active only while this body is shown; hideAllBodies removes it
        // again.
        myNewsLoggedOutClickAreaToLogin.setOnClickListener(presenter);
    }

    private void drawMyNewsLoggedInButWithoutArticles(){
        hideAllBodies();
        myNewsLoggedInButEmptyBody.setVisibility(View.VISIBLE);
    }

    /**
     * Every draw path starts here, so exactly one body is visible afterwards, or none on error.
     */
    private void hideAllBodies(){
        articleListBody.setVisibility(View.GONE);
        myNewsLoggedOutBody.setVisibility(View.GONE);
        myNewsLoggedInButEmptyBody.setVisibility(View.GONE);
        myNewsLoggedOutClickAreaToLogin.setOnClickListener(null);
    }

    private void drawArticleList(ArticleListViewModel viewModel){

        hideAllBodies();
        articleListBody.setVisibility(View.VISIBLE);
        // The layout manager is set once and survives redraws; the scroll listeners' casts depend
        // on it.
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);

        }


        // The adapter type is fixed by the ressort id at first draw: "startseite" gives
        // StartListAdapter, "myNews" gives MyTopicsListAdapter, and anything else gives the base
        // adapter.
        if (adapter == null){
            if(presenter.getResortId().equals("startseite")){
                adapter = new StartListAdapter(getActivity(), viewModel, getContext(), presenter,this);
            }else {
                if(isMyNewsRessort()) {
                    adapter = new MyTopicsListAdapter(getActivity(), viewModel, getContext(),presenter,this);
                }else{
                    adapter = new ArticleListAdapter(getActivity(), viewModel, getContext(),presenter,this);
                }
            }
        }

        // Replaces the data for an initial load while started, or when the recreated view has no
        // adapter attached; any other draw, such as a next page from paging, is appended with
        // addData.
        if ((viewModel.isInitialLoading && onStartWasCalled) || recyclerView.getAdapter() == null){
            adapter.setData(viewModel);
            recyclerView.setHasFixedSize(false);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setAdapter(adapter);
            adapter.setArticleListPresenter(presenter);
        }else {
            adapter.addData(viewModel);
        }

        // Rebuilt after every draw, because the paging listener holds the item count of the moment
        // it was made.
        setScrollListener(viewModel.hasEndlessScrolling);
    }
    /**
     * With endless scrolling and an attached adapter, installs a NewOnScrollListener that knows
     * the presenter and the current item count; in every other case paging is removed.
     */
    public void setScrollListener(boolean hasEndlessScrolling){
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (hasEndlessScrolling && adapter != null) {
            int itemCount = adapter.getItemCount();
            NewOnScrollListener newOnScrollListener = new NewOnScrollListener(presenter, layoutManager, itemCount);
            recyclerView.setOnScrollChangeListener(newOnScrollListener);
        } else {
            removeScrollListener();
        }
    }
    private void setSwipeRefreshProgressColors(){
        // The same color is given for all three animation steps, so the spinner shows a single
        // color.
        swipeRefreshLayout.setColorSchemeResources(R.color.progressColor, R.color.progressColor, R.color.progressColor);
    }
    private void registerSharedPrefsChangeListener() {
        // Without an activity no preferences can be reached; onStart retries, because the listener
        // stays null.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The no-argument Handler posts to the looper of the calling thread, the main thread for
        // these lifecycle calls, so the reload runs there.
        sharedPrefsHandler = new Handler();
        reloadRunnable = () -> {
            presenter.reload();
        };
        // reload when the consent string changes
        sharedPrefsChangeListener = (changedPreferences, key) -> {
            // Reacts only to the IAB TCF consent string key. Removing pending callbacks before
            // posting collapses several changes that come before the post runs into one reload.
            if ("IABTCF_TCString".equals(key)) {
                sharedPrefsHandler.removeCallbacksAndMessages(null);
                sharedPrefsHandler.post(reloadRunnable);
            }
        };

        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPrefsChangeListener);
    }

    @Override
    public void onHorizontalSwipeableItemClicked(String url, String articleId) {
        if (getActivity() != null) {
            if (articleId != null && !articleId.isEmpty() && Utils.isValidArticleId(articleId)) {
                ((BaseActivity) getActivity()).openSingleArticleActivity(articleId);
            } else {
                if (url != null && !url.isEmpty()) {
                    if (url.startsWith("https://www.newsapp.example/")) {
                        openSubResortFragment(url.substring("https://www.newsapp.example/".length()));
                    } else {
                        Intent intent = new Intent(getActivity(), ArticleActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "");
                        intent.putExtra("type", "NO_RESET");
                        intent.putExtra("webview_header", true);
                        getActivity().startActivity(intent);
                    }
                }
            }
        }
    }
}
