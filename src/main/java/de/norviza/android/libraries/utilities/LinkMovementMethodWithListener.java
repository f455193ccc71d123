/*
 * Lets a TextView hand link taps to a listener: on finger-up it maps the touch to a character
 * offset and, if a URLSpan covers it, returns the listener's answer; every other touch goes to
 * LinkMovementMethod.
 */
package de.norviza.android.libraries.utilities;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressWarnings("unused")
public class LinkMovementMethodWithListener extends LinkMovementMethod {

  public interface ILinkClickedListener {
    /**
     * @return the result reported for the touch event on the clicked link.
     */
    boolean onLinkClicked(String url);
  }

  public final ILinkClickedListener listener;

  public LinkMovementMethodWithListener(ILinkClickedListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

    if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Turns view coordinates into layout coordinates by removing padding, then adding scroll.
      // Example: touch x 130, left padding 20, scrollX 40 gives 150.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

      // Only the first span at the offset is reported, and super is not called for that touch.
      if (link.length != 0) {
        return listener.onLinkClicked(link[0].getURL());
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }
}
