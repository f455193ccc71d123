/*
 * Runs a multi-step appointment booking flow. An LtAppointmentData transaction holds the step
 * data, and a memoized list of step viewers, built from transaction.dataSteps on first use, draws
 * each step into one container. updateView walks the viewers to pick the step to show, starts
 * loading the next step's data once the current one is done, and slides step views sideways with
 * AnimateLeftRight. back() moves one step back by clearing the open step and resetting the one
 * before it. When the transaction needs a fallback URL or carries an abort message, the fragment
 * opens the URL or shows a toast and then leaves.
 */
package de.norviza.android.ltappointment;

import android.animation.Animator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.libraries.tracking.WipeBase;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.norviza.android.localtops.FunnelAnalysisHelper;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.norviza.android.tools.ToastTool;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.FunnelType;

import java.io.Serializable;
import java.util.List;

public class LtAppointmentViewerFragment extends BaseFragment implements LtAppointmentData.OnShowTransaction {
    /**
     * Booking state shared by all step data; null until onCreateView restores or builds it, and
     * updateView does nothing while it is null.
     */
    public LtAppointmentData transaction = null;
    /**
     * Memoized in onCreateView, so the viewer list is created once, from the data steps present at
     * first access.
     */
    public Supplier<ImmutableList<AbsStepViewer<?, ?>>> stepViewers;
    public FunnelAnalysisHelper funnelAnalysisHelper;
    /**
     * Checked in back(): with two or more, stepping back from the options step restarts the flow
     * in a new fragment instead of only resetting the previous step.
     */
    public int resourceCount = 1;
    /**
     * Read from the funnelStartStep argument in onCreateView; null when the fragment was opened
     * through showNewDummyInstance.
     */
    public FunnelStep funnelSource;

    @Override
    public boolean onBackPressed() {
        boolean handled = back();
        if (handled) {
            updateView();
        }
        // The soft keyboard is hidden whether or not back() consumed the press, and handled tells
        // the host whether the press was used here.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        return handled;
    }

    /**
     * Finds the first viewer whose data is not done, clears it and resets the viewer before it, so
     * the following updateView shows the earlier step. Returns false when there are no viewers,
     * the transaction is finished or needs a fallback, the open step is the first one or the
     * outro, or every step is done.
     */
    public boolean back() {
        ImmutableList<AbsStepViewer<?, ?>> viewers = Nullsafe.getSupplied(stepViewers);
        if (viewers == null || viewers.isEmpty()) {
            return false;
        }
        if (transaction.isFinished()) {
            return false;
        }
        if (transaction.requireFallback) {
            return false;
        }
        final int viewerCount = viewers.size();        //here we need to have the viewer as it has the data inside
        for (int iViewer = 0; iViewer < viewerCount; iViewer++) {
            final AbsStepViewer<?, ?> currentViewer = viewers.get(iViewer);
            if (currentViewer.data.isDone()) {
                continue;
            }
            //first not done
            if (iViewer == 0) {
                return false;
            }
            if (currentViewer instanceof StepOutroViewer) {
                return false;
            }
            currentViewer.clear();
            final AbsStepViewer<?, ?> previousViewer = viewers.get(iViewer - 1);
            previousViewer.reset();

            // Example: with resourceCount 2 and the options step open, the transaction is marked
            // finished, this fragment is popped, and a new one is opened with the previous step's
            // company, provider, publisher and URL, so the flow starts over.
            if (currentViewer instanceof StepOptionsViewer && resourceCount >= 2) {
                ActivityBase activity = getActivityBase();
                transaction.setFinished(true);

                activity.getSupportFragmentManager().popBackStack();
                showNewInstance(
                        viewers.get(iViewer - 1).data.transaction.companyId,
                        viewers.get(iViewer - 1).data.transaction.provider,
                        viewers.get(iViewer - 1).data.transaction.publisher,
                        viewers.get(iViewer - 1).data.transaction.url,
                        activity, "Termin buchen111",
                        R.drawable.ic_tsg_icon_kalender_new_weiss, FunnelStep.SOURCERESULTITEM);

            }

            return true;
        }
        return false;
    }

