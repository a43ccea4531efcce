/*
 * Builds the navigation drawer's menu models and turns user actions in the drawer into calls on
 * the attached DrawerView. attach creates a fresh subscription container and calls load, which
 * zips the top menu, the base menu and the login state into one MenuViewModel. Clicks, search
 * submits, voice search and drawer events also end in view calls or in further Rx chains. Every
 * chain added to compositeSubscription subscribes on the IO scheduler and delivers on the main
 * scheduler, and detach unsubscribes them all together. The clickedRessortChildId field is written
 * in onClick and read in load, so a rebuilt menu still marks the resort the user chose last.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.model.menu.MenuBackButton;
import de.dorderia.nwzkompakt.data.model.menu.MenuChildHeaderItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuFooterItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuItemWithIcon;
import de.dorderia.nwzkompakt.data.model.menu.TopmenuItem;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.menu.MenuAndLocalAreaUseCase;
import de.dorderia.nwzkompakt.data.repository.resort.ResortUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.presentation.type.MenuHierarchyState;
import de.dorderia.nwzkompakt.util.LayoutUtils;
import de.dorderia.nwzkompakt.util.LogUtils;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * One instance serves as menu observer, click listener, text watcher, search action listener,
 * speech listener and drawer listener, so every callback depends on attach having set view. Many
 * of the speech and text callbacks are deliberately empty.
 */
public class DrawerPresenter implements Presenter<DrawerView>, Observer<MenuViewModel>, View.OnClickListener, TextWatcher, TabHost.OnTabChangeListener, RecognitionListener, TextView.OnEditorActionListener, DrawerLayout.DrawerListener {


    /**
     * onEditorAction compares these keywords with the trimmed search input using exact,
     * case-sensitive equality; a match changes configuration or shows trial info instead of
     * starting a search.
     */
    public static final String CONFIG_SWITCH_STAGING_KEYWORD = "switchtostaging";
    public static final String CONFIG_SWITCH_LIVE_KEYWORD = "switchtolive";
    public static final String CONFIG_SWITCH_RELAUNCH_KEYWORD = "switchtorelaunch";
    public static final String CONFIG_SWITCH_APINEW_KEYWORD = "switchtoapineu";
    public static final String CONFIG_SWITCH_SHOW_TRIAL_STATUS_KEYWORD = "showtrialstatus";

    static final int SPEECH_RECOGNITION_REQUEST_CODE = 1002;

    /**
     * Titles for the fixed drawer entries that getSettings, getTopmenuItems and getMenuMetaItems
     * build next to the menu loaded from the use cases.
     */
    private static final String AGB = "AGB";
    private static final String BUY_SUBSCRIPTION = "Monatspass kaufen";
    private static final String PUSH_NOTIFICATIONS = "Push-Mitteilungen";
    private static final String MY_NOTIFICATIONS = "Meine Themen";
    private static final String TRACKING = "Nutzungsanalyse";
    private static final String MY_BOOKMARKS = "Meine Merkliste";
    private static final String CONTACT = "Kontakt";
    private static final String IMPRESSUM = "Impressum";
    private static final String NORDWEST_MEDENGRUPPE = "Beispiel Verlagshaus";
    private static final String DATA_COLLECTION = "Datenerhebung";
    private static final String DATA_PROTECTION = "Datenschutzbestimmungen";

    /**
     * Ids from -100 on mark the additional entries that share one list
     * with the regular menu items.
     */
    private static final String PUSH_NOTIFICATIONS_ID = "-100";
    /**
     * The String-tag branch of onClick compares these ids with equals against the tag of the
     * clicked row.
     */
    private static final String MY_NOTIFICATIONS_ID = "-101";
    private static final String BUY_SUBSCRIPTION_ID = "-102";
    private static final String LOGIN_LOGOUT_ID = "-103";
    private static final String TRACKING_ID = "-104";

    private final ThreadingModule threadingModule;
    private final MenuAndLocalAreaUseCase menuAndLocalAreaUseCase;
    private final SharedPreferencesRepository sharedPreferencesRepository;
    private final LoginFollowUseCase loginFollowUseCase;
    private final ResortUseCase resortUseCase;
    /**
     * Set by attach and used by every callback, so callbacks that arrive before attach would fail
     * on a null view.
     */
    private DrawerView view;

