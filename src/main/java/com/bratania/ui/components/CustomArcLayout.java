/*
 * Arranges child views on a circular arc around a pivot one margin in from the bottom-left corner,
 * or from the bottom-right when expanded with mode 1, and animates them between the pivot and
 * their arc slots. onMeasure derives the radius from the child count, child size and arc span, and
 * onLayout and toggle both use it. toggle reads isExpanded as the pre-toggle state when building
 * each child's animation and flips it only afterwards. onToggleAnimationEnd is the step that
 * re-lays out the children and hides a collapsed layout.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.bratania.R;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.TranslateRotateAnimation;

/**
 * CustomArcLayout is simple {@link ViewGroup} that places its children in a
 * arc-shaped path. It can be used as a quick way for simple menu UIs.
 */
public class CustomArcLayout extends ViewGroup {
	// spacing constants, converted from density independent pixels
	private static final int containerMargin = ApplicationUtils.dpToPx(42f);
	private static final String tag = CustomArcLayout.class.getSimpleName();
	/**
	 * Computed in onMeasure and read by onLayout and toggle, so a measure pass must come first.
	 */
	private int radius;
	private int gap = ApplicationUtils.dpToPx(5f);
	private int padding = ApplicationUtils.dpToPx(16f); 
	private float arcStartAngle = 270f;
	private float arcEndAngle = 360f;
	private int childSize;
	/**
	 * Package-visible so the static end-of-animation helper can read it.
	 */
	boolean isExpanded = false;
	/**
	 * 0 keeps the expanded pivot at the left edge; any other value moves it to the right edge.
	 */
	private int mode = 0;