    /**
     * The finished flag is set even when no activity is attached, so later calls to back() return
     * false.
     */
    public void leave() {
        transaction.setFinished(true);
        ActivityBase details = getActivityBase();
        if (details == null) {
            return;
        }
        details.onBackPressed();
    }

    /**
     * Only whether supplied is null matters: a pending call shows the activity's progress UI, null
     * dismisses it, and nothing happens without an activity.
     */
    @Override
    public void setBusy(int messageId, AppointmentCancellable supplied) {
        ActivityBase activity = getActivityBase();
        if (activity == null) {
            return;
        }
        if (supplied != null) {
            activity.showProgressUI();
        } else {
            activity.dismissProgressUI();
        }
    }

    /**
     * One-shot listener that slides a view sideways by its parent's width over 200 ms, either in
     * to its rest position or out to one side.
     */
    public static class AnimateLeftRight implements Animator.AnimatorListener {
        public final boolean show;
        public final boolean left;
        public final View view;

        public static void animate(View view, boolean show, boolean left) {
            new AnimateLeftRight(view, show, left).start();
        }

        public AnimateLeftRight(View view, boolean show, boolean left) {
            this.view = view;
            this.show = show;
            this.left = left;
        }

        public final void start() {
            final ViewPropertyAnimator animate = view.animate().setListener(this).setDuration(200);
            if (show) {
                view.setVisibility(View.VISIBLE);
                final float translationXPre = view.getTranslationX();
                // A shown view starts one parent width off screen on the chosen side and slides to
                // 0; with left true and a 1080 px wide parent it starts at -1080.
                view.setTranslationX(direction(left) * width());
                Log.debug(LtAppointmentViewerFragment.TAG, "show prepare {} -> {}", translationXPre, view.getTranslationX());
                animate.translationX(0);
            } else {
                // A hidden view slides out to the same offset and is made GONE when the animation
                // ends.
                animate.translationX(direction(left) * width());
            }
            animate.start();
        }

        public final int width() {
            // Needs the view to have a parent View; the offset is the parent's width, not the
            // view's own width.
            return ((View) view.getParent()).getWidth();
        }

