/*
 * Shows the month pass offer for a user without a subscription. The buy button label and the
 * description come in as arguments from newInstance and are applied once the views exist. The four
 * buttons forward to the hosting MonthPassActivity to buy, close, open the privacy policy page or
 * restore a purchase. Click listeners are attached in onResume and removed in onPause, so the
 * screen reacts only while resumed.
 */
package de.dorderia.nwzkompakt.presentation.page.monthpass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.util.OnSingleClickListener;

public class MonthPassInactiveFragment extends BaseFragment {

    private static final String BUY_BUTTON_TEXT = "buyButtonText";
    private static final String DESCRIPTION_TEXT = "descText";

    private static final String NAV_DRAWER_ACTIVITY = "NavDrawerActivity";
    private static final String PAYWALL_ACTIVITY = "PaywallActivity";

    private TextView buttonBuy, infoText;
    private View buttonClose, buttonDatenschutzerklaerung, buttonRestore;

    public MonthPassInactiveFragment() {
        // Required empty public constructor
    }

    /**
     * The texts go into the arguments bundle rather than fields, so the fragment manager can
     * recreate the fragment with them after a configuration change or process death.
     */
    public static MonthPassInactiveFragment newInstance(String buyButtonText, String descText) {
        MonthPassInactiveFragment fragment = new MonthPassInactiveFragment();
        Bundle args = new Bundle();
        args.putString(BUY_BUTTON_TEXT, buyButtonText);
        args.putString(DESCRIPTION_TEXT, descText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monats_pass_inactive, container, false);
        buttonBuy = view.findViewById(R.id.month_pass_button_buy);
        infoText = view.findViewById(R.id.infotext);
        buttonClose = view.findViewById(R.id.month_pass_close);
        buttonDatenschutzerklaerung = view.findViewById(R.id.month_pass_datenschutzerklaerung);
        buttonRestore = view.findViewById(R.id.month_pass_restore);
        // This call must come after the findViewById calls, because it writes into buttonBuy and
        // infoText.
        setBuyButtonAndDescText();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other buttons, the buy button uses OnSingleClickListener, built with 1000L,
        // and overrides onClickSingle instead of using a plain lambda.
        buttonBuy.setOnClickListener(new OnSingleClickListener(1000L) {
            @Override
            public void onClickSingle(View view) {
                ((MonthPassActivity)getActivity()).startPurchase();
            }
        });
        // Each handler casts getActivity() to MonthPassActivity, so the fragment must be hosted by
        // that activity.
        buttonClose.setOnClickListener(v -> ((MonthPassActivity)getActivity()).goBack());
        // The page title comes from the private_policy_title string resource.
        buttonDatenschutzerklaerung.setOnClickListener(v -> ((MonthPassActivity)getActivity()).openWebviewActivity("https://www.media-publisher.example/datenschutz/news-app", getString(R.string.private_policy_title)));
        buttonRestore.setOnClickListener(v -> ((MonthPassActivity)getActivity()).restorePurchase());
    }

    @Override
    public void onPause() {
        buttonBuy.setOnClickListener(null);
        buttonClose.setOnClickListener(null);
        buttonDatenschutzerklaerung.setOnClickListener(null);
        buttonRestore.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void refresh() {

    }

    private void setBuyButtonAndDescText() {
        Bundle args = getArguments();
        // Without arguments, as after the empty constructor, the views keep their layout texts; a
        // missing key gives null, which setText shows as empty text.
        if (args != null) {
            String text = args.getString(BUY_BUTTON_TEXT);
            buttonBuy.setText(text);
            String desc = args.getString(DESCRIPTION_TEXT);
            infoText.setText(desc);
        }
    }
}
