/*
 * Tests the notebook pages by driving them through Device and checking both the page text and the
 * open notebook file (d.app().nbFile) read with Xpdb. notebook() starts the app and opens the
 * notebook, storing the device in the field d that every helper reads, so it or an explicit
 * assignment must come first. Records 0 to 4 of a notebook are header records, so the first note
 * is record 5. Web Sync is checked against a local server, through the bytes the app saved in
 * sync.bin and the sync count Xpdb reports.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telsabex.xacute.X;
import com.telsabex.xacute.Xpdb;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notebooks (jobs 38-41): main's Notebook menu, browseNotebook and its pages, notebook files, Web Sync. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {
	Device d;

	@Before
	public void setUp() {
		// the last test's notebook is still open in this JVM: close it, or its flush lands in this test's folder
		Xpdb.closeOpenFiles();
		// Runs after the close above, so no open file is written into the newly cleared storage.
		Device.clearStorage();
	}

	/** Starts, closes the KJV rights page and opens the notebook from main's menu. */
	Device notebook() {
		// Assigns the field as well as returning it, since every helper below reads d.
		return d = new Device().start().tap("OK").menu("Notebook");
	}

	Device note(String title, String body) {
		// Field 15 is the title and field 17 the body; Done saves and returns to the list.
		return d.tap("New").type(15, title).type(17, body).tap("Done");
	}

	String editor() {
		return ((EditText) d.field(17)).getText().toString();
	}

	/** The open notebook's record: title, tags, body. */
	String record(int n) {
		// Unpacked as three strings; a string with spaces is shown in braces, as in "Sermon {}
		// {...}".
		return Xpdb.unpack(d.app().nbFile, n, "vvv").asString();
	}

	/** The rows tagged id, sorted (notebook files come in the folder's order). */
	String rows(int id) {
		List<String> t = new ArrayList<String>();
		for (View v : d.fields(id))
			t.add(Device.textOf(v));
		// Sorted because the notebook files are listed in the folder's order, which can differ
		// from run to run.
		Collections.sort(t);
		return t.toString();
	}

	/**
	 * Returns the index of the first row whose text matches, or fails and shows the page text.
	 */
	int row(int id, String text) {
		for (int i = 0; i < d.fields(id).size(); i++)
			if (Device.textOf(d.fields(id).get(i)).equals(text))
				return i;
		throw new AssertionError("no row " + text + ": " + d.text());
	}

	/** The text of field id does not vanish in the page's ground (black text on black). */
	void readable(int id) {
		// The page is the first child of the first child of the content view; its background must
		// be a ColorDrawable or the cast throws.
		View page = ((ViewGroup) ((ViewGroup) d.activity().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The page name is the message, so a failure names the page whose text colour equals its
		// background.
		assertNotEquals(d.page(), ((ColorDrawable) page.getBackground()).getColor(), ((TextView) d.field(id)).getCurrentTextColor());
	}

	/** searchNotebook's Title, Tags and Body boxes, 1 for checked. */
	String boxes() {
		String s = "";
		// Fields 7, 8 and 9 are read in order, so only Title checked gives "100".
		for (int id = 7; id <= 9; id++)
			s += ((CheckBox) d.field(id)).isChecked() ? "1" : "0";
		return s;
	}

	static String settings() throws Exception {
		// Read with the platform's default charset; the tests split it into lines and pick one by
		// index.
		return new String(Files.readAllBytes(Paths.get(Device.ROOT, "settings.txt")));
	}

	@Test
	public void noteIsWrittenWithTheInsertMenuShownFormattedTaggedEditedAndDeleted() {
		notebook();
		assertEquals("browseNotebook", d.page());
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nDone\nNew\nEdit\nDelete"));
		readable(11);
		d.tap("New").type(17, "x").menu("Bold").menu("Italic").menu("Header 2").menu("Header 3").menu("Header 4")
				.menu("Bullet").menu("Numbered").menu("New line");
		// The text the Insert menu items add, in order, after the typed x.
		String marks = "x+/\r\n---++ \r\n---+++ \r\n---++++ *#\r\n";
		assertEquals(marks, editor());
		d.menu("Copy").menu("Paste").menu("Cut");
		// Copy, Paste, Cut ends empty, and the later Paste brings back the marks twice, so the
		// text cut held them twice.
		assertEquals("", editor());
		d.menu("Paste").menu("Date");
		// The Date item adds today's date in the %x form and a space.
		assertEquals(marks + marks + X.clock_format(X.clock_seconds(), "-format", "%x "), editor());
		d.type(17, "---++ Love\n+God+ /so/ loved\n* one\n# two\nSee ").menu("Reference").type(2, "John 3:16").tap("OK");
		assertEquals("---++ Love\n+God+ /so/ loved\n* one\n# two\nSee [[Jn 3:16]]", editor());
		d.type(15, "Sermon").tap("Done");
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nSermon\nDone"));
		// The first note is record 5; the body with line breaks is kept raw, in braces.
		assertEquals("Sermon {} {---++ Love\n+God+ /so/ loved\n* one\n# two\nSee [[Jn 3:16]]}", record(5));
		d.tap("Sermon");
		assertEquals("viewNote", d.page());
		readable(6);
		assertTrue(d.text(), d.text().contains("Sermon\nLove\n"));
		// The view page renders the markup: a bullet, a number, and the reference as plain text.
		assertTrue(d.text(), d.text().contains("\n*  one\n1  two\nSee Jn 3:16\nDone"));
		d.menu("Expanded");
		// Expanded adds the verse's text in brackets after the reference.
		assertTrue(d.text(), d.text().contains("See Jn 3:16(16 For God so loved the world, that he gave"));
		d.menu("Edit Tags");
		readable(1);
		d.type(2, "Faith,Hope").tap("Done");
		// Tags entered as "Faith,Hope" are shown lower-cased and split on the comma.
		assertTrue(d.text(), d.text().contains("everlasting life.)\nfaith hope\nDone"));
		d.menu("Edit Note").type(15, "Sermon on love").tap("Done").tap("Done");
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nSermon on love\nDone"));
		assertTrue(record(5), record(5).startsWith("{Sermon on love} {faith hope} {---++ Love"));
		// Row 0 of the list is selected; tap 17 is the Delete button.
		d.select(18, 0).tap(17);
		assertEquals("Warning\nDo you really want to delete this note?", d.dialogText());
		d.answer("Yes");
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nDone"));
		// Deleting the only note leaves the five header records in both the .db and the .syd file.
		assertEquals(5, Xpdb.count(d.app().nbFile));
		assertEquals(5, Xpdb.count(Xpdb.open(Device.ROOT + "/Notes-nb.syd", "r")));
	}

	@Test
	public void notesNeedATitleAndTheListASelection() {
		// Delete, Open and Edit all need a selected row; focusing the list alone is not enough.
		notebook().tap(16);
		assertEquals("Error\nPlease select an item.", d.dialogText());
		d.answer("OK").menu("Open");
		assertEquals("Error\nPlease select an item.", d.dialogText());
		d.answer("OK").field(16).requestFocusFromTouch();
		d.menu("Edit");
		assertEquals("Error\nPlease select an item.", d.dialogText());
		d.answer("OK").tap("New").type(15, "   ").type(17, "body").tap("Done");
		assertEquals("Error\nPlease enter a title.", d.dialogText());
		// A blank title is refused, but outer spaces are trimmed: "  Kept  " is stored as "Kept".
		d.answer("OK").type(15, "  Kept  ").tap("Done").select(18, 0).tap(17).answer("No");
		assertEquals("Kept {} body", record(5));
		d.select(18, 0).menu("Edit");
		assertEquals("editNote", d.page());
		assertEquals("body", editor());
	}

	@Test
	public void searchFindsNotesByTitleTagsOrBodyAndOpensOrDeletesThem() {
		notebook();
		note("Psalm study", "The Lord is my shepherd");
		note("Creation", "In the beginning");
		note("Shepherds", "Sheep and lord").tap("Creation").menu("Edit Tags").type(2, "lord").tap("Done").tap("Done");
		d.menu("Search");
		assertTrue(d.text(), d.text().contains("Search AcroBible NIV Notebook:\n"));
		readable(1);
		// Only Title is checked at first.
		assertEquals("100", boxes());
		d.type(2, "Lord").tap(11);
		// No title contains "lord", so the title-only search finds nothing.
		assertEquals("None Found\nNo notes match your search terms. Would you like to edit your search?", d.dialogText());
		d.answer("Yes");
		assertEquals("searchNotebook", d.page());
		// each tap flips a box exactly once
		d.tap(" Tags").tap(" Title");
		// Each tap flips one box: Tags on, Title off.
		assertEquals("010", boxes());
		d.tap(11);
		// Only Creation was tagged "lord"; the search text is shown lower-cased.
		assertTrue(d.text(), d.text().contains("Search Results for \"lord\".\nCreation\nDone"));
		readable(3);
		// Tap 5 returns to the search page; with Tags off and Body on, both bodies that contain
		// "lord" match, whatever their case.
		d.tap(5).tap(" Tags").tap(" Body").tap(11);
		assertTrue(d.text(), d.text().contains("Search Results for \"lord\".\nPsalm study\nShepherds\nDone"));
		d.tap("Shepherds");
		assertTrue(d.text(), d.text().contains("Shepherds\nSheep and lord\n"));
		// Row 0 is Psalm study; deleting it from the results leaves Shepherds.
		d.tap("Done").select(6, 0).menu("Delete").answer("Yes");
		assertTrue(d.text(), d.text().contains("Search Results for \"lord\".\nShepherds\nDone"));
		d.tap(5).type(2, "lord shepherd").tap(11);
		assertTrue(d.text(), d.text().contains("Search Results for \"lord shepherd\".\nDone"));
		assertEquals("None Found\nNo notes match your search terms. Would you like to edit your search?", d.dialogText());
		// "No" leaves the search and lists the remaining notes.
		d.answer("No");
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nCreation\nShepherds\nDone"));
	}

	@Test
	public void notebookFilesAreMadeSetOpenedSwitchedAndDeleted() throws Exception {
		notebook().menu("Notebook Files");
		assertEquals("[Notes]", rows(8));
		readable(5);
		d.menu("New").type(3, "Study").type(5, "Bible Study").type(7, "Church,Home").tap("Done");
		assertEquals("[Notes, Study]", rows(8));
		d.select(8, row(8, "Study")).menu("Properties");
		// The new file's properties start with all three boxes off, and its tags are lower-cased
		// and split on the comma.
		assertTrue(d.text(), d.text().contains("File Properties\nTitle:\nBible Study\n Public\n Auto-Date\n Insert at the top\nTags: \nchurch home\n"));
		d.tap(" Public").tap(" Auto-Date").tap(" Insert at the top").tap("Done");
		assertEquals("notebookFiles", d.page());
		d.tap("Study");
		assertTrue(d.text(), d.text().contains("Bible Study\nDone"));
		assertEquals("1 1 1 0", Xpdb.unpack(d.app().nbFile, 1, "vvvv").asString());
		String date = X.clock_format(X.clock_seconds(), "-format", "%x ");
		d.tap("New");
		// With Auto-Date on, a new note's title starts as today's date.
		assertEquals(date, ((EditText) d.field(15)).getText().toString());
		d.type(17, "first").tap("Done");
		note("Second", "second");
		// With Insert at the top on, the later note Second is listed above the date-titled one.
		assertTrue(d.text(), d.text().contains("Bible Study\nSecond\n" + date.trim() + "\nDone"));
		// The fifth line of settings.txt holds the open notebook's path.
		assertEquals("/sdcard/AcroBible/Study-nb.db", settings().split("\n")[4]);
		d.tap(9).choose("Notes");
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nDone"));
		assertEquals("/sdcard/AcroBible/Notes-nb.db", settings().split("\n")[4]);
		d.menu("Notebook Files").select(8, row(8, "Study")).menu("Delete");
		assertEquals("Warning\nDelete Study?", d.dialogText());
		d.answer("Yes");
		assertEquals("[Notes]", rows(8));
		// Deleting a notebook removes both its .db and .syd files.
		assertFalse(new File(Device.ROOT, "Study-nb.db").exists() || new File(Device.ROOT, "Study-nb.syd").exists());
		d.tap(7);
		assertEquals("browseNotebook", d.page());
	}

	@Test
	public void notebookFileNamesAndTitlesAreChecked() {
		// The checks run in this order: empty name, a character other than letters and digits (the
		// space in "My Book"), missing title, then a name already used.
		notebook().menu("Notebook Files").menu("New").tap("Done");
		assertEquals("Error\nPlease enter a filename", d.dialogText());
		d.answer("OK").type(3, "My Book").tap("Done");
		assertEquals("Error\nFilenames may only contain letters and numbers", d.dialogText());
		d.answer("OK").type(3, "Notes").tap("Done");
		assertEquals("Error\nPlease enter a title for your notebook.", d.dialogText());
		d.answer("OK").type(5, "Again").tap("Done");
		assertEquals("Error\nThe filename Notes exists. Please choose another.", d.dialogText());
		d.answer("OK");
		// After the duplicate-name error the filename field is emptied.
		assertEquals("", ((EditText) d.field(3)).getText().toString());
		d.tap("Cancel").select(8, 0).menu("Properties").type(3, "").tap("Done");
		assertEquals("Error\nPlease enter a title for your notebook.", d.dialogText());
		d.answer("OK").tap("Cancel").tap("Notes");
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nDone"));
	}

	@Test
	public void webSyncSendsTheNotebookAndKeepsItWhole() throws Exception {
		// Started here rather than through a helper, so this test must destroy the server itself.
		Process server = Device.startServer();
		try {
			d = new Device().start().tap("OK").menu("Web Sync").type(5, "demo").type(7, "demo123").tap(10);
			// Waits up to 10 s for the server's confirmation dialog.
			d.waitFor(() -> d.dialog() != null && d.dialogText().contains("Congratulations"), 10000).answer("OK").back();
			d.menu("Notebook");
			note("First", "one");
			// The sync has ended when the page is no longer syncFile.
			note("Second", "two").menu("Web Sync").waitFor(() -> !d.page().equals("syncFile"), 10000);
			assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nFirst\nSecond\nDone"));
			// Five header records and two notes.
			assertEquals(7, Xpdb.count(d.app().nbFile));
			// ISO-8859-1 maps each byte to one char, so the asserts below can match the raw bytes,
			// NULs included.
			String sent = new String(Files.readAllBytes(new File(d.app().getFilesDir(), "sync.bin").toPath()), "ISO-8859-1");
			// the header records are the server's records 0 to 4: sent as W, not as new records
			assertTrue(sent, sent.contains("\r\n\r\nW0000001D\0\0\0\1\0AcroBible NIV Notebook\0\0W00010008"));
			assertTrue(sent, sent.contains("I0005000BFirst\0\0one\0I0006000CSecond\0\0two\0.\r\n"));
			// The sync count is 1 after the first sync and 2 after the second.
			assertEquals("1", d.app()._ext.getsync(d.app().nbFile).asString());
			// After syncing, the second line of settings.txt no longer ends in an empty {}.
			assertFalse(settings().split("\n")[1].endsWith("{}"));
			d.tap("Second").menu("Edit Note").type(17, "two more").tap("Done").tap("Done");
			d.select(18, 0).tap(17).answer("Yes");
			note("Third", "three").menu("Web Sync").waitFor(() -> !d.page().equals("syncFile"), 10000);
			sent = new String(Files.readAllBytes(new File(d.app().getFilesDir(), "sync.bin").toPath()), "ISO-8859-1");
			// The second payload holds only the changes: the edited Second, a D entry for record 5
			// (First, deleted above), and the new Third.
			assertTrue(sent, sent.contains("\r\n\r\nW00060011Second\0\0two more\0D0005I0006000DThird\0\0three\0.\r\n"));
			assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nSecond\nThird\nDone"));
			assertEquals("Second {} {two more}|Third {} three", record(5) + "|" + record(6));
			assertEquals("2", d.app()._ext.getsync(d.app().nbFile).asString());
		} finally {
			server.destroy();
			// System properties are JVM-wide, so clearing this one keeps it out of later tests in
			// the same JVM.
			System.clearProperty("acrobible.server");
		}
	}

	@Test
	public void theTitleOutlivesAReference() {
		notebook().tap("New").type(15, "Sermon").type(17, "See ").menu("Reference").type(2, "John 3:16").tap("OK");
		// The title typed before opening the reference page is still there after returning.
		assertEquals("Sermon", ((EditText) d.field(15)).getText().toString());
	}

	@Test
	public void aStartResumesOnTheNotebookPage() {
		notebook();
		note("Kept", "over a restart");
		// X.exit is run through Device.exitCode, which must report code 0 before the restart.
		assertEquals(0, Device.exitCode(X::exit));
		d = d.restart();
		// After the restart the app opens again on the notebook page, and the note is still
		// listed.
		assertEquals("browseNotebook", d.page());
		assertTrue(d.text(), d.text().contains("AcroBible NIV Notebook\nKept\nDone"));
	}
}
