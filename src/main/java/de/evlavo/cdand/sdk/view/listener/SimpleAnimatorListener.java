/*
 * A subclass that overrides only, say, onAnimationEnd still satisfies all four callbacks of the
 * interface, because the others stay empty.
 */
package de.evlavo.cdand.sdk.view.listener;

import android.animation.Animator;

/**
 * Animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
