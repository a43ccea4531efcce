/*
 * Runs a registration screen made of three panels in one layout: the start form, a privacy detail
 * panel and a success panel, switched by visibility. The register button sends the typed fields to
 * RegisterPresenter.doRegister. The presenter reports back through the RegisterView methods here
 * to show or hide the progress overlay, fill the benefits list through draw, show errors or switch
 * to the success panel. The presenter is attached in onStart and detached in onStop, which
 * unsubscribes its pending requests. A back-press callback registered in onCreate first closes the
 * privacy panel. The success panel's login button passes the entered email and password to a login
 * screen that opens one second later.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.register;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.register.Benefits;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.model.RegisterViewModel;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.util.LayoutUtils;
import de.dorderia.nwzkompakt.util.SwitchCompatUtils;
import de.dorderia.nwzkompakt.util.Utils;

public class RegisterFragment extends BaseFragment implements RegisterView {

    public static final String  SHOW_LOGIN_WITH_DELAY_AFTER_REGISTRATION_ACTION = "show_login_with_delay_after_registration_action";
    /**
     * Argument key for the onboarding flag, read back in onCreate; it is false when the arguments
     * or the key are absent.
     */
    public static final String OPENED_BY_ONBOARDING = "args_opened_by_onboarding";
    public static final String TAG  = "de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment";
    private RelativeLayout       progressLayout;
    private ProgressBar          progressBar;
    private EditText etName, etSurname, etEmail, etPassword;
    private SwitchCompat toggleEmail;
    /**
     * Colour lists returned by the SwitchCompatUtils helpers in onCreateView; each helper receives
     * the field's current value, which is null on first creation.
     */
    ColorStateList toggleThumbStates, toggleTrackStates;
    private TextView registerBtn, loginBtn, loginBtnAfterRegister, laterBtnAfterRegister;

    private LinearLayout containerRegisterSuccess;
    private RelativeLayout containerRegisterDatenshutz;
    private NestedScrollView containerRegisterStart;
    RecyclerView recyclerView;
    private BenefitsAdapter mAdapter;
    private TextView registerStartDatenTitle, registerStartDatenBelow, registerDatenshutzDesc;
    private TextView passwordNote;
    private LinearLayout containerStartDatenBox;
    private ImageView datenchutzClose;
    //in case onBackPress to be called
    OnBackPressedCallback onBackPressedCallback;

    private View rootView;
    private RegisterPresenter presenter;
    /**
     * Replaced by whatever draw receives, so it can become null when the view model carries no
     * benefits.
     */
    private Benefits benefits = new Benefits();
    private boolean isOpenedByOnboarding;

    /**
     * The credentials of the last registration attempt, saved whatever the validation outcome,
     * handed to the login screen after success and reset to empty strings once it has been opened.
     */
    private String autoLoginEmail = "";
    private String autoLoginPass = "";

    /**
     * Stores the flag in the fragment arguments rather than a field, so Android can restore it
     * when it recreates the fragment and onCreate reads it back.
     */
    public static RegisterFragment newInstance(boolean isOpenedByOnboarding) {
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putBoolean(OPENED_BY_ONBOARDING, isOpenedByOnboarding);
        registerFragment.setArguments(args);
        return registerFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detach is also called from onStop and onDestroyView; it only unsubscribes the
        // presenter's current CompositeSubscription.
        presenter.detach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null) {
            isOpenedByOnboarding = arguments.getBoolean(OPENED_BY_ONBOARDING, false);
        }
        else{
            isOpenedByOnboarding = false;
        }
        // One presenter per fragment instance; it has no view until attach runs in onStart, so
        // doRegister is reached only after the fragment has started.
        presenter = new RegisterPresenter(App.getComponent()
                .getThreadingModule(), App.getComponent()
                .getDataModule()
                .getRegisterUseCase());

        // Enabled from the start, so every back press is routed here first while this fragment's
        // lifecycle is active.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the privacy panel is open, back returns to the start form instead of
                // leaving the screen.
                if (containerRegisterDatenshutz.getVisibility() == View.VISIBLE) {
                    showStartLayout();
                } else {
                    this.setEnabled(false);//disable callback, so back press would work correct
                    // Because the callback is now disabled, this re-dispatched press skips it and
                    // reaches the next handler or the activity's default behaviour; the callback
                    // stays disabled afterwards.
                    requireActivity().onBackPressed();
                }
            }
        };
        // Registering with this fragment as lifecycle owner removes the callback automatically
        // when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout holds all three panels; the show methods below only change their
        // visibility.
        rootView = inflater.inflate(R.layout.fragment_register, container, false);

        progressLayout = rootView.findViewById(R.id.progress_layout);
        progressBar = rootView.findViewById(R.id.progressbar);
        LayoutUtils.setProgressColor(progressBar);

        containerRegisterSuccess = rootView.findViewById(R.id.register_container_success);
        containerRegisterDatenshutz = rootView.findViewById(R.id.register_container_datenshutz);
        registerDatenshutzDesc = rootView.findViewById(R.id.register_datenshutz_desc);
        containerRegisterStart = rootView.findViewById(R.id.register_container_start);
        registerStartDatenTitle = rootView.findViewById(R.id.register_start_daten_title);
        registerStartDatenBelow = rootView.findViewById(R.id.register_start_daten_below);
        containerStartDatenBox = rootView.findViewById(R.id.container_start_datenbox);
        datenchutzClose = rootView.findViewById(R.id.register_datenshutz_close);
        registerBtn = rootView.findViewById(R.id.register_start_button_register);
        recyclerView = rootView.findViewById(R.id.benefits_recyclerview);
        etName = rootView.findViewById(R.id.register_firstname);
        etSurname = rootView.findViewById(R.id.register_lastname);
        etEmail = rootView.findViewById(R.id.register_email);
        etPassword = rootView.findViewById(R.id.register_password);
        passwordNote = rootView.findViewById(R.id.register_password_note);

        loginBtnAfterRegister = rootView.findViewById(R.id.register_success_buton_login);
        laterBtnAfterRegister = rootView.findViewById(R.id.register_later);
        toggleEmail = rootView.findViewById(R.id.register_accept_email_toggle);
        // The helpers' return values replace the fields, so the colour lists they build are kept
        // on the fragment.
        toggleThumbStates = SwitchCompatUtils.setToggleThumbColorStateList(toggleThumbStates, toggleEmail);
        toggleTrackStates = SwitchCompatUtils.setToggleTrackColorStateList(toggleTrackStates, toggleEmail);
        loginBtn = rootView.findViewById(R.id.register_start_buton_login);

        // The start form's login button behaves like a back press: it closes the privacy panel or
        // leaves the screen. The null check is needed because showSuccessLayout clears the field.
        View.OnClickListener loginListener = v -> {
            if (onBackPressedCallback != null) {
                onBackPressedCallback.handleOnBackPressed();
            }
        };

        loginBtn.setOnClickListener(loginListener);
        // Closes covering fragments without opening login; only a BaseActivity host offers that
        // call, so other hosts ignore the tap.
        laterBtnAfterRegister.setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).closeFragmentsThatCouldCoverResorts();
            }
        });

        loginBtnAfterRegister.setOnClickListener(v -> {
            // The activity is captured before the delay, because the runnable may run after this
            // fragment is detached, when requireActivity would throw.
            Activity activity = requireActivity();
            if (onBackPressedCallback != null) {
                onBackPressedCallback.handleOnBackPressed();
            }
            // With any other host nothing is opened or closed.
            if (!(activity instanceof BaseActivity)) return;
            // add a delay, so that after fragment been destroyed, we open LoginFragment
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ((BaseActivity)activity).openLoginFragment(isOpenedByOnboarding,
                                                           false,
                                                           autoLoginEmail,
                                                           autoLoginPass,
                                                           isOpenedByOnboarding);
                // Clears the credentials after they are handed over, so a later login tap does not
                // reuse them.
                autoLoginEmail = "";
                autoLoginPass = "";
            }, 1000);
            if (activity instanceof BaseActivity) {
                ((BaseActivity)activity).closeFragmentsThatCouldCoverResorts();
            }
        });

        // Tapping the privacy box on the start form opens the privacy panel.
        containerStartDatenBox.setOnClickListener(v -> showDatenchutzLayout());
        datenchutzClose.setOnClickListener(v -> showStartLayout());
        registerBtn.setOnClickListener(v -> startRegistration());

        // The start form is the initial panel. It also creates the adapter here, before onStart
        // attaches the presenter whose benefits callback calls draw, which needs mAdapter.
        showStartLayout();

        return rootView;
    }


    /**
     * A null getText falls back to an empty string, so the presenter reports the missing field
     * instead of receiving null. The credentials are saved right after the call, even when
     * validation rejects them; the next attempt overwrites them.
     */
    private void startRegistration() {
        presenter.doRegister(etName.getText() != null ? etName.getText().toString() : "",
                             etSurname.getText() != null ? etSurname.getText().toString() : "",
                             etEmail.getText() != null ? etEmail.getText().toString() : "",
                             etPassword.getText() != null ? etPassword.getText().toString() : "",
                             toggleEmail.isChecked());
        autoLoginEmail = etEmail.getText() != null ? etEmail.getText().toString() : "";
        autoLoginPass = etPassword.getText() != null ? etPassword.getText().toString() : "";
    }

    /**
     * The link spans are rebuilt from the string resources each time this panel opens.
     */
    private void showDatenchutzLayout() {
        containerRegisterSuccess.setVisibility(View.GONE);
        containerRegisterStart.setVisibility(View.GONE);
        containerRegisterDatenshutz.setVisibility(View.VISIBLE);
        setupDatenchutzLayoutLinks(registerDatenshutzDesc);
    }

    private void showSuccessLayout() {
        // Clearing the field makes both login-button handlers skip handleOnBackPressed. The
        // callback object stays registered with the dispatcher, so system back presses still reach
        // it.
        onBackPressedCallback = null;
        containerRegisterSuccess.setVisibility(View.VISIBLE);
        containerRegisterDatenshutz.setVisibility(View.GONE);
        containerRegisterStart.setVisibility(View.GONE);
        // The "later" button is hidden for the WK flavor or when the host is OnboardingActivity;
        // otherwise it keeps its layout visibility.
        if (Utils.isWKFlavor()) {
            laterBtnAfterRegister.setVisibility(View.GONE);
        } else if (requireActivity() instanceof OnboardingActivity) {
            laterBtnAfterRegister.setVisibility(View.GONE);
        }
    }

    private void showStartLayout() {
        containerRegisterSuccess.setVisibility(View.GONE);
        containerRegisterDatenshutz.setVisibility(View.GONE);
        containerRegisterStart.setVisibility(View.VISIBLE);

        // The WK flavor asks only for email and password, matching the presenter's WK check, which
        // requires those two fields. Other flavors keep the layout's visibility.
        if(Utils.isWKFlavor()) {
            etName.setVisibility(View.GONE);
            etSurname.setVisibility(View.GONE);
            etPassword.setVisibility(View.VISIBLE);
            passwordNote.setVisibility(View.VISIBLE);
        }

        // Spans are rebuilt every time the start form is shown, including on return from the
        // privacy panel.
        setupStartLayoutLinks();

        // The adapter is created once, so the benefits that draw() filled in stay when the start
        // form is shown again.
        if (mAdapter == null) {
            mAdapter = new BenefitsAdapter(getContext());
        }
        // A fresh layout manager is attached on each call while the adapter instance is reused.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    private void setupStartLayoutLinks() {

        SpannableString content = new SpannableString(registerStartDatenTitle.getText());
        // The underline ends one character before the end, so a 10-character title gets its first
        // 9 characters underlined.
        content.setSpan(new UnderlineSpan(), 0, registerStartDatenTitle.getText().length() - 1, 0);
        registerStartDatenTitle.setText(content);
        registerStartDatenTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        String belowStringText = getResources().getString(R.string.register_start_daten_below_string);
        String word1 = getResources().getString(R.string.register_start_daten_below_word1);
        String word2 = getResources().getString(R.string.register_start_daten_below_word2);

        // indexOf finds the first occurrence, so a word that appears twice in the sentence is
        // linked only where it first appears. There is no contains check here, unlike the privacy
        // text, so both words are expected inside the sentence.
        int lastIndex1 = belowStringText.indexOf(word1);
        int lastIndex2 = belowStringText.indexOf(word2);
        SpannableString ss = new SpannableString(belowStringText);
        // Span ends are start plus word length: a word found at index 12 with 5 characters spans
        // 12 to 17, end exclusive.
        ss.setSpan(new UnderlineSpan(), lastIndex1, word1.length() + lastIndex1, 0);
        ss.setSpan(new UnderlineSpan(), lastIndex2, word2.length() + lastIndex2, 0);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openBelowLink1InBrowser();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is set before calling super, because ClickableSpan.updateDrawState
                // paints the text in linkColor and underlines it.
                ds.linkColor = getResources().getColor(R.color.nwz_blue);// change color
                super.updateDrawState(ds);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openBelowLink2InBrowser();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = getResources().getColor(R.color.nwz_blue);// change color
                super.updateDrawState(ds);
            }
        };

        ss.setSpan(clickableSpan1, lastIndex1, word1.length() + lastIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // <---- must be EXCLUSIVE_EXCLUSIVE
        ss.setSpan(clickableSpan2, lastIndex2, word2.length() + lastIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // <---- must be EXCLUSIVE_EXCLUSIVE
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans'
        // onClick.
        registerStartDatenBelow.setMovementMethod(LinkMovementMethod.getInstance());
        registerStartDatenBelow.setText(ss);

    }

    /**
     * The spans are applied only when both link words occur in the text. If either is missing, the
     * TextView keeps the text it already has, with no links.
     */
    private void setupDatenchutzLayoutLinks(TextView datenshutzText) {

        String datenschutzString = getResources().getString(R.string.register_datenshutz_text);
        String word1 = getResources().getString(R.string.register_datenshutz_link_word1);
        String word2 = getResources().getString(R.string.register_datenshutz_link_word2);

        if (datenschutzString.contains(word1) && datenschutzString.contains(word2)) {

            int lastIndex1 = datenschutzString.indexOf(word1);
            int lastIndex2 = datenschutzString.indexOf(word2);
            SpannableString ss = new SpannableString(datenschutzString);
            ss.setSpan(new UnderlineSpan(), lastIndex1, word1.length() + lastIndex1, 0);
            ss.setSpan(new UnderlineSpan(), lastIndex2, word2.length() + lastIndex2, 0);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    openDatenshutzLink1InBrowser();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.linkColor = getResources().getColor(R.color.nwz_blue);// change color
                    super.updateDrawState(ds);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    openDatenshutzLink2InBrowser();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.linkColor = getResources().getColor(R.color.nwz_blue);// change color
                    super.updateDrawState(ds);
                }
            };

            ss.setSpan(clickableSpan1, lastIndex1, word1.length() + lastIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // <---- must be EXCLUSIVE_EXCLUSIVE
            ss.setSpan(clickableSpan2, lastIndex2, word2.length() + lastIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // <---- must be EXCLUSIVE_EXCLUSIVE
            datenshutzText.setMovementMethod(LinkMovementMethod.getInstance());
            datenshutzText.setText(ss);
        }

    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the views it would update are torn down.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start creates a new subscription container and requests the benefits again, with
        // the progress overlay shown; returning from the background therefore reloads the list.
        presenter.attach(this);
    }

    @Override
    public void onStop() {
        // Unsubscribes both the benefits and any running registration request, so a registration
        // answer arriving after onStop is not delivered.
        presenter.detach();
        super.onStop();
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        // The progress colour is applied again each time the overlay is shown, not only in
        // onCreateView.
        LayoutUtils.setProgressColor(progressBar);
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void openBelowLink1InBrowser() {
        String agb = "https://publisher.example/agb/online";
        // Opened by the first linked word of the sentence below the start form.
        openLinkInBrowser(agb);
    }

    @Override
    public void openBelowLink2InBrowser() {
        String privacy = "https://publisher.example/datenschutz/app";
        // Opened by the second linked word of that sentence; the second privacy-panel link opens
        // the same page.
        openLinkInBrowser(privacy);
    }

    @Override
    public void openDatenshutzLink1InBrowser() {
        String werbung = "https://publisher.example/datenschutz/werbeeinwilligung";
        // Opened by the first linked word of the privacy panel text.
        openLinkInBrowser(werbung);
    }

    @Override
    public void openDatenshutzLink2InBrowser() {
        String privacy = "https://publisher.example/datenschutz/app";
        openLinkInBrowser(privacy);
    }

    @Override
    public void draw(RegisterViewModel registerViewModel) {
        // When the model has no benefits, the adapter keeps its previous data, but it is still
        // told to refresh.
        benefits = registerViewModel.getBenefits();
        if (benefits != null) {
            System.out.println("benefits:" + benefits.toString());
            mAdapter.setBenefits(benefits);
        } else {
            System.out.println("benefits: null");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void goToRegisterSuccessScreen() {
        showSuccessLayout();
    }

    @Override
    public void showRegistrationErrorMsg(String msg) {
        // A null message, for example a failed response with no message, falls back to the generic
        // error string.
        if (msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.register_error_unknown), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void displayDialog(String error) {
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached, and then the dialog is skipped.
        if (activity != null) {
            new AlertDialog.Builder(activity).setMessage(error)
                    .setNeutralButton(R.string.ok, null)
                    .create()
                    .show();
        }
    }

    private void openLinkInBrowser(String link) {
        // Links open in the host's web view activity; with any other host the tap does nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).openWebviewActivity(link, "");
        }
    }


}
