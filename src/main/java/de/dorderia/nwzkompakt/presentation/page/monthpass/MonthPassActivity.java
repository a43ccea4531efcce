/*
 * Hosts the month pass screen and picks which fragment fills its container:
 * MonthPassActiveFragment when the billing helper reports a subscriber, otherwise
 * MonthPassInactiveFragment. The inactive fragment gets buy and description texts built from the
 * first subscription product returned by the store query. The fragments call back into the public
 * methods here to go back, open the privacy page, start a purchase or restore one, and purchases
 * and restores are posted as events on the app event bus rather than handled here. The outcome
 * arrives as a local broadcast, which closes the screen with RESULT_OK when the user became a
 * subscriber and passes the state on to the observer repository.
 */
package de.dorderia.nwzkompakt.presentation.page.monthpass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.ProductDetails;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.eventbus.AppEvent;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MonthPassActivity extends AppCompatActivity {

    /**
     * Set in onStart from the "callingActivity" intent extra, and null when the caller did not set
     * that extra.
     */
    private String callingActivity;

    private final static String TAG = "TAG";
    private final static String name = "Month pass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monats_pass);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent callerActivity = getIntent();
        callingActivity = callerActivity.getStringExtra("callingActivity");

        // This runs on every onStart, so returning to the screen reads the subscription state
        // again and replaces whichever fragment was shown.
        if(!App.getComponent().getBillingHelper().isUserSubscriber()) {
            getProductDetailsAndOpenMonthPassInactiveFragment();
        } else {
            openMonthPassActiveFragment();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is resumed and is removed in onPause,
        // so a subscription broadcast sent while the screen is paused or stopped is never
        // received.
        LocalBroadcastManager.getInstance(this).registerReceiver(subscriptionReceiver, new IntentFilter("check_user_state"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(subscriptionReceiver);
    }

    private BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive after finish() was already called.
            if (MonthPassActivity.this.isFinishing()) {
                return;
            }
            // A missing extra counts as not subscribed.
            boolean subscribed = intent.getBooleanExtra("subscribed", false);
            if (subscribed) {
                // On success the caller gets RESULT_OK and the activity finishes, but the method
                // goes on, so the repository below is still told the new state.
                MonthPassActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
            // A failure in the repository call is only logged, so it cannot break the receiver.
            try {
                App.getComponent().getDataModule().getObserverRepository()
                        .myContinueReadingAfterPaywallState(subscribed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(R.string.ok, (dialog, i) -> dialog.dismiss())
                .create().show();
    }

    private void getProductDetailsAndOpenMonthPassInactiveFragment() {
        App.getComponent().getBillingHelper().queryAllAvailableSubscriptionProducts(productDetails -> {
            // Any non-empty result is copied into an ArrayList and priced, while a null or empty
            // result falls to the branch that removes the price wording from both strings.
            if (productDetails != null && productDetails.size() > 0) {
                ArrayList<ProductDetails> productDetailsArrayList = new ArrayList<>(productDetails.size());
                productDetailsArrayList.addAll(productDetails);
                openMonthPassInactiveFragment(productDetailsArrayList);
            } else {
                // The store did not answer: the offer is shown without a price.
                openMonthPassInactiveFragment(
                        getString(R.string.monthPassInactiveBuyButton).replace(" für X,XX", "")
                        , getString(R.string.monthPassInactiveText).replace(" für X,XX", "")
                );
            }
        });
    }

    private void openMonthPassInactiveFragment(ArrayList<ProductDetails> productDetails) {
        // Only the first product is used; a null or empty list shows a message and no fragment is
        // opened.
        if (productDetails == null || productDetails.isEmpty()) {
            showMessage("No Products available");
            return;
        }
        ProductDetails prodDetails = null;
        prodDetails = productDetails.get(0);
        String productPrice = "";
        String productCurrency = "";
        // A null first element shows a dialog whose OK button also finishes the activity, so the
        // screen closes without an offer.
        if (prodDetails == null) {
            new AlertDialog.Builder(this)
                    .setMessage("No information about product id: monat_abonnement_2")
                    .setNeutralButton(R.string.ok, (dialog, i) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .create().show();
            return;
        } else {
            // Price and currency are read separately from the first pricing phase of the first
            // offer; if any link in that chain is missing, the exception is logged and the value
            // stays empty.
            try {
                productPrice = prodDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                productCurrency = prodDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String val = String.format(Locale.GERMANY, "%s", productPrice);
        // Example: for a price text "EUR 4,99" with currency code EUR, removing "EUR" and
        // non-breaking spaces gives " 4,99", appending " EUR" gives " 4,99 EUR", and trim yields
        // "4,99 EUR". A text without EUR is used as it is.
        if (val.contains("EUR")) {
            val = val.replace("EUR", "")
                    .replace("\u00A0", "")
                    .concat(" ")
                    .concat(productCurrency)
                    .trim();
        }
        // The result replaces the text X,XX in both resource strings; if the price could not be
        // read, val is empty and that text simply disappears.
        openMonthPassInactiveFragment(
                getString(R.string.monthPassInactiveBuyButton).replace("X,XX", val)
                , getString(R.string.monthPassInactiveText).replace("X,XX", val)
        );
    }

    /**
     * Swaps the fragment in monthPassContainer. commit throws IllegalStateException once the
     * activity state has been saved, for example when the billing callback arrives after onStop,
     * and that exception is dropped, so nothing is shown.
     */
    public void openMonthPassInactiveFragment(String buyButtonText, String descText) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.monthPassContainer, MonthPassInactiveFragment.newInstance(buyButtonText, descText))
                    .commit();
        } catch (Exception ignored) {
        }
    }

    public void openMonthPassActiveFragment() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.monthPassContainer, MonthPassActiveFragment.newInstance())
                    .commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the url, the title and a webview_header flag of true as extras to ArticleActivity.
     */
    public void openWebviewActivity(String url, String title) {
        Intent webViewIntent = new Intent(MonthPassActivity.this, ArticleActivity.class);
        webViewIntent.putExtra("url", url);
        webViewIntent.putExtra("title", title);
        webViewIntent.putExtra("webview_header", true);
        startActivity(webViewIntent);
    }

    /**
     * Posts a purchase event for the hard-coded subscription product id along with this activity;
     * nothing here waits for a result.
     */
    public void startPurchase() {
        App.getComponent().getDataModule().getAppEventBus().postEvent(new AppEvent.PurchaseInappSubscription("monat_abonnement_2", this));
    }

    /**
     * Posts a check event for the same product id, without the activity.
     */
    public void restorePurchase() {
        App.getComponent().getDataModule().getAppEventBus().postEvent(new AppEvent.CheckInappSubscription("monat_abonnement_2"));
    }

    /**
     * Delegates to onBackPressed, so the back buttons in the fragments act like the system back
     * key.
     */
    public void goBack() {
        onBackPressed();
    }

    /**
     * Returns the value read in onStart, which is null before the first onStart.
     */
    public String getCallingActivityName() {
        return callingActivity;
    }


}
