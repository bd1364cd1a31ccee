/*
 * Checks verse search. Each test types words, picks a testament and a matching option, waits out
 * the splash page, and then reads the results or opens a hit. Hits come in batches of 25 with a
 * More button. Searching a testament needs that translation's database file for it, which the last
 * test removes from the picture by switching to a WEB install with only its New Testament.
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

/** Verse search (job 22): search, searchSplash, searchResults, then the hit in view. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	Device d;

	@Before
	public void setUp() {
		// Each test builds its own Device, because they reach search from different pages.
		Device.clearStorage();
	}

	/** Types the words, picks the option and waits out the splash page's one-second timer. */
	Device search(String words, String option) {
		// The Device is returned so that calls can keep chaining.
		return d.type(4, words).tap(option).pass(1000);
	}

	@Test
	public void soLovedFindsJohn316AndOpensIt() {
		d = new Device().start().tap("OK").tap("Search Verses");
		search("so loved", "New Testament/Exact Phrase");
		assertEquals("searchResults", d.page());
		assertTrue(d.text(), d.text().contains("so loved\nJn 3:16\nFor God so loved the world, that he\n"));
		// This taps the first result row, which opens the hit in the reader.
		d.tap(8, 0);
		assertTrue(d.text(), d.text().contains("John 3\nKJV\n1There was a man"));
		assertTrue(d.text().contains("16For God so loved the world"));
		// Back from the reader returns to the results, not to the search page.
		assertEquals("searchResults", d.back().page());
	}

	@Test
	public void wordsMatchAsPhraseOrAnywhereInBatchesOf25() {
		// Search is opened from John 3 in the reader, so that Cancel can return there at the end.
		d = new Device().start().tap("OK").tap("Read KJV").tap("John").tap("3").tap("Done").tap(19);
		search("loved world", "New Testament/Exact Phrase");
		assertEquals("searchResults", d.page());
		// In the verse the words are not adjacent ("loved the world"), so the exact phrase finds
		// nothing. All Words then finds both 3:16 and 3:19.
		assertEquals(0, d.fields(8).size());
		d.back();
		search("loved world", "New Testament/All Words");
		assertTrue(d.text(), d.text().contains("Jn 3:16\n") && d.text().contains("Jn 3:19\n"));
		d.back();
		// An empty query lists no rows.
		search("", "New Testament/All Words");
		assertEquals(0, d.fields(8).size());
		d.back();
		search("the", "New Testament/All Words");
		// A common word hits more than one batch, so exactly 25 rows are shown.
		assertEquals(25, d.fields(8).size());
		assertTrue(d.text().contains("Jn 1:24\n"));
		d.tap("More").pass(1000);
		// More shows the next batch, which starts at a later verse, Jn 1:29.
		assertTrue(d.text(), d.text().startsWith("AcroBible NIV\nSearch: \nthe\nJn 1:29\n"));
		d.back().tap("Cancel");
		// Cancel leaves search and goes back to the reader on John 3.
		assertEquals("John 3", ((android.widget.TextView) d.field(10)).getText().toString());
	}

	@Test
	public void oldTestamentNeedsItsDatabase() throws Exception {
		d = new Device().start().tap("OK").tap("Search Verses");
		search("light darkness", "Old Testament/All Words");
		// The KJV sample includes the Old Testament, so this search succeeds.
		assertTrue(d.text(), d.text().contains("Ge 1:4\nAnd God saw the light, that it was\nGe 1:5\n"));
		// Only the New Testament file of WEB is copied, so WEB lacks an Old Testament database.
		Files.copy(Paths.get("stubs/www/web/webnt.pdb"), Paths.get(Device.ROOT, "webnt.pdb"));
		d.back().tap("Cancel").menu("Translation").tap("WEB").tap("OK").tap("Search Verses");
		search("light", "Old Testament/Exact Phrase");
		assertEquals("Notice\nThe Old Testament database is not installed.", d.dialogText());
		d.answer("OK").tap("Old Testament/All Words");
		assertEquals("Notice\nThe Old Testament database is not installed.", d.dialogText());
		// Both Old Testament options refuse with the same notice and leave the app on the search
		// page.
		assertEquals("search", d.answer("OK").page());
	}
}
