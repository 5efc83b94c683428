// Stand-in for Data Binding's ViewDataBinding (androidx.databinding:databinding-runtime, not served
// here): the base of generated layout bindings; the app has none.
package androidx.databinding;

public abstract class ViewDataBinding {
}
