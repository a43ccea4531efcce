/*
 * Stand-in (not the vendor's code) for DataBindingComponent of the androidx data-binding runtime
 * (androidx.databinding:databinding-runtime), which no registry here serves. The holder of
 * binding-adapter instances a binding may be given; the app's bindings use only static adapters,
 * so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
