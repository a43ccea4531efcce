/*
 * Declares what the login presenter asks of its screen. That covers drawing the model, progress
 * and keyboard control, and failure messages. It also covers browser and registration navigation,
 * and two kinds of app restart.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.login;

import android.content.DialogInterface;

import de.dorderia.nwzkompakt.presentation.model.LoginViewModel;

/**
 * What LoginPresenter asks of the (old) login screen.
 */
interface LoginView {

    void draw(LoginViewModel viewModel);

    /**
     * Only hash codes of the name and password inputs reach the presenter through this interface,
     * never the text itself.
     */
    int getInputNameHashCode();

    int getInputPasswordHashCode();

    void close();

    void scrollViewsIntoSight();

    void hideKeyboard();

    void showProgress();

    void hideProgress();

    void loginFailed();

    void loginFailedCausedByInvalidSubscribtion();

    void showMissingAboMessage(DialogInterface.OnClickListener onClickListener);

    void openForgotPasswordInBrowser();

    void openFreischaltenInBrowser();

    void openRegisterFragment();

    void openRegistrationInBrowser();

    void restartApp();

    void restartAppWithoutSplashScreen();
}
