/*
 * Builds a bottom-aligned alert overlay showing a headline, an HTML-formatted message, an optional
 * icon and an optional underlined link line above a row of two buttons whose clicks go to an
 * IAlertOverlayListener. The updateView overloads narrow down in a chain: the short form fills in
 * default button texts, the resource form resolves strings, and the string form hides the menu
 * button, builds and adds the content view, then calls the overridable addButtons. updateIcon,
 * updateButtonColorScheme and showLink work on views that updateView and addButtons create, so
 * they must be called afterwards.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.FeatureAwareTextManager;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons_;
import de.evlavo.cdand.sdk.view.overlay.BaseBottomAlignedOverlay;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.BasePostCallOverlayButtons;

public abstract class AbstractAlertOverlay extends BaseBottomAlignedOverlay {

    private PostCallOverlayButtons mButtons;
    /**
     * Replaced on every string-form updateView call; updateIcon and showLink dereference it, so
     * they fail if updateView has not run yet.
     */
    private AlertOverlayContent mContentView;

    /**
     * Not set by these constructors; subclasses such as ContactPermissionOverlay_ inject it in
     * init_ before any updateView call can use it.
     */
    protected FeatureAwareTextManager mTextManager;

    public AbstractAlertOverlay(Context context) {
        super(null, context);
    }

    public AbstractAlertOverlay(Context context, AttributeSet attrs) {
        super(null, context, attrs);
    }

    public AbstractAlertOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(null, context, attrs, defStyleAttr);
    }

    public abstract void updateView(IAlertOverlayListener listener);

    /**
     * The left button defaults to the postpone text, while the right button's text id comes from
     * the text manager.
     */
    public void updateView(int headlineResId, int messageResId, IAlertOverlayListener alertOverlayListener) {
        updateView(
                headlineResId,
                messageResId,
                R.string.cd_sdk_btn_postpone,
                mTextManager.getOnboardingOverlayButtonPositiveResId(),
                alertOverlayListener);
    }

    public void updateView(int headlineResId,
                           int messageResId,
                           int btnLeftResId,
                           int btnRightResId,
                           IAlertOverlayListener alertOverlayListener) {

        String headlineString = getResources().getString(headlineResId);
        // The message resource is used as a format string with the partner name as its single
        // argument; a message without a placeholder simply ignores that argument.
        String messageString = getResources().getString(messageResId, getResources().getString(R.string.cd_sdk_partner_name));

        updateView(headlineString, messageString, btnLeftResId, btnRightResId, alertOverlayListener);

    }

    public void updateView(String headlineString,
                           String messageString,
                           int btnLeftResId,
                           int btnRightResId,
                           IAlertOverlayListener alertOverlayListener) {

        mBtnMenu.setVisibility(View.GONE);

        mContentView = AlertOverlayContent_.build(getContext());
        // Passing the message through getSpannedText lets HTML tags in it render as styling
        // instead of showing as literal text.
        mContentView.updateView(headlineString, getSpannedText(messageString));

        addContentView(mContentView);

        addButtons(btnLeftResId, btnRightResId, alertOverlayListener);
    }

    public void updateIcon(int iconResId) {
        mContentView.updateIcon(iconResId);
    }

    public void updateButtonColorScheme(BasePostCallOverlayButtons.ColorScheme leftColorScheme, BasePostCallOverlayButtons.ColorScheme rightColorScheme) {
        mButtons.updateButtonLeft(leftColorScheme);
        mButtons.updateButtonRight(rightColorScheme);
    }

    public void addButtons(int btnLeftResId,
                           int btnRightResId,
                           final IAlertOverlayListener alertOverlayListener) {

        mButtons = PostCallOverlayButtons_.build(getContext());
        // The listener is only called when a button is clicked, not here.
        mButtons.updateButtonLeft(btnLeftResId, view -> alertOverlayListener.onNegativeBtnClicked());
        mButtons.updateButtonRight(btnRightResId, view -> alertOverlayListener.onPositiveBtnClicked());

        addBottomView(mButtons);
    }

    private Spanned getSpannedText(String string) {
        return Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
    }

    public void showLink(int linkMessageResId, IAlertOverlayListener alertOverlayListener) {

        SpannableString content = new SpannableString(getResources().getString(linkMessageResId));
        // The underline spans the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        // Reuses the content view's submessage line, which becomes visible only through this call.
        TextView linkView = mContentView.mTvSubMessage;
        linkView.setText(content);
        linkView.setOnClickListener(v -> alertOverlayListener.onLinkClicked());
        linkView.setVisibility(View.VISIBLE);
    }
}
