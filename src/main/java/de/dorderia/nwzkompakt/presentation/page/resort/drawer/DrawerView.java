/*
 * Declares what the drawer presenter may ask of its fragment. That covers drawing the menu model,
 * marking and clearing the selected row, voice search text and errors, and switching the backend.
 * It also covers opening the many screens, browser pages and dialogs reachable from the drawer.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer;

import androidx.fragment.app.FragmentActivity;

import de.dorderia.nwzkompakt.presentation.model.MenuViewModel;

/**
 * What DrawerPresenter asks of the drawer fragment.
 */
interface DrawerView {

    /**
     * Has the same signature as Fragment's own getActivity, so a fragment that implements this
     * interface needs no extra method.
     */
    FragmentActivity getActivity();

    void reload();

    void showError();

    void showTooltip();

    void draw(MenuViewModel menuViewModel);

    /**
     * The three markItem overloads mark a row by group id, by its on-screen holder, or with no
     * argument.
     */
    void markItem(String groupId);

    void markItem(DrawerListAdapter.MenuItemViewHolder viewHolder);

    void disableAllMarkings();

    void markItem();

    void openInBrowser(String url);

    void goToResort(String resortId);

    void closeFragments();

    void startSpeechRecognition();

    void setVoiceSearchText(String text);

    void onSpeechRecognitionError();

    void openLoginFragment();

    void openSpecialLoginFragment();

    void alertPopup();

    void openConsentScreen();

    void openTrackingFragment();

    void openMonthPassActivity();

    void openPushSettingsFragment();

    void openStartListConfigurationFragment();

    void openSearchResultFragment();

    void toggleDrawer();

    void openPushOverviewFragment();

    void openSubscriptionOverviewFragment();

    void restartApp();

    void openRegistrationInBrowser();

    void openWebsiteFragmentOutsideThePager(String url);

    void switchEnvironment(int backendIndex);

    void showTrialInfoAlert();

    /**
     * Only a hash of the name input is exposed, not its text.
     */
    int getInputNameHashCode();
}
