/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here): a value
 * whose observers are told (property id 0) when set() changes it.
 */
package androidx.databinding;

import java.util.Objects;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** Stores the value; observers hear of it only when it differs from the one held. */
    public void set(T value) {
        // Equal but distinct values notify nothing here; the library compares references.
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            notifyChange();
        }
    }
}
