/*
 * Tests highlights, tags and margin notes on a chapter by driving the reader's verse selection and
 * note pages, then reading the results both from the notes files on disk and from the pixels drawn
 * on screen. setUp opens the reader on a chapter. note makes a highlight or note, rec and count
 * read the .db, .syd and .tdb files directly, and shows scans a rendered view for one exact
 * colour. The on-disk checks rely on the first user record being index 5 in each file.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Highlights, margin notes and their references on a chapter (J26, J27, J29-J32, J35, J36), in
 * /sdcard/AcroBible/Comments-an.db with its .syd and .tdb. The reader is on John 3 (chapter key 70).
 */
@RunWith(RobolectricTestRunner.class)
public class MarginNotesTest {
	/**
	 * The base path of the notes files; rec and count add the extension (.db, .syd or .tdb).
	 */
	static final String DB = Device.ROOT + "/Comments-an";
	Device d;

	@Before
	public void setUp() {
		Device.clearStorage();
		// The rights notice is closed, then the taps run Read, John, chapter-grid cell 28, then 36
		// to reach the chapter.
		d = new Device().start().tap("OK").tap("Read").tap("John").tap(28).tap(36);
	}

	/** A highlight (colour "none" for a plain note) with the given note text, or none. */
	Device note(int a, int b, String colour, String text) {
		// The verse range is selected, tap 5 opens the tagging page and tap 6 the highlight
		// choice.
		d.dragVerses(a, b).tap(5).tap(6).choose(colour);
		// Tap 12 saves with no note; otherwise tap 14 opens the note editor, text goes into field
		// 3 and tap 4 saves.
		return text == null ? d.tap(12) : d.tap(14).type(3, text).tap(4);
	}

	/** Record i of one of the notes files, read from the disk. */
	static String rec(String ext, int i, String format) {
		// Opened read-only each time, so each assertion sees what was written to disk.
		XMixed db = Xpdb.open(DB + ext, "r");
		try {
			// A null format returns the raw record; otherwise the record is unpacked with that
			// format string, for example "iiuuvvv" for a .db record.
			return format == null ? Xpdb.load(db, i) : Xpdb.unpack(db, i, format).asString();
		} finally {
			// Closed in finally, so a failed unpack does not leave the file open for later tests.
			Xpdb.close(db);
		}
	}

	static int count(String ext) {
		XMixed db = Xpdb.open(DB + ext, "r");
		try {
			return Xpdb.count(db);
		} finally {
			Xpdb.close(db);
		}
	}