        public final int direction(boolean left) {
            return left ? -1 : 1;
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Resetting the translation after hiding puts the view back at rest, so a later plain
            // setVisibility(VISIBLE) shows it in place.
            if (!show) {
                view.setVisibility(View.GONE);
                view.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Index of the step updateView last settled on; -1 before the first pass, which makes the
     * first display appear without animation.
     */
    public int lastShownStep = -1;

    @Override
    public void updateView() {
        ActivityBase details = getActivityBase();
        if (details == null) {
            return;
        }
        if (transaction == null) {
            return;
        }
        details.setToolbarTitle(getString(R.string.book_appointment));
        details.invalidateOptionsMenu();
        // The flow ends when a fallback is required and a URL is present, or when the transaction
        // reports an abort message; the fallback URL wins when both hold.
        final boolean done = (transaction.isRequireFallback() && StringFormatTool.hasText(transaction.url))
                || Nullsafe.hasText(transaction.abortMessage());
        if (done) {
            details.dismissProgressUI();
            if (transaction.isRequireFallback() && StringFormatTool.hasText(transaction.url)) {
                details.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(transaction.url)));
            } else {
                ToastTool.INSTANCE.showToast(transaction.abortMessage(), false, details);
            }
            // Posting the back press leaves the screen only after this call has returned, instead
            // of while updateView is still running.
            new Handler(Looper.getMainLooper()).post(() -> details.onBackPressed());
            return;
        }
        // middle is the step to show, left the one before it, right the one after it, and hide the
        // step to slide out when moving forward.
        AbsStepViewer<?, ?> left = null, middle = null, right = null, hide = null;
        int previousShownStep = lastShownStep;

        final List<AbsStepViewer<?, ?>> maybeSuppliedViewers = Nullsafe.getSupplied(stepViewers);
        final List<AbsStepViewer<?, ?>> viewers = Nullsafe.iterable(maybeSuppliedViewers);
        int count = viewers.size();
        // Walks forward while a step is done and loaded and its successor is done or already
        // loaded. Example with steps A, B, C: A is done and loaded, B is neither done nor loaded,
        // so B's load starts, lastShownStep becomes 0 and A stays visible until a later pass finds
        // B loaded.
        for (int i = 0; i < count; i++) {
            if (middle == null) {
                middle = viewers.get(i);
            }
            if (i + 1 == count) {
                right = null;
            } else {
                right = viewers.get(i + 1);
            }
            // Reaching the last viewer stops the walk on it, and the progress UI is dismissed
            // unless that step is still loading.
            if (right == null) {
                /** stay where we were until all data is verified */
                if (!middle.data.isLoading()) {
                    setBusy(R.string.loading_data, null);
                }
                lastShownStep = i;
                break;
            }
            boolean viewingLastStep = middle.data.isDone() && middle.data.hasLoaded();
            if (viewingLastStep) {
                boolean nextLoaded = right.data.hasLoaded();
                if (middle.data.isDone() && !right.data.isDone() && !nextLoaded) {
                    // Without a connection a toast is shown and the method returns before any view
                    // or lastShownStep changes.
                    if (!DeviceInfo.isInternetConnected(details)) {
                        de.norviza.android.tools.ToastTool.showToast(R.string.msg_no_internet_title, false, details);
                        return;
                    }
                    // The next step's load gets this fragment as its callback, and progress is
                    // shown with that pending call only while the step reports loading.
                    right.data.loadIfNecessary(this);
                    if (right.data.isLoading()) {
                        setBusy(R.string.loading_data, right.data.identityAwareCall);
                    }
                    lastShownStep = i;
                } else {
                    // this step is complete, move on to the next one
                    left = middle;
                    middle = right;
                    continue;
                }
            } else {
                // The current step is not finished, so the walk stays on it and dismisses progress
                // once its data has loaded.
                if (middle.data.hasLoaded()) {
                    /**
                     * stay where we were until all data is loaded
                     */
                    setBusy(R.string.loading_data, null);
                }
                lastShownStep = i;
            }
            break;
        }
        // The animation follows how the index moved. Forward slides left out to the left and
        // middle in from the right; unchanged shows middle without animation; backward keeps
        // right, slides it out to the right and brings middle in from the left. Example: previous
        // 1, now 2 sets hide to viewer 1.
        if (previousShownStep > -1) {
            if (lastShownStep > previousShownStep) {
                hide = left;
                right = null;
            } else if (lastShownStep >= previousShownStep) {
                right = hide = null;
            }
        } else {
            right = hide = null;
        }

        // Every viewer except middle ends up GONE, either at once or after its slide-out
        // animation.
        for (AbsStepViewer<?, ?> viewer : viewers) {
            if (viewer == null) {
                continue;
            }
            if (viewer == hide) {
                AnimateLeftRight.animate(hide.stepRootView, false, true);
            } else if (viewer == right) {
                AnimateLeftRight.animate(right.stepRootView, false, false);
            } else if (viewer == middle) {
                viewer.displayCommonAndStepSpecific();
                // A page view is tracked only when the step's view was not already visible, so
                // showing the same step again is not counted twice.
                if (viewer.stepRootView.getVisibility() != View.VISIBLE) {
                    trackView(viewer);
                }
                if (hide != null) {
                    AnimateLeftRight.animate(viewer.stepRootView, true, false);
                } else if (right != null) {
                    AnimateLeftRight.animate(viewer.stepRootView, true, true);
                } else {
                    viewer.stepRootView.setVisibility(View.VISIBLE);
                }
            } else {
                viewer.stepRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records a page view named after the step type and the provider, e.g. a StepDateViewer for
     * provider p gives "Kalender-Terminbuchung: p". Nothing is recorded without provider text or
     * for a viewer type not listed.
     */
    public final void trackView(AbsStepViewer<?, ?> viewer) {
        if (!Nullsafe.hasText(transaction.provider)) {
            return;
        }
        String viewName = (viewer instanceof StepServiceViewer) ? "Leistungen"
                : (viewer instanceof StepStaffViewer) ? "Mitarbeiter"
                : (viewer instanceof StepResourceViewer) ? "Ressourcen"
                : (viewer instanceof StepOptionsViewer) ? "Ressourcenoptionen"
                : (viewer instanceof StepDateViewer) ? "Kalender"
                : (viewer instanceof StepDateTimeViewer) ? "Terminauswahl"
                : (viewer instanceof StepBookingViewer) ? "Buchung"
                : (viewer instanceof StepOutroViewer) ? "Buchungsbestätigung"
                : null;
        if (Nullsafe.hasText(viewName)) {
            WipeBase.page(String.format("%s-Terminbuchung: %s", viewName, transaction.provider));
        }
    }

    public static final String TAG = "LtAppointmentViewerFragment";

    /**
     * The transaction is not built here; onCreateView builds it later from the arguments packed
     * below.
     */
    public static LtAppointmentViewerFragment showNewInstance(String companyId, String appointmentProvider,
                                                               String publisher, String url, ActivityBase detailActivity, String buttonText, int ImageId,FunnelStep funnelStartStep) {
        LtAppointmentViewerFragment instance = new LtAppointmentViewerFragment();
        instance.setArguments(
                createAppointmentViewerBundle(companyId, appointmentProvider, publisher, url, buttonText, ImageId,funnelStartStep));
        detailActivity.openFragment(instance, TAG);



        return instance;
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an ActivityBase, and returns null when the
     * chain holds none.
     */
    public static LtAppointmentViewerFragment showNewDummyInstance(String companyId, String appointmentProvider,
                                                                   String publisher, Context context) {
        ActivityBase detailActivity = null;
        Context ctx = context;
        while (ctx instanceof ContextWrapper && !(ctx instanceof ActivityBase)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (ctx instanceof ActivityBase) {
            detailActivity = (ActivityBase) ctx;
        } else {
            return null;
        }


        LtAppointmentViewerFragment instance = new LtAppointmentViewerFragment();

        // The URL path is companyId with every "limit" substring removed, with publisher appended;
        // a companyId starting with "limit" also becomes the button text.
        String url = "https://app.agendize.com/book/iframe/" + companyId.replace("limit", "") + "?css=https%3A%2F%2Fassets.example%2Fstyle.css?bookNo=" + publisher;
        String buttonText = companyId.startsWith("limit") ? companyId : "Test buchen/reservieren";
        instance.setArguments(
                createAppointmentViewerBundle(companyId, appointmentProvider, publisher, url, buttonText, R.drawable.ic_tsg_icon_geschenke_new,null));
        detailActivity.openFragment(instance, TAG);
        return instance;
    }

    /**
     * These keys must match the ones onCreateView reads, with the URL stored under fallbackUrl.
     */
    public static Bundle createAppointmentViewerBundle(String companyId, String provider, String publisher, String url, String buttonText, int ImageId,FunnelStep startStep) {
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        args.putString("provider", provider);
        args.putString("publisher", publisher);
        args.putString("fallbackUrl", url);
        args.putString("buttonText", buttonText);
        args.putInt("drawableId", ImageId);
        args.putSerializable("funnelStartStep", startStep);
    return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ltappointment_fragment, viewGroup, false);
        funnelSource = (FunnelStep) getArguments().getSerializable("funnelStartStep");

        this.setHasOptionsMenu(true);
        // An existing transaction is kept when the view is recreated. Otherwise one is taken from
        // saved state, and only if none was saved is a new one built from the arguments and its
        // base data load started.
        if (transaction == null) {
            Serializable savedTransaction = savedInstanceState == null ? null : savedInstanceState.getSerializable("transaction");
            if (savedTransaction instanceof LtAppointmentData) {
                transaction = (LtAppointmentData) savedTransaction;
            } else {
                String companyId = getArguments().getString("companyId");
                String appointmentProvider = getArguments().getString("provider");
                String publisher = getArguments().getString("publisher");
                String fallbackUrl = getArguments().getString("fallbackUrl");
                String title = getArguments().getString("buttonText");
                int drawableId = getArguments().getInt("drawableId",R.drawable.ic_tsg_icon_kalender_new_weiss);

                transaction = new LtAppointmentData(companyId, appointmentProvider, publisher, fallbackUrl, title, drawableId);
                // The call returned by loadBaseData drives the progress UI until the data arrives.
                setBusy(R.string.loading_data_lessdots, transaction.loadBaseData(this));
                this.updateView();
            }
        }
        if (transaction != null) {
            // Only two provider values get a funnel helper; any other provider leaves it null, and
            // viewers then receive null.
            if (funnelAnalysisHelper == null){
                if (transaction.provider.equals("resmio")){
                    funnelAnalysisHelper = new FunnelAnalysisHelper(FunnelType.RESMIOBOOKING);
                }
                else if (transaction.provider.equals("agendize")){
                    funnelAnalysisHelper = new FunnelAnalysisHelper(FunnelType.AGENDIZEBOOKING);
                }
            }
        }


        final ViewGroup stepContainer = rootView.findViewById(R.id.ltapp_step_container);
        final LayoutInflater inflaterInternal = inflater;
        final ViewGroup stepRoot = stepContainer;
        // The anonymous callbacks object both turns each data step into its viewer and supplies
        // the whole list; memoize runs get() once and keeps the result.
        stepViewers = Suppliers.memoize(new StepViewCreationCallbacks() {
            public int index = 0;

            @Override
            public LtAppointmentViewerFragment getFragment() {
                return LtAppointmentViewerFragment.this;
            }

            @Override
            public LayoutInflater getInflater() {
                return inflaterInternal;
            }

            @Override
            public ViewGroup getStepContainer() {
                return stepRoot;
            }

            @Override
            public AbsStepViewer<?, ?> apply(AbsStepData<?, ?> input) {
                AbsStepViewer<?, ?> absStepViewer = null;
                if (input != null) {
                    // Each data step creates its own viewer type, which receives the funnel helper
                    // as it stands at creation time.
                    absStepViewer = input.createViewer(this);
                    absStepViewer.setFunnelAnalysisHelper(funnelAnalysisHelper);
                }
                if (absStepViewer != null) {
                    index = index + 1;
                }
                return absStepViewer;
            }

            @Override
            public ImmutableList<AbsStepViewer<?, ?>> get() {
                // apply returns null for a null data step, and iteratorWithoutNull is applied
                // before ImmutableList.copyOf, which rejects null elements.
                return ImmutableList.copyOf(Nullsafe.iteratorWithoutNull(Iterators.transform(Nullsafe.iterable(transaction.dataSteps).iterator(),
                        this)));
            }
        });
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Strips these detail-screen entries from the menu after the superclass has filled it.
        menu.removeItem(R.id.menu_detail_last);
        menu.removeItem(R.id.menu_detail_next);
        menu.removeItem(R.id.menu_detail_add_fav);
        menu.removeItem(R.id.menu_detail_entry);
    }

    /**
     * Joins the data-to-viewer function and the list supplier with the inflater, container and
     * fragment that a viewer needs to build its views.
     */
    public interface StepViewCreationCallbacks extends Function<AbsStepData<?, ?>, AbsStepViewer<?, ?>>, Supplier<ImmutableList<AbsStepViewer<?, ?>>> {
        LayoutInflater getInflater();

        ViewGroup getStepContainer();

        LtAppointmentViewerFragment getFragment();
    }
}
