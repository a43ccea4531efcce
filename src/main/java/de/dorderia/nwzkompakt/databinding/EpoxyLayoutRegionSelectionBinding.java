/*
 * An abstract binding base: regionTitle arrives already found, while the selected flag, click
 * listener and RegionModel are three separate nullable variables that the subclass fills through
 * the setters.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.dorderia.nwzkompakt.presentation.model.RegionModel;

/**
 * Data binding of epoxy_layout_region_selection: a region's title in regionTitle, its selected
 * state and its click listener. EpoxyLayoutRegionSelectionBindingImpl binds them.
 */
public abstract class EpoxyLayoutRegionSelectionBinding extends ViewDataBinding {

    @NonNull
    public final TextView regionTitle;

    /**
     * A boxed Boolean, so "not set" (null) is a third state besides true and false.
     */
    @Nullable
    protected Boolean mIsRegionSelected;

    @Nullable
    protected View.OnClickListener mOnClick;

    /**
     * The region being shown; it may be null, for example before anything has been bound.
     */
    @Nullable
    protected RegionModel mViewModel;

    protected EpoxyLayoutRegionSelectionBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, TextView regionTitle) {
        super(bindingComponent, root, localFieldCount);
        this.regionTitle = regionTitle;
    }

    /**
     * Each setter is implemented by the subclass and accepts null.
     */
    public abstract void setIsRegionSelected(@Nullable Boolean isRegionSelected);

    public abstract void setOnClick(@Nullable View.OnClickListener onClick);

    public abstract void setViewModel(@Nullable RegionModel viewModel);
}
