/*
 * A ProgressBar that also draws its progress as text such as "3/10", centred over the bar.
 */
package com.telrato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarView extends ProgressBar{
	
	public ProgressBarView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	private Paint paint = new Paint();
	
	@Override  protected synchronized void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    // No text is drawn when max is 0. The offsets subtract the text bounds' centre so that
	    // "3/10" sits centred both horizontally and vertically.
	    if(this.getMax() != 0){
		    String message = this.getProgress() + "/" + this.getMax();
		    Rect textBounds = new Rect();
		    paint.getTextBounds(message, 0, message.length(), textBounds);
		    canvas.drawText(message, getWidth() / 2 - textBounds.centerX(), getHeight() / 2 - textBounds.centerY(), paint);
	    }
	}

}