    /**
     * Created only in attach; saveInputString, logoutOrOpenLoginFragment, logout and subscribeTo
     * all add to it, so none of them may run before attach.
     */
    private CompositeSubscription compositeSubscription;

    DrawerPresenter(ThreadingModule threadingModule, MenuAndLocalAreaUseCase menuAndLocalAreaUseCase, SharedPreferencesRepository sharedPreferencesRepository, LoginFollowUseCase loginFollowUseCase, ResortUseCase resortUseCase) {
        this.threadingModule = threadingModule;
        this.menuAndLocalAreaUseCase = menuAndLocalAreaUseCase;
        this.sharedPreferencesRepository = sharedPreferencesRepository;
        this.loginFollowUseCase = loginFollowUseCase;
        this.resortUseCase = resortUseCase;
    }

    @Override
    public void attach(DrawerView view) {
        this.view = view;
        // A new container is needed on each attach because a CompositeSubscription that has been
        // unsubscribed immediately unsubscribes anything added to it later.
        compositeSubscription = new CompositeSubscription();
        // Starts the first menu build right away, so the drawer content is requested as soon as
        // the view is attached.
        load();
    }

    @Override
    public void detach() {
        // The null check lets detach run safely even if attach was never called.
        if (compositeSubscription != null)
            compositeSubscription.unsubscribe();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Any error from one of the zipped sources ends the whole menu stream, so after showError
        // no further models arrive until load or loadNewData runs again.
        view.showError();
    }

    @Override
    public void onNext(MenuViewModel menuViewModel) {
        // Each model fully describes what to draw (hierarchy state, lists, login flag and selected
        // resort id); the view renders it as given.
        view.draw(menuViewModel);
    }

    private boolean isInternLinkItem(MenuItem clickedItem) {
        // contentEquals is exact and case-sensitive; an item with a null type is neither intern
        // nor extern and falls through to the id checks in onClick.
        return clickedItem.type != null && clickedItem.type.contentEquals("intern");
    }

    private boolean isExternLinkItem(MenuItem clickedItem) {
        return clickedItem.type != null && clickedItem.type.contentEquals("extern");
    }

    /**
     * Id of the last top menu item or resort the user clicked. load compares every base menu
     * item's id with it to set isClicked, so the highlight survives a rebuild such as the one the
     * back button triggers.
     */
    private String clickedRessortChildId;

