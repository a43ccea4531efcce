/*
 * Stand-in (not the vendor's code) for ViewDataBinding of the androidx data-binding runtime
 * (androidx.databinding:databinding-runtime), which no registry here serves. The base of the
 * checked-in *BindingImpl classes: it collects the layout's bound views, and runs a binding's
 * executeBindings on the main thread after its variables change. No data-binding compiler runs
 * here, so a layout marks its bound views itself with the tags the compiler would write:
 * android:tag="binding_N" for index N (index 0 is always the root). Observable fields and
 * included layouts are not supported; the app's bindings use neither.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * Describes the layouts a binding includes. The app's bindings include none (they pass null).
     */
    public static class IncludedLayouts {
    }

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean rebindPending;
    private final Runnable rebindRunnable = () -> {
        synchronized (this) {
            rebindPending = false;
        }
        executePendingBindings();
    };

    /**
     * @param localFieldCount how many observable fields the binding watches; always 0 here
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    /**
     * The bound views of the layout under root, by index: the root at 0, every view tagged
     * "binding_N" at N.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // The androidx runtime also puts views listed by id in viewsWithIds into their slots, but
        // this stub ignores viewsWithIds and includes, so a view gets a slot only through a
        // binding_N tag.
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        collectTaggedViews(root, bindings);
        return bindings;
    }

    private static void collectTaggedViews(View view, Object[] bindings) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            int index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
            if (index > 0 && index < bindings.length) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTaggedViews(group.getChildAt(i), bindings);
            }
        }
    }

    /**
     * Ties the binding to its root view (through the view's tag).
     */
    protected void setRootTag(View view) {
        // The androidx runtime keeps the binding under the keyed tag R.id.dataBinding; this stub
        // sets the view's plain tag instead and replaces any tag the view had.
        view.setTag(this);
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    /**
     * Marks every variable changed, so the next pass binds all of them.
     */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /**
     * Sets the variable with the given BR id; false when the binding has no such variable.
     */
    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Schedules one binding pass on the main thread; more requests before it runs join it.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        mainHandler.post(rebindRunnable);
    }

    /**
     * Binds the changed variables now (on the main thread) instead of waiting for the scheduled
     * pass.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Would tell property-change callbacks that a variable changed. The stand-in offers no way to
     * register one, so there is nobody to tell.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * A null Boolean counts as false.
     */
    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }
}
