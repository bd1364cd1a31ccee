/*
 * Abstract Application base that holds app-wide state for a page-based UI: the active and loading
 * page, shared font Paints, window size, a page history stack, a progress status dialog, a
 * standard alert dialog and a repeating idle callback. Page changes, signals, page entry and
 * status updates are posted to one Handler built in the constructor, so they run later on that
 * Handler's thread rather than inline. The constructor stores itself in the static self field and
 * fills the static font vectors. setWindow runs the subclass hook realizeApp once. std_dialog
 * shows a dialog and throws an XContinuation; the dialog later fills retcode and calls the
 * continuation's callback.
 */
package com.telsabex.xacute;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class XApp extends Application {

	public XApp() {
		PDBMAXREC = Integer.MAX_VALUE;
		// A non-positive idleDelay means no idler is running, which is what lets set_idler start
		// one.
		idleDelay = -1;
		winBG = 0xffffffff;
		activePage = null;
		// A Handler built without a Looper binds to the constructing thread's Looper, so every
		// posted Runnable below runs on that thread.
		queue = new Handler();
		normalFonts = new Vector<Paint>(fontSizes.length);
		boldFonts = new Vector<Paint>(fontSizes.length);
		italicFonts = new Vector<Paint>(fontSizes.length);
		Paint p;
		// One normal, bold and italic Paint per size, so index i in each vector matches
		// fontSizes[i], e.g. index 2 is 18.
		for (int i = 0; i < fontSizes.length; i++) {
			normalFonts.add(p = new Paint());
			p.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(fontSizes[i]);
			boldFonts.add(p = new Paint());
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(fontSizes[i]);
			italicFonts.add(p = new Paint());
			p.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
			p.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(fontSizes[i]);
		}
		defaultPaint = normalFonts.elementAt(0);
		Paint.FontMetrics fm = defaultPaint.getFontMetrics();
		// Full line height minus the bottom extent, e.g. ascent -13, descent 3, bottom 4 gives 16
		// - 4 = 12.
		defaultBaseline = (fm.descent - fm.ascent) - fm.bottom;
		boldPaint = boldFonts.elementAt(0);
		fm = boldPaint.getFontMetrics();
		boldBaseline = (fm.descent - fm.ascent) - fm.bottom;
		italicPaint = italicFonts.elementAt(0);
		fm = italicPaint.getFontMetrics();
		italicBaseline = (fm.descent - fm.ascent) - fm.bottom;
		Xgui.richFontNo = 1;
		// XCanvas and other code reach the app through this static, so the latest constructed
		// instance wins.
		self = this;
		scrollUpImage = scrollDnImage = null;
		realized = false;
		statusManager = new StatusManager();
		fillPaint = new Paint();
		tmpRect = new Rect();
		stdDialog = new StdDialog();
	}

	public final void setError(String err) {
		lastError = err;
	}

	public final String getError() {
		return lastError;
	}

	public final void setLoading(XPage page) {
		// Stops a running idler at its next tick, since it reposts only while idleDelay is
		// positive; the next set_idler then binds to the loading page.
		idleDelay = -1;
		loadingPage = page;
	}

	public final XPage getActive() {
		return activePage;
	}

	public final void setActive(XPage page) {
		activePage = page;
		// Clearing loadingPage makes later set_idler calls attach to the active page.
		loadingPage = null;
	}

	public final void setWindow(Window win) {
		Display disp = win.getWindowManager()
				.getDefaultDisplay();
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();
		winWidth = dispWidth;
		// Width is the full display; height loses a fixed 48 pixels, e.g. 800 becomes 752.
		winHeight = dispHeight - 48;
		// realizeApp runs only on the first call; later calls only refresh the sizes.
		if (!realized) {
			realizeApp();
			realized = true;
		}
	}

	public final void setCanvas(Canvas c) {
		drawCanvas = c;
	}

	public final void setDefaultBackground(int color) {
		winBG = color;
		if (activePage != null) {
			activePage.xBackground(color);
		}
	}

	public final void setTitleProgress(int value) {
		final int p = value;
		// The page is read when the Runnable runs, not when it is posted.
		queue.post(new Runnable() {

			@Override
			public void run() {
				activePage.setProgress(p);
			}
		});
	}

	/**
	 * The static initializer loads InputMethodManager by name and turns a failure into a
	 * RuntimeException raised on first use of this class; outside it the manager is passed as
	 * Object.
	 */
	static final class IMMWrapper {
		static {
			try {
				Class.forName("android.view.inputmethod.InputMethodManager");
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		public static void hideSoftInputFromWindow(Object imm,
												   IBinder winToken, int flags) {
			((InputMethodManager) imm).hideSoftInputFromWindow(winToken, flags);
		}
	}

	public final void hideKeyboard(IBinder winToken) {
		Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			IMMWrapper.hideSoftInputFromWindow(imm, winToken, 0);
		}
	}

	public final void invalidateAll() {
		if (activePage != null) {
			activePage.invalidateAll();
		}
	}

	public final void trace(String msg) {
		if (activePage != null) {
			activePage.trace(msg);
		}
	}

	/**
	 * Captures the page active at posting time, so doLeave and go_to run on that page even if
	 * activePage changes before the Handler runs this.
	 */
	final class GotoCallback implements Runnable {

		XPage activePage;

		Class pageClass;

		GotoCallback(XPage prnt, Class cls) {
			activePage = prnt;
			pageClass = cls;
		}

		@Override
		public void run() {
			activePage.doLeave();
			activePage.go_to(pageClass);
		}
	}

	public final void go_to(String page) {
		if (activePage != null)
			try {
				// Page names are simple class names in the app's package, e.g. "Setup" becomes
				// package + ".Setup"; an unknown class is ignored and nothing happens with no
				// active page.
				String fullname = this.getPackageName() + "." + page;
				Class cls = Class.forName(fullname);
				queue.post(new GotoCallback(activePage, cls));
			} catch (ClassNotFoundException nf) {
			}
	}

	public final void do_enter(XPage src) {
		final XPage page = src;
		queue.post(new Runnable() {

			@Override
			public void run() {
				page.xenter();
			}
		});
	}

	public final void page_bookmark() {
		if (activePage != null) {
			// The stack is created on the first bookmark and holds full class names, newest last.
			if (pageStack == null)
				pageStack = new Vector<String>(4);
			pageStack.addElement(activePage.getClass().getName());
		}
	}

	/**
	 * Needs an earlier page_bookmark, since pageStack is created there; the full name is cut back
	 * to the simple name, which go_to prefixes again.
	 */
	public final void page_return() {
		if (pageStack.size() > 0) {
			String classname = pageStack.lastElement();
			String pagename = classname
					.substring(classname.lastIndexOf('.') + 1);
			pageStack.removeElementAt(pageStack.size() - 1);
			go_to(pagename);
		}
	}

	/**
	 * Same pop as page_return but without navigating; returns "" when the stack is empty.
	 */
	public final String page_pop() {
		String pagename;
		if (pageStack.size() > 0) {
			String classname = pageStack.lastElement();
			pagename = classname.substring(classname.lastIndexOf('.') + 1);
			pageStack.removeElementAt(pageStack.size() - 1);
		} else
			pagename = "";
		return pagename;
	}

	/**
	 * With an active page this never returns normally: the caller must catch the continuation, and
	 * the answer arrives later through its callback; 0 is returned only without a page.
	 */
	public final int std_dialog(String title, String msg, String buttons,
								String def) throws XContinuation {
		if (activePage != null) {
			XContinuation continuation = new XContinuation();
			stdDialog.open(activePage, title, msg, buttons, def, continuation);
			throw continuation;
		}
		return 0;
	}

	public final synchronized void raise_signal(String name, String value) {
		// A null app routes the signal to whichever page is active when the Handler runs it.
		queue.post(new SignalCallback(name, value, null));
	}

	public final synchronized void raise_app_signal(String name, String value) {
		queue.post(new SignalCallback(name, value, this));
	}

	/**
	 * Unlike raise_signal, delivers at once on the caller's thread.
	 */
	public final void bg_signal(String name, String value) {
		if (activePage != null) {
			activePage.xsignal(name, value);
		}
	}

	protected void xsignal(String name, String value) {
	}

	/**
	 * The extension is cut and the rest lowercased, e.g. "Logo.PNG" looks up drawable "logo" in
	 * _package.
	 */
	public final Drawable bitmapResource(String name) {
		Resources rscs = getResources();
		int ext = name.indexOf('.');
		String basename = ext >= 0 ? name.substring(0, ext) : name;
		int rid = rscs.getIdentifier(basename.toLowerCase(), "drawable",
				_package);
		return rscs.getDrawable(rid);
	}

	public final InputStream rawResource(String name) {
		Resources rscs = getResources();
		InputStream stream = null;
		// The name is used as given, without cutting or lowercasing; a missing resource yields
		// null.
		try {
			stream = rscs.openRawResource(rscs.getIdentifier(name, "raw",
					_package));
		} catch (Resources.NotFoundException nat) {
		}
		return stream;
	}

	public final InputStream openAsset(String name, int mode) {
		AssetManager am = getAssets();
		InputStream stream;
		try {
			stream = am.open(name, mode);
		} catch (IOException io) {
			// Logs the failure and returns null instead of throwing.
			Log.d("openAsset", io.toString());
			stream = null;
		}
		return stream;
	}

	/**
	 * Setters only store values and post this Runnable, whose run copies the latest message and
	 * progress into the dialog on the Handler thread. The dialog starts indeterminate and turns
	 * determinate at the first non-negative progress, staying so until the next open.
	 */
	final class StatusManager
			implements
			Runnable,
			DialogInterface.OnCancelListener {
		public boolean userCancel;

		public boolean active;

		private String theMsg;

		private int theValue;

		private boolean determinate;

		private ProgressDialog statusDialog = null;

		public synchronized void open(XPage active, String title) {
			determinate = false;
			userCancel = false;
			theMsg = "";
			theValue = -1;
			// Shown at once on the calling thread, cancelable, with this as cancel listener;
			// theValue -1 means no progress yet.
			statusDialog = ProgressDialog.show(active, title, "", true, true,
					this);
		}

		public boolean isOpen() {
			return statusDialog != null;
		}

		public synchronized void setMessage(String msg) {
			theMsg = msg;
			queue.post(this);
		}

		public synchronized void setProgress(int value) {
			theValue = value;
			queue.post(this);
		}

		public synchronized void close() {
			// Posted, so it runs after message and progress updates posted earlier.
			queue.post(new Runnable() {
				@Override
				public void run() {
					if (statusDialog != null) {
						statusDialog.dismiss();
						statusDialog = null;
					}
				}
			});
		}

		@Override
		public synchronized void onCancel(DialogInterface dialog) {
			// userCancel is what getStatusCanceled reports; nulling the dialog makes pending run
			// and close calls do nothing.
			userCancel = true;
			statusDialog = null;
		}

		@Override
		public void run() {
			if (statusDialog != null) {
				statusDialog.setMessage(theMsg);
				// E.g. progress -1 keeps the spinner; 40 switches to determinate and shows 40;
				// later values are set directly.
				if (determinate) {
					statusDialog.setProgress(theValue);
				} else if (theValue >= 0) {
					determinate = true;
					statusDialog.setIndeterminate(false);
					statusDialog.setProgress(theValue);
				}
			}
		}
	}

	public final void openStatus(String title) {
		statusManager.open(activePage, title);
	}

	public final void setStatusMsg(String msg) {
		statusManager.setMessage(msg);
	}

	public final void setStatusProgress(int value) {
		statusManager.setProgress(value);
	}

	public final void closeStatus() {
		statusManager.close();
	}

	public final boolean getStatusCanceled() {
		return statusManager.userCancel;
	}

	public final boolean isStatusOpen() {
		return statusManager.isOpen();
	}

	public final View placeView(View v, Drawable d, int x, int y, int w, int h) {
		View ret = null;
		// Returns null when no page is active.
		if (activePage != null) {
			ret = activePage.placeView(v, d, x, y, w, h);
		}
		return ret;
	}

	public final void unplaceView(View v) {
		if (activePage != null) {
			activePage.unplaceView(v);
		}
	}

	/**
	 * Stops once its page is no longer active, idleDelay is not positive, or a newer idler has
	 * been started. Each repost reads the
	 * current idleDelay, so a period change takes effect at the next tick.
	 */
	final class IdleCallback implements Runnable {
		XPage owner;

		IdleCallback(XPage prnt) {
			owner = prnt;
		}

		@Override
		public void run() {
			// Checked again after xidle, which may switch pages.
			if (owner == getActive()) {
				owner.xidle();
				if (owner == getActive()) {
					if (idleDelay > 0 && currentIdler == this) {
						queue.postDelayed(this, idleDelay);
					}
				}
			}
		}
	}

	/**
	 * The argument is in hundredths of a second, e.g. 25 gives 250 ms. While an idler runs only
	 * the period changes, and a non-positive value stops it at its next tick.
	 */
	public final void set_idler(int hundreths) {
		if (idleDelay <= 0) {
			if (hundreths > 0) {
				// The newest idler replaces currentIdler, so an older one still queued stops on
				// its next run.
				IdleCallback idler = currentIdler = new IdleCallback(
						loadingPage == null ? activePage : loadingPage);
				idleDelay = hundreths * 10;
				queue.postDelayed(idler, idleDelay);
			}
		} else {
			idleDelay = hundreths * 10;
		}
	}

	public final void exit() {
		// Page, then app leave, then open Xpdb files are closed before the process ends.
		activePage.leave();
		leave();
		Xpdb.closeOpenFiles();
		System.exit(0);
	}

	protected abstract void realizeApp();

	protected abstract void leave();

	public final int PDBMAXREC;

	/**
	 * Milliseconds between idle ticks; non-positive means no idler.
	 */
	private int idleDelay;

	private IdleCallback currentIdler;

	private Handler queue;

	/**
	 * Null until the first page_bookmark.
	 */
	private Vector<String> pageStack;

	private boolean realized;

	private XPage activePage;

	/**
	 * Set between setLoading and setActive.
	 */
	private XPage loadingPage;

	private StatusManager statusManager;

	private String lastError;

	public int winWidth, winHeight;

	public int dispWidth, dispHeight;

	public int winBG;

	/**
	 * Package name used to resolve resource names; subclasses must set it.
	 */
	protected String _package;

	/**
	 * The index is the font number used elsewhere, e.g. XLabelField's fontNo.
	 */
	static final float[] fontSizes = {14, 16, 18, 22};

	public static Vector<Paint> normalFonts;

	public static Vector<Paint> boldFonts;

	public static Vector<Paint> italicFonts;

	public static float defaultBaseline, boldBaseline, italicBaseline;

	public static Paint defaultPaint, boldPaint, italicPaint;

	/**
	 * Shared scratch rectangle, e.g. for XCanvas touch handling.
	 */
	public static Rect tmpRect;

	public static XApp self;

	/**
	 * Points at an XCanvas bitmap canvas only while that canvas runs a paint or input hook; null
	 * otherwise.
	 */
	public Canvas drawCanvas;

	public static Drawable scrollUpImage;

	public static Drawable scrollDnImage;

	public static Paint fillPaint;

	public StdDialog stdDialog;

	/**
	 * Maps the outcome to retcode: positive 0, negative 1, any other button -1, cancel the index
	 * of def in the button string.
	 */
	static final class StdDialog
			implements
			DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener {
		private String buttonMap;

		private int cancelCode;

		private XContinuation continuation;

		public void open(XPage context, String title, String message,
						 String btns, String def, XContinuation cont) {

			buttonMap = btns;
			// E.g. buttons "yn" and def "n" give 1, the same code as No; a def not in the string
			// gives -1.
			cancelCode = buttonMap.indexOf(def);
			continuation = cont;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Only "yn", ignoring case, gets Yes and No; any other string gets a single OK.
			if (btns.compareToIgnoreCase("yn") == 0) {
				builder.setPositiveButton("Yes", this);
				builder.setNegativeButton("No", this);
			} else {
				builder.setPositiveButton("OK", this);
			}
			builder.setOnCancelListener(this);
			builder.setCancelable(true);
			builder.setMessage(message);
			builder.setTitle(title);
			builder.create().show();
		}

		@Override
		public void onClick(DialogInterface d, int btn) {
			// With no callback set the click has no effect.
			if (continuation.callback != null) {
				continuation.retcode = -1;
				switch (btn) {
					case DialogInterface.BUTTON_POSITIVE:
						continuation.retcode = 0;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						continuation.retcode = 1;
						break;
				}
				continuation.callback.run(continuation);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (continuation.callback != null) {
				continuation.retcode = cancelCode;
				continuation.callback.run(continuation);
			}
		}
	}

	final class SignalCallback implements Runnable {

		String signalName;

		String signalValue;

		XApp app;

		SignalCallback(String name, String value, XApp theApp) {
			signalName = name;
			signalValue = value;
			app = theApp;
		}

		@Override
		public void run() {
			// A null app delivers to the page active at run time; otherwise to the app's xsignal.
			if (app == null) {
				if (activePage != null) {
					activePage.xsignal(signalName, signalValue);
				}
			} else {
				app.xsignal(signalName, signalValue);
			}
		}
	}

}
