/*
 * Shows one region's articles. newInstance packs an optional bitmap and the region id into the
 * fragment arguments. onCreateView reads them back to fill the header. On first creation only, it
 * also adds an ArticleListFragment for that region as a child. The back control hands navigation
 * to the hosting BaseActivity.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.localarea;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.ArticleListFragment;

/**
 * A region's list: a header with the region and, when given, the background picture, and the
 * region's ArticleListFragment.
 */
public class LocalAreaFragment extends BaseFragment {

    public static final String TAG = LocalAreaFragment.class.getCanonicalName();

    private static final String ARG_BACKGROUND_IMAGE = "backgroundImage";
    private static final String ARG_REGION_ID = "regionId";

    public static LocalAreaFragment newInstance(Bitmap backgroundImage, String regionId) {
        Bundle args = new Bundle();
        // The bitmap is stored in the arguments as a Parcelable, so it is kept with the fragment's
        // state. Null is allowed and leaves the header without a picture.
        args.putParcelable(ARG_BACKGROUND_IMAGE, backgroundImage);
        args.putString(ARG_REGION_ID, regionId);
        LocalAreaFragment fragment = new LocalAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_area, container, false);
        Bundle args = requireArguments();
        String regionId = args.getString(ARG_REGION_ID);
        Bitmap backgroundImage = args.getParcelable(ARG_BACKGROUND_IMAGE);

        ImageView background = view.findViewById(R.id.local_area_background);
        // The background is made visible only when a bitmap was passed; otherwise it keeps the
        // layout's own visibility.
        if (backgroundImage != null) {
            background.setImageBitmap(backgroundImage);
            background.setVisibility(View.VISIBLE);
        }
        TextView title = view.findViewById(R.id.local_area_title);
        title.setText(regionId);
        view.findViewById(R.id.local_area_back).setOnClickListener(v -> {
            // Does nothing when the host is not a BaseActivity or the fragment is detached,
            // because getActivity then returns null.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).goBack();
            }
        });
        // After recreation the child manager restores the list on its own, so adding it again
        // would stack a second list. A null or empty id adds no list at all. The id is passed as
        // both arguments of newInstanceForSinglePage. commitAllowingStateLoss does not throw if
        // state was already saved, but the add can then be lost.
        if (savedInstanceState == null && regionId != null && !regionId.isEmpty()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.local_area_list_container, ArticleListFragment.newInstanceForSinglePage(regionId, regionId),
                            ArticleListFragment.TAG)
                    .commitAllowingStateLoss();
        }
        return view;
    }
}