    @Override
    public void onClick(View view) {
        // if view is one of ressorts layout
        // check if tag is RessortTag or String ( which is subitem )
        int clickedViewId = view.getId();

        // The row's tag selects the path: a RessortTag for top menu and base menu rows, a
        // SubRessortTag for child rows, otherwise a String id read together with the clicked
        // view's id.
        if (view.getTag() instanceof RessortTag) {
            final RessortTag tag = (RessortTag) view.getTag();
            Timber.d("Tag is RessortTag: id=%s", tag.menuItem.id);
            // Top menu items open straight from their id without a reload; the view holder in the
            // tag tells the view which row to highlight.
            if (tag.menuItem.isTopmenuItem) {
                this.view.markItem(tag.menuItemViewHolder);
                tag.menuItem.isClicked = true;

                clickedRessortChildId = tag.menuItem.id;
                this.view.draw(new MenuViewModel(tag.menuItem.id));
            } else if (isInternLinkItem(tag.menuItem)) {
                // A link item with a null or empty url does nothing, and the drawer stays open.
                if (!TextUtils.isEmpty(tag.menuItem.url)) {
                    this.view.toggleDrawer();
                    this.view.openWebsiteFragmentOutsideThePager(tag.menuItem.url);
                }
            } else if (isExternLinkItem(tag.menuItem)) {
                if (!TextUtils.isEmpty(tag.menuItem.url)) {
                    this.view.toggleDrawer();
                    this.view.openInBrowser(tag.menuItem.url);
                }
            } else if (tag.menuItem.id == MY_NOTIFICATIONS_ID) {
                this.view.closeFragments();
                this.view.toggleDrawer();
                this.view.openSubscriptionOverviewFragment();
            } else if (tag.menuItem.id == PUSH_NOTIFICATIONS_ID) {
                this.view.openPushSettingsFragment();
            } else if (tag.menuItem.id == BUY_SUBSCRIPTION_ID) {
                this.view.openMonthPassActivity();
            } else if (TRACKING_ID.equals(tag.menuItem.id)) {
                this.view.openTrackingFragment();
            } else {
                // handle normal click
                this.view.disableAllMarkings();
                tag.menuItem.isClicked = true;
                this.view.markItem();


                clickedRessortChildId = tag.menuItem.id;
                loadNewData(tag.menuItem.id);
            }
            return;
        } else if (view.getTag() instanceof SubRessortTag) {
            final SubRessortTag tag = (SubRessortTag) view.getTag();
            Timber.d("Tag is SubRessortTag: id=%s", tag.menuItem.id);

            // Child rows follow the same link rules as base rows, but a non-link child never
            // expands any further.
            if (isInternLinkItem(tag.menuItem)) {
                if (!TextUtils.isEmpty(tag.menuItem.url)) {
                    this.view.toggleDrawer();
                    this.view.openWebsiteFragmentOutsideThePager(tag.menuItem.url);
                }
            } else if (isExternLinkItem(tag.menuItem)) {
                if (!TextUtils.isEmpty(tag.menuItem.url)) {
                    this.view.toggleDrawer();
                    this.view.openInBrowser(tag.menuItem.url);
                }
            } else {
                this.view.disableAllMarkings();
                tag.menuItem.isClicked = true;
                this.view.markItem();

                // Opens the child's id as a subresort page through the regular draw path instead
                // of loading new menu data.
                this.view.draw(new MenuViewModel(MenuHierarchyState.OPEN_SUBRESORT_IN_FRAGMENT, tag.menuItem.id));
            }
            return;
        }

        // From here the tag is expected to be a String id; only the view id decides which of the
        // branches below runs.
        String clickId = (String) view.getTag();

        // Under the plain menu row layout only three ids act; any other id does nothing.
        if (clickedViewId == R.id.menu_item_layout) {
            if (clickId.equals(PUSH_NOTIFICATIONS_ID)) {
                this.view.closeFragments();
                this.view.toggleDrawer();
                this.view.openPushOverviewFragment();
            } else if (clickId.equals(MY_NOTIFICATIONS_ID)) {
                this.view.closeFragments();
                this.view.toggleDrawer();
                this.view.openSubscriptionOverviewFragment();
            } else if (clickId.equals(LOGIN_LOGOUT_ID)) {
                this.view.closeFragments();
                logoutOrOpenLoginFragment();
            }

        } else if (clickedViewId == R.id.menu_back_button_layout) {
            // The back button rebuilds the full top-level menu; clickedRessortChildId is left as
            // it was, so the earlier selection stays marked.
            load();

        } else if (clickedViewId == R.id.menu_child_header_item_layout) {
            this.view.goToResort(clickId);

        } else if (clickedViewId == R.id.menu_footer_layout) {
            Timber.d("onClick() : R.id.menu_footer_layout");
            clickId = (String) view.getTag();

            String linkMenuDataCollection = "MENU_URL_DATA_COLLECTION";
            // The data collection footer entry carries a marker instead of a url (set in
            // getMenuMetaItems), and it opens the consent screen.
            if (clickId.equals(linkMenuDataCollection)) {
                this.view.openConsentScreen();
            } else {
                // The tracking module turns the footer link into the url to open. In one app
                // flavor two specific footer links go to the external browser; every other footer
                // link opens in-app.
                String urlToOpen = App.getComponent().getTrackingModule().handleInternalClickout(clickId);

                if(Utils.isNwzFlavor() && (clickId.equals("https://publisher.example") || clickId.equals("https://news.example/impressum/"))){
                    this.view.toggleDrawer();
                    this.view.openInBrowser(urlToOpen);
                }else{
                    this.view.toggleDrawer();
                    this.view.openWebsiteFragmentOutsideThePager(urlToOpen);
                }
            }

        } else if (clickedViewId == R.id.menu_item_with_icon_layout) {
            // The icon row layout is used only by the bookmarks entry that getTopmenuItems
            // appends.
            openMyBookmarks();

        } else if (clickedViewId == R.id.search_click_area_microphone) {
            this.view.startSpeechRecognition();

        } else if (clickedViewId == R.id.click_area_close) {
            this.view.toggleDrawer();

        } else if (clickedViewId == R.id.click_area_login) {
            // Fragments close and the drawer toggles first; the login check then completes
            // asynchronously.
            this.view.closeFragments();
            this.view.toggleDrawer();
            logoutOrOpenLoginFragment();
        }
    }

