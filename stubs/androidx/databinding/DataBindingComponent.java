// Stand-in for the DataBindingComponent interface that Data Binding's compiler generates for an app;
// the app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
