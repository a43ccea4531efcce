/*
 * Shows the Maerkte list of big teaser cards and carries out the navigation its presenter asks
 * for. The presenter is built in onCreate and the list and adapter in onCreateView. The presenter
 * is attached in onStart and detached in onStop. Attaching calls back into draw, which refills the
 * model list from parallel flavor constant lists. Card taps reach the presenter, which answers
 * through openBrowser, openCreateAdvertisement or showSubscriptionAlert.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.flavor.FlavorConstants;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.MaerkteListAdapter;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model.BaseModel;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteRecyclerView.model.BigTeaserModel;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementActivity;
import de.dorderia.nwzkompakt.presentation.page.paywall.PaywallActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Main class for the Maerkte fragment.
 */
public class MaerkteFragment extends BaseFragment implements MaerkteView {
    public static final String TAG = MaerkteFragment.class.getCanonicalName();

    private MaerktePresenter presenter;

    private MaerkteListAdapter mAdapter;
    private List<BaseModel> mBaseModels;
    /**
     * Set by the first showPaywall call. Any later call closes the host activity instead of
     * opening the paywall again.
     */
    private boolean paywallAlreadyPresented;


    public MaerkteFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MaerkteFragment.
     */
    public static MaerkteFragment newInstance() {
        Bundle args = new Bundle();

        MaerkteFragment fragment = new MaerkteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MaerktePresenter(App.getComponent().getThreadingModule(), App.getComponent().getDataModule().getSharedPreferencesRepository());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maerkte, container, false);

        // Initialize members with default values for a new instance
        mBaseModels = new ArrayList<>();
        // The adapter gets the same list that draw clears and refills. It also gets the presenter,
        // which is a View.OnClickListener.
        mAdapter = new MaerkteListAdapter(mBaseModels, this.getContext(), presenter);

        RecyclerView rv = view.findViewById(R.id.maerkte_recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching triggers draw right away, and draw relies on mBaseModels and mAdapter from
        // onCreateView. This holds because onCreateView runs before onStart.
        presenter.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.detach();
        super.onStop();
    }

    @Override
    public void refresh() {
        // presenter is null until onCreate has run, so an earlier refresh does nothing. Otherwise
        // re-attaching redraws the whole list.
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    /**
     * Both navigation helpers cast the host to BaseActivity, so the fragment must be hosted by one
     * and be attached when they are called.
     */
    @Override
    public void openWebview(String url, String title) {
        ((BaseActivity) getActivity()).openWebviewActivity(url, title);
    }

    @Override
    public void openBrowser(String uri) {
        ((BaseActivity) getActivity()).openBrowser(uri);
    }

    @Override
    public void openCreateAdvertisement() {
        startActivity(new Intent(requireContext(), AdvertisementActivity.class));
    }

    @Override
    public void draw() {
        mBaseModels.clear();
        // The title list sets the count. The subtitle, link and drawable lists are read at the
        // same index, so each must have at least as many entries. For example, three titles build
        // three cards, and the second card takes index 1 from every list.
        for (int i = 0; i < FlavorConstants.maerkte_title.size(); i++) {
            mBaseModels.add(new BigTeaserModel(getString(FlavorConstants.maerkte_title.get(i)), getString(FlavorConstants.maerkte_subtitle.get(i)), getString(FlavorConstants.maerkte_link.get(i)), FlavorConstants.maerkte_drawable.get(i)));
        }
        mAdapter.notifyDataChanged();
    }

    @Override
    public void showSubscriptionAlert() {
        // With no host activity no alert appears. The neutral button has no listener and only
        // dismisses the dialog.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("")
                    .setMessage(App.getApplication().getString(R.string.alert_function_needs_subscription))
                    .setNeutralButton(R.string.ok, null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void showPaywall() {
        // Second and later calls finish the host activity rather than showing the paywall again.
        if(paywallAlreadyPresented) {
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
            return;
        }
        // The flag is set before the context check. A call that returns early for lack of a
        // context still counts as the first presentation.
        paywallAlreadyPresented = true;
        Timber.d("showPaywall");
        Context context = getContext();
        if(context == null)
        {
            return;
        }
        Intent paywallIntent = new Intent(context, PaywallActivity.class);
        startActivity(paywallIntent);
    }
}
