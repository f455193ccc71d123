/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here): the base
 * of the generated binding classes. It finds a layout's views by their tags ("layout/<name>_0" on the root,
 * "binding_N") and ids, binds included layouts, keeps the binding on its root view, watches the observables
 * the bindings register and runs the binding's executeBindings on the main thread after a change.
 */
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    /** The root view's tag key for its binding: outside every resource package (0x01 framework, 0x7f app). */
    static final int BINDING_TAG_KEY = 0x7e000001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final Observable[] observed;
    private final FieldCallback[] fieldCallbacks;
    private ViewDataBinding containingBinding;
    private boolean rebindPending;
    private boolean executing;
    private final Runnable rebind = () -> {
        synchronized (this) {
            rebindPending = false;
        }
        // Runs even while the root is detached from its window; from API 19 the library waits for
        // the root to be attached first.
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.observed = new Observable[localFieldCount];
        this.fieldCallbacks = new FieldCallback[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    /** Marks every expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /** Sets the layout variable with the given BR id; false when the layout has no such variable. */
    public boolean setVariable(int variableId, Object value) {
        // Returns false for any binding that doesn't override it; in the library this method is
        // abstract.
        return false;
    }

    /** @return true when the change of the observable registered under localFieldId needs a rebind */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Writes the dirty expressions' values into the views. */
    protected abstract void executeBindings();

    /** Runs the pending bindings now (an included layout's through the layout that includes it). */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (executing) {
            // a change made while the views are set: bind again afterwards
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            // Runs without any rebind callbacks; the library lets registered OnRebindCallbacks
            // cancel the pass and tells them once it is bound.
            executeBindings();
        } finally {
            executing = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Schedules one rebind on the main thread; further requests before it runs join it. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // Posted to the main Handler at once; the library waits for the next frame through
        // Choreographer and skips the rebind while a set lifecycle owner is not started.
        MAIN.post(rebind);
    }

    /** An included layout's binding: its rebinds run through this binding's. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /**
     * Watches the observable under the local field id instead of the one watched before.
     *
     * @return false when it is the one watched already
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = observed[localFieldId];
        if (old == observable) {
            return false;
        }
        if (fieldCallbacks[localFieldId] == null) {
            fieldCallbacks[localFieldId] = new FieldCallback(localFieldId);
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(fieldCallbacks[localFieldId]);
        }
        observed[localFieldId] = observable;
        if (observable != null) {
            // The observable holds this callback, and through it the binding, strongly; the
            // library registers a weak listener so the binding can still be collected.
            observable.addOnPropertyChangedCallback(fieldCallbacks[localFieldId]);
        }
        return true;
    }

    private final class FieldCallback extends Observable.OnPropertyChangedCallback {
        private final int localFieldId;

        FieldCallback(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (onFieldChange(localFieldId, sender, propertyId)) {
                requestRebind();
            }
        }
    }

    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T getBinding(View view) {
        return view == null ? null : (T) view.getTag(BINDING_TAG_KEY);
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    protected static int getColorFromResource(View view, int resourceId) {
        // Context.getColor exists only from API 23, and this stub calls it on every SDK; the
        // library falls back to Resources.getColor below API 23.
        return view.getContext().getColor(resourceId);
    }

    /** A null Boolean reads as false. */
    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /**
     * Collects a layout's views by index: the root is 0, a view tagged "binding_N" is N, a view with an id
     * in viewsWithIds has that id's index, and an included layout inside an indexed view gets its binding
     * at the index that includes names.
     */
    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(component, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        String tagString = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && tagString != null && tagString.startsWith("layout/")) {
            index = 0;
        } else if (tagString != null && tagString.startsWith("binding_")) {
            index = Integer.parseInt(tagString.substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = includes != null && index >= 0 ? includes.layouts[index] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int included = includedNames == null ? -1 : includedIndex(includedNames, child.getTag());
            if (included >= 0) {
                bindings[includes.indexes[index][included]] =
                        DataBindingUtil.bind(component, child, includes.layoutIds[index][included]);
            } else {
                mapBindings(component, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** @return the position in names of the layout whose root carries the tag "layout/<name>_N", else -1 */
    private static int includedIndex(String[] names, Object tag) {
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            String t = (String) tag;
            String name = t.substring("layout/".length(), t.lastIndexOf('_'));
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The layouts included by the views of a binding layout, by the including view's index. */
    public static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
