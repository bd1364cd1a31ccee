/*
 * Drives the app's download pages end to end against a stub server process. start launches the
 * server, with its own packages or with a folder that stub builds from packages.txt lines, then
 * starts the app. The tests tap through downloads and downloadSelect and check page text, dialogs
 * and the files left under Device.ROOT. Because the app talks to a live process, the helpers poll
 * with until, which runs the device 50 ms per round, rather than asserting at once; on and message
 * are waits built on it. The server process is kept in a field so tearDown can destroy it whatever
 * the test's outcome.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloads (jobs 45-47): downloads, downloadSelect and batchDownload against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * The five files the World English Bible package installs; the install and remove checks loop
	 * over this list, and the progress line "File 1 of 5" counts the same five.
	 */
	static final String[] WEB = { "webnt.pdb", "webot.pdb", "webnt-fn.pdb", "webot-fn.pdb", "webi.pdb" };
	/**
	 * A relative path, so it resolves against the test run's working directory; stub rebuilds it
	 * for each test that needs it.
	 */
	static final File STUB = new File("target/downloads-stub");
	/**
	 * Set by start; it stays null in a test that never calls start, which is why tearDown checks
	 * for null first.
	 */
	Process server;

	@Before
	public void setUp() {
		// Each test starts from empty storage, so no installed package, setting or downloads
		// record carries over from an earlier test.
		Device.clearStorage();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.destroy();
	}

	/** Starts the app against the stub server with its own packages (or with a data dir made here). */
	Device start(File dir) throws Exception {
		// A null dir means the server's own package list; any other dir is a data folder made by
		// stub.
		server = dir == null ? Device.startServer() : Device.startServer(dir);
		// OK closes the notice the first start shows, so the returned device is ready on the main
		// page.
		return new Device().start().tap("OK");
	}

	/** A stub data dir: packages.txt with these lines, the demo account, and the sample files named. */
	static File stub(String... packages) throws Exception {
		Device.delete(STUB);
		for (String line : packages)
			for (String f : line.split("\\|")[2].trim().split(" ")) {
				// Creates the file's folders, www/web in the example, before the copy, which would
				// fail without them.
				new File(STUB, "www/" + f).getParentFile().mkdirs();
				// Files.copy with no options refuses an existing target, so a file named twice
				// across the lines throws FileAlreadyExistsException.
				Files.copy(new File("stubs/www/" + f).toPath(), new File(STUB, "www/" + f).toPath());
			}
		// The lines are joined with newlines and no newline is added after the last.
		Files.write(new File(STUB, "packages.txt").toPath(), String.join("\n", packages).getBytes());
		// The demo account that the Web Sync steps type in.
		Files.write(new File(STUB, "accounts.txt").toPath(), "demo demo123\n".getBytes());
		return STUB;
	}

	/** Lets the device run, its clock and the network, until the condition holds. */
	static Device until(Device d, BooleanSupplier done) throws Exception {
		// The condition is checked before every round, so one that already holds returns at once
		// without running the device. Otherwise each round runs the device for 50 ms and then
		// sleeps 10 ms of real time, for at most 15 s of wall clock.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(10)) {
			// The timeout error carries the page and its text, the state a failed wait leaves
			// behind.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out on " + d.page() + ": " + d.text());
			d.pass(50);
		}
		return d;
	}

	static Device on(Device d, String page) throws Exception {
		// Both parts are needed: a page can change while a dialog is still open, and the next tap
		// would then land on that dialog.
		return until(d, () -> page.equals(d.page()) && d.dialog() == null);
	}

	/** Waits for the app's answer after a request: a message, or the page it goes to. */
	static String message(Device d) throws Exception {
		// Passes over the dialog whose text starts with "Connection Status", shown while a request
		// runs, and stops at the next dialog, the app's answer.
		until(d, () -> d.dialog() != null && !d.dialogText().startsWith("Connection Status"));
		return d.dialogText();
	}

	static boolean installed(String name) {
		return new File(Device.ROOT, name).exists();
	}

	@Test
	public void installedListShowsTitlesAndInfoAndOffersTheServerWhenEmpty() throws Exception {
		// With nothing installed, opening Downloads asks first; "No" keeps the user on an empty
		// list.
		Device d = start(null).tap("Downloads");
		assertEquals("Notice\nYou have no downloaded files.  Would you like to check for available downloads?", d.dialogText());
		d.answer("No");
		assertEquals("downloads", d.page());
		assertNull(d.dialog());
		assertTrue(d.text().endsWith("Downloaded files\n"));
		// Tapping an offered package downloads it, and the wait returns once the list page is back
		// with no dialog.
		on(d.menu("Get Downloads"), "downloadSelect").tap("Sample Commentary");
		on(d, "downloadSelect").menu("Back");
		assertTrue(d.text(), d.text().endsWith("Downloaded files\nSample Commentary\n"));
		// Selects row 0 of the list field, the only package installed.
		d.select(9, 0).menu("Info");
		assertEquals("Information\nSample Commentary, Version 1 (1 KB)", d.dialogText());
		// Tapping the row shows the same information dialog as the Info menu.
		d.answer("OK").tap("Sample Commentary");
		assertEquals("Information\nSample Commentary, Version 1 (1 KB)", d.dialogText());
		d.answer("OK").back();
		assertEquals("main", d.page());
	}

	@Test
	public void infoWithNoPackageSelectedDoesNothing() {
		// No server is started; "No" avoids any request, and Info with no row selected must leave
		// the page and dialogs unchanged.
		Device d = new Device().start().tap("OK").tap("Downloads").answer("No").menu("Info");
		assertEquals("downloads", d.page());
		assertNull(d.dialog());
	}

	@Test
	public void downloadFetchesEachFileRecordsThePackageAndRefreshesTheVersions() throws Exception {
		Device d = start(null).tap("Downloads").answer("Yes");
		on(d, "downloadSelect");
		assertTrue(d.text(), d.text().endsWith("Available downloads:\nWorld English Bible\n37KB\nSample Commentary\n1KB\n"));
		d.tap("World English Bible");
		// Checked just after the tap: the progress text counts files against the package's five.
		assertTrue(d.text(), d.text().endsWith("Downloading:\nWorld English Bible\nFile 1 of 5\n"));
		on(d, "downloadSelect").tap("Sample Commentary");
		on(d, "downloads");
		assertTrue(d.text(), d.text().endsWith("Downloaded files\nWorld English Bible\nSample Commentary\n"));
		for (String f : WEB)
			assertTrue(f, installed(f));
		// downloads.db lives in the app's own files dir, not under Device.ROOT with the packages.
		assertTrue(installed("Sample-cm.pdb") && new File(d.app().getFilesDir(), "downloads.db").exists());
		// With both packages installed, the server's list has nothing left to offer.
		assertEquals("Notice\nThere are no additional downloads available.", message(d.menu("Get Downloads")));
		d.answer("OK").menu("Done").menu("Translation");
		// The installed Bible adds WEB to the translation choices.
		assertTrue(d.text(), d.text().contains("KJV\nWEB\n"));
		d.back().tap("Read KJV").tap("Matthew").tap(36).menu("Commentary");
		assertTrue(d.text(), d.text().contains("Sample Commentary\nMt 1:1-17\nA family line"));
	}

	@Test
	public void removeDeletesTheFilesAndRecordAndClearsTheCurrentVersion() throws Exception {
		Device d = start(null).tap("Downloads").answer("Yes");
		// Waits for downloadSelect twice: first for the list, then for its return after the
		// download.
		on(on(d, "downloadSelect").tap("World English Bible"), "downloadSelect").menu("Back");
		d.menu("Done").menu("Translation").tap("WEB").tap("OK");
		assertTrue(d.text(), d.text().contains("Read WEB"));
		// Makes WEB current first, so the removal is seen to reset the current version.
		d.tap("Downloads").select(9, 0).menu("Remove");
		assertEquals("Confirm\nRemove World English Bible from your device?", d.dialogText());
		d.answer("No");
		assertTrue(installed("webnt.pdb") && d.text().contains("World English Bible"));
		// The first "No" must keep the files; only the second, confirmed Remove deletes them.
		d.select(9, 0).menu("Remove").answer("Yes");
		assertEquals("downloads", d.page());
		assertTrue(d.text(), d.text().endsWith("Downloaded files\n"));
		for (String f : WEB)
			assertFalse(f, installed(f));
		// After the removal the current version is the empty string.
		assertEquals("", d.app().lastVer.asString());
		assertTrue(StartupTest.read(new File(Device.ROOT, "settings.txt")).contains("{KJV WEB} {} "));
		d.menu("Done");
		// With WEB gone, main falls back to reading KJV.
		assertTrue(d.text(), d.text().contains("Read KJV"));
	}

	@Test
	public void serverErrorsAreShown() throws Exception {
		// an account that the server no longer knows
		Device d = start(stub("Sample Commentary | 1 | cm/Sample-cm.pdb")).menu("Web Sync");
		d.type(5, "demo").type(7, "demo123").tap("OK");
		assertEquals("Notice\nCongratulations, your account is configured!", message(d));
		// Empties the account file after setup succeeded, so the next request uses an account the
		// server rejects.
		Files.write(new File(STUB, "accounts.txt").toPath(), new byte[0]);
		d.answer("OK").back().tap("Downloads").answer("Yes");
		assertEquals("Error\nServer error: E00000002 Invalid username.", message(d));
		// no server at all
		server.destroy();
		server.waitFor();
		d.answer("OK").menu("Get Downloads");
		assertEquals("Error\nDownload incomplete (3).", message(d));
		assertEquals("main", d.answer("OK").page());
	}

	@Test
	public void aFailedFileRemovesTheWholeBatch() throws Exception {
		// The server offers one package whose two files both exist at this point.
		Device d = start(stub("Sample Bible | 1 | web/webnt.pdb web/webot.pdb")).tap("Downloads").answer("Yes");
		on(d, "downloadSelect");
		// The second file is deleted after the list was fetched, so the first file downloads and
		// the second fails.
		Files.delete(new File(STUB, "www/web/webot.pdb").toPath());
		d.tap("Sample Bible");
		assertEquals("Error\nPage not found.", message(d));
		// Neither file stays, including the one that downloaded.
		assertFalse(installed("webnt.pdb") || installed("webot.pdb"));
		assertEquals("downloadSelect", d.answer("OK").page());
		d.menu("Back");
		assertTrue(d.text(), d.text().endsWith("Downloaded files\n"));
	}

	@Test
	public void aCancelledDownloadEndsSilentlyWithoutItsFiles() throws Exception {
		Device d = start(null).tap("Downloads").answer("Yes");
		on(d, "downloadSelect");
		// Process.pid is used to signal the server with the system kill command.
		String pid = String.valueOf(server.pid());
		// the server is slow to answer: the user cancels the connection's status dialog
		new ProcessBuilder("kill", "-STOP", pid).start().waitFor();
		try {
			d.tap("World English Bible");
			until(d, () -> d.dialog() != null).dialog().cancel();
			// the dialog posts its cancel: it takes effect before the server wakes up
			d.settle();
		} finally {
			// Resumed in finally, so the server is not left frozen even if the steps above fail.
			new ProcessBuilder("kill", "-CONT", pid).start().waitFor();
		}
		// The cancel returns to the list with no error dialog, the package still offered and none
		// of its files written.
		on(d, "downloadSelect");
		assertNull(d.dialog());
		assertTrue(d.text(), d.text().contains("World English Bible"));
		assertFalse(installed("webnt.pdb"));
	}

	@Test
	public void theListOffersNewAndUpdatedPackagesForThisAppVersion() throws Exception {
		// The two packages differ in their fourth field; the second one is refused as needing a
		// newer app.
		Device d = start(stub("Sample Commentary | 1 | cm/Sample-cm.pdb | 0 2.0", "Sample Bible | 1 | web/webi.pdb | 0 9.5"));
		on(d.tap("Downloads").answer("Yes"), "downloadSelect").tap("Sample Bible");
		assertEquals("Error\nThis download requires a newer version of AcroBible NIV", d.dialogText());
		assertFalse(installed("webi.pdb"));
		on(d.answer("OK").tap("Sample Commentary"), "downloadSelect");
		assertTrue(installed("Sample-cm.pdb"));
		// the same version is not offered again; a newer one is, marked
		Files.write(new File(STUB, "packages.txt").toPath(), "Sample Commentary | 2 | cm/Sample-cm.pdb".getBytes());
		// The new version is offered again, marked as updated; the asserted text is the words of
		// the rich text read joined.
		on(d.menu("Back").menu("Get Downloads"), "downloadSelect");
		// (the rich text's words are drawn apart, read here joined)
		assertTrue(d.text(), d.text().endsWith("Available downloads:\nSample Commentary\nUpdated1KB\n"));
	}
}
