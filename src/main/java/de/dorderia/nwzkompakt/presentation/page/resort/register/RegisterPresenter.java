/*
 * Drives the registration screen for a RegisterView. attach stores the view and starts a benefits
 * request. doRegister validates the entered fields and then sends a registration request. Each
 * result is reported back through the view's progress, draw, dialog and error methods. Both
 * requests subscribe on the I/O scheduler and deliver on the main scheduler, collected in one
 * CompositeSubscription that detach unsubscribes. attach must run before doRegister or detach,
 * since it sets the view and creates that container.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.register;

import android.text.TextUtils;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.model.login.Login;
import de.dorderia.nwzkompakt.data.model.register.Benefits;
import de.dorderia.nwzkompakt.data.repository.register.RegisterUseCase;
import de.dorderia.nwzkompakt.presentation.model.RegisterViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.util.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

class RegisterPresenter implements Presenter<RegisterView> {

    private final ThreadingModule threadingModule;
    private final RegisterUseCase registerUseCase;
    private       RegisterView    view;
    /**
     * Recreated on every attach, because an unsubscribed CompositeSubscription immediately
     * unsubscribes anything added to it later.
     */
    private CompositeSubscription compositeSubscription;

    RegisterPresenter(ThreadingModule threadingModule, RegisterUseCase registerUseCase) {
        this.threadingModule = threadingModule;
        this.registerUseCase = registerUseCase;
    }

    @Override
    public void attach(RegisterView view) {
        this.view = view;
        loadGreenCkecks();
    }

    @Override
    public void detach() {
        // Only the subscriptions are cancelled; the view reference is kept until the next attach
        // replaces it.
        compositeSubscription.unsubscribe();
    }

    private void loadGreenCkecks() {
        compositeSubscription = new CompositeSubscription();
        requestBenefitsFromServer();
    }

    public void doRegister(String first_name, String last_name, String email, String pass, boolean getEmail) {
        if (checkIfRequiredFieldsAreFilledIn(first_name, last_name, email, pass)) {
            if (!Utils.isValidEmail(email)) {
                view.showRegistrationErrorMsg("Bitte geben Sie eine gültige Email-Adresse an.");
            } else if (!TextUtils.isEmpty(pass) && pass.length() < 8) {
                view.showRegistrationErrorMsg(App.getApplication().getString(R.string.register_password_requirement_note));
            } else {
                // The password is left out of the log line.
                Timber.d("doRegister: %s, %s, %s, %s ", first_name, last_name, email, getEmail);
                requestRegistration(first_name, last_name, email, pass, getEmail);
            }
        } else {
            view.showRegistrationErrorMsg("Bitte füllen Sie alle Felder aus.");
        }
    }

    /**
     * NWZ requires first name, last name and email. WK requires email and password. Any other
     * flavor returns false, so every attempt shows the fill-all-fields message.
     */
    private boolean checkIfRequiredFieldsAreFilledIn(String first_name, String last_name, String email, String pass) {
        if(Utils.isNwzFlavor()) {
            return !(TextUtils.isEmpty(first_name) || TextUtils.isEmpty(last_name) || TextUtils.isEmpty(email));
        }else if(Utils.isWKFlavor()) {
            return !(TextUtils.isEmpty(email) || TextUtils.isEmpty(pass));
        }
        return false;
    }

    private void requestBenefitsFromServer() {
        // Shown before subscribing; every terminal callback and onNext hide it again.
        view.showProgress();
        compositeSubscription.add(registerUseCase.getAdvantages()
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new Observer<Benefits>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    // A failed benefits load only hides the progress; the list keeps whatever it
                    // showed before.
                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(Benefits benefits) {
                        view.hideProgress();
                        System.out.println("list:"+benefits);
                        RegisterViewModel model = new RegisterViewModel(benefits);
                        draw(model);
                    }
                }));
    }

    private void requestRegistration(String first_name, String last_name, String email, String pass, boolean getEmail) {
        view.showProgress();
        compositeSubscription.add(registerUseCase.register(first_name, last_name, email, pass, getEmail)
                                          .subscribeOn(threadingModule.getIoScheduler())
                                          .observeOn(threadingModule.getMainScheduler())
                                          .subscribe(new Observer<Login>() {
                                              @Override
                                              public void onCompleted() {
                                                  view.hideProgress();
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  view.hideProgress();
                                                  // HTTP errors show the status message together with
                                                  // the server's error body in a dialog; if reading
                                                  // the body throws, only a toast with the status
                                                  // message appears. Any other error shows both a
                                                  // dialog and a toast.
                                                  if (e instanceof HttpException) {
                                                      HttpException ex = (HttpException) e;
                                                      try {
                                                          ResponseBody responseBody = ex.response()
                                                                  .errorBody();
                                                          view.displayDialog(ex.getMessage() + ": " + responseBody.string());
                                                      } catch (IOException e1) {
                                                          view.showRegistrationErrorMsg(ex.getMessage());
                                                      }
                                                  } else {
                                                      view.displayDialog(e.toString());
                                                      view.showRegistrationErrorMsg(e.getMessage());
                                                  }
                                              }

                                              @Override
                                              public void onNext(Login registered) {
                                                  view.hideProgress();
                                                  // Success needs a non-empty userId and tokenId and
                                                  // code 200. For example, code 200 with an empty
                                                  // tokenId still shows the server message as an
                                                  // error.
                                                  if (registered.userId != null && !registered.userId.isEmpty() && registered.tokenId != null && !registered.tokenId.isEmpty() && registered.code == 200) {
                                                      view.goToRegisterSuccessScreen();
                                                  } else { //there was an error
                                                      view.showRegistrationErrorMsg(registered.message);
                                                  }
                                              }
                                          }));
    }

    private void draw(RegisterViewModel list) {

        // view.draw refreshes the list; the progress is then hidden a second time after onNext's
        // own hideProgress.
        view.draw(list);
        view.hideProgress();
    }

}
