/*
 * Stand-in (not the vendor's code) for TextViewBindingAdapter of the androidx data-binding
 * runtime (androidx.databinding:databinding-adapters), which no registry here serves: the adapter
 * bindings use to put text into a TextView.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Leaves the view alone when it already shows the same text, so a rebind does not reset the
     * cursor or selection. A null text clears the view.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        // Unlike the library, Spanned text differing only in spans is skipped here.
        if (TextUtils.equals(oldText, text) || (text == null && oldText.length() == 0)) {
            return;
        }
        view.setText(text);
    }
}
