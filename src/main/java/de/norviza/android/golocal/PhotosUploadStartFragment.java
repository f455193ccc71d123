/*
 * Shows the start screen for adding photos to a HitItem and forwards the user's choice of camera
 * or gallery to an IPhotoSelector. The host must call setBundle before the view is created,
 * because onCreateView reads the item and the current UploadJob from that bundle.
 * setTakingPhotosPossible must also be called before then, since initViews reads the flag only
 * once. The camera and gallery tiles are enabled or greyed out from that flag and the job status.
 * A logged-in user's name is shown, and tapping it starts a confirmed logout from the SDK and the
 * social providers.
 */
package de.norviza.android.golocal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.dialogs.CustomDialogFragment;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.UploadJob;
import de.norviza.android.interfaces.IPhotoSelector;
import de.norviza.android.interfaces.IPhotosUploadNavigation;
import de.norviza.android.interfaces.ISocialNetworkMediator;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.melrorex.tracking.mobile.android.EventHandle;

public class PhotosUploadStartFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "PhotosUploadStartFragment";
    /**
     * Defaults to false, so the camera tile stays greyed unless setTakingPhotosPossible(true) is
     * called before onCreateView.
     */
    private boolean isTakingPhotosPossible = false;
    /**
     * Must carry a HitItem and an UploadJob; it is read once in onCreateView.
     */
    public Bundle bundle;
    private HitItem item;
    private TextView tvLoggedIn;
    private IPhotoSelector photoSelector;
    private UploadJob currentUploadJob;
    private EventHandle wipeEventHandle;
    private boolean isCancelRequested;

    public PhotosUploadStartFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        item = BundleHelper.getHitItem(bundle);
        // When the bundle holds an item, initViews reads this job's status, so both must be
        // present together.
        currentUploadJob = (UploadJob) BundleHelper.getSingleObject(bundle);
        mainView = layoutInflater.inflate(R.layout.fragment_photos_upload_start, null);
        // With no item the activity is asked to close this fragment, but the inflated view is
        // still returned, just without initViews having run.
        initData();
        if (item != null) {
            initViews();
        }
        wipeEventHandle = Wipe.page("FotoUpload");
        return mainView;
    }

    public void setBundle(Bundle arguments) {
        this.bundle = arguments;
    }

    private void initData() {
        if (item == null) {
            getActivityBase().closeTopFragment();
        }
    }

    public void setTakingPhotosPossible(boolean isTakingPhotosPossible) {
        this.isTakingPhotosPossible = isTakingPhotosPossible;
    }

    @Override
    public void updateToolbarTitle() {
        ActivityBase activityBase = (ActivityBase) getActivity();
        activityBase.setToolbarTitle(getString(R.string.add_photos));
        activityBase.setToolbarNavIcon(R.drawable.ic_input_delete_white);
    }

    private void initViews() {
        ((TextView) mainView.findViewById(R.id.pu_subtitle)).setText(item.name());

        tvLoggedIn = (TextView) mainView.findViewById(R.id.pu_loggin_txt);

        GolocalSdk sdk = GolocalSdk.getInstance();
        // When the SDK has a session, the name is rendered from an HTML string resource and the
        // text becomes a logout button. Otherwise it is made INVISIBLE, which keeps its layout
        // space.
        if (sdk.isLoggedIn()) {

            tvLoggedIn.setText(Html.fromHtml(getResources().getString(R.string.logged_in_as_info, sdk.getUserName())));

            tvLoggedIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
            Wipe.setCustomPageAttribute(wipeEventHandle, "FotoUpload_User");
        } else {
            tvLoggedIn.setVisibility(View.INVISIBLE);
        }

        final View snapPhoto = mainView.findViewById(R.id.ll_snap_photo);
        final ImageView ivTakePhoto = (ImageView) mainView.findViewById(R.id.iv_take_photo);
        final TextView tvTakePhoto = (TextView) mainView.findViewById(R.id.tv_take_photo);

        // The camera tile is active only when taking photos is possible and the job is not
        // RUNNING. Either blocking case removes the click listener and greys the icon and text.
        if (!isTakingPhotosPossible) {
            snapPhoto.setOnClickListener(null);
            ivTakePhoto.setImageResource(R.drawable.ic_take_photo_grey);
            tvTakePhoto.setTextColor(getResources().getColor(R.color.oe_black_50percent));
        } else if (currentUploadJob.getStatus() == UploadJob.EStatus.RUNNING) {
            snapPhoto.setOnClickListener(null);
            ivTakePhoto.setImageResource(R.drawable.ic_take_photo_grey);
            tvTakePhoto.setTextColor(getResources().getColor(R.color.oe_black_50percent));
        } else {
            snapPhoto.setOnClickListener(this);
            ivTakePhoto.setImageResource(R.drawable.ic_take_photo);
            tvTakePhoto.setTextColor(getResources().getColor(R.color.oe_blue));
        }

        final View selectPhoto = mainView.findViewById(R.id.ll_select_photo);
        final ImageView ivSelectPhoto = (ImageView) mainView.findViewById(R.id.iv_select_photo);
        final TextView tvSelectPhoto = (TextView) mainView.findViewById(R.id.tv_select_photo);
        // The gallery tile depends only on the job status, not on isTakingPhotosPossible.
        if (currentUploadJob.getStatus() == UploadJob.EStatus.RUNNING) {
            ivSelectPhoto.setImageResource(R.drawable.ic_select_photo_grey);
            tvSelectPhoto.setTextColor(getResources().getColor(R.color.oe_black_50percent));
        } else {
            selectPhoto.setOnClickListener(this);
            ivSelectPhoto.setImageResource(R.drawable.ic_select_photo);
            tvSelectPhoto.setTextColor(getResources().getColor(R.color.oe_blue));
        }

        // Both acceptance flags are set to true on the SDK each time the views are built for an
        // item.
        sdk.setUserAcceptedPrivacyPolicy(true);
        sdk.setUserAcceptedTermsOfUse(true);
    }

    @Override
    public boolean onBackPressed() {
        if (photoSelector != null) {
            photoSelector.shouldCancel();
        }
        return true;
    }

    /**
     * Asks for confirmation first. On yes, the hosting activity is cast to both
     * IPhotosUploadNavigation and ISocialNetworkMediator, so it must implement both. It then logs
     * out of Facebook and Google and hides the login text.
     */
    private void logout() {
        Wipe.action("GoL_Abmelden");
        SimpleDialogs.showQuestionDialog(getActivityBase(),
                R.string.logout_identify, -1, new CustomDialogFragment.DialogEventListener() {

                    @Override
                    public void onPositiveClicked() {
                        ((IPhotosUploadNavigation) getActivity()).shouldLogout();
                        ISocialNetworkMediator serviceCallback = (ISocialNetworkMediator) getActivity();
                        serviceCallback.logoutSocial(ELoginProvider.FACEBOOK);
                        serviceCallback.logoutSocial(ELoginProvider.GOOGLE);
                        tvLoggedIn.setVisibility(View.INVISIBLE);
                        Wipe.action("GoL_Abmelden_Ja");
                    }

                    @Override
                    public void onNegativeClicked() {
                        Wipe.action("GoL_Abmelden_Nein");
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) { }
                },
                R.style.DarkGreyTextColorBold, R.style.OEBlueTextColorBold, R.style.DarkGreyTextColorBold);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarTitle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_snap_photo:
                Wipe.action("Foto aufnehmen");
                if (photoSelector != null) {
                    photoSelector.shouldStartCamera();
                }
                break;

            case R.id.ll_select_photo:
                Wipe.action("Aufnahme wählen");
                if (photoSelector != null) {
                    photoSelector.shouldStartGallery();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Can be set at any time, because the selector is checked on each click and each back press.
     */
    public void setPhotoSelector(IPhotoSelector photoSelector) {
        this.photoSelector = photoSelector;
    }
}
