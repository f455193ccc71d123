/*
 * Abstract binding for the user-dashboard layout that only holds references to the layout's views,
 * passed in once by a subclass constructor. It also holds a UserDashboardUIData variable whose
 * setter a subclass supplies. The static `inflate` methods inflate the layout and return it as
 * this type. Unlike the photos-upload binding, the `root` parameter is marked non-null here.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.norviza.android.R;
import de.norviza.android.data.databinding.UserDashboardUIData;
import de.norviza.android.views.MemoryScrollView;

public abstract class FragmentUserPlatformDbBinding extends ViewDataBinding {
  /**
   * Views arrive positionally in the same order as the fields and are stored unchanged. Because
   * many parameters share a type, such as TextView, ImageView and LinearLayout, a reordering on
   * either side would compile and silently swap views.
   */
  public FragmentUserPlatformDbBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPasswordSave, ConstraintLayout clMyusrChangePassword,
      ConstraintLayout clUserNotValidatedInfo, FrameLayout containerPhotos,
      FrameLayout containerRatings, TextInputEditText etCurrentPasswordValue,
      TextInputLayout etNewPassword1Layout, TextInputEditText etNewPassword1Value,
      TextInputLayout etNewPassword2Layout, TextInputEditText etNewPassword2Value,
      TextInputLayout etPasswordLayout, ImageView ivExclamation, LinearLayout llMyusrGoupContent,
      LinearLayout llMyusrProfileLoggedIn, LinearLayout llMyusrProfileLoggedOut,
      LinearLayout localtopsMyfavLinearlayoutBoth,
      LinearLayout localtopsMyfavLinearlayoutNonrefreshing, ImageView myUsrLoggedInArrow,
      ImageView myUsrLoggedInImg, TextView myUsrLoggedInText1, TextView myUsrLoggedInText2,
      ImageView myUsrLoggedOutArrow, ImageView myUsrLoggedOutImg, TextView myUsrLoggedOutText1,
      TextView myUsrLoggedOutText2, MemoryScrollView myusrScrollview,
      SwipeRefreshLayout myusrSwipeContainer, ProgressBar progressPhotos, ProgressBar progressReviews,
      ConstraintLayout rlMyusrProfileLoggedIn, ConstraintLayout rlMyusrProfileLoggedOut,
      TextView tvChangePasswordScreenTitle, TextView tvCurrentPasswordTitle,
      TextView tvNewPassword1Title, TextView tvNewPassword2Title, TextView tvPhotosAreaTitle,
      TextView tvReviewsAreaTitle, TextView tvUserNotValidatedLine1, TextView tvUserNotValidatedLine2,
      TextView tvUserNotValidatedLine3, TextView tvUserNotValidatedLine4,
      TextView tvUserNotValidatedLine5, ViewFlipper vfUserUploads, View viewDefaultPhotos,
      View viewDefaultRatings) {
    // The base class is set up first with the binding component, the root and the number of
    // observable slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPasswordSave = btnPasswordSave;
    this.clMyusrChangePassword = clMyusrChangePassword;
    this.clUserNotValidatedInfo = clUserNotValidatedInfo;
    this.containerPhotos = containerPhotos;
    this.containerRatings = containerRatings;
    this.etCurrentPasswordValue = etCurrentPasswordValue;
    this.etNewPassword1Layout = etNewPassword1Layout;
    this.etNewPassword1Value = etNewPassword1Value;
    this.etNewPassword2Layout = etNewPassword2Layout;
    this.etNewPassword2Value = etNewPassword2Value;
    this.etPasswordLayout = etPasswordLayout;
    this.ivExclamation = ivExclamation;
    this.llMyusrGoupContent = llMyusrGoupContent;
    this.llMyusrProfileLoggedIn = llMyusrProfileLoggedIn;
    this.llMyusrProfileLoggedOut = llMyusrProfileLoggedOut;
    this.localtopsMyfavLinearlayoutBoth = localtopsMyfavLinearlayoutBoth;
    this.localtopsMyfavLinearlayoutNonrefreshing = localtopsMyfavLinearlayoutNonrefreshing;
    this.myUsrLoggedInArrow = myUsrLoggedInArrow;
    this.myUsrLoggedInImg = myUsrLoggedInImg;
    this.myUsrLoggedInText1 = myUsrLoggedInText1;
    this.myUsrLoggedInText2 = myUsrLoggedInText2;
    this.myUsrLoggedOutArrow = myUsrLoggedOutArrow;
    this.myUsrLoggedOutImg = myUsrLoggedOutImg;
    this.myUsrLoggedOutText1 = myUsrLoggedOutText1;
    this.myUsrLoggedOutText2 = myUsrLoggedOutText2;
    this.myusrScrollview = myusrScrollview;
    this.myusrSwipeContainer = myusrSwipeContainer;
    this.progressPhotos = progressPhotos;
    this.progressReviews = progressReviews;
    this.rlMyusrProfileLoggedIn = rlMyusrProfileLoggedIn;
    this.rlMyusrProfileLoggedOut = rlMyusrProfileLoggedOut;
    this.tvChangePasswordScreenTitle = tvChangePasswordScreenTitle;
    this.tvCurrentPasswordTitle = tvCurrentPasswordTitle;
    this.tvNewPassword1Title = tvNewPassword1Title;
    this.tvNewPassword2Title = tvNewPassword2Title;
    this.tvPhotosAreaTitle = tvPhotosAreaTitle;
    this.tvReviewsAreaTitle = tvReviewsAreaTitle;
    this.tvUserNotValidatedLine1 = tvUserNotValidatedLine1;
    this.tvUserNotValidatedLine2 = tvUserNotValidatedLine2;
    this.tvUserNotValidatedLine3 = tvUserNotValidatedLine3;
    this.tvUserNotValidatedLine4 = tvUserNotValidatedLine4;
    this.tvUserNotValidatedLine5 = tvUserNotValidatedLine5;
    this.vfUserUploads = vfUserUploads;
    this.viewDefaultPhotos = viewDefaultPhotos;
    this.viewDefaultRatings = viewDefaultRatings;
  }

  /**
   * Like every view field here, it is final and marked non-null, and is assigned once in the
   * constructor, so callers may hold on to the reference.
   */
  @NonNull
  public final Button btnPasswordSave;

  @NonNull
  public final ConstraintLayout clMyusrChangePassword;

  @NonNull
  public final ConstraintLayout clUserNotValidatedInfo;

  @NonNull
  public final FrameLayout containerPhotos;

  @NonNull
  public final FrameLayout containerRatings;

  @NonNull
  public final TextInputEditText etCurrentPasswordValue;

  @NonNull
  public final TextInputLayout etNewPassword1Layout;

  @NonNull
  public final TextInputEditText etNewPassword1Value;

  @NonNull
  public final TextInputLayout etNewPassword2Layout;

  @NonNull
  public final TextInputEditText etNewPassword2Value;

  @NonNull
  public final TextInputLayout etPasswordLayout;

  @NonNull
  public final ImageView ivExclamation;

  @NonNull
  public final LinearLayout llMyusrGoupContent;

  @NonNull
  public final LinearLayout llMyusrProfileLoggedIn;

  @NonNull
  public final LinearLayout llMyusrProfileLoggedOut;

  @NonNull
  public final LinearLayout localtopsMyfavLinearlayoutBoth;

  @NonNull
  public final LinearLayout localtopsMyfavLinearlayoutNonrefreshing;

  @NonNull
  public final ImageView myUsrLoggedInArrow;

  @NonNull
  public final ImageView myUsrLoggedInImg;

  @NonNull
  public final TextView myUsrLoggedInText1;

  @NonNull
  public final TextView myUsrLoggedInText2;

  @NonNull
  public final ImageView myUsrLoggedOutArrow;

  @NonNull
  public final ImageView myUsrLoggedOutImg;

  @NonNull
  public final TextView myUsrLoggedOutText1;

  @NonNull
  public final TextView myUsrLoggedOutText2;

  @NonNull
  public final MemoryScrollView myusrScrollview;

  @NonNull
  public final SwipeRefreshLayout myusrSwipeContainer;

  @NonNull
  public final ProgressBar progressPhotos;

  @NonNull
  public final ProgressBar progressReviews;

  @NonNull
  public final ConstraintLayout rlMyusrProfileLoggedIn;

  @NonNull
  public final ConstraintLayout rlMyusrProfileLoggedOut;

  @NonNull
  public final TextView tvChangePasswordScreenTitle;

  @NonNull
  public final TextView tvCurrentPasswordTitle;

  @NonNull
  public final TextView tvNewPassword1Title;

  @NonNull
  public final TextView tvNewPassword2Title;

  @NonNull
  public final TextView tvPhotosAreaTitle;

  @NonNull
  public final TextView tvReviewsAreaTitle;

  @NonNull
  public final TextView tvUserNotValidatedLine1;

  @NonNull
  public final TextView tvUserNotValidatedLine2;

  @NonNull
  public final TextView tvUserNotValidatedLine3;

  @NonNull
  public final TextView tvUserNotValidatedLine4;

  @NonNull
  public final TextView tvUserNotValidatedLine5;

  @NonNull
  public final ViewFlipper vfUserUploads;

  @NonNull
  public final View viewDefaultPhotos;

  @NonNull
  public final View viewDefaultRatings;

  /**
   * Null until a subclass's `setUidata` stores a value; nothing in this class writes it.
   */
  public UserDashboardUIData mUidata;

  /**
   * Each subclass decides how storing the value triggers a rebind.
   */
  public abstract void setUidata(@Nullable UserDashboardUIData uidata);

  /**
   * `root` is marked non-null here, so callers are expected to supply a parent; `attachToRoot`
   * still decides whether the view is added to it.
   */
  @NonNull
  public static FragmentUserPlatformDbBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserPlatformDbBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates the user-dashboard layout and returns its binding as this abstract type.
    return ViewDataBinding.<FragmentUserPlatformDbBinding>inflateInternal(inflater, R.layout.fragment_user_platform_db, root, attachToRoot, bindingComponent);
  }
}
