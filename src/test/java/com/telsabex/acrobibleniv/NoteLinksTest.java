package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The references in a margin note followed from its Links menu and by a tap on one (J16). */
@RunWith(RobolectricTestRunner.class)
public class NoteLinksTest {
	Device d;

	@Before
	public void setUp() {
		Device.clearStorage();
		d = new Device().start().tap("OK").tap("Read").tap("John").tap(28).tap(36);
	}

	/** A margin note on the verse that the pencil's grid starts on (John 3:1), then the note page. */
	Device note(String text) {
		return d.tap(25).tap(5).tap(14).type(3, text).tap(4).tap(12);
	}

	@Test
	public void followTheLinksOfANote() {
		note("no links here").menu("Links");
		assertEquals("Error\nNote does not contain any links.", d.dialogText());
		d.answer("OK").menu("Delete Note").answer("Yes");
		note("see [[Ge 1:1]] and [[Jn 1:3-4]]").menu("Links");
		assertTrue(d.text(), d.text().contains("Note Links\nGenesis 1:1\nJohn 1:3\n"));
		d.tap("Genesis 1:1");
		assertEquals("view", d.page());
		assertTrue(d.text(), d.text().contains("Genesis 1\nKJV\n1In the beginning"));
	}

	@Test
	public void tapALinkInTheNote() {
		note("see [[Ge 1:1]]");
		// The link is the last text drawn in the link colour (\cf3, blue), at the end of the note.
		View rich = ((ViewGroup) d.field(8)).getChildAt(0);
		Bitmap b = Bitmap.createBitmap(rich.getWidth(), rich.getHeight(), Bitmap.Config.ARGB_8888);
		rich.draw(new Canvas(b));
		int x = -1, y = b.getHeight();
		while (x < 0 && --y >= 0)
			for (int i = 0; i < b.getWidth(); i++)
				if (b.getPixel(i, y) == 0xff0000ff)
					x = i;
		d.drag(8, x, y, x, y);
		assertEquals("view", d.page());
		assertTrue(d.text(), d.text().contains("Genesis 1\nKJV\n"));
	}
}
