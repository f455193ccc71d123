/*
 * An ImageButton kept square by measuring with the height spec for both dimensions.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SquareButton extends ImageButton {

	public SquareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing heightMeasureSpec twice makes the width follow the height's constraints.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
