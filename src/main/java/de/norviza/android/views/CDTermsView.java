/*
 * Overlay that asks the user to accept or decline terms. It slides up from the bottom on layout
 * and slides down once a choice is made, reporting each step to a CDTermListener. Building the
 * view records a Wipe page view and a CleverDialer page view through AgofTracking. Accepting
 * stores the accepted flag and two cd_sdk preferences, initialises CleverDialer and, if a
 * PermissionRequester is set, requests the outgoing-call and contacts permissions before calling
 * afterPermissionAccept. Declining stores the opposite values and calls onTermDenied. The listener
 * and requester only take effect if they are set before a button is pressed.
 */
package de.norviza.android.views;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import de.norviza.android.R;
import de.norviza.android.application.AppInitializer;
import de.norviza.android.interfaces.CDTermListener;
import de.norviza.android.interfaces.ViewAnimatorListener;
import de.norviza.android.tools.PermissionRequester;
import de.norviza.android.tracking.AgofTracking;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.views.navigationdrawer.PrivacyInfoActivity;

public class CDTermsView extends RelativeLayout {

    private CDTermListener cdTermListener;
    private PermissionRequester permissionRequest;

    public CDTermsView(Context context) {
        super(context);
        init(context);
    }

    public void setCDTermListener(CDTermListener cdTermListener) {
        this.cdTermListener = cdTermListener;
    }

    public void setPermissionRequest(PermissionRequester permissionRequest){
        this.permissionRequest = permissionRequest;
    }

    public CDTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CDTermsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The tracking calls at the end run once for each constructed view, before any listener can
     * have been set.
     */
    private void init(final Context context) {
        View view = inflate(context, R.layout.cd_postcall_overlay, this);
        View link = view.findViewById(R.id.link);
        link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Wipe.action("CD_AGB_AllgeGeschäftsbed");
                showAGB(v);
            }
        });
        View btnRight= view.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Wipe.action("CD_AGB_Zustimmung");
                CDAGBAccepted();
            }
        });
        View btnLeft= view.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Wipe.action("CD_AGB_Verweigerung");
                CDAGBDenied();
            }
        });

        Wipe.page("CD_AGB");
        AgofTracking.onCleverDialerPageOpened();
    }

    /**
     * All three preference values go through one editor and are applied together, before
     * CleverDialer is initialised and the slide-out begins.
     */
    private void CDAGBAccepted() {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        spe.putBoolean("cd_sdk_queryTerms", false);
        spe.putBoolean("cd_sdk_termsHidden", false);
        spe.putBoolean(getContext().getString(R.string.pref_cd_accepted_terms_key), true);
        spe.apply();

        AppInitializer.initCleverDialer(getContext());

        slideOut();

        // With a requester, afterPermissionAccept fires only once both permissions are available,
        // and nothing is reported if they are missing. Without a requester it fires at once.
        if(permissionRequest != null) {
            permissionRequest.performPermissionRequiringTaskForcedRequestPermissionDialog(
                    new PermissionRequester.PermissionRequest(PermissionRequester.getStringList(
                            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CONTACTS)) {
                @Override
                protected void onPermissionsAvailable() {
                    if (cdTermListener != null) {
                        cdTermListener.afterPermissionAccept();
                    }
                }

                @Override
                protected void onPermissionsMissing() {

                }
            }, true);
        } else if (cdTermListener != null) {
            cdTermListener.afterPermissionAccept();
        }

    }

    /**
     * Writes the inverse of CDAGBAccepted: terms not accepted, and the query and hidden flags set
     * to true.
     */
    private void CDAGBDenied() {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        spe.putBoolean(this.getContext().getString(R.string.pref_cd_accepted_terms_key), false);
        spe.putBoolean("cd_sdk_queryTerms", true);
        spe.putBoolean("cd_sdk_termsHidden", true);
        spe.apply();
        
        slideOut();

        if (cdTermListener != null) {
            cdTermListener.onTermDenied();
        }
    }


    /**
     * Always returns true, so the overlay consumes touches and they do not reach the views behind
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Every layout pass starts a new slide-in animation; isAlreadyShown only restricts the initial
     * off-screen offset to the first pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        slideIn();
    }


    private void showAGB(View v) {
        Intent intent = new Intent(getContext(), PrivacyInfoActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Set by the first slideIn, so the view is pushed below its own height only once.
     */
    private boolean isAlreadyShown;

    protected void slideIn() {
        if (!isAlreadyShown) {
            // Example: a view 300 px tall starts at translationY 300, fully below its resting
            // place, and animates to 0 over 150 ms.
            setTranslationY(getHeight());
            isAlreadyShown = true;
        }
        setVisibility(VISIBLE);
        ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(this, "translationY", 0);
        slideUpAnimator.setDuration(150);
        slideUpAnimator.addListener(new ViewAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cdTermListener != null) {
                    cdTermListener.onSlideInAnimationStart();
                }
            }
        });
        slideUpAnimator.start();
    }

    /**
     * Animates translationY to the current height over 500 ms. When the animation ends, the
     * listener's onSlideOutAnimationEnd runs before the view becomes GONE.
     */
    public void slideOut() {
        ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(CDTermsView.this, "translationY", getHeight());
        slideUpAnimator.setDuration(500);
        slideUpAnimator.addListener(new ViewAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cdTermListener != null) {
                    cdTermListener.onSlideOutAnimationEnd();
                }
                setVisibility(GONE);
            }
        });
        slideUpAnimator.start();
    }
}
