/*
 * Describes the title row of a ressort group. Text set through the builder is copied onto the
 * layout's text view in bind. equals and hashCode cover the text, so Epoxy's diff rebinds a header
 * only when its title changes.
 */
package de.dorderia.nwzkompakt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

/**
 * Epoxy model of layout data_binding_ressort_header, written by hand in the form Epoxy's data
 * binding processor generates (no annotation processing runs in this build). The title of a group
 * of ressorts.
 */
public class DataBindingRessortHeaderBindingModel_ extends EpoxyModel<View> {
    private String text;

    @Override
    protected int getDefaultLayout() {
        return R.layout.data_binding_ressort_header;
    }

    @Override
    public DataBindingRessortHeaderBindingModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public DataBindingRessortHeaderBindingModel_ text(String text) {
        // Rejects changes after the model has been added to a controller, so set the text before
        // adding it.
        onMutation();
        this.text = text;
        return this;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        ((TextView) view.findViewById(R.id.text)).setText(text);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DataBindingRessortHeaderBindingModel_) || !super.equals(o)) {
            return false;
        }
        DataBindingRessortHeaderBindingModel_ that = (DataBindingRessortHeaderBindingModel_) o;
        // Two null texts count as equal, and a null text shows as an empty view.
        return (text == null ? that.text == null : text.equals(that.text));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
