/*
 * Resolves which binding class to build for an inflated layout in this module. Each layout
 * resource id is first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. That local
 * id picks a switch case, and the view's tag must match the string expected for that layout before
 * the matching binding is constructed. getLayoutId works the other way, from tag string to
 * resource id, through InnerLayoutIdLookup.sKeys. The two static tables and the switch must be
 * kept in step whenever a layout is added or renamed.
 */
package de.norviza.android.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 15 with no gaps and none is 0, because SparseIntArray.get returns 0
   * for a key it does not hold and getDataBinder treats 0 as a layout this mapper does not own. A
   * new layout needs the next free number here, an entry in both lookup tables and its own case in
   * the switch.
   */
  private static final int LAYOUT_FRAGMENTHITLIST = 1;

  private static final int LAYOUT_FRAGMENTHITLISTBLR = 2;

  private static final int LAYOUT_FRAGMENTPHOTOSUPLOAD = 3;

  private static final int LAYOUT_FRAGMENTUSERPLATFORMDB = 4;

  private static final int LAYOUT_LISTITEMHITLISTBLR = 5;

  private static final int LAYOUT_LISTITEMRETARGETING = 6;

  private static final int LAYOUT_LOGECOCOLORABLEPILL = 7;

  private static final int LAYOUT_LOGECOCOLORABLEPILLDETAILS = 8;

  private static final int LAYOUT_LOGECOLISTITEM = 9;

  private static final int LAYOUT_VIEWCTAUPLOADPHOTO = 10;

  private static final int LAYOUT_VIEWPHOTODETAILS = 11;

  private static final int LAYOUT_VIEWPHOTOSUPLOADEND = 12;

  private static final int LAYOUT_VIEWPHOTOSUPLOADPROGRESS = 13;

  private static final int LAYOUT_VIEWPHOTOSUPLOADSTART = 14;

  private static final int LAYOUT_VIEWUPPROFILESCREEN = 15;

  /**
   * Maps a layout resource id to one of the local ids above; the initial capacity of 15 equals the
   * number of entries put in the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.fragment_hitlist, LAYOUT_FRAGMENTHITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.fragment_hitlist_blr, LAYOUT_FRAGMENTHITLISTBLR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.fragment_photos_upload, LAYOUT_FRAGMENTPHOTOSUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.fragment_user_platform_db, LAYOUT_FRAGMENTUSERPLATFORMDB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.listitem_hitlist_blr, LAYOUT_LISTITEMHITLISTBLR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.listitem_retargeting, LAYOUT_LISTITEMRETARGETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.logeco_colorablepill, LAYOUT_LOGECOCOLORABLEPILL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.logeco_colorablepill_details, LAYOUT_LOGECOCOLORABLEPILLDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.logeco_listitem, LAYOUT_LOGECOLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.view_cta_upload_photo, LAYOUT_VIEWCTAUPLOADPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.view_photo_details, LAYOUT_VIEWPHOTODETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.view_photos_upload_end, LAYOUT_VIEWPHOTOSUPLOADEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.view_photos_upload_progress, LAYOUT_VIEWPHOTOSUPLOADPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.view_photos_upload_start, LAYOUT_VIEWPHOTOSUPLOADSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.norviza.android.R.layout.view_up_profile_screen, LAYOUT_VIEWUPPROFILESCREEN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id, such as a layout belonging to another module, comes back as 0 here
    // and falls through to the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this mapper, so a known layout
      // whose root carries no tag is an error rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the one string recorded for that layout in
      // InnerLayoutIdLookup and throws IllegalArgumentException on any other value. For example,
      // fragment_hitlist maps to local id 1, so a view tagged "layout/fragment_hitlist_0" yields a
      // FragmentHitlistBindingImpl, while any other tag on that layout throws and names the tag it
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTHITLIST: {
          // equals is called on the literal, so a tag object that is not a String fails the match
          // and reaches the throw below instead of causing a cast error.
          if ("layout/fragment_hitlist_0".equals(tag)) {
            return new de.norviza.android.app.databinding.FragmentHitlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hitlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHITLISTBLR: {
          if ("layout/fragment_hitlist_blr_0".equals(tag)) {
            return new de.norviza.android.app.databinding.FragmentHitlistBlrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hitlist_blr is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOSUPLOAD: {
          if ("layout/fragment_photos_upload_0".equals(tag)) {
            return new de.norviza.android.app.databinding.FragmentPhotosUploadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photos_upload is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERPLATFORMDB: {
          if ("layout/fragment_user_platform_db_0".equals(tag)) {
            return new de.norviza.android.app.databinding.FragmentUserPlatformDbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_platform_db is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHITLISTBLR: {
          if ("layout/listitem_hitlist_blr_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ListitemHitlistBlrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_hitlist_blr is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRETARGETING: {
          if ("layout/listitem_retargeting_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ListitemRetargetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_retargeting is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGECOCOLORABLEPILL: {
          if ("layout/logeco_colorablepill_0".equals(tag)) {
            return new de.norviza.android.app.databinding.LogecoColorablepillBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logeco_colorablepill is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGECOCOLORABLEPILLDETAILS: {
          if ("layout/logeco_colorablepill_details_0".equals(tag)) {
            return new de.norviza.android.app.databinding.LogecoColorablepillDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logeco_colorablepill_details is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGECOLISTITEM: {
          if ("layout/logeco_listitem_0".equals(tag)) {
            return new de.norviza.android.app.databinding.LogecoListitemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logeco_listitem is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCTAUPLOADPHOTO: {
          if ("layout/view_cta_upload_photo_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ViewCtaUploadPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_cta_upload_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPHOTODETAILS: {
          if ("layout/view_photo_details_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ViewPhotoDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_photo_details is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPHOTOSUPLOADEND: {
          if ("layout/view_photos_upload_end_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ViewPhotosUploadEndBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_photos_upload_end is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPHOTOSUPLOADPROGRESS: {
          if ("layout/view_photos_upload_progress_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ViewPhotosUploadProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_photos_upload_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPHOTOSUPLOADSTART: {
          if ("layout/view_photos_upload_start_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ViewPhotosUploadStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_photos_upload_start is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPPROFILESCREEN: {
          if ("layout/view_up_profile_screen_0".equals(tag)) {
            return new de.norviza.android.app.databinding.ViewUpProfileScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_up_profile_screen is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id has no entry in INTERNAL_LAYOUT_ID_LOOKUP; null reports that
    // this mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below from
    // being read out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected, and a missing tag throws just as in the
      // single-view overload; no case here constructs a binding, so each path ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for a tag that is not in the table, so 0
    // stands for no layout in both cases.
    if (tag == null) {
      return 0;
    }
    // Looks the tag up in the reverse table. For example, "layout/view_photo_details_0" returns
    // the resource id of view_photo_details, while a tag missing from the table gives null, which
    // the next line turns into 0 before any unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Builds a new list on each call, holding the base-adapters mapper from the data binding library
   * and the mappers of three other packages of the app. The initial capacity of 4 matches the
   * number of entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.norviza.android.base.DataBinderMapperImpl());
    result.add(new de.norviza.android.moduleConsentManagement.DataBinderMapperImpl());
    result.add(new de.norviza.android.moduleQuotation.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the tag-to-resource-id table in a static nested class, so the table is filled only when
   * getLayoutId first touches the class, not when the outer class loads.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings the switch in getDataBinder compares against. If a key differs
     * from its case string, getLayoutId still finds the layout, but building its binding then
     * fails with IllegalArgumentException.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/fragment_hitlist_0", de.norviza.android.R.layout.fragment_hitlist);
      sKeys.put("layout/fragment_hitlist_blr_0", de.norviza.android.R.layout.fragment_hitlist_blr);
      sKeys.put("layout/fragment_photos_upload_0", de.norviza.android.R.layout.fragment_photos_upload);
      sKeys.put("layout/fragment_user_platform_db_0", de.norviza.android.R.layout.fragment_user_platform_db);
      sKeys.put("layout/listitem_hitlist_blr_0", de.norviza.android.R.layout.listitem_hitlist_blr);
      sKeys.put("layout/listitem_retargeting_0", de.norviza.android.R.layout.listitem_retargeting);
      sKeys.put("layout/logeco_colorablepill_0", de.norviza.android.R.layout.logeco_colorablepill);
      sKeys.put("layout/logeco_colorablepill_details_0", de.norviza.android.R.layout.logeco_colorablepill_details);
      sKeys.put("layout/logeco_listitem_0", de.norviza.android.R.layout.logeco_listitem);
      sKeys.put("layout/view_cta_upload_photo_0", de.norviza.android.R.layout.view_cta_upload_photo);
      sKeys.put("layout/view_photo_details_0", de.norviza.android.R.layout.view_photo_details);
      sKeys.put("layout/view_photos_upload_end_0", de.norviza.android.R.layout.view_photos_upload_end);
      sKeys.put("layout/view_photos_upload_progress_0", de.norviza.android.R.layout.view_photos_upload_progress);
      sKeys.put("layout/view_photos_upload_start_0", de.norviza.android.R.layout.view_photos_upload_start);
      sKeys.put("layout/view_up_profile_screen_0", de.norviza.android.R.layout.view_up_profile_screen);
    }
  }
}
