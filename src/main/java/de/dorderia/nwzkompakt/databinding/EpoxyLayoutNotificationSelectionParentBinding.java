/*
 * An abstract binding base: the binding framework finds notificationTitle and passes it to the
 * constructor. Root and localFieldCount go on to ViewDataBinding.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding of epoxy_layout_notification_selection_parent: the title variable shown in
 * notificationTitle. EpoxyLayoutNotificationSelectionParentBindingImpl binds it.
 */
public abstract class EpoxyLayoutNotificationSelectionParentBinding extends ViewDataBinding {

    @NonNull
    public final TextView notificationTitle;

    /**
     * Protected so the implementing subclass can keep the title here; it may be null.
     */
    @Nullable
    protected String mTitle;

    protected EpoxyLayoutNotificationSelectionParentBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, TextView notificationTitle) {
        super(bindingComponent, root, localFieldCount);
        this.notificationTitle = notificationTitle;
    }

    /**
     * Declared here and implemented by the subclass; null is accepted.
     */
    public abstract void setTitle(@Nullable String title);
}
