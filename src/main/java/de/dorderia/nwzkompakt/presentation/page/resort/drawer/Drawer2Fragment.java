/*
 * Runs the navigation drawer. It holds two tabs, ressorts and settings, in a ViewPager2 that the
 * user cannot swipe, filled from the drawer state kept in an activity-scoped view model. It also
 * has search, microphone, login and close controls. A DrawerPresenter, created in onCreate and
 * released in onDestroy, receives input through listeners that are registered in onResume and
 * removed in onPause. The presenter answers through the DrawerView methods here, which mostly pass
 * the request to the host ResortActivity or BaseActivity. The login label follows a user-state
 * subscription that is recreated on attach and on start and dropped on stop and on detach.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomEditText;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel;
import de.dorderia.nwzkompakt.presentation.page.monthpass.MonthPassActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.RessortActivityViewModel;
import de.dorderia.nwzkompakt.presentation.type.MenuHierarchyState;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.Subscription;

public class Drawer2Fragment extends BaseFragment implements DrawerView {

    public static final String TAG = DrawerFragment.class.getCanonicalName();

    private DrawerPresenter presenter;

    private CustomEditText inputSearchField;
    private ImageView clickAreaMicrophone;
    private CustomTextView clickAreaLogin;
    private ImageView clickAreaClose;

    private DrawerViewpagerAdapter drawerViewpagerAdapter;
    private RessortActivityViewModel ressortActivityViewModel; // do not remove, used for "live data"


    /**
     * The subscription and its observer are set together in addObserver and cleared together in
     * removeObserver, so the subscription can be cancelled later.
     */
    Subscription subscribtionLoginState;
    Observer<Boolean> loginStateObserver;

    private DrawerLayout drawerLayout;

    /**
     * The presenter lives as long as the fragment instance, not its view; it is built in onCreate
     * and detached and dropped here.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new DrawerPresenter(
            App.getComponent().getThreadingModule(),
            App.getComponent().getDataModule().getMenuAndLocalAreaUseCase(),
            App.getComponent().getDataModule().getSharedPreferencesRepository(),
            App.getComponent().getDataModule().getLoginFollowUseCase(),
            App.getComponent().getDataModule().getResortUseCase());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer2, container, false);

        ViewPager2 viewPager = rootView.findViewById(R.id.view_pager2);
        // With swiping off, pages change only through the tabs that TabLayoutMediator connects to
        // the pager.
        viewPager.setUserInputEnabled(false);
        // The pager adapter is given the presenter so its pages can report selections to it.
        drawerViewpagerAdapter = new DrawerViewpagerAdapter(presenter);
        viewPager.setAdapter(drawerViewpagerAdapter);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        // Position 0 is labelled RESSORTS and every other position EINSTELLUNGEN.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if(position == 0) {
                tab.setText("RESSORTS");
            } else {
                tab.setText("EINSTELLUNGEN");
            }
        }).attach();

        // The view model is scoped to the activity, so the drawer state outlives this view and is
        // shared across the activity. Observing with the view's lifecycle owner stops updates once
        // the view is destroyed. draw() writes new menus into this same state, and the observer
        // then hands them to the pager adapter.
        ressortActivityViewModel = new ViewModelProvider(requireActivity()).get(RessortActivityViewModel.class);
        ressortActivityViewModel.getDrawerState().observe(getViewLifecycleOwner(), menuViewModel -> {
            drawerViewpagerAdapter.setData(menuViewModel);
        });

        inputSearchField = rootView.findViewById(R.id.search_input);
        clickAreaMicrophone = rootView.findViewById(R.id.search_click_area_microphone);
        clickAreaLogin = rootView.findViewById(R.id.click_area_login);
        clickAreaClose = rootView.findViewById(R.id.click_area_close);

        // The drawer layout belongs to the host activity's layout; it is needed in onResume and
        // onPause to add and remove the presenter as a drawer listener.
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);

        return rootView;
    }
    /**
     * Does nothing when no subscription exists, so it can run before every addObserver.
     */
    private void removeObserver() {
        if (subscribtionLoginState != null) {
            subscribtionLoginState.unsubscribe();
            subscribtionLoginState = null;
            loginStateObserver = null;
        }
    }
    /**
     * Only onNext changes the UI: true shows the logout label and false shows the login label.
     * Completion and errors are only printed.
     */
    private void addObserver() {
        loginStateObserver = new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                System.out.println("Subscriber1 completed");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println("error");
            }

            @Override
            public void onNext(Boolean loginState) {
                if(loginState) {
                    clickAreaLogin.setText(getString(R.string.logout));
                } else {
                    clickAreaLogin.setText(getString(R.string.login));
                }
            }
        };
        subscribtionLoginState = App.getComponent().getDataModule().getObserverRepository()
            .observeUserState(loginStateObserver);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Removing before adding keeps at most one login-state subscription, since both onAttach
        // and onStart subscribe.
        removeObserver();
        addObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is attached on every start and detached in onStop, so it sees the view
        // only while the fragment is started.
        presenter.attach(this);

        // note: re-freshing subscription when returning to foreground
        removeObserver();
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
        // The presenter serves as click, text-change, editor-action and drawer listener. These are
        // registered only while the fragment is resumed, and onPause removes each one again.
        clickAreaMicrophone.setOnClickListener(presenter);
        inputSearchField.addTextChangedListener(presenter);
        inputSearchField.setOnEditorActionListener(presenter);
        clickAreaLogin.setOnClickListener(presenter);
        clickAreaClose.setOnClickListener(presenter);
        drawerLayout.addDrawerListener(presenter);
    }

    @Override
    public void onPause() {
        clickAreaMicrophone.setOnClickListener(null);
        inputSearchField.removeTextChangedListener(presenter);
        inputSearchField.setOnEditorActionListener(null);
        clickAreaLogin.setOnClickListener(null);
        clickAreaClose.setOnClickListener(null);
        drawerLayout.removeDrawerListener(presenter);
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.detach();
        removeObserver();
        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first entry of the result list is taken as the recognised text.
        if (requestCode == DrawerPresenter.SPEECH_RECOGNITION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                presenter.setSearchText(result.get(0));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        // A refresh re-attaches the presenter to this view, as onStart does.
        presenter.attach(this);
    }

    @Override
    public void draw(final MenuViewModel menuViewModel) {
        // This is a sub-ressort that opens in a fragment. The drawer is closed, the sub-ressort
        // fragment is opened, and the preference store records that the last opened ressort was a
        // sub-ressort. apply() writes that value asynchronously.
        if(menuViewModel.menuHierarchyState == MenuHierarchyState.OPEN_SUBRESORT_IN_FRAGMENT) {
            toggleDrawer();
            BaseActivity activity = ((BaseActivity) getActivity());
            if (activity != null) {
                activity.openSubResortFragment(menuViewModel.resortIdToOpen);
            }

            SharedPreferences.Editor editor = Utils.getSharedPreferences("lastOpenedResort").edit();
            editor.putBoolean("isTheLastResortSubResort", true);
            editor.apply();
        } else {
            // The login label is refreshed from the menu's credential flag before the menu is
            // routed.
            drawHeader(menuViewModel);
            // A non-empty ressort id wins: open sub-ressort fragments are closed and the ressort
            // is opened. Without an id, a menu with a child list is pushed into the view model so
            // the pager shows the children, and a leaf item opens its URL in the browser.
            if (menuViewModel.resortIdToOpen != null && !menuViewModel.resortIdToOpen.isEmpty()) {
                BaseActivity activity = ((BaseActivity) getActivity());
                if (activity != null) {
                    activity.closePreviouslyOpenedSubresortFragments();
                }
                goToResort(menuViewModel.resortIdToOpen);
            } else {
                if (hasChildren(menuViewModel)) {
                    ressortActivityViewModel.setDrawerState(menuViewModel);
                } else {
                    openItemUrl(menuViewModel);
                }
            }
        }
    }

    private void drawHeader(MenuViewModel menuViewModel) {
        if(menuViewModel.userHasValidCredentials) {
            clickAreaLogin.setText(getString(R.string.logout));
        } else {
            clickAreaLogin.setText(getString(R.string.login));
        }

    }

    @Override
    public void openInBrowser(String url) {
        BaseActivity activity = (BaseActivity) getActivity();
        if ( activity != null) {
            activity.openBrowser(url);
        }
    }

    /**
     * Any non-null list counts as having children, even an empty one.
     */
    private boolean hasChildren(MenuViewModel menuViewModel) {
        return menuViewModel.menuItemList != null;
    }

    @Override
    public void goToResort(String resortId) {
        // Fragments that could cover the ressort page are closed first, so the opened ressort page
        // can be seen.
        closeFragments();
        ResortActivity activity = (ResortActivity) getActivity();
        if (activity != null) {
            activity.openResortPage(resortId);
        }
    }

    @Override
    public void closeFragments() {
        ResortActivity activity = (ResortActivity) getActivity();
        if (activity != null) {
            activity.closeFragmentsThatCouldCoverResorts();
            activity.closePreviouslyOpenedSubresortFragments();
        }
    }

    @Override
    public void reload() {
        // TODO: do we really need that here?
    }

    @Override
    public void disableAllMarkings() {
        // TODO: is this obsolete for now?
    }

    public void disableAllMarkings(List<NavDrawerItem> navDrawerItems) {
        // TODO: is this obsolete for now?
    }

    @Override
    public void markItem() {
        // TODO: is this obsolete for now?
    }

    @Override
    public void markItem(DrawerListAdapter.MenuItemViewHolder holder) {
        // TODO: is this obsolete for now?
    }

    @Override
    public void markItem(String item) {
        // TODO: is this obsolete for now?
    }

    /**
     * Returns the hash of the current search text, and 0 when the field or its text is not yet
     * available, for example before onCreateView.
     */
    @Override
    public int getInputNameHashCode() {

        if(inputSearchField == null || inputSearchField.getText() == null) {
            return 0;
        }

        return inputSearchField.getText().hashCode();
    }

    @Override
    public void startSpeechRecognition() {
        // Requests free-form recognition in the device's default language, with the prompt text
        // from resources.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        // The recognizer is launched only if some installed activity can handle the intent;
        // otherwise the presenter is told of the error.
        if (speechRecognitionIsSupported(intent)) {
            startActivityForResult(intent, DrawerPresenter.SPEECH_RECOGNITION_REQUEST_CODE);
        } else {
            presenter.speechRecognitionError();
        }
    }

    /**
     * Uses a PackageManager query with no flags; one matching activity is enough.
     */
    private boolean speechRecognitionIsSupported(Intent intent) {
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    @Override
    public void setVoiceSearchText(String text) {
        inputSearchField.setText(text);
    }

    @Override
    public void onSpeechRecognitionError() {
        Toast.makeText(getActivity(), "Speech recognition not supported", Toast.LENGTH_SHORT).show();
    }

    private void openItemUrl(MenuViewModel menuViewModel) {
        String url = menuViewModel.url;
        BaseActivity activity = (BaseActivity) getActivity();
        activity.openBrowser(url);
    }

    @Override
    public void openLoginFragment() {
        ResortActivity activity = (ResortActivity) getActivity();
        if(activity != null) {
            activity.toggleDrawer();
            activity.openLoginFragment();
        }
    }

    @Override
    public void switchEnvironment(int environment) {
        // TODO: is this obsolete for now?
    }

    @Override
    public void openSpecialLoginFragment() {
        ResortActivity activity = (ResortActivity) getActivity();
        if(activity != null) {
            activity.toggleDrawer();
            activity.openSpecialLoginFragment();
        }
    }

    @Override
    public void showError() {
        // TODO: is this obsolete for now?
    }

    @Override
    public void alertPopup() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.alertPopup();
        }
    }

    @Override
    public void openConsentScreen() {
        Context context = getContext();
        if(context != null) {
            App.getComponent().getDataModule().getConsentManagement().openConsentScreen(context, null);
        }
    }

    @Override
    public void openTrackingFragment() {
        ResortActivity activity = (ResortActivity) getActivity();
        if(activity != null) {
            activity.toggleDrawer();
            activity.hideAppBar();
            activity.hideBottomBar();
            activity.openDrawerTrackingFragment();
        }
    }

    @Override
    public void openMonthPassActivity() {
        startActivity(new Intent(getActivity(), MonthPassActivity.class));
    }

    @Override
    public void openPushSettingsFragment() {
        // The instanceof check also fails when the fragment has no activity, so nothing happens in
        // that case.
        if (getActivity() instanceof ResortActivity) {
            toggleDrawer();
            ((ResortActivity) getActivity()).openPushInbox();
        }
    }

    @Override
    public void openStartListConfigurationFragment() {
        ResortActivity activity = (ResortActivity) getActivity();
        if(activity != null) {
            activity.toggleDrawer();
            activity.openStartListConfigurationFragment();
        }
    }

    @Override
    public void openSearchResultFragment() {
        // The drawer is toggled first. Then sub-ressort fragments are closed, so the search
        // results open over the ressort view.
        toggleDrawer();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((BaseActivity) activity).closePreviouslyOpenedSubresortFragments();
            ((ResortActivity) activity).openSearchResultFragment();
        }
    }

    @Override
    public void toggleDrawer() {
        ResortActivity activity = (ResortActivity) getActivity();
        if (activity != null) {
            activity.toggleDrawer();
        }
    }

    @Override
    public void openPushOverviewFragment() {
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity != null) {
            activity.openPushOverviewFragment();
        }
    }

    @Override
    public void openSubscriptionOverviewFragment() {
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity != null) {
            activity.openSubscriptionOverviewFragment();
        }
    }

    @Override
    public void restartApp() {
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity != null) {
            // Restarting means reopening the ressort screen with the activity stack cleared above
            // it.
            activity.openResortsWithClearTop();
        }
    }

    @Override
    public void openRegistrationInBrowser() {
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity != null) {
            activity.openRegistrationInBrowser();
        }
    }

    @Override
    public void showTooltip() {
        // TODO: is this obsolete for now?
    }

    @Override
    public void openWebsiteFragmentOutsideThePager(String url) {
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity != null) {
            // The true argument is passed on unchanged to the activity's website fragment method.
            activity.openWebsiteFragmentOutsideThePager(url, true);
        }
    }

    /**
     * Delegates to showTrialAlert, which is inherited, since this class does not declare it.
     */
    @Override
    public void showTrialInfoAlert() {
        showTrialAlert();
    }
}
