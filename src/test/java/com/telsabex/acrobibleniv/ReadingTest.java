/*
 * Checks the reading screens by tapping through a Device: choosing a book, entering chapter and
 * verse on a keypad, turning chapters by menu and by flick, footnotes, the split view, switching
 * translations, and the subject index. Each test wipes storage and dismisses the KJV rights page
 * first. Tests that need a second translation copy the WEB sample files into the storage root.
 * chapter() folds the view page into one line of title, translation and opening text. The app's
 * history string records each visited place as a braced triple, newest first.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading: book, chapter and verse, paging, footnotes, split view, translations, subject index. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	/**
	 * These are the openings of verse 1 of John 3 in each translation. The verse number runs
	 * straight into the text with no space.
	 */
	static final String KJV_JN3 = "1There was a man of the Pharisees", WEB_JN3 = "1Now there was a man of the Pharisees";
	Device d;

	@Before
	public void setUp() {
		Device.clearStorage();
		d = new Device().start().tap("OK");
	}

	/** Installs the WEB sample as the Downloads job leaves it. */
	static void installWeb() throws Exception {
		// Files.copy without options throws if a target already exists, so this can run only once
		// per test.
		for (String f : new String[] { "webnt.pdb", "webot.pdb", "webnt-fn.pdb", "webot-fn.pdb", "webi.pdb" })
			Files.copy(new File("stubs/www/web/" + f).toPath(), new File(Device.ROOT, f).toPath());
	}

	/** The title of the chapter page and the start of its text. */
	String chapter() {
		String[] lines = d.text().split("\n");
		// Any call made while not on the view page fails here.
		assertEquals("view", d.page());
		return lines[1] + " " + lines[2] + (lines.length > 3 ? " " + lines[3] : "");
	}

	/** A sideways flick over the text, dx pixels. */
	void flick(int dx) {
		Rect r = new Rect();
		d.field(15).getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		// The press lands at the centre of the text's visible area, and the release comes 80 ms
		// later, dx pixels to the side. Both events go through the activity's dispatchTouchEvent,
		// so the app's own gesture handling sees them.
		d.activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		d.activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, r.centerX() + dx, r.centerY(), 0));
		d.settle();
	}

	@Test
	public void readsTheChapterAtTheChosenVerse() {
		d.tap("Read KJV").tap("John");
		assertTrue(d.text().contains("John\nChapter (1 - 21):"));
		d.tap(28).tap(35);
		assertTrue(d.text().contains("John 3\nVerse (1 - 36):"));
		d.tap(24).tap(21).tap(34);
		assertTrue(chapter().startsWith("John 3 KJV " + KJV_JN3));
		assertTrue(d.text().contains("16For God so loved the world"));
		// Opening at a later verse scrolls the text down, so a positive scroll shows that the
		// chosen verse was honoured.
		assertTrue(d.field(15).getScrollY() > 0);
		// One visit adds exactly one braced entry to the history.
		assertEquals("{3 3 16}", d.app().history.asString());
	}

	@Test
	public void keypadNumbersAreKeptWithinTheBook() {
		// chapter 123 of John's 21, verse 99 of 36, and no number at all
		d.tap("Read KJV").tap("John").tap(24).tap(26).tap(28).tap(36);
		assertEquals("John 21 KJV", chapter());
		d.back().tap("John").tap(28).tap(35).tap(14).tap(14).tap(34);
		assertTrue(chapter().startsWith("John 3 KJV"));
		// Entries are newest first. The verse past the end was kept as the chapter's last verse,
		// and the first visit, made without a verse, sits at verse 1.
		assertEquals("{3 3 36} {3 21 1}", d.app().history.asString());
		d.back().tap("Genesis").tap(36);
		// With no number entered at all, the book opens at its first chapter, from the start.
		assertTrue(chapter().startsWith("Genesis 1 KJV 1In the beginning God created"));
	}

	@Test
	public void nextAndPreviousTurnTheChapter() {
		d.tap("Read KJV").tap("Matthew").tap(26).tap(12).tap(36);
		d.menu("Next");
		assertEquals("Mark 1 KJV", chapter());
		// A rightward flick goes back a chapter and a leftward one goes forward, crossing book
		// boundaries just as the menu does.
		flick(120);
		assertEquals("Matthew 28 KJV", chapter());
		flick(-120);
		assertEquals("Mark 1 KJV", chapter());
		d.menu("Previous");
		assertEquals("Matthew 28 KJV", chapter());
		// the last chapters of the New and the Old Testament have no next, nor Genesis 1 a previous; other books lead on
		d.back().tap("Revelation").tap(26).tap(26).tap(36).menu("Next");
		assertEquals("Revelation 22 KJV", chapter());
		d.back().tap("Genesis").tap(19).tap(31).tap(36).menu("Next");
		assertEquals("Exodus 1 KJV", chapter());
		d.back().tap("Malachi").tap(17).tap(36).menu("Next");
		assertEquals("Malachi 4 KJV", chapter());
		d.back().tap("Genesis").tap(36).menu("Previous");
		assertTrue(chapter(), chapter().startsWith("Genesis 1 KJV 1In the beginning"));
	}

	@Test
	public void footnotesOfTheChapter() throws Exception {
		installWeb();
		// The KJV sample has no notes for this chapter, so the page shows the empty message.
		d.tap("Read KJV").tap("John").tap(28).tap(36).menu("Footnotes");
		assertEquals("footnoteView", d.page());
		assertTrue(d.text().contains("Jn 3 Footnotes\nThere are no footnotes."));
		d.back();
		assertTrue(chapter().startsWith("John 3 KJV " + KJV_JN3));
		// Switching translation from the view keeps the chapter open. OK dismisses the WEB rights
		// page that a first use brings up.
		d.menu("Translation").tap("WEB").tap("OK");
		assertTrue(chapter().startsWith("John 3 WEB " + WEB_JN3));
		d.menu("Footnotes");
		assertTrue(d.text().contains("c3:16 The phrase “only born” is from the Greek"));
		d.back();
		// Back from footnotes returns to the chapter in the translation that is now current.
		assertTrue(chapter().startsWith("John 3 WEB " + WEB_JN3));
		// a chapter of the WEB sample without notes
		d.back().tap("Psalms").tap(26).tap(28).tap(36).menu("Footnotes");
		assertTrue(d.text(), d.text().contains("Footnotes\nThere are no footnotes."));
	}

	@Test
	public void splitViewShowsTheChapterInASecondTranslation() throws Exception {
		installWeb();
		// This tap opens the split view for the chapter being read.
		d.tap("Read KJV").tap("John").tap(28).tap(36).tap(27);
		assertEquals("splitView", d.page());
		d.tap(5).choose("WEB");
		// The first pane keeps the current translation, and the second shows the one picked in its
		// chooser. Both start at verse 1.
		assertTrue(Device.textOf(((android.view.ViewGroup) d.field(4)).getChildAt(0)).startsWith(KJV_JN3));
		assertTrue(Device.textOf(((android.view.ViewGroup) d.field(7)).getChildAt(0)).startsWith(WEB_JN3));
		// Back leaves the split view for the single view, still in the original translation.
		d.back();
		assertTrue(chapter().startsWith("John 3 KJV " + KJV_JN3));
	}

	@Test
	public void translationIsChosenFromTheInstalledOnes() throws Exception {
		installWeb();
		d.menu("Translation");
		// Only installed translations are offered, followed by a Refresh entry.
		assertTrue(d.text().contains("Select a translation:\nKJV\nWEB\nRefresh\n"));
		d.tap("WEB");
		assertEquals("rightsWEB", d.page());
		d.tap("OK");
		assertEquals("main", d.page());
		assertTrue(d.text().contains("Read WEB"));
		// After the switch, the second line of settings.txt lists both used versions in braces,
		// followed by WEB as the current one.
		assertEquals("{KJV WEB} WEB {} {} -1 {}", new String(Files.readAllBytes(new File(Device.ROOT, "settings.txt").toPath())).split("\n")[1]);
		d.tap("Read WEB").tap("John").tap(28).tap(36);
		assertTrue(chapter().startsWith("John 3 WEB " + WEB_JN3));
		// by the version label; KJV was used before, so no rights notice
		d.tap(13).tap("KJV");
		assertTrue(chapter().startsWith("John 3 KJV " + KJV_JN3));
	}

	@Test
	public void subjectIndexOpensThePassage() {
		// The subject index is reached from Bookmarks Etc. and goes from subject to topic to a
		// list of passages.
		d.tap("Bookmarks Etc.").tap("Subject Index").tap("Salvation").tap("Basics");
		assertEquals("topicView", d.page());
		d.tap("Whoever believes in him");
		assertTrue(chapter().startsWith("John 3 KJV " + KJV_JN3));
		// The passage opens scrolled down to its verse, not at the top of the chapter.
		assertTrue(d.field(15).getScrollY() > 0);
		d.back();
		// Back returns to the topic list rather than to the main menu.
		assertEquals("topicView", d.page());
	}

	@Test
	public void generalTopicsKeepTheirOwnReferences() {
		d.tap("Bookmarks Etc.").tap("Subject Index").tap("Relationships").tap("General");
		assertTrue(d.text().contains("General\nWarning about judging others\n"));
		d.back().back().tap("Church").tap("General");
		// Topics named General under different subjects keep separate lists of references.
		assertTrue(d.text().contains("General\nInstruction to the twelve\n"));
	}
}
