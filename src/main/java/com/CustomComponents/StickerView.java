/*
 * An ImageView that loads its drawable by resource name and handles its own touches. A down
 * deselects every sticker through Editor's static methods, selects this one and reports its number
 * to the editor. Moves then follow the finger in screen coordinates and mark the picture unsaved.
 * onDraw draws a stroked rectangle over the view's bounds while the sticker is selected.
 */
package com.CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evlalor.Editor;

/**
 * A sticker on the photo, showing the drawable named name. Its number is its index in
 * Editor.stickerViews. A touch selects it alone, a drag moves it, and a selected sticker shows a
 * frame.
 */
public class StickerView extends ImageView
{
	private final Editor editor;
	/**
	 * Keeps the constructor's value until set_NumberView changes it, and it is the index handed to
	 * editor.setSelectedIndex on touch.
	 */
	private int number;
	private float lastX, lastY;
	private final Paint framePaint = new Paint();

	public StickerView(Context context, String name, int number, Editor editor)
	{
		super(context);
		this.number = number;
		this.editor = editor;
		setImageResource(getResources().getIdentifier(name, "drawable", context.getPackageName()));
		framePaint.setStyle(Paint.Style.STROKE);
		// Two density-independent pixels, for example 4 px at density 2.
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		framePaint.setColor(Color.CYAN);
	}

	public void set_Selected(boolean selected)
	{
		setSelected(selected);
	}

	public void set_NumberView(int number)
	{
		this.number = number;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(isSelected())
		{
			canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			Editor.deselectStickers(Editor.stickerViews.size());
			set_Selected(true);
			editor.setSelectedIndex(number);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view itself moves. A coordinate relative
			// to the view would change with every setX and skew the next delta.
			setX(getX() + event.getRawX() - lastX);
			setY(getY() + event.getRawY() - lastY);
			Editor.isSaved = false;
			break;
		}
		// Stored after every event, so the first move is measured from the down point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
