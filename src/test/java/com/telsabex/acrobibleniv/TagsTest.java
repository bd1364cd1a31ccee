/*
 * Robolectric tests that drive the app through a Device helper and check its tags, notes and tag
 * searches. Before each test, setUp wipes storage and taps through to a reading page. The helpers
 * newTag and twoNotes build fixtures by chaining taps on the shared field d. Assertions check the
 * on-screen text, dialog text, page names and the records stored in the Comments-an databases,
 * which are read through Xpdb.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tags with a colour (J28), notes browsed by tag and by book (J33) and searched by tags (J34). */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {
	Device d;

	@Before
	public void setUp() {
		// Storage is wiped first so that no tags or notes are left over from another test; exact
		// checks such as tdb(0) equal to "hope none" depend on this.
		Device.clearStorage();
		d = new Device().start().tap("OK").tap("Read").tap("John").tap(28).tap(36);
	}

	/** New tag made on the Highlight/Tag page; it comes back chosen. */
	Device newTag(String name, String colour) {
		// The name goes into field 3, and the colour is chosen after tap(8). It returns the Device
		// so that callers can keep chaining. If a dialog appears (empty name, colour already in
		// use, duplicate name), the page stays open instead.
		return d.tap("[New Tag]").type(3, name).tap(8).choose(colour).tap(5);
	}

	/** Jn 3:16-17 with a note tagged faith (Red) and hope (Blue); Jn 3:3 highlighted yellow, tagged faith. */
	void twoNotes() {
		d.dragVerses(16, 17).tap(5);
		newTag("faith", "Red");
		// hope is created second, then faith is picked as well, so the note carries both tags.
		newTag("hope", "Blue").tap("faith").tap(14).type(3, "God so loved").tap(4);
		// Jn 3:3 gets no note text, only the faith tag and a yellow highlight.
		d.dragVerses(3, 3).tap(5).tap("faith").tap(6).choose("yellow").tap(12);
		// Ends on the Bookmarks Etc. page, where the browse and search tests begin.
		d.tap(17).tap("Bookmarks Etc.");
	}

	/**
	 * Reads record i of Comments-an.tdb in read-only mode; the finally block closes the database
	 * even when load throws.
	 */
	static String tdb(int i) {
		XMixed db = Xpdb.open(Device.ROOT + "/Comments-an.tdb", "r");
		try {
			return Xpdb.load(db, i);
		} finally {
			Xpdb.close(db);
		}
	}

	@Test
	public void newTagWithAColour() {
		d.dragVerses(3, 3).tap(5).tap("[New Tag]").tap(5);
		assertEquals("Notice\nTag name is empty!", d.dialogText());
		d.answer("OK").type(3, "Hope").tap(8).choose("Red").tap(5);
		// "Hope" was typed but the tag shows as "hope", so names are stored in lower case.
		assertTrue(d.text(), d.text().contains("Tags: \nhope\n"));
		newTag("love", "Red");
		assertEquals("Warning\nThe color Red is in use by another tag. Do you want to use this color for more than one tag?", d.dialogText());
		d.answer("No");
		// Answering No keeps the editor open and saves nothing, as the next check on record 0
		// shows.
		assertEquals("editTag", d.page());
		assertEquals("hope none", tdb(0));
		d.tap(5).answer("Yes");
		// The newer tag, love, comes first in record 0, and both Red tags share one braced group
		// in record 1.
		assertEquals("love hope none", tdb(0));
		assertEquals("{} {love hope} {} {} {} {} {} none {} {} {} {} {} {} {} {}", tdb(1));
		d.tap("[New Tag]").type(3, "HOPE").tap(5);
		// Duplicate names are caught regardless of case.
		assertEquals("Notice\nTag name hope already exists", d.dialogText());
	}

	@Test
	public void browseNotesByTagAndByBook() {
		twoNotes();
		d.tap("Tags");
		// The yellow highlight is counted as a tag, and faith covers both verses.
		assertTrue(d.text(), d.text().contains("Tags\nfaith (2)\nyellow (1)\nhope (1)\n"));
		d.tap("faith (2)");
		assertTrue(d.text(), d.text().contains("Tagged faith\nJn 3:3\nJn 3:16-17\n"));
		d.tap("Jn 3:3");
		assertTrue(d.text(), d.text().startsWith("AcroBible NIV\nHighlight\nJn 3:3Jesus answered"));
		d.back().tap("Jn 3:16-17");
		assertTrue(d.text(), d.text().contains("Margin Note\n"));
		d.back().back().back().tap("Margin Notes");
		assertTrue(d.text(), d.text().contains("Margin Notes\nJohn (1)\n"));
		d.tap("John (1)");
		assertTrue(d.text(), d.text().contains("John Notes\n3:16-17 God so loved\n"));
		d.tap("God so loved");
		assertTrue(d.text(), d.text().contains("God so loved\nRead Jn 3:16\n"));
	}

	@Test
	public void searchNotesBySeveralTags() {
		twoNotes();
		d.tap("Tags").menu("Menu");
		assertTrue(d.text(), d.text().contains("Search Tag:\nhope\nfaith\nnone\n"));
		d.tap("none");
		assertEquals("Notice\nThere are no notes tagged with none.", d.dialogText());
		d.answer("OK").tap("faith");
		assertTrue(d.text(), d.text().contains("Search Results\nJn 3:3 (faith yellow)\nJn 3:16-17 (hope faith)\nGod so loved\n"));
		d.tap(9, 1);
		assertTrue(d.text(), d.text().contains("John 3\nKJV\n"));
		d.back().menu("Refine search");
		// Refine lists only the tags not yet chosen, so faith is no longer offered.
		assertTrue(d.text(), d.text().contains("Refine Tag:\nhope\nnone\n"));
		d.tap("hope");
		assertTrue(d.text(), d.text().contains("Search Results\nJn 3:16-17 (hope faith)\nGod so loved\nDone"));
		d.menu("Delete");
		assertEquals("Notice\nPlease select a note to delete.", d.dialogText());
		// The note must have focus before Delete acts on it; without focus, the notice above is
		// shown.
		d.answer("OK").field(9).requestFocusFromTouch();
		d.menu("Edit Note").type(6, "God so loved the world").tap(7);
		assertTrue(d.text(), d.text().contains("Jn 3:16-17 (hope faith)\nGod so loved the world\n"));
		d.field(9).requestFocusFromTouch();
		d.menu("Delete").answer("Yes");
		assertEquals("Search Results\nDone\n", d.text().substring(d.text().indexOf("Search Results")));
		d.tap(7);
		assertTrue(d.text(), d.text().contains("Search Tag:\nhope\nfaith\nnone\n"));
		XMixed db = Xpdb.open(Device.ROOT + "/Comments-an.db", "r");
		assertEquals(6, Xpdb.count(db));
		Xpdb.close(db);
	}

	@Test
	public void searchWithNoTagStaysAndANoteKeptStaysListed() {
		twoNotes();
		d.tap("Tags").menu("Menu").tap(7);
		assertEquals("Error\nNo tag selected.", d.dialogText());
		d.answer("OK").tap("faith").field(9).requestFocusFromTouch();
		// Answering No leaves both results in the list.
		d.menu("Delete").answer("No");
		assertTrue(d.text(), d.text().contains("Search Results\nJn 3:3 (faith yellow)\nJn 3:16-17 (hope faith)\n"));
	}

	@Test
	public void fullLayoutAndEveryNote() {
		twoNotes();
		d.tap("Tags").menu("Menu").tap(3).choose("Full").tap("faith");
		assertEquals("annotationSearchResultsDetailed", d.page());
		assertTrue(d.text(), d.text().contains("Jn 3:3Jesus answered"));
		assertTrue(d.text(), d.text().contains("(KJV) - hope, faith God so loved"));
		d.back().back().back().tap("Margin Notes").menu("Menu");
		assertEquals("annotationsDetailed", d.page());
		assertTrue(d.text(), d.text().contains("AcroBible NIV Comments\nJn 3:3Jesus"));
		d.tap(6);
		assertTrue(d.text(), d.text().contains("AcroBible NIV Comments\nJn 3:16For God"));
		d.tap(6);
		assertEquals("Notice\nThis is the last note.", d.dialogText());
	}

	@Test
	public void anAccentedTagIsReadBackAfterARestart() {
		d.dragVerses(3, 3).tap(5);
		newTag("été", "Red").tap(12);
		// restart returns a new Device, so d is reassigned. Navigation is repeated without the
		// first-run "OK" tap.
		d = d.restart().tap("Read").tap("John").tap(28).tap(36);
		d.dragVerses(16, 16).tap(5);
		assertTrue(d.text(), d.text().contains("\nété\n"));
	}
}
