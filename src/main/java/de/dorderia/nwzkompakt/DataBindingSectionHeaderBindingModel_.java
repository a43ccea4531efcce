/*
 * Describes a section title row of the quick menu list. bind sets the text and, from the margintop
 * flag, the text view's top margin. equals and hashCode include both, so toggling the flag makes
 * Epoxy rebind the row.
 */
package de.dorderia.nwzkompakt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

import de.dorderia.nwzkompakt.util.LayoutUtils;

/**
 * Epoxy model of layout data_binding_section_header, written by hand in the form Epoxy's data
 * binding processor generates (no annotation processing runs in this build). The title of a
 * section of the quick menu list; margintop sets it apart from the section above.
 */
public class DataBindingSectionHeaderBindingModel_ extends EpoxyModel<View> {

    /**
     * The top margin in dp for a header with margintop set; bind converts it to pixels through
     * LayoutUtils.dpToPx on every bind.
     */
    private static final int MARGIN_TOP_DP = 24;
    private String text;
    private boolean margintop;

    @Override
    protected int getDefaultLayout() {
        return R.layout.data_binding_section_header;
    }

    @Override
    public DataBindingSectionHeaderBindingModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public DataBindingSectionHeaderBindingModel_ text(String text) {
        onMutation();
        this.text = text;
        return this;
    }

    public DataBindingSectionHeaderBindingModel_ margintop(boolean margintop) {
        onMutation();
        this.margintop = margintop;
        return this;
    }

    @Override
    public void bind(View view) {
        super.bind(view);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        // The cast requires the text view's parent to give margin layout params; any other parent
        // type would throw ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.text).getLayoutParams();
        // Zero is set explicitly because views are recycled: a header first bound with margintop
        // true would otherwise keep the 24 dp margin.
        params.topMargin = margintop ? LayoutUtils.dpToPx(MARGIN_TOP_DP) : 0;
        // Setting the params back makes the view lay out again with the new margin; changing the
        // object alone does not request a layout.
        view.findViewById(R.id.text).setLayoutParams(params);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DataBindingSectionHeaderBindingModel_) || !super.equals(o)) {
            return false;
        }
        DataBindingSectionHeaderBindingModel_ that = (DataBindingSectionHeaderBindingModel_) o;
        return (text == null ? that.text == null : text.equals(that.text)) && margintop == that.margintop;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (margintop ? 1 : 0);
        return result;
    }
}
