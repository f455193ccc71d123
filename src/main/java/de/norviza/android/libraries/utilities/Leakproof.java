/*
 * Provides two ready-made binders on LeakproofingBase.AbsBinder, one for ViewTreeObserver pre-draw
 * callbacks and one for global-layout callbacks. Each binder registers a wrapper in place of the
 * caller's listener. The wrapper fetches the original listener through the supplier on every call,
 * so it keeps no direct reference to it. register returns the observer it used, and that observer
 * is passed back to unregister for removal.
 */
package de.norviza.android.libraries.utilities;

import android.view.View;
import android.view.ViewTreeObserver;

public class Leakproof {

	public static final LeakproofingBase.AbsBinder<View, ViewTreeObserver.OnPreDrawListener, ViewTreeObserver> vtoOnPreDraw = new LeakproofingBase.AbsBinder<View, ViewTreeObserver.OnPreDrawListener, ViewTreeObserver>() {
		@Override
		public ViewTreeObserver.OnPreDrawListener createWeaklyReferencingCallback(LeakproofingBase.WrappedCallbackDataSupplier<View, ViewTreeObserver.OnPreDrawListener, ViewTreeObserver> supplier) {
			return () -> {
				ViewTreeObserver.OnPreDrawListener callback = supplier.originalCallback();
				// With no original listener left, returning true lets the pending draw go ahead
				// instead of cancelling it.
				return callback != null ? callback.onPreDraw() : true;
			};
		}

		@Override
		public ViewTreeObserver register(View target, ViewTreeObserver.OnPreDrawListener realCallback) {
			ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
			// The observer is returned because a view's observer can change when it is attached
			// again, and removal needs the one the wrapper was added to.
			viewTreeObserver.addOnPreDrawListener(realCallback);
			return viewTreeObserver;
		}

		@Override
		public void unregister(View target, ViewTreeObserver.OnPreDrawListener pdListener, ViewTreeObserver viewTreeObserver) {
			// The observer given at registration may be dead after the view is reattached; removal
			// then goes through the view's current observer, which a view already collected (the
			// prune thread's call) no longer leads to.
			if (viewTreeObserver.isAlive())
				viewTreeObserver.removeOnPreDrawListener(pdListener);
			else if (target != null)
				target.getViewTreeObserver().removeOnPreDrawListener(pdListener);
		}
	};
	public static final LeakproofingBase.AbsBinder<View, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver> vtoOnGlobalLayout = new LeakproofingBase.AbsBinder<View, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver>() {
		@Override
		public ViewTreeObserver.OnGlobalLayoutListener createWeaklyReferencingCallback(LeakproofingBase.WrappedCallbackDataSupplier<View, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver> supplier) {
			return () -> {
				ViewTreeObserver.OnGlobalLayoutListener callback = supplier.originalCallback();
				if (callback != null)
					callback.onGlobalLayout();
			};
		}

		@Override
		public ViewTreeObserver register(View target, ViewTreeObserver.OnGlobalLayoutListener realCallback) {
			ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(realCallback);
			return viewTreeObserver;
		}

		@Override
		public void unregister(View target, ViewTreeObserver.OnGlobalLayoutListener wrappedCallback, ViewTreeObserver viewTreeObserver) {
			// Same fallback as for pre-draw: a dead observer sends removal through the view's
			// current observer, which is skipped when the view is gone.
			if (viewTreeObserver.isAlive())
				viewTreeObserver.removeOnGlobalLayoutListener(wrappedCallback);
			else if (target != null)
				target.getViewTreeObserver().removeOnGlobalLayoutListener(wrappedCallback);
		}
	};
}
