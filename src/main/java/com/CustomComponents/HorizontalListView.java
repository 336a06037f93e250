/*
 * Builds a child view for every adapter item on each layout pass and places the children side by
 * side, shifted left by scrollOffset. Touch handling turns sideways moves past the touch slop into
 * changes of scrollOffset and requests layout, so onLayout rebuilds the row at the new offset. A
 * touch that never became a drag is matched on release against the children's left and right edges
 * to report a click. contentWidth is written by onLayout and read by the drag clamp, so the clamp
 * always uses the width from the last layout.
 */
package com.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in a row that scrolls sideways when dragged. A tap on an item is
 * reported to the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter adapter;
	/**
	 * Pixels the row is moved left. onTouchEvent keeps it between 0 and contentWidth minus the
	 * view's width.
	 */
	private int scrollOffset = 0;
	/**
	 * Total width of all children, recorded by the last onLayout and independent of the scroll.
	 */
	private int contentWidth = 0;
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Distance in pixels the finger must move from downX before the touch counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
		// Reset so that a new adapter is shown from its first item.
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Every layout discards all children and asks the adapter for fresh ones with a null
		// convertView, so no view is reused between passes.
		removeAllViewsInLayout();
		int x = -scrollOffset;
		int height = bottom - top;
		for(int position = 0; adapter != null && position < adapter.getCount(); position++)
		{
			View child = adapter.getView(position, null, this);
			addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height), true);
			// The width is left unspecified so each child takes its natural width, and the height
			// is forced to the row's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// x ends at the content width minus scrollOffset, so adding the offset back gives the full
		// width. For example, with offset 50 and children 100 and 120 wide, x ends at 170 and
		// contentWidth is 220.
		contentWidth = x + scrollOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop the touch stays a drag until the next down.
			dragging = dragging || Math.abs(event.getX() - downX) > touchSlop;
			if(dragging)
			{
				int maxOffset = Math.max(0, contentWidth - getWidth());
				// Moving right lowers the offset. For example, contentWidth 500 and width 300 give
				// maxOffset 200, and a 30 px move left from offset 190 gives 220, which is clamped
				// to 200.
				scrollOffset = Math.min(maxOffset, Math.max(0, scrollOffset - (int)(event.getX() - lastX)));
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			// After a drag the loop does not run. A child's index equals its adapter position
			// because onLayout adds every item in order.
			for(int position = 0; !dragging && position < getChildCount(); position++)
			{
				View child = getChildAt(position);
				if(event.getX() >= child.getLeft() && event.getX() < child.getRight())
				{
					performItemClick(child, position, adapter.getItemId(position));
				}
			}
			break;
		}
		// Updated after every event, the down included, so the first move's delta is measured from
		// the down point.
		lastX = event.getX();
		return true;
	}
}
