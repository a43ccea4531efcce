/*
 * Describes one addable ressort row for an Epoxy list. The setters store the text, the divider
 * flag and the click listener, and bind copies them onto the inflated view. equals and hashCode
 * tell Epoxy's diff whether a row changed and needs rebinding, so every property must be set
 * before the model is handed to a controller.
 */
package de.dorderia.nwzkompakt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

/**
 * Epoxy model of layout data_binding_ressort, written by hand in the form Epoxy's data binding
 * processor generates (no annotation processing runs in this build). A ressort that can be added
 * to the quick menu; a tap adds it.
 */
public class DataBindingRessortBindingModel_ extends EpoxyModel<View> {
    private String text;
    private boolean showDivider;
    private View.OnClickListener onClick;

    @Override
    protected int getDefaultLayout() {
        return R.layout.data_binding_ressort;
    }

    @Override
    public DataBindingRessortBindingModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public DataBindingRessortBindingModel_ text(String text) {
        // onMutation lets Epoxy reject a change once the model has been added to a controller, so
        // setters work only while the model is being built.
        onMutation();
        this.text = text;
        return this;
    }

    public DataBindingRessortBindingModel_ showDivider(boolean showDivider) {
        onMutation();
        this.showDivider = showDivider;
        return this;
    }

    public DataBindingRessortBindingModel_ onClick(View.OnClickListener onClick) {
        onMutation();
        this.onClick = onClick;
        return this;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        // Both states are set because rows are recycled: a view last bound with a divider would
        // keep it if only VISIBLE were ever set.
        view.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // A null listener clears the one a recycled view may still hold.
        view.setOnClickListener(onClick);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DataBindingRessortBindingModel_) || !super.equals(o)) {
            return false;
        }
        DataBindingRessortBindingModel_ that = (DataBindingRessortBindingModel_) o;
        // The listener counts only as set or unset, so a listener created anew on each build does
        // not make an otherwise equal row differ.
        return (text == null ? that.text == null : text.equals(that.text)) && showDivider == that.showDivider && (onClick == null) == (that.onClick == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (showDivider ? 1 : 0);
        // Only the listener's presence enters the hash, matching equals, so equal models keep
        // equal hashes.
        result = 31 * result + (onClick != null ? 1 : 0);
        return result;
    }
}
