/*
 * Renders the app's navigation drawer: a tab host with two recycler lists (sections and settings),
 * a search field with voice input, and login and close controls. A DrawerPresenter built in
 * onCreate from the app component's modules holds the logic. The fragment registers the presenter
 * as listener in onResume and removes it in onPause, and attaches it as the view's presenter in
 * onStart and detaches it in onStop. The presenter calls back through the DrawerView methods, most
 * of which cast the host activity to BaseActivity or ResortActivity and forward the request. A
 * separate subscription to the user login state keeps the login label's text in step while the
 * fragment is attached.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomEditText;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel;
import de.dorderia.nwzkompakt.presentation.page.monthpass.MonthPassActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.type.MenuHierarchyState;
import de.dorderia.nwzkompakt.util.PushUtils;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.Subscription;

public class DrawerFragment extends BaseFragment implements DrawerView {

    public static final String TAG = DrawerFragment.class.getName();

    private ImageView drawerImage;
    private TabHost tabhost;
    /**
     * Both lists get their adapters only in initRecyclerViews, on the first drawMenu call, so the
     * adapter fields are null until a menu has been drawn.
     */
    private RecyclerView ressortsRecyclerView, settingsRecyclerView;
    /**
     * markItem and disableAllMarkings dereference ressortsAdapter directly, so they need drawMenu
     * to have run at least once.
     */
    private DrawerListAdapter ressortsAdapter, settingsAdapter;
    private CustomEditText inputSearchField;

    private ImageView clickAreaMicrophone;
    private CustomTextView clickAreaLogin;
    private ImageView clickAreaClose;

    private DrawerLayout drawerLayout;
    private DrawerPresenter presenter;

    private TabWidget tabWidget;

    public static Fragment newInstance() {
        Bundle args = new Bundle();
        Fragment newFragment = new DrawerFragment();
        // The arguments bundle is empty; the fragment reads all its data from the presenter rather
        // than from arguments.
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onDestroy() {
        // Detaching here also covers the case where onStop did not run; clearing the field lets
        // the guard make a repeated call do nothing.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the presenter exists before onCreateView hands it to TabUtils and
        // before onResume registers it as listener.
        presenter = new DrawerPresenter(
                App.getComponent().getThreadingModule(),
                App.getComponent().getDataModule().getMenuAndLocalAreaUseCase(),
                App.getComponent().getDataModule().getSharedPreferencesRepository(),
                App.getComponent().getDataModule().getLoginFollowUseCase(),
                App.getComponent().getDataModule().getResortUseCase()
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);

        drawerImage = view.findViewById(R.id.drawer_img);
        tabhost = view.findViewById(android.R.id.tabhost);
        // The recycler views are looked up through the tab host because the tab contents live
        // inside it.
        ressortsRecyclerView = tabhost.findViewById(R.id.ressortsRecyclerView);
        settingsRecyclerView = tabhost.findViewById(R.id.settingsRecyclerView);
        inputSearchField = view.findViewById(R.id.search_input);
        clickAreaMicrophone = view.findViewById(R.id.search_click_area_microphone);
        tabWidget = view.findViewById(android.R.id.tabs);

        clickAreaLogin = view.findViewById(R.id.click_area_login);
        clickAreaClose = view.findViewById(R.id.click_area_close);

        // The drawer layout belongs to the activity's layout, not to this fragment's view, so it
        // is looked up on the activity.
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);

        if(getActivity() != null) {
            // TabUtils gets the presenter so the tab setup can report to it.
            TabUtils.initTabHost(tabhost, getActivity(), presenter);
        }

        return view;
    }

    /**
     * Cancels the login-state subscription and clears both fields together; with no active
     * subscription it does nothing.
     */
    private void removeObserver(){
        if (subscribtionLoginState != null) {
            subscribtionLoginState.unsubscribe();
            subscribtionLoginState = null;
            loginStateObserver = null;
        }
    }

    private void addObserver() {
        // onNext switches the login label between the logout and login strings; onCompleted and
        // onError only print to standard output and leave the label unchanged.
        loginStateObserver = new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                System.out.println("Subscriber1 completed");
            }

            @Override
            public void onError(java.lang.Throwable e) {
                System.out.println("error");
            }

            @Override
            public void onNext(Boolean loginState) {
                if (loginState) {
                    clickAreaLogin.setText(getString(R.string.logout));
                } else {
                    clickAreaLogin.setText(getString(R.string.login));
                }
            }
        };

        // The returned Subscription is kept so removeObserver can cancel exactly this
        // registration.
        subscribtionLoginState = App.getComponent().getDataModule().getObserverRepository()
                .observeUserState(loginStateObserver);
    }

    /**
     * Set together in addObserver and cleared together in removeObserver; a non-null subscription
     * means an observer is active.
     */
    Observer<Boolean> loginStateObserver;
    Subscription subscribtionLoginState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Removing before adding means repeated lifecycle calls never leave two login-state
        // subscriptions running at once.
        removeObserver();
        addObserver();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with presenter.detach in onStop; refresh performs the same attach.
        presenter.attach(this);

        removeObserver();
        // onStop cancels the subscription, so it is set up again here when the fragment becomes
        // visible again.
        addObserver();
    }

    @Override
    public void onDetach() {
        removeObserver();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Attach listener
        clickAreaMicrophone.setOnClickListener(presenter);
        // The presenter acts as click listener, TextWatcher, editor action listener and drawer
        // listener; registering here and removing in onPause limits input handling to when the
        // fragment is in the foreground.
        inputSearchField.addTextChangedListener(presenter);
        inputSearchField.setOnEditorActionListener(presenter);
        clickAreaLogin.setOnClickListener(presenter);
        clickAreaClose.setOnClickListener(presenter);
        drawerLayout.addDrawerListener(presenter);
    }

    @Override
    public void onPause() {
        //Detach listener
        clickAreaMicrophone.setOnClickListener(null);
        // Removal needs the same presenter instance that onResume added, since the field can hold
        // several text watchers.
        inputSearchField.removeTextChangedListener(presenter);
        inputSearchField.setOnEditorActionListener(null);
        clickAreaLogin.setOnClickListener(null);
        clickAreaClose.setOnClickListener(null);
        // Without this removal, each onResume would add the presenter to the drawer layout once
        // more.
        drawerLayout.removeDrawerListener(presenter);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Detaching the presenter and dropping the login observer here mirror the attach and
        // subscribe in onStart.
        presenter.detach();
        removeObserver();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //handle Results
        if (requestCode == DrawerPresenter.SPEECH_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The request code matches the one used in startSpeechRecognition. The recognizer
            // orders its results by confidence, so the first entry is taken as the spoken text.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = result.get(0);
            // The spoken text goes to the presenter instead of straight into the search field.
            presenter.setSearchText(spokenText);
        }
        // super runs for every result, so request codes other than speech recognition still reach
        // the base handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        // Refreshing is just re-attaching the presenter to this view.
        presenter.attach(this);
    }

    @Override
    public void reload() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showTooltip() {

    }

    /**
     * DRAW
     */

    @Override
    public void draw(MenuViewModel menuViewModel) {

        MenuHierarchyState menuHierarchyState = menuViewModel.menuHierarchyState;

        // For OPEN_SUBRESORT_IN_FRAGMENT the drawer is closed, the activity opens resortIdToOpen
        // as a sub-section fragment, and a flag is stored; the header and lists are left
        // untouched.
        if (menuHierarchyState == MenuHierarchyState.OPEN_SUBRESORT_IN_FRAGMENT) {
            toggleDrawer();

            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.openSubResortFragment(menuViewModel.resortIdToOpen);
            }
            // The flag goes into the "lastOpenedResort" preferences file and apply writes it
            // asynchronously.
            SharedPreferences sharedPreferences = Utils.getSharedPreferences("lastOpenedResort");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isTheLastResortSubResort", true);
            editor.apply();
        } else {

            // In every other state the login label is refreshed from the model first.
            drawHeader(menuViewModel);

            // A non-empty resortIdToOpen wins over the menu: for example, an id of "12" closes
            // sub-section fragments and navigates, while null or an empty id falls through to menu
            // drawing or URL opening.
            if (menuViewModel.resortIdToOpen != null &&
                    !menuViewModel.resortIdToOpen.isEmpty()) {

                // Close possible subresort fragment on top if we want to open another resort.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    baseActivity.closePreviouslyOpenedSubresortFragments();
                }
                goToResort(menuViewModel.resortIdToOpen);
            } else {
                // hasChildren only checks for a non-null list, so an empty menuItemList still
                // draws the menu rather than opening the URL.
                if (hasChildren(menuViewModel)) {
                    drawMenu(menuViewModel);
                } else {
                    openItemUrl(menuViewModel);
                }
            }
        }
    }


    @Override
    public void markItem(String groupId) {
        // The adapter gets the recycler view so it can locate the row for this group id.
        ressortsAdapter.markItem(ressortsRecyclerView, groupId);
    }

    @Override
    public void markItem(DrawerListAdapter.MenuItemViewHolder viewHolder) {
        ressortsAdapter.markItem(ressortsRecyclerView, viewHolder);
    }

    @Override
    public void disableAllMarkings() {
        ressortsAdapter.disableAllMarkings();
    }

    /**
     * Not part of DrawerView; drawMenu uses it to clear marks against the newly shown items of a
     * sublist.
     */
    public void disableAllMarkings(List<NavDrawerItem> rootElements) {
        ressortsAdapter.disableAllMarkings(rootElements);
    }

    @Override
    public void markItem() {
        ressortsAdapter.markItem();
    }

    @Override
    public void openInBrowser(String url) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openBrowser(url);
        }
    }

    @Override
    public void goToResort(String resortId) {
        // Covering fragments and sub-section fragments are closed first so the resort page opened
        // next is visible.
        closeFragments();

        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.openResortPage(resortId);
        }
    }

    @Override
    public void closeFragments() {
        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.closeFragmentsThatCouldCoverResorts();
            resortActivity.closePreviouslyOpenedSubresortFragments();
        }
    }

    /**
     * Speech
     */

    @Override
    public void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form model with the device locale as a BCP 47 tag, e.g. "de-DE" on a German device.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        // Only starts the recognizer when some activity can handle the intent; otherwise the
        // presenter is told and reports the error through onSpeechRecognitionError.
        if (speechRecognitionIsSupported(intent)) {
            // The result arrives in onActivityResult under this same request code.
            startActivityForResult(intent, DrawerPresenter.SPEECH_RECOGNITION_REQUEST_CODE);
        } else {
            presenter.speechRecognitionError();
        }
    }

    @Override
    public void setVoiceSearchText(String text) {
        inputSearchField.setText(text);
    }

    @Override
    public void onSpeechRecognitionError() {
        // The message is a fixed English string, not a string resource.
        Toast.makeText(getActivity(), "Speech recognition not supported", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openLoginFragment() {
        // The drawer is toggled before the login fragment opens, so the drawer is out of the way.
        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.toggleDrawer();
            resortActivity.openLoginFragmentV2(false, "", "");
        }
    }

    @Override
    public void openSpecialLoginFragment() {
        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.toggleDrawer();
            resortActivity.openSpecialLoginFragment();
        }
    }

    @Override
    public void alertPopup() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.alertPopup();
        }
    }

    @Override
    public void openConsentScreen() {
        Context context = getContext();
        if (context != null) {
            // Needs a non-null context; with the fragment detached nothing happens.
            App.getComponent().getDataModule().getConsentManagement().openConsentScreen(context, null);
        }
    }

    @Override
    public void openTrackingFragment() {
        // Besides closing the drawer, the tracking screen hides the app bar and bottom bar before
        // it opens.
        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.toggleDrawer();
            resortActivity.hideAppBar();
            resortActivity.hideBottomBar();
            resortActivity.openDrawerTrackingFragment();
        }
    }

    @Override
    public void openMonthPassActivity() {
        Intent intent = new Intent(getActivity(), MonthPassActivity.class);
        startActivity(intent);
    }

    @Override
    public void openPushSettingsFragment() {
        // requireActivity throws IllegalStateException when the fragment is not attached; a host
        // that is not a ResortActivity leaves the drawer as it is.
        FragmentActivity activity = requireActivity();

        if (activity instanceof ResortActivity) {
            toggleDrawer();

            // When notifications are turned off at OS level the user is sent to the system
            // notification settings instead of the in-app push settings.
            if (!PushUtils.areNotificationsEnabledInOS(activity)) {
                ((ResortActivity) activity).goToNotificationOsSettings();
            } else {
                ((ResortActivity) activity).openNotificationSetting();
            }
        }
    }

    @Override
    public void openStartListConfigurationFragment() {
        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.toggleDrawer();
            resortActivity.openStartListConfigurationFragment();
        }
    }

    @Override
    public void openSearchResultFragment() {
        // toggleDrawer does its own null check on the activity, so it can run before the check
        // below.
        toggleDrawer();

        FragmentActivity activity = getActivity();
        // The same activity is cast to both BaseActivity and ResortActivity, so the host has to be
        // a ResortActivity here.
        if (activity != null) {
            ((BaseActivity) activity).closePreviouslyOpenedSubresortFragments();
            ((ResortActivity) activity).openSearchResultFragment();
        }
    }

    /**
     * Toggle Menu in Drawer on open/close
     */
    @Override
    public void toggleDrawer() {
        ResortActivity resortActivity = (ResortActivity) getActivity();
        if (resortActivity != null) {
            resortActivity.toggleDrawer();
        }
    }

    /**
     * Show Push Overview
     */
    @Override
    public void openPushOverviewFragment() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openPushOverviewFragment();
        }
    }

    @Override
    public void openSubscriptionOverviewFragment() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openSubscriptionOverviewFragment();
        }
    }

    /**
     * Restart the app by going to ResortsActivity.
     */
    @Override
    public void restartApp() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openResortsWithClearTop();
        }
    }

    @Override
    public void openRegistrationInBrowser() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openRegistrationInBrowser();
        }
    }

    @Override
    public void openWebsiteFragmentOutsideThePager(String url) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.openWebsiteFragmentOutsideThePager(url, true);
        }
    }

    @Override
    public void switchEnvironment(int backendIndex) {
        // do not allow switch to the same environment.
        int currentAppEnvironment = App.getComponent().getDataModule().getSharedPreferencesRepository().getAppEnvironment();
        // Choosing the environment already in use only shows a toast. For example, if the stored
        // index equals backendIndex and the enum constant at that ordinal is DEV, the toast reads
        // "already in STAGING mode"; constants not listed in the switch leave the label empty.
        if (currentAppEnvironment == backendIndex) {
            String text = "";
            // The stored int is used directly as an ordinal into AppEnvironment.values().
            switch (Constants.AppEnvironment.values()[currentAppEnvironment]){
                case LIVE:
                    text = "LIVE";
                    break;
                case DEV:
                    text = "STAGING";
                    break;
                case RELAUNCH:
                    text = "RELAUNCH";
                    break;
                case APINEW:
                    text = "APINEW";
                    break;
            }
            Toast.makeText(getActivity(), "already in " + text + " mode", Toast.LENGTH_SHORT).show();
        } else {
            // Any other index resets and restarts the app under the new configuration.
            setUpConfig(backendIndex);
        }
    }

    @Override
    public void showTrialInfoAlert() {
        showTrialAlert();
    }

    @Override
    public int getInputNameHashCode() {
        // Returns the hash of the current search text, or 0 when the field is not yet bound or has
        // no text.
        if (inputSearchField != null && inputSearchField.getText() != null) {
            return inputSearchField.getText().hashCode();
        } else {
            return 0;
        }
    }

    private void drawHeader(MenuViewModel menuViewModel) {
        // Uses the same logout and login strings as the login-state observer, here taken from the
        // model's credential flag.
        if (menuViewModel.userHasValidCredentials) {
            clickAreaLogin.setText(getString(R.string.logout));
        } else {
            clickAreaLogin.setText(getString(R.string.login));
        }
    }

    private boolean isSublist(MenuViewModel menuViewModel) {
        return menuViewModel.menuHierarchyState == MenuHierarchyState.EXPAND_SUBLIST;
    }

    private boolean hasChildren(MenuViewModel menuViewModel) {
        // Only checks for null; the list's size does not matter.
        return menuViewModel.menuItemList != null;
    }

    private boolean speechRecognitionIsSupported(Intent intent) {
        // queryIntentActivities with flag 0 lists the activities that can handle the intent; an
        // empty list means no recognizer is installed.
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    private void drawMenu(MenuViewModel menuViewModel) {

        // Both adapters are created together, so checking both for null tells whether
        // initRecyclerViews has run; after the first call this stays false.
        boolean initializationNeeded =
                ressortsRecyclerView.getAdapter() == null && settingsRecyclerView.getAdapter() == null;

        if (initializationNeeded) {
            initRecyclerViews();
        }

        // In a sublist expansion, marks are cleared against the new items before both lists are
        // refilled; with no items the entry's URL is opened instead.
        if (isSublist(menuViewModel)) {
            if (menuViewModel.menuItemList != null) {
                disableAllMarkings(menuViewModel.menuItemList);
                showRessorts(menuViewModel);
                showSettings(menuViewModel);
            } else {
                openItemUrl(menuViewModel);
            }

        } else {
            showRessorts(menuViewModel);
            showSettings(menuViewModel);
        }
    }


    /**
     * Intent im Browser öffnen wenn kein Untermenu vorhanden ist
     *
     * @param menuViewModel für url des Eintrags
     */
    private void openItemUrl(MenuViewModel menuViewModel) {
        // The entry's URL is handed to the host activity's browser handling.
        String url = menuViewModel.url;
        ((BaseActivity) getActivity()).openBrowser(url);
    }

    private void initRecyclerViews() {
        /** Init Ressorts Adapter and ViewManager in TabSection*/
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Both adapters share the presenter, so row events from either list reach the same
        // handler.
        ressortsAdapter = new DrawerListAdapter(presenter);
        ressortsRecyclerView.setLayoutManager(layoutManager);
        ressortsRecyclerView.setAdapter(ressortsAdapter);

        /** Init  Settings Adapter and ViewManager in TabSection*/
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        settingsAdapter = new DrawerListAdapter(presenter);
        settingsRecyclerView.setLayoutManager(layoutManager1);
        settingsRecyclerView.setAdapter(settingsAdapter);
    }

    /**
     * SHOW/HIDE CONTENT
     */


    /**
     * Show Ressorts in Drawer
     *
     * @param menuViewModel for rootElements List
     */
    private void showRessorts(MenuViewModel menuViewModel) {
        // Both lists are filled from the same model; the adapter's setRessortData chooses the
        // section entries.
        ressortsAdapter.setRessortData(menuViewModel);
    }

    /**
     * Show Settings in Drawer
     *
     * @param menuViewModel for rootElements List
     */
    private void showSettings(MenuViewModel menuViewModel) {
        // setSettingsData chooses the settings entries from the same model that showRessorts used.
        settingsAdapter.setSettingsData(menuViewModel);
    }

    private void setUpConfig(int env) {
        // Order matters: the app state is reset, the presenter switches to the new configuration,
        // the activity restarts, and finally the push manager is initialised again with an empty
        // completion callback.
        App.getApplication().resetApp();

        presenter.switchConfig(env);

        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.restartApp();
        }

        App.pushManager.initialize(() -> {
        });
    }
}
