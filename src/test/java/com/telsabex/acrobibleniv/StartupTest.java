/*
 * Covers launch and the main menu: the first-run rights notice, saving state on Exit and restoring
 * it in a new process, the rights, permissions, preface and About pages, the font size and whether
 * it is kept, and the Updates and Help links. Tests read settings.txt in the storage root, and
 * state.txt and history.txt in the app's private files, to see what was kept. installNiv makes a
 * second translation available by copying a sample file under the NIV file name.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up and resume, and the information pages of the main menu (jobs 1-8). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * These are the main page's rows in order, checked as one run of lines.
	 */
	static final String ROWS = "Read KJV\nReading Plan\nBookmarks Etc.\nSearch Verses\nDownloads\n";

	@Before
	public void setUp() {
		Device.clearStorage();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** Copies the WEB sample's New Testament in as the NIV's file, so that NIV is installed. */
	static void installNiv() throws Exception {
		// The copy throws if the file already exists, so this runs once per test.
		Files.copy(new File("stubs/www/web/webnt.pdb").toPath(), new File(Device.ROOT, "nivnt.pdb").toPath());
	}

	@Test
	public void launcherShowsTheRightsOnceThenMainWithItsRows() throws Exception {
		Device d = new Device().start();
		assertEquals("rightsKJV", d.page());
		assertTrue(d.text().contains("The KJV is in the public domain"));
		d.tap("OK");
		assertEquals("main", d.page());
		assertTrue(d.text(), d.text().contains(ROWS));
		View page = ((ViewGroup) d.activity().findViewById(android.R.id.content)).getChildAt(0);
		// The first child of the main page's root view is drawn with a bitmap background.
		assertTrue(((ViewGroup) page).getChildAt(0).getBackground() instanceof BitmapDrawable);
		// the version is noted as used: the rights notice does not come again
		assertTrue(read(new File(Device.ROOT, "settings.txt")).contains("KJV"));
	}

	@Test
	public void exitSavesTheStateAndTheNextStartReopensIt() throws Exception {
		Device d = new Device().start().tap("OK");
		d.tap("Read KJV").tap("John").tap(28).tap(35).tap(24).tap(21).tap(34);
		int scroll = d.field(15).getScrollY();
		assertTrue(scroll > 0);
		Device first = d;
		// Exit is expected to end the process with status 0.
		assertEquals(0, Device.exitCode(() -> first.menu("Exit")));
		File files = d.app().getFilesDir();
		// state.txt holds the page name, the place and the scroll offset measured just before
		// exiting.
		assertEquals("view 3 3 1 " + scroll + "\n", read(new File(files, "state.txt")));
		assertEquals("{3 3 16}\n", read(new File(files, "history.txt")));
		assertTrue("the notes file is closed", d.app().commFile.equals(0));
		// a new process: the application is made again on the first page
		d = d.restart();
		assertEquals("view", d.page());
		assertTrue(d.text().startsWith("AcroBible NIV\nJohn 3\nKJV\n"));
		assertEquals(scroll, d.field(15).getScrollY());
		assertEquals("{3 3 16}", d.app().history.asString());
		// Restoring consumes state.txt, so a later start begins anew instead of reopening this
		// place.
		assertFalse(new File(files, "state.txt").exists());
	}

	@Test
	public void rightsNoticeOffersThePermissionsWhereItHasThem() throws Exception {
		Device d = new Device().start().tap("OK");
		d.menu("Bible Rights");
		assertEquals("rightsKJV", d.page());
		d.tap("OK");
		assertEquals("main", d.page());
		installNiv();
		// NIV has not been used yet, so choosing it brings up its rights page first.
		d.menu("Translation").tap("NIV");
		assertEquals("rightsNIV", d.page());
		d.tap("Permissions");
		assertEquals("permissions", d.page());
		assertTrue(d.text().contains("NIV Permissions\nThe NIV text may be quoted"));
		// Done on the permissions page goes to the main page, not back to the rights notice.
		d.tap("Done");
		assertEquals("main", d.page());
		assertTrue(d.text().contains("Read NIV"));
		// a translation without an information file has no preface
		d.menu("Bible Preface");
		assertTrue(d.text().contains("NIV Preface\nNIV preface unavailable."));
	}

	@Test
	public void prefaceComesFromTheInformationFile() {
		Device d = new Device().start().tap("OK");
		d.menu("Bible Preface");
		assertEquals("preface", d.page());
		assertTrue(d.text().contains("KJV Preface\nKing James Version: a sample\n"));
		d.tap("OK");
		assertEquals("main", d.page());
	}

	@Test
	public void aboutShowsTheProgramAndItsMaker() {
		Device d = new Device().start().tap("OK");
		d.menu("About");
		assertEquals("About\nAcroBible NIV v2.0 \nCopyright 2002-2009\nTelsaBex Technologies,\nAll rights reserved.", d.dialogText());
		d.answer("OK");
		assertEquals("main", d.page());
	}

	@Test
	public void fontSizeChangesTheReadingTextAndIsKept() throws Exception {
		Device d = new Device().start().tap("OK");
		d.tap("Read KJV").tap("John").tap(36);
		// This is the height of the laid-out text at the default size, kept for comparison.
		int before = ((ViewGroup) d.field(15)).getChildAt(0).getHeight();
		d.tap(17).menu("Font");
		assertTrue(d.text().contains("Select a font:\nAndroid 16.0 pt\n"));
		d.tap(4).choose("Android 22.0 pt").tap("OK");
		assertEquals("main", d.page());
		// Choosing 22 pt puts 3 in the font slot of the settings' second line, where -1 stands
		// when nothing has been chosen.
		assertEquals("KJV {} {} {} 3 {}", read(new File(Device.ROOT, "settings.txt")).split("\n")[1]);
		d.tap("Read KJV").tap("John").tap(36);
		// 22 pt against 16 pt is a factor of 1.375, so the text must grow by more than a quarter.
		// For example, 400 pixels must become more than 500.
		assertTrue(((ViewGroup) d.field(15)).getChildAt(0).getHeight() > before * 5 / 4);
	}

	@Test
	public void fontCancelAndBackKeepTheTextSize() throws Exception {
		Device d = new Device().start().tap("OK");
		d.tap("Read KJV").tap("John").tap(36);
		int before = ((ViewGroup) d.field(15)).getChildAt(0).getHeight();
		d.tap(17).menu("Font").tap(4).choose("Android 14.0 pt").tap("Cancel");
		// Both Cancel and Back discard the choice, so the slot stays -1 and the height stays
		// unchanged.
		d.menu("Font").tap(4).choose("Android 22.0 pt").back();
		assertEquals("main", d.page());
		assertEquals("KJV {} {} {} -1 {}", read(new File(Device.ROOT, "settings.txt")).split("\n")[1]);
		d.tap("Read KJV").tap("John").tap(36);
		assertEquals(before, ((ViewGroup) d.field(15)).getChildAt(0).getHeight());
	}

	@Test
	public void updatesAndHelpOpenTheServicePagesInTheBrowser() {
		// The property points the service links at a local address. The links leave only as
		// recorded intents in d.external.
		System.setProperty("acrobible.server", "http://127.0.0.1:9");
		try {
			Device d = new Device().start().tap("OK");
			d.menu("Updates").menu("Help");
			assertEquals(2, d.external.size());
			for (Intent i : d.external)
				assertEquals(Intent.ACTION_VIEW, i.getAction());
			// The query carries the version, the platform and the edition name, with the space
			// encoded as +.
			assertEquals("http://127.0.0.1:9/cgi-bin/news?ver=2.0&pl=android&ed=AcroBible+NIV", d.external.get(0).getDataString());
			assertEquals("http://127.0.0.1:9/cgi-bin/guide?ver=2.0&pl=android&ed=AcroBible+NIV", d.external.get(1).getDataString());
		} finally {
			// The property is cleared in finally so that other tests see the default server even
			// if an assertion fails.
			System.clearProperty("acrobible.server");
		}
	}
}
