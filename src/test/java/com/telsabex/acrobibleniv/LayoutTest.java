package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layout managers (BaseManager, ColumnManager, RowManager) as the app's pages use them. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	Device d;

	@Before
	public void setUp() {
		Device.clearStorage();
		// the first start shows the translation's rights notice once
		d = new Device().start().tap("OK");
	}

	static Rect onScreen(View v) {
		Rect r = new Rect();
		return v.getGlobalVisibleRect(r) ? r : null;
	}

	@Test
	public void mainRowsStackInsideTheirPanel() {
		View panel = (View) d.field(19).getParent().getParent();
		Rect box = onScreen(panel);
		int top = box.top;
		for (String row : new String[] { "Read KJV", "Reading Plan", "Bookmarks Etc.", "Search Verses", "Downloads" }) {
			Rect r = null;
			for (int id : new int[] { 19, 25, 31, 37, 43 })
				if (Device.textOf(d.field(id)).equals(row))
					r = onScreen(d.field(id));
			assertTrue(row, r.top >= top && box.contains(r));
			top = r.bottom;
		}
		// the panel is centred across the screen
		int screen = d.activity().getWindow().getDecorView().getWidth();
		assertTrue(Math.abs(box.left - (screen - box.right)) <= 1);
	}

	@Test
	public void longBookListScrollsByDragAndByFocus() {
		d.tap("Read KJV");
		assertEquals("readselect", d.page());
		View list = d.field(5);
		List<View> books = d.fields(7);
		View malachi = books.get(books.size() - 1);
		assertEquals("Malachi", Device.textOf(malachi));
		assertTrue(onScreen(malachi) == null || onScreen(malachi).bottom < onScreen(malachi).top + malachi.getHeight());
		// drag the list up by a screen and a half, as a finger does
		Rect r = onScreen(list);
		long t = SystemClock.uptimeMillis();
		float x = r.exactCenterX(), y = r.bottom - 5;
		d.activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++)
			d.activity().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		d.activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 1200, 0));
		d.settle();
		assertEquals(malachi.getHeight(), onScreen(malachi).height());
		assertTrue(onScreen(list).contains(onScreen(malachi)));
		// a drag is not a tap: the page did not move on
		assertEquals("readselect", d.page());
		// by keys: from the top, down presses scroll the list until the last book shows
		list.scrollTo(0, 0);
		for (int i = 0; i < 20 && onScreen(malachi) == null; i++)
			d.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(onScreen(list).contains(onScreen(malachi)));
		// and a book that takes the focus is scrolled into sight
		list.scrollTo(0, 0);
		books.get(books.size() - 2).requestFocusFromTouch();
		assertTrue(onScreen(list).contains(onScreen(books.get(books.size() - 2))));
		d.tap("Malachi");
		assertEquals("touchChapter", d.page());
	}

	@Test
	public void chapterPageKeepsItsToolbarOnScreen() {
		d.tap("Read KJV").tap("John").tap(28).tap(36);
		assertEquals("view", d.page());
		int screen = d.activity().getWindow().getDecorView().getHeight();
		Rect title = onScreen(d.field(9)), body = onScreen(d.field(14)), bar = onScreen(d.field(16));
		// the chapter is far longer than the screen, yet the toolbar stays below it, on screen
		assertTrue(title.bottom <= body.top && body.bottom <= bar.top && bar.bottom <= screen);
		assertEquals(d.field(16).getHeight(), bar.height());
		// the text field fills its panel (GROW_X, GROW_Y)
		assertEquals(d.field(14).getWidth(), d.field(15).getWidth());
		assertFalse(d.field(15).getHeight() > d.field(14).getHeight());
	}
}
