/*
 * Drives the app through Device under Robolectric to check reading history and bookmarks, both on
 * screen and in bookmarks.txt under Device.ROOT. Each bookmark line there holds a name, in braces
 * unless it is one word, then three numbers. The tests show these are the book counted from
 * Matthew as 0, the chapter, and the scroll offset of the text. Storage is cleared before every
 * test, so files are only there when a test writes them first.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** History and bookmarks (jobs 14, 17-21): the view's icons and menus, Bookmarks Etc., bookmarks.txt. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
	Device d;

	@Before
	public void setUp() {
		// Without this, a bookmarks.txt or history left by an earlier test would change what the
		// lists show.
		Device.clearStorage();
	}

	/** Starts, closes the KJV rights page and reads John 3. */
	Device readJohn3() {
		// The first "OK" closes the KJV rights page that is shown at start.
		d = new Device().start().tap("OK");
		return d.tap("Read KJV").tap("John").tap("3").tap("Done");
	}

	static String file(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(Device.ROOT, name)));
	}

	@Test
	public void historyListsReadChaptersNewestFirstAndOpensOne() {
		d = new Device().start().tap("OK").menu("History");
		// With no chapter read yet, History gives only a notice instead of opening a list.
		assertEquals("Notice\nThere is no history at this time.", d.dialogText());
		// Reading John 3 and then moving on with Next to John 4 leaves two chapters in the
		// history.
		d.answer("OK").tap("Read KJV").tap("John").tap("3").tap("Done").menu("Next").menu("History");
		assertEquals("history", d.page());
		assertTrue(d.text(), d.text().contains("History\nJohn 4:1\nJohn 3:1\n"));
		// Row 1 is John 3:1 because the list is newest first.
		d.tap(5, 1);
		assertEquals("John 3", ((android.widget.TextView) d.field(10)).getText().toString());
		d.tap(17).tap("Bookmarks Etc.").tap("History");
		// Opening John 3 from the history makes it the newest, so the order is now reversed.
		assertTrue(d.text(), d.text().contains("History\nJohn 3:1\nJohn 4:1\n"));
	}

	@Test
	public void bookmarkKeepsNameAndPlaceAndOpensThere() throws Exception {
		// The scroll offset of 400 is the place the new bookmark keeps.
		readJohn3().field(15).scrollTo(0, 400);
		d.tap(23).type(3, "Night talk").tap("Done");
		// John is book 3 (Matthew 0, Mark 1, Luke 2), chapter 3, scrolled 400.
		assertEquals("{Night talk} {3 3 400}\n", file("bookmarks.txt"));
		d.tap(17).tap("Bookmarks Etc.").tap("Night talk, John 3");
		assertEquals("view", d.page());
		assertTrue(d.text().contains("John 3\nKJV\n1There was a man"));
		assertEquals(400, d.field(15).getScrollY());
	}

	@Test
	public void renameDeleteAndMoveAreKept() throws Exception {
		Files.createDirectories(Paths.get(Device.ROOT));
		// The second bookmark has an empty name and points to Matthew 1.
		Files.write(Paths.get(Device.ROOT, "bookmarks.txt"), "{Night talk} {3 3 0}\n{} {0 1 0}\n".getBytes());
		d = new Device().start().tap("OK").tap("Bookmarks Etc.").select(8, 4).tap("Rename");
		assertEquals("Night talk", ((android.widget.EditText) d.field(3)).getText().toString());
		d.type(3, "Evening").tap("Done").select(8, 5).tap("Delete");
		// The empty name leaves only ", Matthew 1" after the colon.
		assertEquals("Warning\nDo you really want to delete this bookmark: , Matthew 1", d.dialogText());
		d.answer("No");
		// Answering No keeps both bookmarks, while the rename is already saved; the one-word name
		// is written without braces.
		assertEquals("Evening {3 3 0}\n{} {0 1 0}\n", file("bookmarks.txt"));
		d.tap("Delete").answer("Yes");
		assertEquals("Evening {3 3 0}\n", file("bookmarks.txt"));
		assertTrue(d.text(), d.text().contains("Subject Index\nEvening, John 3\nRename"));
		// Moving the bookmark while John 4 is shown rewrites its chapter to 4 and its offset to 0.
		d.tap("Evening, John 3").menu("Next").menu("Move Bookmark").tap("Evening, John 3");
		assertEquals("view", d.page());
		assertEquals("Evening {3 4 0}\n", file("bookmarks.txt"));
	}

	@Test
	public void withoutABookmarkMoveRenameAndDeleteOnlyTellSo() {
		readJohn3().menu("Move Bookmark");
		assertEquals("Notice\nThere are no bookmarks to move.", d.dialogText());
		d.answer("OK").tap(21).tap("Rename");
		assertEquals("Notice\nPlease select a bookmark to edit.", d.dialogText());
		d.answer("OK").select(8, 0).tap("Delete");
		assertEquals("Notice\nPlease select a bookmark to delete.", d.dialogText());
		d.answer("OK");
		assertEquals("bookmarksEtc", d.page());
	}

	@Test
	public void anAccentedBookmarkNameIsReadBack() throws Exception {
		Files.createDirectories(Paths.get(Device.ROOT));
		// The file is written as UTF-8, so the accented name shows correctly only if the app reads
		// it back as UTF-8.
		Files.write(Paths.get(Device.ROOT, "bookmarks.txt"), "{Pâques} {3 3 0}\n".getBytes("UTF-8"));
		d = new Device().start().tap("OK").tap("Bookmarks Etc.");
		assertTrue(d.text(), d.text().contains("Pâques, John 3"));
	}
}
