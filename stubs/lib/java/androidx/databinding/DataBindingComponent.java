/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, which no registry here
 * serves): the component that binding classes pass through. The app declares no instance binding adapters,
 * so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
