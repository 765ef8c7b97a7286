/*
 * Each draw paints a 90-degree arc; while spinning, it advances 10 degrees and redraws 16 ms
 * later.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ProgressWheel library view, which no package registry serves: a view that
 * inflates from a layout and draws an arc that turns between spin() and stopSpinning().
 */
public class ProgressWheel extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean spinning = false;
	private int angle = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(new RectF(8, 8, getWidth() - 8, getHeight() - 8), angle, 90, false, paint);
		if (spinning) {
			angle = (angle + 10) % 360;
			postInvalidateDelayed(16);
		}
	}
}
