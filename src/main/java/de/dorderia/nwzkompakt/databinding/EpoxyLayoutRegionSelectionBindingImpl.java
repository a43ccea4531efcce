/*
 * Binds a region row: a selection flag, a click listener and a region model drive two image views,
 * a clickable inner layout and a title text. Each setter stores its value, sets its own dirty bit
 * (0x1 flag, 0x2 listener, 0x4 model) and requests a rebind, while invalidateAll sets 0x8.
 * executeBindings takes and clears the bits and then updates only the views whose masks meet them,
 * so a change to the listener alone leaves the images and title untouched.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EpoxyLayoutRegionSelectionBindingImpl extends EpoxyLayoutRegionSelectionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;

    // One bit per changed variable; all bits set until the first bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EpoxyLayoutRegionSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: the root at index 0, the clickable inner layout at 1, the title
        // text at 2 (handed to the superclass), and the two image views at 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EpoxyLayoutRegionSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.regionTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of each mask used in executeBindings (0x9, 0xa, 0xc), so after
                // invalidation every group of views is refreshed once.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1, 3 and 7 route to the three setters; a value of the wrong type for its id fails
        // the cast with ClassCastException.
        if (1 == variableId) {
            setIsRegionSelected((java.lang.Boolean) variable);
        }
        else if (3 == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else if (7 == variableId) {
            setViewModel((de.dorderia.nwzkompakt.presentation.model.RegionModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsRegionSelected(@Nullable Boolean IsRegionSelected) {
        this.mIsRegionSelected = IsRegionSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable de.dorderia.nwzkompakt.presentation.model.RegionModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once after the flags are cleared, so one pass uses a consistent set
        // of values even if a setter runs concurrently.
        java.lang.Boolean isRegionSelected = mIsRegionSelected;
        android.view.View.OnClickListener onClick = mOnClick;
        de.dorderia.nwzkompakt.presentation.model.RegionModel viewModel = mViewModel;
        int viewModelIsRegionSelectedViewGONEViewVISIBLE = 0;
        int viewModelIsRegionSelectedViewVISIBLEViewGONE = 0;
        boolean viewModelIsRegionSelected = false;
        java.lang.String viewModelTitle = null;

        if ((dirtyFlags & 0x9L) != 0) {
                // safeUnbox turns a null flag into false, so an unset selection shows the same
                // views as an unselected one.
                viewModelIsRegionSelected = androidx.databinding.ViewDataBinding.safeUnbox(isRegionSelected);
            if((dirtyFlags & 0x9L) != 0) {
                // Mark which visibility branches were evaluated
                if(viewModelIsRegionSelected) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10L;
                }
            }

                // Example: flag true gives GONE here and VISIBLE on the next line; false gives the
                // reverse, so the two images are always set to opposite states.
                viewModelIsRegionSelectedViewGONEViewVISIBLE = ((viewModelIsRegionSelected) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                viewModelIsRegionSelectedViewVISIBLEViewGONE = ((viewModelIsRegionSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Mask 0xa means the listener bit 0x2 or invalidate 0x8; passing null removes any
            // listener set earlier.
            this.mboundView1.setOnClickListener(onClick);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Image 3 is visible only when selected and image 4 only when not.
            this.mboundView3.setVisibility(viewModelIsRegionSelectedViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(viewModelIsRegionSelectedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                // With a null model the title stays null; the model's getter is only called when
                // the model bit 0x4 or invalidate 0x8 is set.
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.regionTitle, viewModelTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
