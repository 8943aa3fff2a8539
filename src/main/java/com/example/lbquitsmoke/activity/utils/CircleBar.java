/*
 * Draws a ring whose arc fills value/max of the circle, starting at the top and running clockwise,
 * with the value shown as text in the middle. update works out the target fraction and either
 * jumps to it or animates part toward it, and onDraw reads part and value on each redraw.
 */
package com.example.lbquitsmoke.activity.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a value against a maximum: update fills value/max of the circle, against the
 * maximum set at that time, and puts the value in the middle. The ring views of the screens are
 * this one drawing class.
 */
public class CircleBar extends View {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * A later setMaxstepnumber call shows only at the next update, since it neither recomputes
	 * part nor redraws.
	 */
	private int maxStepNumber = 100;
	private int value;
	private float part;
	private ValueAnimator animator;

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(8 * density);
		ringPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		arcPaint.set(ringPaint);
		arcPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMaxstepnumber(int max) {
		maxStepNumber = max;
	}

	/** Shows value; the arc moves to it over time milliseconds (at once for 0). */
	public void update(int value, int time) {
		this.value = value;
		setContentDescription(value + "/" + maxStepNumber);
		// With max 100, value 30 gives 0.3 and a 108-degree arc; value 150 is clamped to 1; a max
		// of 0 or less gives an empty ring instead of dividing by it.
		float target = maxStepNumber <= 0 ? 0 : Math.min(1f, (float) value / maxStepNumber);
		if (animator != null) {
			animator.cancel();
		}
		if (time <= 0) {
			part = target;
			invalidate();
			return;
		}
		// Starts from the fraction shown now, so a new update continues from where the arc is
		// rather than from zero.
		animator = ValueAnimator.ofFloat(part, target);
		animator.setDuration(time);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				part = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by the full stroke width keeps the stroke, which is centered on the oval,
		// inside the view.
		float inset = ringPaint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		canvas.drawArc(oval, -90, 360 * part, false, arcPaint);
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
		canvas.drawText(String.valueOf(value), getWidth() / 2f, y, textPaint);
	}
}
