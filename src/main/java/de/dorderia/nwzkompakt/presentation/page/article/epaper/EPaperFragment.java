/*
 * Wires its view to an EpaperPresenter created once in onCreate. The click area's listener is that
 * presenter, which is attached in onStart and detached in onStop. The presenter reaches back
 * through draw, which loads the teaser image URL into the image view, and through
 * openGooglePlayEpaperApp.
 */
package de.dorderia.nwzkompakt.presentation.page.article.epaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.model.ResortEpaperViewModel;
import de.dorderia.nwzkompakt.util.ImageHelper;
import de.dorderia.nwzkompakt.util.Utils;

/**
 * E-paper section: shows the teaser image; a tap opens the e-paper app, or its store page when
 * the app is not installed.
 */
public class EPaperFragment extends BaseFragment implements EpaperView {
    public static final String TAG = EPaperFragment.class.getCanonicalName();

    private EpaperPresenter presenter;
    private ImageView teaserImage;

    public EPaperFragment() {
        // Required empty public constructor
    }

    public static EPaperFragment newInstance() {
        EPaperFragment fragment = new EPaperFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so it exists before onCreateView sets it
        // as the click listener and is kept when the view is rebuilt.
        presenter = new EpaperPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epaper, container, false);
        teaserImage = view.findViewById(R.id.epaper_image);
        // Taps go straight to the presenter; the fragment handles no clicks itself.
        view.findViewById(R.id.click_area_epaper).setOnClickListener(presenter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onStop() {
        // Detached before super.onStop, mirroring the attach after super.onStart.
        presenter.detach();
        super.onStop();
    }

    @Override
    public void draw(ResortEpaperViewModel viewModel) {
        // teaserImage is set in onCreateView, so draw needs the fragment's view to exist.
        ImageHelper.setImage(teaserImage, viewModel.teaserImageURL);
    }

    @Override
    public void openGooglePlayEpaperApp() {
        // requireContext throws IllegalStateException when the fragment is not attached to a
        // context.
        Utils.openEPaperApp(requireContext());
    }
}
