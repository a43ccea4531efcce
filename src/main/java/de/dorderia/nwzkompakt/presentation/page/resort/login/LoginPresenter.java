/*
 * Drives the login screen: it loads the stored username and password into the view, stores every
 * edit of the two fields, runs the login and decides what follows it. attach must come first,
 * because it creates the CompositeSubscription that the load, the saves and the login all add to.
 * detach unsubscribes that set, so pending work stops reaching the view. Work runs on the
 * threading module's IO scheduler and results return on its main scheduler, so every call into
 * LoginView happens on the main thread.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.login;

import android.content.DialogInterface;
import android.view.View;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.model.login.Login;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.observer.ObserverRepository;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.model.LoginViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Clickable;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements Presenter<LoginView>, Observer<LoginViewModel> {

    private final ThreadingModule threadingModule;
    private final LoginFollowUseCase loginFollowUseCase;
    private final ObserverRepository observerRepository;
    private final SharedPreferencesRepository sharedPreferencesRepository;
    /**
     * Recreated on every attach and null before the first one, so no other method may run before
     * attach.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Set by attach and never cleared; detach only stops the subscriptions.
     */
    private LoginView view;

    LoginPresenter(ThreadingModule threadingModule,
                          SharedPreferencesRepository sharedPreferencesRepository,
                          LoginFollowUseCase loginFollowUseCase,
                          ObserverRepository observerRepository) {
        this.threadingModule = threadingModule;
        this.sharedPreferencesRepository = sharedPreferencesRepository;
        this.loginFollowUseCase = loginFollowUseCase;
        this.observerRepository = observerRepository;
    }

    @Override
    public void attach(LoginView view) {
        this.view = view;
        // A new set is needed because an unsubscribed CompositeSubscription at once unsubscribes
        // anything added to it later.
        compositeSubscription = new CompositeSubscription();
        load();
    }

    @Override
    public void detach() {
        compositeSubscription.unsubscribe();
    }

    /**
     * These three callbacks serve only the load stream; the login and the saves use their own
     * observers.
     */
    @Override
    public void onCompleted() {
        view.hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        view.hideProgress();
    }

    @Override
    public void onNext(LoginViewModel viewModel) {
        view.draw(viewModel);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The fields are told apart by the hash of their current text; when both hashes match, as
        // with identical text in both fields, the name branch is taken, and a change that matches
        // neither field is not stored.
        if (view.getInputNameHashCode() == s.hashCode()) {
            saveInputString(sharedPreferencesRepository.putLoginUsername(s.toString()));
        } else if (view.getInputPasswordHashCode() == s.hashCode()) {
            saveInputString(sharedPreferencesRepository.putLoginPassword(s.toString()));
        }
    }

    public void onClick(Clickable clickable) {
        // Ids not listed here fall through and are ignored.
        switch (clickable.id) {
            case R.id.login_close:
                view.close();
                break;
            case R.id.input_name:
            case R.id.input_password:
                view.scrollViewsIntoSight();
                break;
            case R.id.click_area_login:
                view.hideKeyboard();
                tryLogin();
                break;
            case R.id.print_abo_unlock:
                view.openFreischaltenInBrowser();
                break;
            case R.id.click_area_forgot_password:
                view.openForgotPasswordInBrowser();
                break;
            case R.id.register_btn:
                view.openRegisterFragment();
                break;
        }
    }

    private void load() {
        // zip pairs the first username with the first password, so each load draws one view model.
        compositeSubscription.add(
                Observable.zip(
                        sharedPreferencesRepository.getLoginUsername(),
                        sharedPreferencesRepository.getLoginPassword(),
                        new Func2<String, String, LoginViewModel>() {
                            @Override
                            public LoginViewModel call(String username, String password) {

                                // Read synchronously inside the combiner, so it runs on the IO
                                // scheduler together with the two reads.
                                boolean hasAbo = sharedPreferencesRepository.getBooleanSynchronously("nwz.user.issubscribed");

                                // A missing, empty or not-found value in either slot blanks both.
                                // For example, a stored username with a not-found password gives a
                                // model with two empty strings and the subscription flag.
                                if (username == null || username.isEmpty() || username.equals("nwz.shared.preferences.keyNotFound") ||
                                        password == null || password.isEmpty() || password.equals("nwz.shared.preferences.keyNotFound")) {

                                    return new LoginViewModel("", "", hasAbo);
                                }

                                return new LoginViewModel(username, password, hasAbo);
                            }
                        })
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(this)
        );
    }

    /**
     * Results and errors are ignored; adding the subscription to the set lets detach drop a save
     * that has not finished.
     */
    private void saveInputString(Observable<String> saveObservable) {
        compositeSubscription.add(
                saveObservable
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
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
                        })
        );
    }


    /**
     * Public entry for the fragment's auto-login; it takes the normal login path, including the
     * progress overlay.
     */
    public void tryAutologin() {
        tryLogin();
    }

    private void tryLogin() {
        // On success the overlay stays up because the screen closes; failures hide it through
        // loginFailed.
        view.showProgress();
        compositeSubscription.add(
                loginFollowUseCase
                        .login()
                        .map(new Func1<Login, LoginViewModel>() {
                            @Override
                            public LoginViewModel call(Login login) {
                                if (isLoginSuccessful(login)) {
                                    // On success the model is rebuilt from the stored credentials
                                    // and subscription flag, read on the IO scheduler.
                                    return new LoginViewModel(
                                            sharedPreferencesRepository.getLoginUsernameSynchronously(),
                                            sharedPreferencesRepository.getLoginPasswordSynchronously(),
                                            sharedPreferencesRepository.getBooleanSynchronously("nwz.user.issubscribed")
                                    );
                                }
                                // Any unsuccessful response becomes an error model that carries
                                // the response message.
                                return new LoginViewModel(login.message);
                            }
                        })
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(new Observer<LoginViewModel>() {

                                       @Override
                                       public void onCompleted() {

                                       }

                                       @Override
                                       public void onError(Throwable error) {
                                           // A failed request and an unsuccessful response end the
                                           // same way, with loginFailed.
                                           view.loginFailed();
                                       }

                                       @Override
                                       public void onNext(LoginViewModel viewModel) {
                                           if (viewModel.error == null) {
                                               maybeShowAlert(viewModel);
                                           } else {
                                               view.loginFailed();
                                           }
                                       }
                                   }
                        )
        );
    }

    private void maybeShowAlert(LoginViewModel viewModel) {
        // The dialog appears only when neither the stored flag nor the billing helper reports a
        // subscription. Either way the login goes on to publishAndClose, after the button press in
        // the dialog case.
        if (!viewModel.hasAbo && !hasInAppAbo()) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    publishAndClose();
                }
            };
            view.showMissingAboMessage(onClickListener);
        } else {
            publishAndClose();
        }
    }

    private void publishAndClose() {
        // The login state is published and the local area refreshed before the view pops itself
        // off the back stack.
        loginFollowUseCase.continueLoginState();
        observerRepository.refreshLocalAreaState();
        view.close();
    }

    private boolean hasInAppAbo() {
        return App.getComponent().getBillingHelper().isUserSubscriber();
    }

    public static boolean isLoginSuccessful(Login login) {
        // All three conditions must hold. A response with userId and tokenId set but code 401
        // fails, and so does code 200 with an empty tokenId.
        return login.userId != null && !login.userId.isEmpty()
                && login.tokenId != null && !login.tokenId.isEmpty()
                && login.code == 200;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Scrolls both when a field gains focus and when it loses it, whichever field it is.
        view.scrollViewsIntoSight();
    }
}
