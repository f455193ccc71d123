/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here): maps a
 * layout to the binding class generated for it. Each module's generated DataBinderMapperImpl extends it.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the library's DataBinderMapper, this stub declares no abstract convertBrIdToString.
 */
public abstract class DataBinderMapper {
    /** @return the binding of a layout this mapper owns, else null */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** @return the layout id for a root view's tag ("layout/name_0"), else 0 */
    public abstract int getLayoutId(String tag);

    /** @return the mappers of the modules this one depends on */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
