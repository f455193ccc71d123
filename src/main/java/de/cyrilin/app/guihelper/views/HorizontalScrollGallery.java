/*
 * Gallery view that pages a horizontal scroll view to the views held in galleryData.list, either
 * on request or on a 4 second timer. scrollToIndex turns an index into that child's x offset
 * inside the scroll view and posts a smooth scroll shortly after, replacing any pending one.
 * startScrolling posts a ScrollRunnable that picks the next index, scrolls to it and reposts
 * itself while shouldAutoScroll is true. Both paths read and write galleryData.currentIndex.
 * Attaching to a window restarts the timer if it was started before, and detaching removes pending
 * callbacks.
 */
package de.cyrilin.app.guihelper.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.norviza.android.interfaces.SimpleListener;
import de.cyrilin.app.guihelper.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollGallery extends RelativeLayout {

    /**
     * Holds the current timed task, which each startScrolling replaces; the old task is only
     * flagged as cancelled, so it returns without scrolling if it still runs.
     */
    public ScrollRunnable runnable;
    public ScrollToIndexRunnable scrollToIndexRunnable;
    /**
     * Gives the direction of the next timed step; getNextIndex flips it at either end, while
     * getNextIndexForSingleJump only reads it.
     */
    public boolean goForward = true;
    /**
     * Set on each scrollToIndex call before the bounds check, so out-of-range requests update it
     * too.
     */
    public long lastScrollTimeMs = 0;
    /**
     * Both handlers use the looper of the thread that builds the view, so their posted tasks run
     * on that thread.
     */
    public Handler handler = new Handler();
    public Handler scrollToIndexHandler = new Handler();

    /**
     * Read after each timed step; setting it to false lets the step already queued run but stops
     * any further reposting.
     */
    public boolean shouldAutoScroll = true;
    public Runnable startScrollingRunnable = new Runnable() {
        @Override
        public void run() {
            startScrolling();
        }
    };
    /**
     * Set by startScrolling and never cleared in this class, so onAttachedToWindow restarts the
     * timer whenever it was started earlier.
     */
    public boolean isScrolling;
    /**
     * When true, the timer uses getNextIndexForSingleJump, which stops at the end, instead of the
     * back-and-forth getNextIndex.
     */
    public boolean isSingleJump = false;
    /**
     * A value of -1 means no initial view; any value of 0 or more is scrolled to once, after the
     * first layout.
     */
    public int idxInitialView = -1;

    public HorizontalScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_horizontal_gallery, this);

        this.scrollView = findViewById(R.id.gallery_scrollview);
        this.linearLayout = findViewById(R.id.gallery_linearLayout);
        this.areaCircles = findViewById(R.id.area_circles);

        // Child offsets read 0 until layout has run, so the initial scroll waits for the first
        // global layout, and the listener removes itself so it runs only once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (idxInitialView >= 0) {
                    scrollToIndex(idxInitialView);
                }
            }
        });
    }

    public int getCurrentIndex() {
        return galleryData.currentIndex;
    }

    /**
     * Performs a delayed smoothScrollTo to a fixed x in scroll view pixels; scrollToIndex drops a
     * pending one by removing its callback.
     */
    public class ScrollToIndexRunnable implements Runnable {

        public int width;
        public boolean canceled = false;

        public ScrollToIndexRunnable(int width) {
            this.width = width;
        }

        public void cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            HorizontalScrollGallery.this.scrollView.smoothScrollTo(width, 0);
        }
    }

    public SimpleListener<Integer> onItemClickListener;
    public SimpleListener<Integer> onItemShownListener;

    /**
     * Each gallery creates exactly one, because the GalleryData constructor is private and only
     * this class can call it.
     */
    public final GalleryData galleryData = new GalleryData();
	public final CustomHorizontalScrollView scrollView;
	public final LinearLayout linearLayout;
	public final LinearLayout areaCircles;

    public static class GalleryData {

    	public int currentIndex = 0;
    	public List<View> list = new ArrayList<View>();
        public List<Integer> widths = new ArrayList<Integer>();
        public List<ImageView> listCircleViews = new ArrayList<ImageView>();

        private GalleryData() {
        }
	}

	/**
	 * The index must not be negative; values at or past the list size return without scrolling or
	 * notifying. For example, with three items scrollToIndex(3) returns at once, while
	 * scrollToIndex(1) notifies the listener with 1, posts a scroll and sets currentIndex to 1.
	 */
	public synchronized void scrollToIndex(int index) {

        lastScrollTimeMs = System.currentTimeMillis();

		if(galleryData.list == null || galleryData.list.size() <= index)
			return;

        // The listener hears the requested index before the scroll starts, not when it finishes.
        if(onItemShownListener != null) {
            onItemShownListener.onReturnData(index);
        }



		int currentPositionX = scrollView.getScrollX();
		int targetPositionX = getRelativeLeft(galleryData.list.get(index), scrollView);


        if(scrollToIndexRunnable != null) {
            scrollToIndexRunnable.cancel();
        }

        // Removing the pending task first keeps only the latest target, so rapid calls end at the
        // last index asked for.
        this.scrollToIndexHandler.removeCallbacks(scrollToIndexRunnable);
        this.scrollToIndexRunnable = new ScrollToIndexRunnable(targetPositionX);
        scrollToIndexHandler.postDelayed(scrollToIndexRunnable, 10);


		// Updated at once rather than when the scroll finishes, so the next timed step counts from
		// the requested index.
		galleryData.currentIndex = index;
	}

	/**
	 * The first step comes 4 seconds after the call, and each later step waits another 4 seconds.
	 */
	public final void startScrolling() {
        if(this.runnable != null) {
            this.runnable.cancel();
        }

        this.runnable = new ScrollRunnable();
        handler.postDelayed(this.runnable, 4000); // 4s delay
        this.isScrolling = true;
	}

	public class ScrollRunnable implements Runnable {

		public boolean canceled = false;

		private ScrollRunnable() {
		}

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			if(canceled)
				return;

			// An empty list skips reposting as well as the scroll, so the timer stays stopped
			// until startScrolling is called again.
			if(galleryData.list.size() == 0)
				return;

            int nextIndex;

            if(isSingleJump) {
                nextIndex = getNextIndexForSingleJump();
            }
            else {
                nextIndex = getNextIndex();
            }


			scrollToIndex(nextIndex);

			// When this is false, the current step still scrolls but no further step is queued.
			if(shouldAutoScroll) {
				handler.postDelayed(this, 4000); // 4s delay
			}
		}
	}
	
	/**
	 * Adds getLeft up the parent chain until parent is reached, giving the view's left edge in
	 * parent's content coordinates, so view must be a descendant of parent. For example, an item
	 * at left 300 inside a layout at left 16 gives 316.
	 */
	public final int getRelativeLeft(final View view, View parent) {

	    if (view.getParent() == parent) {
            return view.getLeft();
        }
        else {
            return view.getLeft() + getRelativeLeft((View) view.getParent(), parent);
        }
	}

	/**
	 * Produces a back-and-forth order: with three items it yields 0, 1, 2, 1, 0, 1 and so on. At
	 * index 2 going forward it flips goForward and returns 1, and a single item always gives 0.
	 */
	private int getNextIndex() {
		int itemCount = galleryData.list.size();
		if(itemCount == 1) {
			return 0;
		}

		if(goForward) {
			if(galleryData.currentIndex == galleryData.list.size()-1) {
				goForward = false;
				return galleryData.currentIndex - 1;
			}
			else {
				return galleryData.currentIndex + 1;
			}
		}
		else {
            if(galleryData.currentIndex == 0) {
                goForward = true;
                return galleryData.currentIndex + 1;
            }
            else {
                return galleryData.currentIndex - 1;
            }
		}
	}

    /**
     * Uses the same direction rules but never turns; with three items going forward from 2 it
     * returns 2 again, so timed steps stay on the last item.
     */
    private int getNextIndexForSingleJump() {
        int itemCount = galleryData.list.size();
        if(itemCount == 1) {
            return 0;
        }

        if(goForward) {
            if(galleryData.currentIndex == galleryData.list.size()-1) {
                return galleryData.currentIndex;
            }
            else {
                return galleryData.currentIndex + 1;
            }
        }
        else {
            if(galleryData.currentIndex == 0) {
                return galleryData.currentIndex;
            }
            else {
                return galleryData.currentIndex - 1;
            }
        }
    }

    public void setOnItemClickListener(final SimpleListener<Integer> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemShownListener(SimpleListener<Integer> onItemShownListener) {
        this.onItemShownListener = onItemShownListener;
    }

    public void setInitialViewIndex(int idxInitialView) {
        this.idxInitialView = idxInitialView;
    }

    public void setShouldAutoScroll(boolean shouldAutoScroll) {
        this.shouldAutoScroll = shouldAutoScroll;
    }

    public boolean getShouldAutoScroll() {
        return this.shouldAutoScroll;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isScrolling) {
            startScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops timed and pending scrolls so that no handler task reaches the view after it leaves
        // the window.
        if(this.runnable != null) {
            this.runnable.cancel();
            handler.removeCallbacks(this.runnable);
        }
        scrollToIndexHandler.removeCallbacks(scrollToIndexRunnable);
        super.onDetachedFromWindow();
    }

}
