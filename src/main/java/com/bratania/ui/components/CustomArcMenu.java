/*
 * Builds a menu from an inflated layout holding a control area, a hint image and a CustomArcLayout
 * that holds the items. init wires the views and a touch listener on the control area, and addItem
 * puts each item into the arc layout with the caller's listener wrapped. Hand mode is passed to
 * the arc layout and realigns both the arc layout and the control area. The package-level static
 * helpers animate, hit-test, hide or instantly toggle a given menu.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratania.R;

public class CustomArcMenu extends RelativeLayout {
	private static final String tag = CustomArcMenu.class.getSimpleName();
	CustomArcLayout arcLayout;
	private View controlLayout;
	ImageView controlHint;
	int selectedIndex = -1;
	
	Vibrator vibrator;
	private int handMode = 0;
	private float childSize = 0;
	
	/**
	 * Receives message 0, posted by an animated toggle.
	 */
	private Handler handler = new MenuHandler(this);

	// scales the view up (or down to nothing) while fading it out
	static Animation bindItemAnimation(View child, boolean enlarge, long duration) {
		AnimationSet animationSet = new AnimationSet(true);
		// Scales around the view's centre, to double size if enlarge is true and to nothing
		// otherwise, while alpha fades from 1 to 0.
		animationSet.addAnimation(new ScaleAnimation(1.0f, enlarge ? 2.0f : 0.0f, 1.0f, enlarge ? 2.0f : 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Keeps the faded, scaled end state after the animation finishes.
		animationSet.setFillAfter(true);
		child.setAnimation(animationSet);
		return animationSet;
	}

	// whether the event's raw position lies within the view's bounds on screen
	static boolean isTouchInView(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Compares raw screen coordinates against the view's on-screen box, edges included. A view
		// at x 100 with width 50 covers raw x 100 through 150.
		return !(event.getRawX() < x) && !(event.getRawX() > x + view.getWidth())
				&& !(event.getRawY() < y) && !(event.getRawY() > y + view.getHeight());
	}

	static void hideMenu(CustomArcMenu menu) {
		menu.controlHint.setVisibility(View.GONE);
		menu.arcLayout.setVisibility(View.GONE);
	}

	static void toggleImmediately(CustomArcMenu menu) {
		int childCount = menu.arcLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Clears running animations so the instant toggle is not overridden by a leftover
			// transform.
			menu.arcLayout.getChildAt(i).clearAnimation();
		}
		menu.arcLayout.toggle(false);
		boolean expanded = menu.arcLayout != null && menu.arcLayout.isExpanded();
		if (!expanded) {
			// An instant collapse also hides the arc layout here.
			menu.arcLayout.setVisibility(View.GONE);
		}
		menu.controlHint.setVisibility(View.GONE);
	}
	
	public CustomArcMenu(Context context) {
		super(context);
		init(context);
	}

	public CustomArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
		if (attrs != null) {
			// Reads the same styleable as the arc layout and forwards the values to it.
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.CustomArcLayout, 0, 0);

			float arcStartAngle = a.getFloat(0, 270);
			float arcEndAngle = a.getFloat(1, 360);
			arcLayout.setAngles(arcStartAngle, arcEndAngle);
			// With no size attribute, the size already set from the dimension resource in init is
			// kept.
			int childSize = a.getDimensionPixelSize(2, arcLayout.getChildSize());
			arcLayout.setChildSize(childSize);
			a.recycle();
		}
	}

	public void setHandMode(int mode) {
		
		if (childSize == 0) {
			childSize = getResources().getDimension(R.dimen.menuChildSize);
		}
		
		handMode = mode;
		
		if(arcLayout != null) {
			// Passes the mode first so the arc angles match the new alignment.
			arcLayout.setHandMode(mode);

			final ViewGroup controlLayout = (ViewGroup) findViewById(R.id.control_layout);
			alignChild(controlLayout, false);
			
			alignChild(arcLayout, true);
		}
		
	}
	
	public final void toggle(final boolean showAnimation) {
		if (!showAnimation) {
			// Without animation the hint is shown before toggling.
			controlHint.setVisibility(View.VISIBLE);
		}
		arcLayout.toggle(showAnimation);
		
		if (showAnimation) {
			// The handler gets message 0 after 350 ms.
			handler.sendEmptyMessageDelayed(0, 350);
		}
	}
	
	private void alignChild(View view, boolean isArcLayout) {
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		if(isArcLayout) {
			// Setting a rule to 0 removes it. Mode 0 clears the right-parent alignment and anchors
			// the arc layout to the parent's left; mode 1 does the reverse.
			params.addRule(handMode == 1 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(handMode != 0 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			params.addRule(handMode == 1 ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, 0);
			// Mode 0 aligns the control area's left edge with the arc layout's left edge; mode 1
			// aligns the right edges instead, clearing the opposite rule each time.
			params.addRule(handMode != 0 ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, R.id.item_layout);
		}
		// Reassigning the params makes the new rules take effect on the next layout.
		view.setLayoutParams(params);
	}

	private void init(final Context context) {
		final LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the views as children, so the ids below can be
		// found.
		inflater.inflate(R.layout.custom_arc_menu, this);

		childSize = context.getResources().getDimension(R.dimen.menuChildSize);
		arcLayout = (CustomArcLayout) findViewById(R.id.item_layout);
		// The dimension is in pixels and the cast drops the fraction.
		arcLayout.setChildSize((int) childSize);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		controlLayout = findViewById(R.id.control_layout);
		controlHint = (ImageView) findViewById(R.id.control_hint);

		// A clickable view keeps receiving a gesture's later events even when the listener does
		// not consume the down event.
		controlLayout.setClickable(true);
		controlLayout.setOnTouchListener(new ArcMenuTouchListener(this));
	}

	public final void addItem(final View item, final View.OnClickListener listener) {
		arcLayout.addView(item);
		// The wrapper gets this menu as well as the caller's listener.
		item.setOnClickListener(new ArcMenuItemClickListener(this, listener));
	}
	
}
