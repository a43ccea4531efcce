/*
 * Describes the closing line of a ressort group. It has no properties, so bind and equals stay
 * Epoxy's defaults and rows differ only by id and layout.
 */
package de.dorderia.nwzkompakt;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

/**
 * Epoxy model of layout data_binding_ressort_divider, written by hand in the form Epoxy's data
 * binding processor generates (no annotation processing runs in this build). The line that closes
 * a group of ressorts.
 */
public class DataBindingRessortDividerBindingModel_ extends EpoxyModel<View> {

    @Override
    protected int getDefaultLayout() {
        return R.layout.data_binding_ressort_divider;
    }

    @Override
    public DataBindingRessortDividerBindingModel_ id(@Nullable CharSequence key) {
        // Returns this type so id() can be chained like the other models' setters.
        super.id(key);
        return this;
    }
}
