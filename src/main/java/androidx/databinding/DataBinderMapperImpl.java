/*
 * Registers three module mappers by class name, and the merged mapper consults each of them when a
 * layout needs its binding class.
 */
package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil asks for every layout: the mapper of each
 * module with binding layouts, with the mappers they depend on. They are named, so that a module whose
 * mapper is not built yet leaves the others working.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("de.norviza.android.app.DataBinderMapperImpl");
    addMapper("de.norviza.android.moduleConsentManagement.DataBinderMapperImpl");
    addMapper("de.norviza.android.moduleQuotation.DataBinderMapperImpl");
  }
}
