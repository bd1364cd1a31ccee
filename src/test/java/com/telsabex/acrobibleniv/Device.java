package com.telsabex.acrobibleniv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the device's part for the app under Robolectric: starts the launcher page, runs the main
 * looper, starts each activity the app asks for and stops the one it finished, and offers the
 * user's verbs (tap, type, menu, dialog answer, back) and a reading of the screen.
 */
public final class Device {
	public static final String ROOT = "/sdcard/AcroBible";

	/** Intents for other apps (the browser), in the order the app sent them. */
	public final List<Intent> external = new ArrayList<Intent>();
	private ActivityController<? extends Activity> current;
	private Dialog answered;

	/** Makes /sdcard as a device has it, and removes the app's documents folder. */
	public static void clearStorage() {
		new File("/sdcard").mkdirs();
		delete(new File(ROOT));
	}

	static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null)
			for (File c : list)
				delete(c);
		f.delete();
	}

	/**
	 * Starts the stub web service (stubs/NoteServer.java) on a free port and points the app's
	 * server setting at it; call before start(). Destroy the process when done.
	 */
	public static Process startServer() throws java.io.IOException {
		return startServer(new File("stubs"));
	}

	/** Launches the manifest's launcher page and follows navigation until the app is idle. */
	public Device start() {
		new File("/sdcard").mkdirs();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launch);
		return settle();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> old = current;
			if (old != null)
				old.pause();
			current = Robolectric.buildActivity(cls, intent).setup();
			followFocus(current.get());
			if (old != null && old.get().isFinishing())
				old.stop().destroy();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and starts whatever activities were asked for, until nothing is left. */
	public Device settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null)
				return this;
			if (next.getComponent() == null)
				external.add(next);
			else
				open(next);
		}
		throw new IllegalStateException("the app does not stop navigating");
	}

	/** Runs the looper until the condition holds (network replies come on other threads). */
	public Device waitFor(java.util.function.BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out on " + page() + ": " + text());
			settle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return settle();
	}

	public Activity activity() {
		return current.get();
	}

	/** The shown page's class name, or "" once the app has closed. */
	public String page() {
		return current == null || current.get().isFinishing() ? "" : current.get().getClass().getSimpleName();
	}

	public acrobibleniv app() {
		return (acrobibleniv) RuntimeEnvironment.getApplication();
	}

	/** The views tagged with a field id, in screen order. */
	public List<View> fields(int id) {
		List<View> out = new ArrayList<View>();
		collect(activity().getWindow().getDecorView(), id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (Integer.valueOf(id).equals(v.getTag()))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	public View field(int id) {
		List<View> all = fields(id);
		if (all.isEmpty())
			throw new AssertionError("no field " + id + " on " + page() + ": " + text());
		return all.get(0);
	}

	/** Taps the n-th view tagged id (rows of a list share their ids). */
	public Device tap(int id, int n) {
		View v = fields(id).get(n);
		v.requestFocus();
		v.performClick();
		return settle();
	}

	public Device tap(int id) {
		return tap(id, 0);
	}

	/** Taps the first tagged view whose text contains the words. */
	public Device tap(String words) {
		View v = find(activity().getWindow().getDecorView(), words);
		if (v == null)
			throw new AssertionError("no \"" + words + "\" on " + page() + ": " + text());
		v.requestFocus();
		v.performClick();
		return settle();
	}

	private static View find(View v, String words) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.getTag() instanceof Integer && textOf(v).contains(words))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), words);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Types into the field as a user does: focus, then text. */
	public Device type(int id, String text) {
		EditText e = (EditText) field(id);
		e.requestFocus();
		e.setText(text);
		return this;
	}

	/** Picks the options menu item with this title. */
	public Device menu(String title) {
		Menu m = new RoboMenu(activity());
		activity().onCreateOptionsMenu(m);
		activity().onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				activity().onOptionsItemSelected(item);
				return settle();
			}
		}
		throw new AssertionError("no menu item " + title + " on " + page());
	}

	/** The open dialog that has not been answered yet, or null. */
	public AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() && d != answered ? (AlertDialog) d : null;
	}

	public String dialogText() {
		AlertDialog d = dialog();
		if (d == null)
			throw new AssertionError("no dialog on " + page() + ": " + text());
		return shadowOf(d).getTitle() + "\n" + shadowOf(d).getMessage();
	}

	/** Presses the open dialog's button with this label ("OK", "Yes", "No"). */
	public Device answer(String label) {
		AlertDialog d = dialog();
		if (d == null)
			throw new AssertionError("no dialog to answer on " + page() + ": " + text());
		for (int b : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			if (d.getButton(b) != null && label.contentEquals(d.getButton(b).getText())) {
				answered = d;
				d.getButton(b).performClick();
				return settle();
			}
		}
		throw new AssertionError("no button " + label + " in " + dialogText());
	}

	public Device key(int keyCode) {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return settle();
	}

	public Device back() {
		return key(KeyEvent.KEYCODE_BACK);
	}

	/** The text that the page shows, one view per line. */
	public String text() {
		StringBuilder sb = new StringBuilder();
		if (current != null)
			read(activity().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void read(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String t = textOf(v);
		if (t.length() > 0)
			sb.append(t).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				read(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Text of a plain text view, or the rich text that an RtfView draws. */
	static String textOf(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v.getClass().getSimpleName().equals("RtfView")) {
			try {
				Object rtf = get(v, "content");
				StringBuilder sb = new StringBuilder();
				for (Object chunk : (Vector<?>) get(rtf, "chunks")) {
					Object s = chunk.getClass().getField("text").get(chunk);
					if (s != null)
						sb.append(s);
					if (chunk.getClass().getField("newline").getBoolean(chunk))
						sb.append('\n');
				}
				return sb.toString();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return "";
	}

	static Object get(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Saves a PNG of the page as the screen shows it. */
	public File screenshot(String name) throws java.io.IOException {
		View root = activity().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File("target", name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Touches a selectable row once: it takes the focus without being opened. */
	public Device select(int id, int n) {
		fields(id).get(n).requestFocus();
		return settle();
	}

	/** Lets ms of device time pass, so timers such as a page's idle task run, then settles. */
	public Device pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		return settle();
	}

	/** Picks the item with this label in the open dialog's list (the choices of a drop-down). */
	public Device choose(String label) {
		AlertDialog d = dialog();
		for (int i = 0; d != null && i < d.getListView().getCount(); i++)
			if (label.contentEquals(d.getListView().getItemAtPosition(i).toString())) {
				answered = d;
				shadowOf(d).clickOnItem(i);
				return settle();
			}
		throw new AssertionError("no choice " + label + " on " + page());
	}

	/** The stub with a data dir of its own (packages.txt, accounts.txt, www/). */
	public static Process startServer(File dir) throws java.io.IOException {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/NoteServer.java", "0", dir.getPath())
				.redirectErrorStream(true).start();
		String line = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream())).readLine();
		if (line == null || !line.startsWith("NoteServer on "))
			throw new IllegalStateException("stub server did not start: " + line);
		System.setProperty("acrobible.server", line.split(" ")[2]);
		return p;
	}

	/** Drags a finger on the screen from (x1, y1) to (x2, y2) of the view tagged id (a tap if they are equal). */
	public Device drag(int id, int x1, int y1, int x2, int y2) {
		View v = field(id);
		android.graphics.Rect r = new android.graphics.Rect();
		v.getGlobalVisibleRect(r);
		int[][] steps = { { android.view.MotionEvent.ACTION_DOWN, x1, y1 }, { android.view.MotionEvent.ACTION_MOVE, x2, y2 },
				{ android.view.MotionEvent.ACTION_UP, x2, y2 } };
		for (int[] s : steps)
			activity().getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, s[0], r.left + s[1], r.top + s[2], 0));
		return settle();
	}

	/** Keeps Activity.getCurrentFocus() (a Robolectric stand-in) on the view that has the focus. */
	private static void followFocus(Activity a) {
		shadowOf(a).setCurrentFocus(a.getWindow().getCurrentFocus());
		a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> shadowOf(a).setCurrentFocus(to));
	}

	/**
	 * Runs what ends the app (the Exit menu, X.exit()) and returns its exit code: System.exit is
	 * refused here, as the end of the process, so the test JVM goes on.
	 */
	@SuppressWarnings("removal")
	public static int exitCode(Runnable end) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
		try {
			end.run();
			throw new AssertionError("the app did not end");
		} catch (SecurityException e) {
			return Integer.parseInt(e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Starts the app anew on the files it left, as a new process does after the last ended. */
	public Device restart() {
		org.robolectric.util.ReflectionHelpers.setField(app(), "realized", false);
		return new Device().start();
	}

	/** From the chapter, the pencil's verse grid (touchRange), a finger drawn from verse a to verse b. */
	public Device dragVerses(int a, int b) {
		touchRange t = (touchRange) tap(25).activity();
		int w = t.colWidth, h = t.rowHeight, n = t.nCols;
		return drag(4, (a - 1) % n * w + w / 2, (a - 1) / n * h + h / 2, (b - 1) % n * w + w / 2, (b - 1) / n * h + h / 2);
	}
}
