/*
 * Paywall screen that chooses its buttons from the stored subscription and login state. It offers
 * login, registration, buying a pass and password reset, and reports through the shared observer
 * repository whether reading may continue. closeContinue publishes true on the continue-reading
 * state; closeNotContinue publishes false on that state and on the page-closed event. User-state
 * and continue-reading subscriptions are made in onResume and dropped in finish and onDestroy, and
 * finish also clears the article-count state. Login and register fragments are added into
 * main_container on the back stack.
 */
package de.dorderia.nwzkompakt.presentation.page.paywall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.repository.firebase.config.FirebaseConfig;
import de.dorderia.nwzkompakt.presentation.page.monthpass.MonthPassActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

public class PaywallActivity extends AppCompatActivity
{

	private View buttonBuyPass;

	private View buttonForgetPass;

	private View buttonClose;

	private TextView buttonLogin;

	private TextView buttonRegister = null;

	private TextView title = null;

	private TextView textOder = null;

	Observer<Boolean> loginStateObserver;

	Subscription subscribtionLoginState;

	private Subscription subscriptionArticleContinueReadingObserver;

	private Observer<Boolean> articleContinueReadingObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// finish() only schedules closing, so the rest of onCreate still runs and the layout is
		// set up.
		if(isPaywallDisabled())
		{
			finish();
		}

		setContentView(R.layout.activity_paywall);

		buttonClose = findViewById(R.id.paywall_button_close);
		buttonLogin = findViewById(R.id.paywall_buton_login);
		title = findViewById(R.id.paywall_title);
		buttonBuyPass = findViewById(R.id.paywall_button_buy);
		buttonForgetPass = findViewById(R.id.paywall_forget_pass);

