/*
 * The screen side of registration: the presenter draws the model, wraps the request in
 * showProgress and hideProgress, then goes to success or shows an error, and opens the legal
 * links.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.register;

import de.dorderia.nwzkompakt.presentation.model.RegisterViewModel;

/**
 * What RegisterPresenter asks of the register screen.
 */
interface RegisterView {

    void draw(RegisterViewModel registerViewModel);

    void showProgress();

    void hideProgress();

    void goToRegisterSuccessScreen();

    void showRegistrationErrorMsg(String msg);

    void displayDialog(String error);

    void openBelowLink1InBrowser();

    void openBelowLink2InBrowser();

    void openDatenshutzLink1InBrowser();

    void openDatenshutzLink2InBrowser();
}
