/*
 * Draws a ring of dot bitmaps around the view centre over a gradient backdrop, driven by a
 * progress value passed to setProgress. init reads sizes, three phase durations and three alpha
 * levels from resources, then places the dots at even angles with staggered starts. onDraw fades
 * the gradient in over phase 1 and has drawDot pick each dot's bitmap and alpha from the current
 * phase.
 */
package se.brabero.mind_ii.library.spin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

import se.brabero.mind_ii.library.R;

/**
 * Durations for phases and step durations in Phase 1 are declared in the resources file. 
 */

public class SpinView extends View {

	private int dots_number;
	private float circleRadius;
	private float dotImageSize;

	private float phase1Duration, phase2Duration, phase3Duration;
	private int alphaLevel1, alphaLevel2, alphaLevel3;
	private float stepDuration;

	private Bitmap dot1;

	private Bitmap dot2;

	private Bitmap gradient;

	/**
	 * radius is a fraction of the view's half-size, angle is in degrees, and start is the progress
	 * at which the dot's phase-1 steps begin.
	 */
	private class Dot {
		float radius;

		// Starting angle
		float angle;
		float start;

		public Dot(float radius, float angle, float start) {
			super();
			this.radius = radius;
			this.angle = angle;
			this.start = start;
		}
	};

	private ArrayList<Dot> dots;

	public SpinView(Context context) {
		super(context);
		init();
	}

	public SpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpinView(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		init();
	}

	/**
	 * getFloat reinterprets the raw data as a float, so these resources must be stored as plain
	 * floats, not dimensions with units.
	 */
	private float getFloatFromResources(int resource) {
		TypedValue value = new TypedValue();
		getResources().getValue(resource, value, true);
		return value.getFloat();
	}

	private void init() {
		dots_number = getResources().getInteger(R.integer.dots_number);
		circleRadius = getFloatFromResources(R.dimen.circle_radius);
		dotImageSize = getFloatFromResources(R.dimen.dot_image_size);

		phase1Duration = getFloatFromResources(R.dimen.phase_1_duration);
		phase2Duration = getFloatFromResources(R.dimen.phase_2_duration);
		phase3Duration = getFloatFromResources(R.dimen.phase_3_duration);

		alphaLevel1 = getResources().getInteger(R.integer.alpha_level_1);
		alphaLevel2 = getResources().getInteger(R.integer.alpha_level_2);
		alphaLevel3 = getResources().getInteger(R.integer.alpha_level_3);

		// Dependent on phase1 duration and number of dots
		stepDuration = phase1Duration / dots_number;

		dot1 = BitmapFactory.decodeResource(getResources(), R.drawable.spin_dot1);
		dot2 = BitmapFactory.decodeResource(getResources(), R.drawable.spin_dot2);
		
		gradient = BitmapFactory.decodeResource(getResources(), R.drawable.spin_gradient);

		dots = new ArrayList<Dot>();

		float totalAngle = 360;
		float angleStep = totalAngle / dots_number;

		// Dot 0 sits at -90 degrees, the top, since screen y grows downward; later dots go
		// clockwise, each starting one stepDuration later, so 12 dots over a phase1Duration of
		// 1200 start 100 apart.
		for (int index = 0; index < dots_number; index++) {
			dots.add(new Dot(circleRadius, -90 + index * angleStep, index
					* stepDuration));
		}

		dotsPaint.setColor(Color.WHITE);

		boundsPaint.setColor(Color.WHITE);
		boundsPaint.setStyle(Paint.Style.STROKE);

		// Negative progress draws nothing: the gradient needs progress above 0, and every dot's
		// step number comes out negative.
		progress = -1;
	}

	private float progress;

	private Paint dotsPaint = new Paint();
	private Paint boundsPaint = new Paint();