    private void openMyBookmarks() {
        // Bookmarks need a stored user id and access token that are both non-null, non-empty and
        // not equal to the repository's not-found marker. If either fails, one flavor opens its
        // special login and the others show an alert.
        String userId = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
        String authToken = sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token");
        if (userId == null || userId.isEmpty() || userId.equals("nwz.shared.preferences.keyNotFound") || authToken == null || authToken.isEmpty() || authToken.equals("nwz.shared.preferences.keyNotFound")) {
            if(Utils.isNwzFlavor()){
                view.openSpecialLoginFragment();
            }else{
                view.alertPopup();
            }
        }else{
            view.draw(new MenuViewModel(MenuHierarchyState.OPEN_SUBRESORT_IN_FRAGMENT, "my_bookmarks"));
        }
    }

    private boolean clickedItemIsOfTopmenu(String clickId) {
        return clickId.equals("startseite")
                || clickId.equals("moin")
                || clickId.equals("meine-themen")
                || clickId.equals("meine-region")
                || clickId.equals("top10");
    }

    @Override
    public void onDrawerOpened(View view) {
        // update the tooltip whenever the menu is opened
        this.view.showTooltip();
    }

    @Override
    public void onDrawerClosed(View view) {
        LogUtils.log("onDrawerClosed -> resetting drawer state");
        // Hides the keyboard that the drawer's search field may have opened, so it does not stay
        // on screen over the content.
        LayoutUtils.hideSoftwareKeyboard(this.view.getActivity());
    }

    @Override
    public void onDrawerSlide(View view, float v) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Only the transition to idle is logged; dragging and settling states pass silently.
        if (newState == DrawerLayout.STATE_IDLE) {
            LogUtils.log("onDrawerStateChanged -> new drawer state is " + newState);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. For example "  switchtolive " trims to a keyword and
        // switches to LIVE, while "SwitchToLive" matches no keyword and is searched as a term.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // trim input to ignore unwanted spaces
            String input = v.getText().toString().trim();

            if (input.equals(CONFIG_SWITCH_STAGING_KEYWORD) || input.equals(CONFIG_SWITCH_LIVE_KEYWORD) || input.equals(CONFIG_SWITCH_RELAUNCH_KEYWORD) || input.equals(CONFIG_SWITCH_APINEW_KEYWORD)) {
                // LIVE is the default, so the live keyword needs no branch of its own.
                int configId = Constants.AppEnvironment.LIVE.value;
                if (input.equals(CONFIG_SWITCH_STAGING_KEYWORD)) {
                    configId = Constants.AppEnvironment.DEV.value;
                } else if (input.equals(CONFIG_SWITCH_RELAUNCH_KEYWORD)) {
                    configId = Constants.AppEnvironment.RELAUNCH.value;
                } else if (input.equals(CONFIG_SWITCH_APINEW_KEYWORD)) {
                    configId = Constants.AppEnvironment.APINEW.value;
                }
                view.switchEnvironment(configId);
            } else if (input.equals(CONFIG_SWITCH_SHOW_TRIAL_STATUS_KEYWORD)) {
                view.showTrialInfoAlert();
            } else if (!input.isEmpty()) {
                sharedPreferencesRepository.putStringSynchronously("nwz.menu.search.term", input);
                view.openSearchResultFragment();
            }

            return true;
        }

