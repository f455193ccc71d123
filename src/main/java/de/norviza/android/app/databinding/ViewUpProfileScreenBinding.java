/*
 * Declares the view references and the uidata slot for the user profile screen layout.
 * ViewUpProfileScreenBindingImpl supplies the views and implements setUidata and the binding
 * logic. The constructor only stores each view it is given and passes the binding component, root
 * and observed-field count to ViewDataBinding.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.databinding.UserDashboardUIData;

/**
 * Exposes final references to the layout's views, so callers reach them directly without
 * findViewById; each is assigned once, in the constructor.
 */
public abstract class ViewUpProfileScreenBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clMyusrProfileContents;
    @NonNull
    public final android.widget.EditText etDisplayNameValue;
    @NonNull
    public final ImageView ivChangePassword;
    @NonNull
    public final ImageView ivDisplayNameEdit;
    @NonNull
    public final ImageView ivProfileLogout;
    @NonNull
    public final TextView tvChangePassword;
    @NonNull
    public final TextView tvDeleteUser;
    @NonNull
    public final TextView tvDisplayNameTitle;
    @NonNull
    public final TextView tvEmailTitle;
    @NonNull
    public final TextView tvEmailValue;
    @NonNull
    public final TextView tvLogoutTitle;
    @NonNull
    public final TextView tvLogoutValue;
    @NonNull
    public final TextView tvPasswordTitle;
    @NonNull
    public final TextView tvProfileScreenTitle;
    /**
     * Holds the currently bound object; ViewUpProfileScreenBindingImpl writes it in setUidata and
     * reads it in executeBindings and in its display-name text listener.
     */
    public UserDashboardUIData mUidata;

    /**
     * _localFieldCount is the number of observable objects the subclass tracks;
     * ViewUpProfileScreenBindingImpl passes 1.
     */
    public ViewUpProfileScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clMyusrProfileContents
        , android.widget.EditText etDisplayNameValue
        , android.widget.ImageView ivChangePassword
        , android.widget.ImageView ivDisplayNameEdit
        , android.widget.ImageView ivProfileLogout
        , android.widget.TextView tvChangePassword
        , android.widget.TextView tvDeleteUser
        , android.widget.TextView tvDisplayNameTitle
        , android.widget.TextView tvEmailTitle
        , android.widget.TextView tvEmailValue
        , android.widget.TextView tvLogoutTitle
        , android.widget.TextView tvLogoutValue
        , android.widget.TextView tvPasswordTitle
        , android.widget.TextView tvProfileScreenTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clMyusrProfileContents = clMyusrProfileContents;
        this.etDisplayNameValue = etDisplayNameValue;
        this.ivChangePassword = ivChangePassword;
        this.ivDisplayNameEdit = ivDisplayNameEdit;
        this.ivProfileLogout = ivProfileLogout;
        this.tvChangePassword = tvChangePassword;
        this.tvDeleteUser = tvDeleteUser;
        this.tvDisplayNameTitle = tvDisplayNameTitle;
        this.tvEmailTitle = tvEmailTitle;
        this.tvEmailValue = tvEmailValue;
        this.tvLogoutTitle = tvLogoutTitle;
        this.tvLogoutValue = tvLogoutValue;
        this.tvPasswordTitle = tvPasswordTitle;
        this.tvProfileScreenTitle = tvProfileScreenTitle;
    }
    /**
     * ViewUpProfileScreenBindingImpl stores the object in mUidata, registers it for change
     * notifications and requests a rebind.
     */
    public abstract void setUidata(@Nullable UserDashboardUIData Uidata);
}
