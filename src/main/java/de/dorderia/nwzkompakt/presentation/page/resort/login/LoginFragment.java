/*
 * Shows the login form inside the resort screens and hands every user action to a LoginPresenter,
 * which loads, stores and logs in and then calls back through the LoginView methods. The presenter
 * is built in onCreate, attached in onStart and detached in onStop. The click, focus and text
 * listeners live only between onResume and onPause, so input reaches the presenter only while it
 * is attached. Arguments can ask for an auto-login, which fills both fields and starts a login on
 * the first resume. A global layout listener guesses whether the soft keyboard is open and, while
 * it is, hides the print subscription prompt and the host's bottom bar.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.model.LoginViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Clickable;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.util.LayoutUtils;

public class LoginFragment extends BaseFragment implements LoginView, View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    public static final String TAG = LoginFragment.class.getName();

    /**
     * Argument keys read in onCreateView; the three auto-login keys are honoured only when all of
     * them are present in the bundle.
     */
    public static final String AUTO_LOGIN = "doAutoLogin";
    public static final String AUTO_LOGIN_EMAIL = "autoLoginEmail";
    public static final String AUTO_LOGIN_PASS = "autoLoginPass";
    public static final String SPECIAL_LAYOUT = "specialLayout";

    private View rootView;

    private LoginPresenter presenter;
    /**
     * Read from the arguments and cleared after the first auto-login, so later resumes of the same
     * view do not log in again.
     */
    private boolean isAutoLogin = false;
    /**
     * Set once an auto-login has started; the stored credentials of that same attach are then
     * dropped.
     */
    private boolean autoLoginStarted = false;

    /**
     * Kept so onDestroy can pass this same instance to removeOnGlobalLayoutListener; it stays null
     * when the layout lacks either print subscription view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private TextView printAboUnlock, registerBtn;
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    private EditText inputName;
    private EditText inputPassword;
    private RelativeLayout containerRegister;
    private LinearLayout containerAboUnlock;
    private TextView clickAreaLogin, clickAreaForgotPassword;
    private View clickClose;
    private CustomTextView focusableHeadline;
    private ScrollView scrollView;
    private String autoLoginEmail;
    private String autoLoginPass;

    /**
     * Plain login with the auto-login flag off; the two strings are stored in the arguments but
     * only maybeDoAutologin reads them, and only when the flag is true.
     */
    public static LoginFragment newInstance() {
        return newInstance(false, "", "");
    }

    public static LoginFragment newInstance(boolean autoLogin, String email, String pass) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(AUTO_LOGIN, autoLogin);
        args.putString(AUTO_LOGIN_EMAIL, email);
        args.putString(AUTO_LOGIN_PASS, pass);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries only the special layout key, so onCreateView finds no auto-login keys and
     * isAutoLogin keeps its default of false.
     */
    public static LoginFragment newInstanceSpecial() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(SPECIAL_LAYOUT, "2");

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener went to the window's observer when the view was attached; the view, detached
        // by now, would hand out a new observer without it.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        presenter.detach();
    }

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All dependencies come from the app-wide component; the presenter has no view until
        // attach is called in onStart.
        presenter = new LoginPresenter(
                App.getComponent().getThreadingModule(),
                App.getComponent().getDataModule().getSharedPreferencesRepository(),
                App.getComponent().getDataModule().getLoginFollowUseCase(),
                App.getComponent().getDataModule().getObserverRepository()
        );
    }

    /**
     * Always shows the registration block and hides the subscription unlock block, and does
     * nothing when the inflated layout lacks either container.
     */
    private void showProperLayout() {
        if (containerRegister != null && containerAboUnlock != null) {
            containerRegister.setVisibility(View.VISIBLE);
            containerAboUnlock.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();

        if (args != null) {
            args.getString(SPECIAL_LAYOUT);
        }

        rootView = inflater.inflate(R.layout.fragment_login1_new, container, false);

        // All three keys must be present; a bundle from newInstanceSpecial has none of them, so
        // the auto-login fields keep their defaults.
        if (args != null && args.containsKey(AUTO_LOGIN) && args.containsKey(AUTO_LOGIN_EMAIL) && args.containsKey(AUTO_LOGIN_PASS)) {
            isAutoLogin = args.getBoolean(AUTO_LOGIN);
            autoLoginEmail = args.getString(AUTO_LOGIN_EMAIL);
            autoLoginPass = args.getString(AUTO_LOGIN_PASS);
        }

        final Activity parentActivity = getActivity();

        final View printAboTitle = rootView.findViewById(R.id.print_abo_title);
        printAboUnlock = rootView.findViewById(R.id.print_abo_unlock);
        if ((printAboTitle != null) && (printAboUnlock != null)) {

            // Takes the gap between the root view height and the visible window frame as the
            // keyboard height. For example, a 1920 px root with a visible frame from 0 to 1100
            // gives 820, above the 500 px threshold, so the prompt and bottom bar are hidden; a
            // frame ending at 1776 gives 144 and shows them again. The threshold is in raw pixels,
            // not dp.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootView.getRootView().getHeight();
                    int keypadHeight = screenHeight - (r.bottom - r.top);

                    if (keypadHeight > 500) {
                        printAboTitle.setVisibility(View.GONE);
                        printAboUnlock.setVisibility(View.GONE);
                        if (parentActivity instanceof ResortActivity) {
                            ((ResortActivity) parentActivity).hideBottomBar();
                        }

                    } else {
                        printAboTitle.setVisibility(View.VISIBLE);
                        printAboUnlock.setVisibility(View.VISIBLE);
                        if (parentActivity instanceof ResortActivity) {
                            ((ResortActivity) parentActivity).showBottomBar();
                        }
                    }
                }
            };

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        clickClose = rootView.findViewById(R.id.login_close);
        inputName = rootView.findViewById(R.id.input_name);
        inputPassword = rootView.findViewById(R.id.input_password);
        clickAreaLogin = rootView.findViewById(R.id.click_area_login);
        clickAreaForgotPassword = rootView.findViewById(R.id.click_area_forgot_password);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        progressBar = rootView.findViewById(R.id.progressbar);
        // The progress colour is set here and again in showProgress each time the overlay appears.
        LayoutUtils.setProgressColor(progressBar);

        containerAboUnlock = rootView.findViewById(R.id.abo_unlock_container);
        containerRegister = rootView.findViewById(R.id.register_container);

        registerBtn = rootView.findViewById(R.id.register_btn);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Ends the presenter's subscriptions before the views go away, so a pending result is not
        // drawn into a destroyed view.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProperLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching creates a fresh subscription set and starts loading the stored credentials;
        // their draw arrives later on the main thread.
        presenter.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything added here is removed in onPause, so the presenter hears input only between
        // resume and pause, a span that lies inside its attach in onStart and its detach in
        // onStop.
        inputName.addTextChangedListener(this);
        inputPassword.addTextChangedListener(this);
        clickClose.setOnClickListener(this);
        clickAreaLogin.setOnClickListener(this);
        if (printAboUnlock != null) {
            printAboUnlock.setOnClickListener(this);
        }
        clickAreaForgotPassword.setOnClickListener(this);
        inputName.setOnFocusChangeListener(this);
        inputPassword.setOnFocusChangeListener(this);
        inputName.setOnClickListener(this);
        inputPassword.setOnClickListener(this);

        if (registerBtn != null) {
            registerBtn.setOnClickListener(this);
        }
        // Runs after the text watchers are registered, so the credentials it puts into the fields
        // pass through onTextChanged and the presenter stores them.
        maybeDoAutologin();
    }

    private void maybeDoAutologin() {
        if (isAutoLogin) {
            inputName.setText(autoLoginEmail);
            inputPassword.setText(autoLoginPass);
            presenter.tryAutologin();
            // Cleared at once so a later resume does not start a second login; the flag set next
            // makes draw skip the one load result that follows.
            isAutoLogin = false;
            autoLoginStarted = true;
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: every listener set there is removed, so edits made while paused,
        // including those made by draw, are not stored.
        inputName.removeTextChangedListener(this);
        inputPassword.removeTextChangedListener(this);
        clickClose.setOnClickListener(null);
        clickAreaLogin.setOnClickListener(null);
        if (printAboUnlock != null) {
            printAboUnlock.setOnClickListener(null);
        }
        clickAreaForgotPassword.setOnClickListener(null);
        inputName.setOnFocusChangeListener(null);
        inputPassword.setOnFocusChangeListener(null);
        inputName.setOnClickListener(null);
        inputPassword.setOnClickListener(null);
        if (registerBtn != null) {
            registerBtn.setOnClickListener(null);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unsubscribes any pending load, save or login; onStart attaches again with a new
        // subscription set.
        presenter.detach();
        super.onStop();
    }

    @Override
    public void refresh() {
        // Re-attaching replaces the presenter's subscription set and loads the stored credentials
        // into the fields again.
        presenter.attach(this);
    }

    @Override
    public void draw(LoginViewModel viewModel) {
        // The stored credentials arrive after an auto-login has put in its own and started: those
        // stay, and so does its progress.
        if (autoLoginStarted) {
            autoLoginStarted = false;
            return;
        }
        // Any drawn model ends the progress overlay; a model that carries an error empties both
        // fields instead of filling them.
        hideProgress();
        if (viewModel.error == null) {
            inputName.setText(viewModel.username);
            inputPassword.setText(viewModel.password);
        } else {
            inputName.setText("");
            inputPassword.setText("");
        }

    }

    @Override
    public void openForgotPasswordInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://abo.newsportal.example/customer/account/forgotpassword?mobileapp=true"));
        startActivity(intent);
    }

    @Override
    public void openFreischaltenInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobil.newsportal.example/freischalten"));
        startActivity(intent);
    }

    @Override
    public void openRegistrationInBrowser() {
        // Registration opens the same page as the subscription unlock action.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobil.newsportal.example/freischalten"));
        startActivity(intent);
    }

    @Override
    public int getInputNameHashCode() {
        // The presenter compares this value with the hash of the text that just changed to tell
        // which field it was; it returns 0 when the field or its text is missing.
        return inputName != null && inputName.getText() != null ?
                inputName.getText().hashCode() : 0;
    }

    @Override
    public int getInputPasswordHashCode() {
        return inputPassword != null && inputPassword.getText() != null ?
                inputPassword.getText().hashCode() : 0;
    }


    @Override
    public void loginFailed() {
        hideKeyboard();
        hideProgress();
        // Progress is hidden here because a failed login would otherwise leave up the overlay that
        // tryLogin showed.
        Toast.makeText(getContext(), getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginFailedCausedByInvalidSubscribtion() {
        hideKeyboard();
        hideProgress();
        Toast.makeText(getContext(), getString(R.string.login_failed) + " \n "
                + getString(R.string.login_subscription_not_valid), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        hideKeyboard();
        // Pops the fragment manager's back stack so the screen under the login returns; the
        // keyboard is hidden first.
        getFragmentManager().popBackStack();
    }

    @Override
    public void showMissingAboMessage(DialogInterface.OnClickListener onClickListener) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The caller's listener is the only way forward, because the neutral button runs it,
            // and in the presenter it finishes the login. Nothing is shown when the fragment has
            // no activity.
            builder.setTitle("")
                    .setMessage(App.getApplication().getString(R.string.login_alert_missing_abo))
                    .setNeutralButton(R.string.ok, onClickListener);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void openRegisterFragment() {
        // instanceof is false for a null activity, so a missing or foreign host is left alone.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.openRegisterFragment(false);
            }
        }
    }

    @Override
    public void hideKeyboard() {
        LayoutUtils.hideSoftwareKeyboard(getActivity());
    }

    @Override
    public void restartApp() {
        ((BaseActivity) getActivity()).restartLauncher();
    }

    @Override
    public void restartAppWithoutSplashScreen() {
        ((BaseActivity) getActivity()).restartResortActivity();
    }

    /**
     * Posts the scroll 300 ms later on the looper of the calling thread, after the current click
     * or focus event has been handled.
     */
    @Override
    public void scrollViewsIntoSight() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Aims the scroll so the name field sits 34 dp below the top; nothing scrolls
                // while scrollView is null.
                int scrollInputAreaTo = (int) inputName.getY() - LayoutUtils.dpToPx(34);
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, scrollInputAreaTo);
                }
            }
        }, 300);
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        LayoutUtils.setProgressColor(progressBar);
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // Only the view id and tag go to the presenter, which switches on the id.
        presenter.onClick(new Clickable(v.getId(), v.getTag()));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        presenter.onFocusChange(v, hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit in either field arrives here; the presenter works out which field it was and
        // stores the new text.
        presenter.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