		showProperLayout();
	}

	/**
	 * Returns false when the config is missing or reading it throws, so the paywall shows unless
	 * the config explicitly turns it off.
	 */
	public static boolean isPaywallDisabled()
	{
		boolean pwDisabled = false;

		try
		{
			FirebaseConfig fbConfig = App.getComponent().getDataModule().getFirebaseRepository().getFirebaseData().config;

			if (fbConfig != null)
			{
				pwDisabled = fbConfig.getDeactivatePaywall();
			}
		}
		catch (Exception ignore)
		{
		}

		return pwDisabled;
	}

	private void showProperLayout()
	{
		boolean isSubscribed = App.getComponent().getDataModule().getSharedPreferencesRepository().getBooleanSynchronously("nwz.user.issubscribed");
		String userId = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");
		// A user counts as logged in when the stored id is non-null, non-empty and not the
		// key-not-found marker string.
		boolean isLoggedIn = (userId != null && userId.length() > 0 && !userId.contentEquals("nwz.shared.preferences.keyNotFound"));

		// There are three layouts: subscribed users get no login button, logged-in users get the
		// second login text and header, and everyone else also gets register and the "oder" text,
		// with forget-password hidden.
		if (isSubscribed)
		{
			buttonLogin.setVisibility(View.GONE);
		}
		else
		{
			if (isLoggedIn)
			{ // if User is logged in
				buttonLogin.setText(R.string.paywall_button_login_2);
				title.setText(R.string.paywall_header2);
			}
			else
			{ // if User is NOT logged in
				buttonLogin.setText(R.string.paywall_button_login_1);


				// "Register" ==========
				buttonRegister = findViewById(R.id.paywall_button_register);
				textOder = findViewById(R.id.paywall_oder_text);

				title.setText(R.string.paywall_header2);

				buttonRegister.setVisibility(View.VISIBLE);
				textOder.setVisibility(View.VISIBLE);
				buttonForgetPass.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// With no fragment on the back stack, back counts as closing without continuing; with
		// fragments stacked, super just pops the top one.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			closeNotContinue();
		}
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The listeners are set again on every resume, but onPause clears only the close listener.
		buttonClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeNotContinue();
			}
		});

		buttonLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The fragment is added rather than replaced, so the paywall stays underneath and
				// back pops the login fragment.
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.main_container, LoginFragmentV2.Companion.newInstance(false, false, "", ""), LoginFragmentV2.Companion.getTAG())
						.addToBackStack(LoginFragmentV2.Companion.getTAG())
						.commit();
			}
		});

		buttonBuyPass.setOnClickListener((v) ->
				                                 startActivity(new Intent(this, MonthPassActivity.class))
		);

		buttonForgetPass.setOnClickListener((v) ->
				                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://abo.news-publisher.example/customer/account/forgotpassword?app=true"))));


		if (buttonRegister != null)
		{
			buttonRegister.setOnClickListener((v) ->
					                                  getSupportFragmentManager()
							                                  .beginTransaction()
							                                  .add(R.id.main_container, RegisterFragment.newInstance(false), RegisterFragment.TAG)
							                                  .addToBackStack(RegisterFragment.TAG)
							                                  .commit());

		}

		// This runs on every resume. The login observer replaces the one from the resume before;
		// the continue-reading observer is only created while it is null, and removeObserver
		// resets it.
		addObserver();
	}

	public void openSignUpFragment()
	{
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.main_container, RegisterFragment.newInstance(false), RegisterFragment.TAG)
				.addToBackStack(RegisterFragment.TAG)
				.commit();
	}

	/**
	 * On success the paywall finishes directly. Otherwise onBackPressed pops the login fragment if
	 * one is stacked, or closes as not continuing if none is.
	 */
	public void closeLoginV2Fragment(Boolean success)
	{
		if (success)
		{
			finish();
		}
		else
		{
			onBackPressed();
		}
	}

	private void closeNotContinue()
	{
		Timber.d("close() articleContinueReading: Do NOT Continue Reading");
		// Publishes false on the page-closed event and on the continue-reading state before
		// finishing.
		App.getComponent().getDataModule().getObserverRepository().pcePaywallPageClosedContinueReading(false);
		App.getComponent().getDataModule().getObserverRepository().myContinueReadingAfterPaywallState(false);
		finish();
	}

	private void closeContinue()
	{
		Timber.d("close() articleContinueReading: Do Continue Reading");
		App.getComponent().getDataModule().getObserverRepository().myContinueReadingAfterPaywallState(true);
		finish();
	}

	@Override
	public void finish()
	{
		// Observers are unsubscribed before the article-count state is cleared and the activity
		// finishes. onDestroy repeats this for exits that skip finish, and the null checks make a
		// second call harmless.
		removeObserver();
		App.getComponent().getDataModule().getObserverRepository().myArticleCountChangedState(null);
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		removeObserver();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		buttonClose.setOnClickListener(null);
		super.onPause();

	}

	private void removeObserver()
	{
		if (subscribtionLoginState != null)
		{
			subscribtionLoginState.unsubscribe();
		}
		if (subscriptionArticleContinueReadingObserver != null)
		{
			subscriptionArticleContinueReadingObserver.unsubscribe();
			subscriptionArticleContinueReadingObserver = null;
		}
		// Resetting the observer to null lets addObserver create and subscribe a new one on the
		// next resume.
		articleContinueReadingObserver = null;
	}

	private void addObserver()
	{
		loginStateObserver = new Observer<Boolean>()
		{
			@Override
			public void onCompleted()
			{
				System.out.println("loginStateSubscriber completed");
			}

			@Override
			public void onError(final Throwable e)
			{
				System.out.println("error");
			}

			@Override
			public void onNext(Boolean loginState)
			{
				Timber.d("loginStateObserver %s", loginState);

				// Any user-state emission closes the paywall: true closes as continuing, false as
				// not continuing.
				if (loginState)
				{
					closeContinue();
				}
				else
				{
					closeNotContinue();
				}
			}
		};
		// The previous login subscription is dropped before a new one is made, so only one is
		// active at a time.
		if (subscribtionLoginState != null)
		{
			subscribtionLoginState.unsubscribe();
		}
		subscribtionLoginState = App.getComponent().getDataModule().getObserverRepository().observeUserState(loginStateObserver);

		if(articleContinueReadingObserver == null)
		{
			Timber.d("addObserver: articleContinueReadingObserver");
			articleContinueReadingObserver = new Observer<Boolean>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
				}

				@Override
				public void onNext(Boolean continueReading) {
					Timber.d("articleContinueReadingObserver Observer onNext: readingAllowed=%s", continueReading);
					// Only true closes the paywall here; false emissions are ignored.
					if (continueReading) {
						closeContinue();
					}

				}
			};
			subscriptionArticleContinueReadingObserver = App.getComponent().getDataModule().getObserverRepository().observeMyContinueReadingAfterPaywallState(articleContinueReadingObserver);
		}
	}
}
