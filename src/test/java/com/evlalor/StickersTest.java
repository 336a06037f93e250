/*
 * Robolectric tests that drive the photo Editor through clicks and touch events, checking the
 * category panel, the sticker lists, and adding, selecting, dragging, deleting, raising and
 * shake-clearing stickers. @Before gives every test a fresh Editor opened on a tall white photo.
 * Stickers are read both from the static list Editor.stickerViews and from the child views of
 * relative_layout_for_stickers, and most tests check the two agree. Messages shown to the user are
 * read back through EditorFixture.lastMessage().
 */
package com.evlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.CustomComponents.StickerView;
import com.kaya.cute.photo.stickers.forgirls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest
{
	private ActivityController<Editor> controller;
	private Editor editor;

	@Before
	public void openTallPhoto() throws Exception
	{
		// The photo is 200 wide and 300 high, the tall case; the landscape test opens one of 300
		// by 200 instead.
		controller = EditorFixture.openFromGallery(EditorFixture.photo(200, 300, Color.WHITE, 0));
		editor = controller.get();
	}

	private View view(int id)
	{
		return editor.findViewById(id);
	}

	private void click(int id)
	{
		// performClick runs the click listener directly, with no touch dispatch, so views lying in
		// front of the button cannot catch it.
		view(id).performClick();
	}

	private static StickerView sticker(int index)
	{
		// The list is static on Editor, so it outlives one activity. Its order is the order
		// stickers were added, and it closes up after a delete.
		return (StickerView)Editor.stickerViews.get(index);
	}

	/** Asserts that the list is open and its items show the stickers named <category>_1... */
	private void assertListed(String category)
	{
		AdapterView<?> list = (AdapterView<?>)view(R.id.listViewEffects);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Every list, whatever the category, must have exactly three items.
		assertEquals(3, list.getAdapter().getCount());
		for(int i = 0; i < 3; i++)
		{
			ImageView item = (ImageView)list.getAdapter().getView(i, null, list);
			// Item i shows resource category_(i+1), so item 0 of "hearts" is hearts_1.
			int image = editor.getResources().getIdentifier(category + "_" + (i + 1), "drawable", editor.getPackageName());
			// getIdentifier gives 0 for a missing resource, and without this check a missing image
			// and an item with no resource would both be 0 and still pass.
			assertTrue(image != 0);
			assertEquals(image, shadowOf(item.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void decoOpensAndClosesTheCategoryPanel()
	{
		click(R.id.button_deco);
		assertEquals(View.VISIBLE, view(R.id.categories_linearLayout).getVisibility());
		assertTrue(view(R.id.button_deco).isSelected());

		click(R.id.button_deco);
		assertEquals(View.GONE, view(R.id.categories_linearLayout).getVisibility());
		assertFalse(view(R.id.button_deco).isSelected());
	}

	@Test
	public void eachCategoryButtonListsItsStickers()
	{
		int[] buttons = {R.id.button_categoryAnim, R.id.button_categoryHearts, R.id.button_categoryFlowers, R.id.button_categoryRibbon,
				R.id.button_categoryCake, R.id.button_categoryStars, R.id.button_categoryMisc};
		String[] categories = {"anim", "hearts", "flowers", "ribbon", "cake", "stars", "misc"};
		View canvas = view(R.id.relative_layout_for_stickersAndPhoto);
		for(int i = 0; i < buttons.length; i++)
		{
			// Picking a category hides the panel again, so each round must open it first.
			click(R.id.button_deco);
			click(buttons[i]);
			assertEquals(View.GONE, view(R.id.categories_linearLayout).getVisibility());
			// The arrays above are parallel, so buttons[i] must list categories[i].
			assertListed(categories[i]);
			// Touches the last pixel inside the canvas, at (width-1, height-1). This touch on the
			// photo must close the list, so the next round starts with it hidden.
			EditorFixture.touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() - 1, canvas.getHeight() - 1);
			assertEquals(View.GONE, view(R.id.listViewEffects).getVisibility());
		}
	}

	@Test
	public void txtAndFxListTheirStickersAndASecondTapClosesTheList()
	{
		click(R.id.button_txt);
		assertListed("txt");
		click(R.id.button_txt);
		assertEquals(View.GONE, view(R.id.listViewEffects).getVisibility());

		click(R.id.button_fx);
		assertListed("fx");
		click(R.id.button_fx);
		assertEquals(View.GONE, view(R.id.listViewEffects).getVisibility());
	}

	@Test
	public void tappingAListedStickerAddsItAndClosesTheList()
	{
		click(R.id.button_txt);
		// Taps item 1, so the added sticker must be made from txt_2.
		EditorFixture.tapListed(editor, 1);

		assertEquals(1, Editor.stickerViews.size());
		assertSame(view(R.id.relative_layout_for_stickers), sticker(0).getParent());
		assertEquals(editor.getResources().getIdentifier("txt_2", "drawable", editor.getPackageName()),
				shadowOf(sticker(0).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, view(R.id.listViewEffects).getVisibility());
		// Adding a sticker marks the work unsaved.
		assertFalse(Editor.isSaved);
	}

	@Test
	public void touchingAStickerSelectsItAloneAndDraggingMovesIt()
	{
		EditorFixture.addStickers(editor, 2);
		// (5, 5) lies inside the sticker, so the touch lands on it.
		EditorFixture.touch(sticker(0), MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(sticker(0).isSelected());
		EditorFixture.touch(sticker(1), MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(sticker(1).isSelected());
		assertFalse(sticker(0).isSelected());

		// Set to true first, so that the false checked below can only come from the drag.
		Editor.isSaved = true;
		float x = sticker(1).getX();
		float y = sticker(1).getY();
		// The drag goes from the down point (5, 5) to (35, 25), a step of (30, 20), so the sticker
		// must move by exactly that. The 0.01 allows for float error.
		EditorFixture.touch(sticker(1), MotionEvent.ACTION_MOVE, 35, 25);
		assertEquals(x + 30, sticker(1).getX(), 0.01);
		assertEquals(y + 20, sticker(1).getY(), 0.01);
		assertFalse(Editor.isSaved);
	}

	@Test
	public void touchingThePhotoClosesThePanelsAndDropsTheSelection()
	{
		EditorFixture.addStickers(editor, 1);
		EditorFixture.touch(sticker(0), MotionEvent.ACTION_DOWN, 5, 5);
		click(R.id.button_deco);

		View canvas = view(R.id.relative_layout_for_stickersAndPhoto);
		EditorFixture.touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() - 1, canvas.getHeight() - 1);
		assertEquals(View.GONE, view(R.id.categories_linearLayout).getVisibility());
		assertFalse(sticker(0).isSelected());
		// With no sticker selected, delete must only show a message and keep the sticker.
		click(R.id.button_deletePicture);
		assertEquals(editor.getString(R.string.sticker_not_selected), EditorFixture.lastMessage());
		assertEquals(1, Editor.stickerViews.size());
	}

	@Test
	public void deleteRemovesTheSelectedStickerAndRenumbersTheRest()
	{
		click(R.id.button_deletePicture);
		// With no stickers at all, the message differs from the one for "none selected".
		assertEquals(editor.getString(R.string.no_stickers), EditorFixture.lastMessage());
		EditorFixture.addStickers(editor, 3);
		click(R.id.button_deletePicture);
		assertEquals(editor.getString(R.string.sticker_not_selected), EditorFixture.lastMessage());

		// References are kept because deleting shifts the indices.
		StickerView second = sticker(1);
		StickerView third = sticker(2);
		EditorFixture.touch(sticker(0), MotionEvent.ACTION_DOWN, 5, 5);
		// The list becomes [second, third], so the third sticker now sits at index 1 and is
		// reached through its reference.
		click(R.id.button_deletePicture);
		EditorFixture.touch(third, MotionEvent.ACTION_DOWN, 5, 5);
		click(R.id.button_deletePicture);

		assertEquals(1, Editor.stickerViews.size());
		// Only the middle sticker is left, now at index 0, and the layout must hold one child to
		// match.
		assertSame(second, sticker(0));
		assertEquals(1, ((ViewGroup)view(R.id.relative_layout_for_stickers)).getChildCount());
	}

	@Test
	public void bringToFrontRaisesTheSelectedSticker()
	{
		click(R.id.button_bringToFront);
		assertEquals(editor.getString(R.string.no_stickers), EditorFixture.lastMessage());
		EditorFixture.addStickers(editor, 2);
		click(R.id.button_bringToFront);
		assertEquals(editor.getString(R.string.sticker_not_selected_for_bringfront), EditorFixture.lastMessage());

		EditorFixture.touch(sticker(0), MotionEvent.ACTION_DOWN, 5, 5);
		click(R.id.button_bringToFront);
		ViewGroup stickers = (ViewGroup)view(R.id.relative_layout_for_stickers);
		// A ViewGroup draws its last child on top, so sticker 0 must move from the bottom to the
		// end.
		assertSame(sticker(0), stickers.getChildAt(stickers.getChildCount() - 1));
	}

	@Test
	public void threeStrongShakesWithin400msClearTheStickers() throws Exception
	{
		ShadowSensorManager sensors = shadowOf((SensorManager)editor.getSystemService(Context.SENSOR_SERVICE));
		// The phone's accelerometer, found by Editor when it resumes.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// The Editor first resumed before the sensor existed. Pausing and resuming runs that step
		// again now that the accelerometer is there.
		controller.pause().resume();
		// Strong, weak, strong, on the x axis only.
		float[] strengths = {20, 0, 20};

		EditorFixture.addStickers(editor, 2);
		for(float strength : strengths)
		{
			// Sent back to back, the three readings fall well within 400 ms, so both stickers are
			// cleared.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {strength, 0, 0}).build());
		}
		assertEquals(0, Editor.stickerViews.size());
		assertEquals(0, ((ViewGroup)view(R.id.relative_layout_for_stickers)).getChildCount());

		EditorFixture.addStickers(editor, 2);
		for(float strength : strengths)
		{
			// These are real sleeps. The readings come at about 250, 500 and 750 ms, so the first
			// and third are 500 ms apart, over the limit, and the two stickers stay.
			Thread.sleep(250);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {strength, 0, 0}).build());
		}
		assertEquals(2, Editor.stickerViews.size());
	}

	@Test
	public void listWorksInLandscapeAndInPortraitAfterLandscape() throws Exception
	{
		editor = EditorFixture.openFromGallery(EditorFixture.photo(300, 200, Color.WHITE, 0)).get();
		click(R.id.button_txt);
		assertListed("txt");
		// Runs the work posted on the main thread first, so the list is ready for the item click.
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks through the ListView shadow instead of EditorFixture.tapListed.
		shadowOf((ListView)view(R.id.listViewEffects)).performItemClick(0);
		assertEquals(1, Editor.stickerViews.size());
		assertEquals(View.GONE, view(R.id.listViewEffects).getVisibility());

		// Opens a new tall Editor and replaces both controller and editor.
		openTallPhoto();
		// The static list still holds the sticker from the landscape activity; without clearing it
		// the count below would be 2.
		Editor.clearStickers();
		click(R.id.button_txt);
		EditorFixture.tapListed(editor, 0);
		assertEquals(1, Editor.stickerViews.size());
		assertEquals(View.GONE, view(R.id.listViewEffects).getVisibility());
	}
}
