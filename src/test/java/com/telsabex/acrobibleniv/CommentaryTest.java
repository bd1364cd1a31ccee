/*
 * Checks the commentary path from a chapter's menu. It covers the list of installed commentaries,
 * the list of notes on the chapter, and reading each note with Next and back. It also covers the
 * notices for no commentary and no notes, and a chapter with exactly one note. Commentaries are
 * installed by copying the sample file into the documents folder under a name ending in "-cm.pdb".
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commentary on the chapter read (job 37): the view's menu, selectCommentary, commentaryNotes, commentaryView. */
@RunWith(RobolectricTestRunner.class)
public class CommentaryTest {
	Device d;

	@Before
	public void setUp() {
		Device.clearStorage();
		// Every test starts on the main page, with the rights page already closed.
		d = new Device().start().tap("OK");
	}

	/** Puts the sample commentary in the documents folder under this name, as a download does. */
	static void install(String name) throws Exception {
		Files.copy(Paths.get("stubs/www/cm/Sample-cm.pdb"), Paths.get(Device.ROOT, name));
	}

	@Test
	public void notesOnTheChapterAreListedAndReadInTurn() throws Exception {
		install("Sample-cm.pdb");
		// Two copies of the same file give two commentaries, seen as two rows tagged 5.
		install("Other-cm.pdb");
		d.tap("Read KJV").tap("John").tap("3").tap("Done").menu("Commentary");
		assertEquals("selectCommentary", d.page());
		assertTrue(d.text(), d.text().contains("Commentaries\n"));
		assertEquals(2, d.fields(5).size());
		d.tap("Sample");
		assertEquals("commentaryNotes", d.page());
		assertTrue(d.text(), d.text().contains("Sample Commentary\nJn 3:3-8\nJn 3:16\n"));
		// Row 0 is the first note, Jn 3:3-8, which has a Next button.
		d.tap(5, 0);
		assertTrue(d.text(), d.text().contains("Sample Commentary\nJn 3:3-8\nBorn anew\nJesus tells Nicodemus that no one can see "
				+ "the Kingdom of God unless he is born anew, a word that also means \"from above\".\nNext"));
		d.tap("Next");
		assertTrue(d.text(), d.text().contains("Sample Commentary\nJn 3:16\nThe gospel in one verse."));
		// Jn 3:16 is the last note on the chapter, so Next is gone.
		assertFalse("the last note has no Next", d.text().contains("Next"));
		d.back();
		assertEquals("commentaryNotes", d.page());
		// Going back twice passes through the notes list and returns to the chapter.
		d.back();
		assertEquals("view", d.page());
		assertTrue(d.text(), d.text().contains("John 3\nKJV\n1There was a man"));
	}

	@Test
	public void withoutACommentaryOrNotesANoticeShowsAndALoneNoteOpensAtOnce() throws Exception {
		d.tap("Read KJV").tap("John").tap("Done").menu("Commentary");
		// With nothing installed, the dialog title is "Note", not "Notice" as in the next case.
		assertEquals("Note\nThere are no commentaries installed.", d.dialogText());
		install("Sample-cm.pdb");
		d.answer("OK").menu("Commentary");
		assertEquals("Notice\nThere are no commentary notes on this chapter.", d.dialogText());
		d.answer("OK");
		assertEquals("view", d.page());
		// Genesis has exactly one note, so it opens straight in commentaryView without the list.
		d.tap(17).tap("Read KJV").tap("Genesis").tap("Done").menu("Commentary");
		assertEquals("commentaryView", d.page());
		assertTrue(d.text(), d.text().contains("Sample Commentary\nGe 1:1-5\nIn the beginning\nOn the first day God speaks and "
				+ "there is light. John begins his gospel with the same words; see Jn 1:1, and for the purpose of it all, Jn 3:16."));
	}
}
