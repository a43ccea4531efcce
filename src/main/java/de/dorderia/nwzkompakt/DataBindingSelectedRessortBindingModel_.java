/*
 * Describes a ressort row that is already in the quick menu. bind shows its text and puts the tap
 * listener on the whole row. equals and hashCode let Epoxy's diff skip rows whose text and
 * listener presence have not changed.
 */
package de.dorderia.nwzkompakt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

/**
 * Epoxy model of layout data_binding_selected_ressort, written by hand in the form Epoxy's data
 * binding processor generates (no annotation processing runs in this build). A ressort in the
 * quick menu; it can be dragged to another place, and a tap removes it.
 */
public class DataBindingSelectedRessortBindingModel_ extends EpoxyModel<View> {
    private String text;
    private View.OnClickListener onClick;

    @Override
    protected int getDefaultLayout() {
        return R.layout.data_binding_selected_ressort;
    }

    @Override
    public DataBindingSelectedRessortBindingModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public DataBindingSelectedRessortBindingModel_ text(String text) {
        onMutation();
        this.text = text;
        return this;
    }

    public DataBindingSelectedRessortBindingModel_ onClick(View.OnClickListener onClick) {
        // Like every setter here, this is rejected by onMutation once the model has been added to
        // a controller.
        onMutation();
        this.onClick = onClick;
        return this;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        // The listener goes on the root view, so the whole row is the tap target; null removes any
        // listener left from a recycled row.
        view.setOnClickListener(onClick);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DataBindingSelectedRessortBindingModel_) || !super.equals(o)) {
            return false;
        }
        DataBindingSelectedRessortBindingModel_ that = (DataBindingSelectedRessortBindingModel_) o;
        // The listener counts only as present or absent, so a new lambda on each build does not
        // mark the row as changed.
        return (text == null ? that.text == null : text.equals(that.text)) && (onClick == null) == (that.onClick == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (onClick != null ? 1 : 0);
        return result;
    }
}