        // return false if action should be handled elsewhere too
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only changes whose hash matches the value the view reports are stored. The save runs
        // asynchronously and passes false, so typing never opens results.
        if (view.getInputNameHashCode() == s.hashCode()) {
            // search term has changed -> save new search term in shared preferences
            saveInputString(sharedPreferencesRepository.put("nwz.menu.search.term", s.toString()), false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // nothing to do
    }


    @Override
    public void onTabChanged(String tabId) {

    }


    @Override
    public void onReadyForSpeech(Bundle params) {
        // nothing to do
    }

    @Override
    public void onBeginningOfSpeech() {
        // nothing to do
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // nothing to do
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        // nothing to do
    }

    @Override
    public void onEndOfSpeech() {
        // nothing to do
    }

    @Override
    public void onError(int error) {
        //nothing to do
    }

    @Override
    public void onResults(Bundle results) {
        //nothing to do
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        //nothing to do
    }

    /**
     * Package-private entry point that passes a speech recognition failure on to the view; the
     * RecognitionListener onError does nothing.
     */
    void speechRecognitionError() {
        view.onSpeechRecognitionError();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        //nothing to do
    }

    /**
     * Voice results show in the field at once, but the results open only when the asynchronous
     * save emits; a save that completes without emitting opens nothing.
     */
    void setSearchText(String searchTerm) {
        // search term has changed -> save new search term in shared preferences
        saveInputString(sharedPreferencesRepository.put("nwz.menu.search.term", searchTerm), true);
        view.setVoiceSearchText(searchTerm);
    }

    /**
     * Errors from the save are swallowed, and the search opens only on an emitted value when
     * startSearchAutomatically is true.
     */
    private void saveInputString(Observable<String> saveSearchTerm, final boolean startSearchAutomatically) {

        compositeSubscription.add(saveSearchTerm.subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String term) {
                        if (startSearchAutomatically) {
                            view.openSearchResultFragment();
                        }

                    }
                }));
    }

    private void openStartListConfigurationFragment() {
        view.openStartListConfigurationFragment();
    }

    private void logoutOrOpenLoginFragment() {
        // Logged-in users are logged out and others get the login screen. If the credential check
        // fails, both happen: a logout is attempted and the login screen opens.
        compositeSubscription.add(loginFollowUseCase.userHasValidLoginCredentials()
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logout();
                        view.openLoginFragment();
                    }

                    @Override
                    public void onNext(Boolean userIsLoggedIn) {
                        if (userIsLoggedIn) {
                            logout();
                        } else {
                            view.openLoginFragment();
                        }
                    }
                }));
    }

    private void logout() {
        // Cache clearing runs first and logout only runs on its emission, so a clearCache that
        // completes without emitting never logs out. Results are ignored; an error goes to the view.
        compositeSubscription.add(resortUseCase.clearCache()
                .flatMap(new Func1<Void, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Void aVoid) {
                        return loginFollowUseCase.logout();
                    }
                })
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                }));
    }

    private void load() {
        // zip waits for one item from each of the three sources; if any of them completes without
        // emitting, no model is built. The list order is the top menu items with bookmarks, then
        // the base resorts, then the footer items.
        Observable<MenuViewModel> menuDrawerItemListObservable = Observable.zip(menuAndLocalAreaUseCase.listTopMenu(), menuAndLocalAreaUseCase.listBaseMenu(), loginFollowUseCase.userHasValidLoginCredentials(), new Func3<List<TopmenuItem>, List<MenuItem>, Boolean, MenuViewModel>() {


            @Override
            public MenuViewModel call(List<TopmenuItem> topmenuItemsList, List<MenuItem> resortList, Boolean userIsLoggedIn) {
                // The settings list depends only on the login flag; the same flag is also passed
                // into the model for the view.
                List<NavDrawerItem> settingsList = getSettings(userIsLoggedIn);

                List<NavDrawerItem> baseMenuList = new ArrayList<>();

                baseMenuList.addAll(getTopmenuItems(topmenuItemsList));

                int sizeOfResortList = resortList.size();
                int lastIndex = sizeOfResortList - 1;
                for (int i = 0; i < sizeOfResortList; i++) {
                    MenuItem baseMenuItem = resortList.get(i);
                    // add resort
                    baseMenuItem.isClicked = baseMenuItem.id.equals(clickedRessortChildId);

                    // Only the last resort gets true. For example, resorts A, B and C give
                    // lastIndex 2, so only C is built with true.
                    if (i == lastIndex)
                        baseMenuList.add(new NavDrawerItem(baseMenuItem, true));
                    else
                        baseMenuList.add(new NavDrawerItem(baseMenuItem, false));

                }

                baseMenuList.addAll(getMenuMetaItems());


                return new MenuViewModel(MenuHierarchyState.COLLAPSED_SUBLIST, null, baseMenuList, settingsList, userIsLoggedIn);
            }


        });
        subscribeTo(menuDrawerItemListObservable);

    }

    private void loadNewData(String clickedItemId) {
        Timber.d("loadNewData");

        final String menuItemId = clickedItemId;
        // The top menu is not needed here because only base menu items and their children are
        // searched.
        Observable<MenuViewModel> menuItemViewModelObservable = Observable.zip(menuAndLocalAreaUseCase.listBaseMenu(),
                loginFollowUseCase.userHasValidLoginCredentials(), new Func2<List<MenuItem>, Boolean, MenuViewModel>() {
                    @Override
                    public MenuViewModel call(List<MenuItem> baseMenuList, Boolean userIsLoggedIn) {
                        List<MenuItem> baseNavDrawerItemList = new ArrayList<>();
                        baseNavDrawerItemList.addAll(baseMenuList);

                        // There are three outcomes. A found item with a null children list opens
                        // as a subresort page. A found item with non-empty children expands into a
                        // child list. Any other case, such as an empty children list, builds an
                        // EXPAND_SUBLIST model around the item itself.
                        MenuItem item = getClickedMenuItem(baseNavDrawerItemList, menuItemId);
                        List<NavDrawerItem> settingsList = getSettings(userIsLoggedIn);
                        if (item != null && item.children == null) {
                            return new MenuViewModel(MenuHierarchyState.OPEN_SUBRESORT_IN_FRAGMENT, null, null, null, null, item.id, null, userIsLoggedIn);
                        } else if (item != null && item.children != null && !item.children.isEmpty()) {
                            return getViewModelForChildItems(item, settingsList, userIsLoggedIn);
                        } else {
                            return new MenuViewModel(MenuHierarchyState.EXPAND_SUBLIST, new NavDrawerItem(item, false), null, settingsList, null, item.id, userIsLoggedIn);
                        }
                    }
                });

        subscribeTo(menuItemViewModelObservable);
    }


    /**
     * Only two levels are searched, top-level items and their direct children; deeper descendants
     * are never matched. A null or empty list returns null.
     */
    private MenuItem getClickedMenuItem(List<MenuItem> menuItems, String clickedId) {
        MenuItem clickedMenuItem = null;

        if (menuItems == null || menuItems.isEmpty())
            return null;

        for (MenuItem menuItem : menuItems) {
            // top level item clicked
            if (isRequestedMenuItem(menuItem, clickedId)) {
                clickedMenuItem = menuItem;
                break;
            }

            if (menuItem.children != null && !menuItem.children.isEmpty()) {
                for (MenuItem childItem : menuItem.children) {
                    if (isRequestedMenuItem(childItem, clickedId)) {
                        clickedMenuItem = childItem;
                        break;
                    }
                }
            }
        }
        return clickedMenuItem;
    }

    /**
     * The expanded list is ordered as back button, header (parent id and title), children and then
     * the footer items. For example, three children give five rows before the footers, and only
     * the third child is built with true.
     */
    private MenuViewModel getViewModelForChildItems(MenuItem item, List<NavDrawerItem> settingsList, boolean loggedIn) {
        List<NavDrawerItem> expandedList = new ArrayList<>();
        expandedList.add(new NavDrawerItem(new MenuBackButton()));
        expandedList.add(new NavDrawerItem(new MenuChildHeaderItem(item.id, item.title)));
        int sizeOfResortList = item.children.size();
        int lastIndex = sizeOfResortList - 1;
        for (int i = 0; i < sizeOfResortList; i++) {
            MenuItem childItem = item.children.get(i);
            boolean resortIsLast = (i == lastIndex);
            NavDrawerItem childNavDrawerItem = new NavDrawerItem(childItem, resortIsLast);
            // isRessortItem is set on each child row so it can be told apart from the back button,
            // header and footer rows in the same list.
            childNavDrawerItem.isRessortItem = true;
            expandedList.add(childNavDrawerItem);
        }

        expandedList.addAll(getMenuMetaItems());

        return new MenuViewModel(MenuHierarchyState.EXPAND_SUBLIST, new NavDrawerItem(item, false), expandedList, settingsList, loggedIn);
    }

    private boolean isRequestedMenuItem(MenuItem item, String clickedId) {
        // A null item or an item with a null id never matches, so malformed entries are skipped.
        return item != null && item.id != null && item.id.equals(clickedId);
    }


    private void subscribeTo(Observable<MenuViewModel> menuItemViewModelObservable) {
        // Each menu model is paired with the id of the resort page currently visible, read from
        // preferences. Through zip, a model is emitted only once that id has also arrived.
        compositeSubscription.add(Observable.zip(menuItemViewModelObservable, sharedPreferencesRepository.getResortIdOfCurrentVisibleResortPage(), new Func2<MenuViewModel, String, MenuViewModel>() {
            @Override
            public MenuViewModel call(MenuViewModel menuViewModel, String selectedResortId) {
                return menuViewModel.setSelectedResortId(menuViewModel, selectedResortId);
            }
        }).subscribeOn(threadingModule.getIoScheduler()).observeOn(threadingModule.getMainScheduler()).subscribe(this));
    }

    private List<NavDrawerItem> getTopmenuItems(List<TopmenuItem> topmenuItemsList) {

        List<NavDrawerItem> topmenuItems = new ArrayList<>();

        for (TopmenuItem topmenuItem : topmenuItemsList) {
            // Each top menu entry keeps its id, title, type and url. The bookmarks entry is always
            // appended last and is the only one passed true, like the last resort in load.
            topmenuItems.add(new NavDrawerItem(new MenuItem(topmenuItem.id, topmenuItem.title, topmenuItem.type, topmenuItem.url, true), false));
        }

        topmenuItems.add(new NavDrawerItem(new MenuItemWithIcon(MY_BOOKMARKS, R.drawable.icon_bookmark_overview), true));

        return topmenuItems;
    }


    private List<NavDrawerItem> getSettings(boolean userIsLoggedIn) {

        List<NavDrawerItem> settings = new ArrayList<>();

        // Settings order: push, my topics, tracking, buy subscription (the only one flagged true),
        // then the same footer items as the menu.
        settings.add(new NavDrawerItem(new MenuItem(PUSH_NOTIFICATIONS_ID, PUSH_NOTIFICATIONS), false));
        settings.add(new NavDrawerItem(new MenuItem(MY_NOTIFICATIONS_ID, MY_NOTIFICATIONS), false));
        settings.add(new NavDrawerItem(new MenuItem(TRACKING_ID, TRACKING), false));
        settings.add(new NavDrawerItem(new MenuItem(BUY_SUBSCRIPTION_ID, BUY_SUBSCRIPTION), true));

        // Appending the footer entries makes the settings list end with the same entries as the
        // menu lists.
        settings.addAll(getMenuMetaItems());

        return settings;
    }

    private List<NavDrawerItem> getMenuMetaItems() {
        List<NavDrawerItem> menuMetaItems = new ArrayList<>();

        // The flavor check adds one extra footer entry at the top, so the footer has five entries
        // in that flavor and four otherwise.
        if (Utils.isNwzFlavor()){
            menuMetaItems.add(new NavDrawerItem(new MenuFooterItem(NORDWEST_MEDENGRUPPE, "https://publisher.example")));
        }
        menuMetaItems.add(new NavDrawerItem(new MenuFooterItem(IMPRESSUM, "https://news.example/impressum/")));
        menuMetaItems.add(new NavDrawerItem(new MenuFooterItem(AGB, "https://media.example/content/agb/")));
        menuMetaItems.add(new NavDrawerItem(new MenuFooterItem(DATA_PROTECTION, "https://media.example/datenschutz/app")));
        // This marker stands in for a url; onClick recognizes it and opens the consent screen
        // instead of a page.
        menuMetaItems.add(new NavDrawerItem(new MenuFooterItem(DATA_COLLECTION, "MENU_URL_DATA_COLLECTION")));

        return menuMetaItems;
    }

    protected void switchConfig(int configId) {
        // Preferences are cleared before the environment is written, so the new environment value
        // is not wiped by the clear.
        sharedPreferencesRepository.clearAllPreferencesNow();

        sharedPreferencesRepository.setAppEnvironment(configId);
    }

    /**
     * Carried as the tag of a resort row; onClick reads the item for routing and uses the view
     * holder only when marking a top menu item.
     */
    static class RessortTag {
        MenuItem menuItem;
        DrawerListAdapter.MenuItemViewHolder menuItemViewHolder;

        public RessortTag(MenuItem menuItem, DrawerListAdapter.MenuItemViewHolder menuItemViewHolder) {
            this.menuItem = menuItem;
            this.menuItemViewHolder = menuItemViewHolder;
        }
    }

    /**
     * Tag for child rows; onClick reads only the item from it and never the view holder.
     */
    static class SubRessortTag {
        MenuItem menuItem;
        DrawerListAdapter.MenuItemViewHolder menuItemViewHolder;

        public SubRessortTag(MenuItem menuItem, DrawerListAdapter.MenuItemViewHolder menuItemViewHolder) {
            this.menuItem = menuItem;
            this.menuItemViewHolder = menuItemViewHolder;
        }
    }

    private List<NavDrawerItem> addEpaperResort(List<NavDrawerItem> baseMenuList) {
        return baseMenuList;
    }
}
