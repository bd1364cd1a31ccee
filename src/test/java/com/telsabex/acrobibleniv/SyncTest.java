package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web account and notes sync against the stub service (stubs/NoteServer.java). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	Process server;
	Device d;

	@Before
	public void setUp() throws Exception {
		// a notebook left open by the last test would flush into this test's folder (as in NotebookTest)
		Xpdb.closeOpenFiles();
		Device.clearStorage();
		Device.delete(new File("/sdcard/deviceA"));
		Device.delete(new File("/sdcard/deviceB"));
		server = Device.startServer();
		d = new Device().start().tap("OK");
	}

	@After
	public void tearDown() {
		server.destroy();
	}

	/** On setupAccount; going back to the username field records the password (leave). */
	void signIn(String user, String password) {
		d.type(5, user).type(7, password);
		d.field(5).requestFocus();
		d.tap(10).waitFor(() -> d.dialog() != null && !d.dialogText().startsWith("Connection"), 10000);
	}

	void sync() {
		d.tap(11);
		synced();
	}

	/** Waits until the sync page has sent, received and left. */
	void synced() {
		d.waitFor(() -> !d.page().equals("syncFile"), 10000);
	}

	String lastSync() {
		return ((TextView) d.field(9)).getText().toString();
	}

	/** A margin note on John 3:16, written by the app's own code (its pencil UI is tested elsewhere). */
	void note(String text) {
		acrobibleniv a = d.app();
		int ch = a.chapterInBible(XMixed.New(3), XMixed.New(3)), ref = a.makeRef(XMixed.New(3), XMixed.New(3), XMixed.New(16)).asInt();
		a.beginCommEdit();
		a.insertAnnotation(XListMixed.New(ch + " " + ch + " " + ref + " " + ref + " {} {" + text + "} KJV"));
		a.endCommEdit();
	}

	/** Texts of the notes in Comments-an.db (header records start with -1). */
	List<String> notes() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < Xpdb.count(d.app().commFile); i++)
			if (Xpdb.unpack(d.app().commFile, i, "i").element(0).asInt() >= 0)
				out.add(Xpdb.unpack(d.app().commFile, i, "iiuuvvv").element(5).asString());
		return out;
	}

	/** The notebook's rows as browseNotebook lists them. */
	List<String> rows() {
		List<String> out = new ArrayList<String>();
		for (View v : d.fields(18))
			out.add(Device.textOf(v));
		return out;
	}

	/** The notebook's Web Sync; the first on a device sets up the account on the way. */
	void syncNotebook(boolean first) {
		d.menu("Web Sync");
		if (first) {
			d.answer("Yes");
			signIn("demo", "demo123");
			d.answer("OK");
		}
		synced();
	}

	/**
	 * Another device: this one's documents are put aside as keep, take's come in, its private
	 * files are emptied, and the app starts anew.
	 */
	void device(String keep, String take) throws Exception {
		d.app().closeAnnotationFile();
		Xpdb.closeOpenFiles();
		for (File f : d.app().getFilesDir().listFiles())
			Device.delete(f);
		assertTrue(new File(Device.ROOT).renameTo(new File("/sdcard/" + keep)));
		if (take != null)
			assertTrue(new File("/sdcard/" + take).renameTo(new File(Device.ROOT)));
		d = d.restart();
	}

	@Test
	public void setsUpAccount() throws Exception {
		d.menu("Web Sync");
		assertEquals("setupAccount", d.page());
		signIn("demo", "demo123");
		assertEquals("Notice\nCongratulations, your account is configured!", d.dialogText());
		d.answer("OK");
		assertEquals("syncInfo", d.page());
		assertTrue(d.text().contains("Username\ndemo\nLast Sync\nnever"));
		assertTrue(new String(Files.readAllBytes(new File(Device.ROOT, "settings.txt").toPath())).contains("KJV {} demo demo123 "));
	}

	@Test
	public void refusesWrongAccounts() throws Exception {
		d.menu("Web Sync").tap(10);
		assertEquals("Message\nPlease enter a username.", d.dialogText());
		d.answer("OK");
		signIn("nobody", "demo123");
		assertEquals("Error\nInvalid username.", d.dialogText());
		d.answer("OK");
		signIn("demo", "wrong");
		assertEquals("Error\nInvalid password.", d.dialogText());
		d.answer("OK");
		assertEquals("setupAccount", d.page());
		assertTrue(new String(Files.readAllBytes(new File(Device.ROOT, "settings.txt").toPath())).contains("KJV {} {} {} "));
	}

	@Test
	public void syncsNotesBetweenDevices() throws Exception {
		note("Born again");
		note("Second");
		d.menu("Web Sync");
		signIn("demo", "demo123");
		d.answer("OK");
		sync();
		assertEquals("syncInfo", d.page());
		assertEquals(d.app().lastSyncDate.asString(), lastSync());
		assertNotEquals("never", lastSync());
		List<String> onA = notes();

		device("deviceA", null);
		d.tap("OK").menu("Web Sync");
		signIn("demo", "demo123");
		d.answer("OK");
		sync();
		assertEquals(onA, notes());
		acrobibleniv b = d.app();
		b.beginCommEdit();
		XListMixed rec = Xpdb.unpack(b.commFile, notes().indexOf("Second"), "iiuuvvv");
		rec.lset(5, XMixed.New("Second, edited"));
		b.writeAnnotation(XMixed.New(notes().indexOf("Second")), rec);
		b.deleteAnnotation(XMixed.New(notes().indexOf("Born again")));
		b.endCommEdit();
		sync();

		device("deviceB", "deviceA");
		d.menu("Web Sync");
		sync();
		assertEquals(List.of("Second, edited"), notes());
	}

	@Test
	public void syncsANotebookBetweenDevices() throws Exception {
		d.menu("Notebook");
		for (String title : List.of("First", "Second", "Third"))
			d.tap("New").type(15, title).type(17, "about " + title).tap("Done");
		syncNotebook(true);
		assertEquals(List.of("First", "Second", "Third"), rows());

		device("deviceA", null);
		d.tap("OK").menu("Notebook");
		syncNotebook(true);
		assertEquals(List.of("First", "Second", "Third"), rows());

		device("deviceB", "deviceA");
		d.menu("Notebook").tap("Second").menu("Edit Note").type(15, "Second, edited").tap("Done").tap("Done");
		syncNotebook(false);
		assertEquals(List.of("First", "Second, edited", "Third"), rows());

		device("deviceA", "deviceB");
		d.menu("Notebook");
		syncNotebook(false);
		assertEquals(List.of("First", "Second, edited", "Third"), rows());
	}

	@Test
	public void syncWithoutAccountOffersOne() throws Exception {
		// the notebook's Web Sync meets syncGeneric with no account yet
		d.menu("Notebook").menu("Web Sync");
		assertEquals("iBibleSpace Account\nDo you already have an account on ibiblespace.org?", d.dialogText());
		d.answer("Yes").tap("Cancel");
		assertEquals("browseNotebook", d.page());
		d.menu("Web Sync").answer("No");
		assertEquals("iBibleSpace Account\nWould you like to create an account now?", d.dialogText());
		d.answer("Yes");
		assertTrue(d.text().contains("Accounts are created at www.notes-accounts.example."));
		d.tap(6);
		signIn("demo", "demo123");
		d.answer("OK");
		synced();
		// the account is kept, the notebook synced, and back on the notebook
		assertEquals("browseNotebook", d.page());
		assertTrue(new String(Files.readAllBytes(new File(Device.ROOT, "settings.txt").toPath())).contains("KJV {} demo demo123 "));
		assertEquals("1", d.app()._ext.getsync(d.app().nbFile).asString());
	}

	@Test
	public void deletesAllNotes() throws Exception {
		note("Born again");
		d.menu("Web Sync");
		signIn("demo", "demo123");
		d.answer("OK");
		sync();
		d.tap(15);
		assertEquals("Confirm\nAre you sure you want to delete all your notes and highlighting data?", d.dialogText());
		d.answer("No");
		assertEquals(List.of("Born again"), notes());
		d.tap(15).answer("Yes");
		assertEquals(List.of(), notes());
		assertEquals(5, Xpdb.count(d.app().commFile));
		assertEquals("never", lastSync());
	}
}