	static boolean shows(View field, int argb) {
		// The drawing is done by the field's first child, so field must be a ViewGroup with at
		// least one child.
		View v = ((ViewGroup) field).getChildAt(0);
		// Bitmap.createBitmap throws on a zero width or height, so the child must already be laid
		// out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Scans every pixel and returns on the first exact ARGB match; blended edge pixels never
		// match, so the colour must fill some pixels solid.
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == argb)
					return true;
		return false;
	}

	@Test
	public void highlightAndTagAVerseRange() {
		// The chapter has 36 verses, as a later error message confirms, so dragging over verse 40
		// selects nothing and tap 5 is refused.
		d.dragVerses(40, 40).tap(5);
		assertEquals("Error\nPlease select one or more verses", d.dialogText());
		d.answer("OK").back();
		d.dragVerses(16, 17).tap(5).tap("[New Tag]").type(3, "Faith").tap(5);
		assertTrue(d.text(), d.text().contains("Tags: \nfaith\n"));
		d.tap(6).choose("green").tap(12);
		assertEquals("view", d.page());
		// Index 5 is the first record after records 0 to 4; the tag and colour are stored
		// together.
		assertEquals("70 70 789520 789521 {faith green} {} KJV", rec(".db", 5, "iiuuvvv"));
		// Six records: the five before index 5 plus the new one.
		assertEquals(6, count(".syd"));
		assertEquals("-1", rec(".syd", 5, "i"));
		// Record 0 of the tag file lists the tags, with the new tag first.
		assertEquals("faith none", rec(".tdb", 0, null));
		assertEquals("70", rec(".tdb", 5, null));
		// The pixel value the chosen green highlight is expected to draw.
		assertTrue(shows(d.field(15), 0xff70db93));
	}

	@Test
	public void writeANoteWithAReference() {
		d.dragVerses(3, 3).tap(5).tap(14).type(3, "Born again, see ").menu("Insert Reference");
		d.type(2, "jo");
		// A partial book name lists the matching books as rows of field 11; "jo" gives five rows.
		assertEquals(5, d.fields(11).size());
		d.type(2, "joh");
		// Once the letters match only one book, the field is completed to its name and a space.
		assertEquals("John ", Device.textOf(d.field(2)));
		d.type(2, "John 3:40").tap(8);
		// A verse past the chapter's 36 is refused and names the limit.
		assertEquals("Error\nThere are only 36 verses.", d.dialogText());
		d.answer("OK").type(2, "John 3:16-17").tap(8);
		// The reference is inserted at the cursor in its short form, in [[ ]].
		assertEquals("Born again, see [[Jn 3:16-17]]", Device.textOf(d.field(3)));
		d.tap(4);
		assertEquals("70 70 789507 789507 {} {Born again, see [[Jn 3:16-17]]} KJV", rec(".db", 5, "iiuuvvv"));
	}

	@Test
	public void referenceMistakesAreRefused() {
		d.dragVerses(3, 3).tap(5).tap(14).type(3, "see ").menu("Insert Reference");
		// Each pair is the text typed and the error it must raise; after each one the dialog is
		// dismissed and the next text replaces the field.
		String[][] mistakes = { { "", "No reference entered." }, { "1", "Incomplete bookname." }, { "Jhn 3", "Invalid book name." },
				{ "John", "Please enter a chapter" }, { "John 22", "There are only 21 chapters." }, { "John 3-4", "Cannot accept chapter range." },
				{ "John 3:0", "Verse number must be 1 or more" }, { "John 3:5-2", "End verse must be after start verse." } };
		for (String[] m : mistakes) {
			d.type(2, m[0]).tap(8);
			assertEquals(m[0], "Error\n" + m[1], d.dialogText());
			d.answer("OK");
		}
		// Tap 9 leaves the reference page with the note text as it was before.
		d.tap(9);
		assertEquals("see ", Device.textOf(d.field(3)));
	}

	@Test
	public void readTheChaptersNotes() {
		note(16, 17, "green", null);
		d.tap(12);
		assertEquals("chapterNote", d.page());
		assertTrue(d.text(), d.text().contains("Jn 3:16For God so loved the world"));
		assertTrue(d.text(), d.text().contains("(KJV) - green"));
		d.back();
		note(3, 3, "none", "Born again");
		d.tap(12);
		// The list is ordered by verse, so the note on verse 3 comes before the range 16-17 made
		// earlier.
		assertTrue(d.text(), d.text().contains("Jn 3 Margin Notes\n\u2020 3 Born again\n\u2020 16-17 green\n"));
		d.tap("Born again");
		assertTrue(d.text(), d.text().contains("Jn 3:3Jesus answered"));
	}

	@Test
	public void editANotesText() {
		note(3, 3, "none", "Born again");
		d.tap(12).menu("Edit Note");
		d.type(6, "Born from above, as in ").menu("Insert Reference");
		// A chapter with no verse becomes the whole chapter, 1:1-51.
		d.type(2, "John 1").tap(8);
		assertEquals("Born from above, as in [[Jn 1:1-51]]", Device.textOf(d.field(6)));
		d.tap(7);
		assertEquals("70 70 789507 789507 {} {Born from above, as in [[Jn 1:1-51]]} KJV", rec(".db", 5, "iiuuvvv"));
	}

	@Test
	public void editANotesTagsAndHighlight() {
		note(3, 3, "yellow", "Born again");
		d.tap(12).menu("Edit Tags");
		assertTrue(d.text(), d.text().contains("Highlight:\nyellow\nTags: \n"));
		d.tap("[New Tag]").type(3, "rebirth").tap(5).tap(6).choose("blue").tap(12);
		assertEquals("70 70 789507 789507 {rebirth blue} {Born again} KJV", rec(".db", 5, "iiuuvvv"));
		// The tag list is rewritten with the new tag, and the chapter record follows at index 5.
		assertEquals("rebirth none", rec(".tdb", 0, null));
		assertEquals("70", rec(".tdb", 5, null));
	}

	@Test
	public void deleteANoteAfterConfirming() {
		note(3, 3, "none", "Born again");
		d.tap(12).menu("Delete Note");
		assertEquals("Warning\nDo you really want to delete this note?", d.dialogText());
		d.answer("No");
		// Answering No keeps all six records.
		assertEquals(6, count(".db"));
		d.menu("Delete Note").answer("Yes");
		assertEquals("view", d.page());
		// Deleting removes the record from both the .db and the .syd file.
		assertEquals(5, count(".db"));
		assertEquals(5, count(".syd"));
		// No rows of field 12 remain on the chapter page.
		assertTrue(d.fields(12).isEmpty());
	}

	@Test
	public void theBooksCountDropsWithADeletedNote() {
		note(3, 3, "none", "Born again");
		note(16, 17, "none", "God so loved");
		// Tap 17 leaves the reader; the note is deleted from the book's list, not from the
		// chapter.
		d.tap(17).tap("Bookmarks Etc.").tap("Margin Notes").tap("John (2)").tap("Born again").menu("Delete").answer("Yes");
		assertTrue(d.text(), d.text().contains("Margin Notes\nJohn (1)\n"));
	}

	@Test
	public void highlightsShowWhileReading() {
		note(16, 17, "pink", null);
		d.tap(10).tap(28).tap(36);
		assertTrue(shows(d.field(15), 0xffff69b4));
		// A second colour is checked to be absent, so the first check is not passing on any
		// coloured pixel.
		assertFalse(shows(d.field(15), 0xffffff70));
		d.tap(27);
		assertEquals("splitView", d.page());
		assertTrue(shows(d.field(4), 0xffff69b4));
	}

	@Test
	public void accentedNoteLinesShowWhole() {
		note(3, 3, "none", "Né de nouveau\nvoir Jean 1");
		d.tap(12);
		// The line break in the note shows as a space on the list page, with the accented letter
		// intact.
		assertTrue(d.text(), d.text().contains("(KJV) - \nNé de nouveau voir Jean 1\n"));
	}
}
