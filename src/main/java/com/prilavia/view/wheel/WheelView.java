/*
 * Turns vertical drags into changes of the current index and draws the texts around it. onMeasure
 * sizes the view from the adapter's longest text and visibleItems. onTouchEvent builds up a pixel
 * offset and, each time it passes a whole row height, moves the index through setCurrentItem,
 * which notifies the listeners. onDraw draws the rows shifted by that offset. The offset is
 * dropped when the finger lifts, so the wheel snaps to the current row without an animation.
 */
package com.prilavia.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: visibleItems rows, the current item in the middle between two lines.
 * Dragging moves the wheel one item per row height; each change of the current item, by drag or by
 * setCurrentItem, goes to the changing listeners. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {
	private static final int CURRENT_COLOR = 0xFF333333;
	private static final int ITEMS_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	/** Text size in pixels, read whenever the wheel is measured or drawn. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** How far the finger has dragged the items beyond the current one, in pixels. */
	private float offset;
	/**
	 * The Y of the previous touch event, so each move adds only its own change to offset.
	 */
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A leftover drag offset belongs to the old items, so it is cleared.
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items wraps on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo maps negatives too: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % count + count) % count;
		}
		// Setting the same index again notifies no one and does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		// Each row is twice the text size; the floor of 1 keeps the offset / h division in
		// onTouchEvent off zero when TEXT_SIZE is 0 or negative.
		return Math.max(1, TEXT_SIZE * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Assumes each character is TEXT_SIZE wide: 5 characters at 24 px give 120 px plus
		// padding. resolveSize lets an exact or at-most size from the parent win.
		int width = maxLength * TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * itemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// drawText takes a baseline, and ascent is negative, so this shift centres the glyphs on
		// the row's middle Y.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// One extra row on each side, so a row sliding in during a drag is already drawn. With 5
		// visible items, half is 3 and rows -3 to 3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				paint.setColor(i == 0 ? CURRENT_COLOR : ITEMS_COLOR);
				canvas.drawText(text, getWidth() / 2f, centerY + offset + i * h + baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (!isEnabled() || count == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// Dragging down by a row brings the previous item to the middle.
			int steps = (int) (offset / h);
			// The cast truncates toward zero. With h = 48, an offset of 100 gives 2 steps and -100
			// gives -2; the moved rows are then taken off the offset, which leaves 4 px.
			if (steps != 0) {
				int target = currentItem - steps;
				if (!cyclic) {
					// On a plain wheel the target is clamped, and only the rows actually moved are
					// subtracted, so a drag past an end leaves offset that the next check clears.
					target = Math.max(0, Math.min(count - 1, target));
				}
				offset -= (currentItem - target) * h;
				setCurrentItem(target);
			}
			// At the first or last item, the wheel cannot be dragged on past the end.
			if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == count - 1 && offset < 0)) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling snaps the rows back onto the current item.
			offset = 0;
			invalidate();
			break;
		}
		// Every event is consumed while there are items, so the whole gesture keeps coming here.
		return true;
	}
}