	Rect srcRect = new Rect();
	Rect dstRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (progress > 0) {
			// Gradient alpha climbs linearly to 255 over phase 1; halfway through it is 127.
			// drawDot then resets this shared paint's alpha for each dot.
			float gradientProgress = Math.min(1, 1f * progress / phase1Duration);
			dotsPaint.setAlpha((int) (255 * gradientProgress));
			
			srcRect.set(0, 0, gradient.getWidth(), gradient.getHeight());
			int margin = (int) (getWidth() * 0.07);
			dstRect.set(0 - margin, 0 - margin, getWidth() + margin, getHeight() + margin);
			
			canvas.drawBitmap(gradient, srcRect, dstRect, dotsPaint);
		}


		for (Dot dot : dots) {
			drawDot(dot, canvas);
		}
	}

	private void drawDot(Dot dot, Canvas canvas) {
		// Calculate the dot location
		int normalizedX = (int) (getWidth() / 2 * dot.radius * Math.cos(Math
				.toRadians(dot.angle)));
		// Each axis scales by its own half-size, so the ring becomes an ellipse in a non-square
		// view.
		int normalizedY = (int) (getHeight() / 2 * dot.radius * Math.sin(Math
				.toRadians(dot.angle)));
		int x = normalizedX + getWidth() / 2;
		int y = normalizedY + getHeight() / 2;

		float relativeProgress = progress - dot.start;

		Bitmap bitmap = null;
		int alpha = 0xFF;

		// Define size and alpha
		if (progress < phase1Duration) {
			// With stepDuration 100 and start 500, progress 720 gives step 2, so dot1 at
			// alphaLevel2; before its start the step is negative and no bitmap is chosen.
			int stepNumber = (int) Math.floor(relativeProgress / stepDuration);
			if (stepNumber == 0) {
				// First step
				bitmap = dot2;
				alpha = alphaLevel1;
			} else if (stepNumber == 1) {
				bitmap = dot1;
				alpha = alphaLevel1;
			} else if (stepNumber == 2) {
				bitmap = dot1;
				alpha = alphaLevel2;
			} else if (stepNumber >= 3) {
				bitmap = dot1;
				alpha = alphaLevel3;
			}
		} else if (progress >= phase1Duration
				&& progress < phase1Duration + phase2Duration) {
			// In phase 2 every dot looks the same regardless of its start.
			bitmap = dot2;
			alpha = alphaLevel1;
		} else {
			bitmap = dot1;
			alpha = alphaLevel1;
		}

		if (bitmap != null) {
			dotsPaint.setAlpha(alpha);

			srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

			int absDotSize = (int) (dotImageSize * getWidth());
			dstRect.set(x - absDotSize / 2, y - absDotSize / 2, x + absDotSize / 2, y
					+ absDotSize / 2);

			canvas.drawBitmap(bitmap, srcRect, dstRect, dotsPaint);
		}
	}

	protected static enum VRef {
		TOP, CENTER, BOTTOM
	}

	protected static enum HRef {
		LEFT, CENTER, RIGHT
	}

	/**
	 * Keeps margin pixels between the anchor (x, y) and the bitmap: a 40 px wide bitmap with
	 * margin 5 and RIGHT at x 100 is drawn from 55 to 95.
	 */
	public void drawBitmap(Bitmap bitmap, int x, int y, int margin,
			HRef hRef, VRef vRef, Canvas canvas, Paint paint) {

		int offsetWidth = bitmap.getWidth() + 2 * margin;
		int offsetHeight = bitmap.getHeight() + 2 * margin;

		switch (hRef) {
		case CENTER:
			x = x - bitmap.getWidth() / 2 - margin;
			break;
		case RIGHT:
			x -= offsetWidth;
			break;
		default:
			break;
		}
		switch (vRef) {
		case CENTER:
			y = y - bitmap.getHeight() / 2 - margin;
			break;
		case BOTTOM:
			y -= offsetHeight;
			break;
		default:
			break;
		}

		canvas.drawBitmap(bitmap, x + margin, y + margin, paint);
	}

	/**
	 * Only stores the value; the caller must request a redraw for it to show.
	 */
	public void setProgress(float animationProgress) {
		progress = animationProgress;

	}
}