	/**
	 * Clears the children's animations once a toggle animation has ended
	 * and hides the layout if it is collapsed.
	 */
	static void onToggleAnimationEnd(CustomArcLayout layout) {
		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			layout.getChildAt(i).clearAnimation();
		}
		// The animations only moved the drawing; a layout pass moves the children to their real
		// positions for the new state.
		layout.requestLayout();
		if (!layout.isExpanded) {
			layout.setVisibility(GONE);
		}
	}
	
	public CustomArcLayout(Context context) {
		super(context);
	}

	public CustomArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.CustomArcLayout, 0, 0);

			// Styleable indices 0, 1 and 2 are start angle, end angle and child size; missing
			// values fall back to the field defaults.
			arcStartAngle = a.getFloat(0, 270);
			arcEndAngle = a.getFloat(1, 360);
			// Clamps a negative dimension to zero.
			childSize = Math.max(a.getDimensionPixelSize(2, 0), 0);

			a.recycle();
		}
	}

	public void setHandMode(int mode) {
		this.mode = mode;
		// Any mode other than 0 or 1 keeps the current angles.
		switch (mode) {
		case 0:
			arcStartAngle = 260f;
			arcEndAngle = 370f;
			break;
		case 1:
			arcStartAngle = 170f;
			arcEndAngle = 280f;
			break;
		}
	}
	
	private static Rect positionRect(int centerX, int centerY, int radius,
			float angle, int elementSize) {
		// Angles are in degrees on screen axes with y pointing down, so 270 points straight up and
		// 0 points right.
		double childCenterX = centerX + radius * Math.cos(Math.toRadians(angle));
		double childCenterY = centerY + radius * Math.sin(Math.toRadians(angle));
		// elementSize / 2 is integer division, so an odd size loses one pixel.
		return new Rect((int) (childCenterX - elementSize / 2),
				(int) (childCenterY - elementSize / 2),
				(int) (childCenterX + elementSize / 2),
				(int) (childCenterY + elementSize / 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float arcAngleDegrees = Math.abs(arcEndAngle - arcStartAngle);

		final int count = getChildCount();

		// calculate the min radius to space the children out evenly
		int minRadius = gap + childSize;
		int newRadius = containerMargin;
		if (count >= 2) {
			// The chord between neighbours, 2r·sin(step/2), must be at least gap + childSize.
			// Example: childSize 48 and gap 5 give 53; a 110° arc with 3 children gives a 55°
			// step, and 26 / sin 27.5° ≈ 56. Fewer than two children, or a smaller result, keeps
			// containerMargin.
			newRadius = Math.max((int) (minRadius / 2 / Math.sin(Math.toRadians(
					arcAngleDegrees / (count - 1) / 2))), newRadius);
		}
		radius = newRadius;

		// calculated measured radius including padding
		int measuredRadius = radius * 2 + childSize + gap + 2 * padding;

		if(!isExpanded)
		{
			// Collapsed, the size ignores the radius. With a containerMargin of 42 px the view is
			// 84 px square; expanded with radius 56 and padding 16 it is 197/2 + 42 = 140.
			measuredRadius = containerMargin + containerMargin;
		}
		// container is square
		setMeasuredDimension(measuredRadius/2 + containerMargin, measuredRadius/2 + containerMargin);

		// measure children
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			// Every child is forced to exactly childSize square, whatever it asks for.
			child.measure(MeasureSpec.makeMeasureSpec(childSize,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childSize,
					MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = containerMargin;
		int centerY = this.getHeight() - containerMargin;

		// Collapsed, a zero radius stacks every child on the pivot.
		int centerRadius = isExpanded ? radius : 0;
		if(isExpanded)
		{
			centerX = mode == 0 ? containerMargin : this.getWidth() - containerMargin;
		}
		final int childCount = getChildCount();

		// Each child sits one step further along the arc, starting at arcStartAngle.
		final float arcAngleDegrees =
				(arcEndAngle - arcStartAngle) / (childCount - 1);
		float angle = arcStartAngle;

		for (int i = 0; i < childCount; i++) {
			final Rect rect = positionRect(centerX, centerY, centerRadius, angle, childSize);
			angle = angle + arcAngleDegrees;
			getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	private static int mirrorIndex(boolean mirror, int count, int idx) {
		if (mirror) {
			// Example: count 4, index 1 maps to 2, reversing the order.
			return count - 1 - idx;
		} else {
			return idx;
		}
	}

	/** Sets the state without animation; the next layout places the children for it. */
	public final void setExpanded(boolean expanded) {
		isExpanded = expanded;
		requestLayout();
	}

	public final boolean isExpanded() {
		return isExpanded;
	}

	public final void setAngles(float startAngle, float endAngle) {
		// Requests layout only when an angle actually changes.
		if (this.arcStartAngle != startAngle || this.arcEndAngle != endAngle) {
			this.arcStartAngle = startAngle;
			this.arcEndAngle = endAngle;
			requestLayout();
		}
	}

	public void setChildSize(int sz) {
		if (childSize == sz) return;
		// Rejects negative sizes; an unchanged size skips the relayout.
		if (sz < 0) return;
		childSize = sz;
		requestLayout();
	}

	public int getChildSize() {
		return childSize;
	}

	public final void toggle(boolean showAnimation) {
		if (!isExpanded) {
			// Must be visible before expanding or the animation would not show.
			this.setVisibility(VISIBLE);
		}

		if (showAnimation) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);

				// Still the state before this toggle, because the flag flips only after the loop.
				boolean isReverse = isExpanded;

				int centerX = containerMargin;
				int centerY = getHeight() - containerMargin;
				
				// Expanding targets the arc slot; collapsing targets the pivot, and only the
				// collapse uses the mode-dependent pivot.
				int centerRadius = !isReverse ? radius : 0;

				if(isReverse)
				{
					centerX = mode == 0 ? containerMargin : getWidth() - containerMargin;
				}

				final int vchildCount = getChildCount();
				final float arcAngleDegrees =
						(arcEndAngle - arcStartAngle) / (vchildCount - 1);
				// As in onLayout, the first child sits at arcStartAngle (one child has no step).
				final float angle = i == 0 ? arcStartAngle : arcStartAngle + arcAngleDegrees * i;
				final Rect rect = positionRect(centerX, centerY, centerRadius, angle, childSize);

				// The animation starts from the child's current layout position and moves it by
				// the offset to the target.
				final int deltaX = rect.left - child.getLeft();
				final int deltaY = rect.top - child.getTop();

				Animation anim;
				Interpolator interpolator = isReverse ? new AccelerateInterpolator() : new OvershootInterpolator(1.5f);
				final long delay = (long) (mirrorIndex(isReverse, vchildCount, i) * 30f);
				final float totalDelay = 30f * vchildCount;
				// Staggers children. Collapsing 3 children uses the accelerate curve t²: the last
				// child gets delay 0, giving offset 30 + 150 = 180, while the first gets t =
				// 60/90, giving 0.44·90 + 30 + 150 = 220.
				long startOffset = (long) (interpolator.getInterpolation(delay / totalDelay) * totalDelay) + 30;
			
				if (isReverse) {
					AnimationSet anims = new AnimationSet(false);
					anims.setFillAfter(true);
					
					anim = new TranslateRotateAnimation(deltaX, deltaY, 360f);
					anim.setStartOffset(startOffset + 150);
					anim.setDuration(150);
					anim.setInterpolator(interpolator);
					anim.setFillAfter(true);
					anims.addAnimation(anim);
					
					anim = anims;
				} else {
					anim = new TranslateRotateAnimation(deltaX, deltaY, 0f);
					anim.setStartOffset(startOffset);
					anim.setDuration(300);
					anim.setInterpolator(interpolator);
					anim.setFillAfter(true);
				}
			
				
				// Flags the child whose mirrored index is last: the final child when expanding,
				// the first when collapsing.
				final boolean isChildWithAnimationIndex =
						mirrorIndex(isReverse, childCount, i) == (childCount - 1);
				anim.setAnimationListener(new ArcAnimationListener(this, isChildWithAnimationIndex));
				// Drops any animation still running from a previous toggle.
				child.clearAnimation();
				child.setAnimation(anim);
			}
		}

		isExpanded = !isExpanded;
		if (!showAnimation) {
			// Without animation nothing else triggers a relayout, so onLayout must place the
			// children now.
			requestLayout();
		}

		invalidate();
	}
	
}
