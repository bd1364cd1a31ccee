package com.telsabex.xacute;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

/*
 *	PageManager controls the layout and drawing of the page
 *	It is based internally just on ColumnManager.
 *	It is also capable of setting up the pageCanvas (XCanvas instance)
 *	required for that page by redirecting the current canvas
 *	as required during redraw. The "dirty" status is also reset,
 *	and set again by any canvas activity. If the page is still
 *	dirty at redraw end, the modified pageCanvas is reloaded
 */
public class PageManager extends ColumnManager {
	private XPage myPage;
	private View lastFocus;
	private XCanvas pageCanvas;
	
	public PageManager(XPage page, int style) {
		super(page);
		myPage = page;
		setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
		setPadding(1, 1, 1, 1);	//	Need at least some non-zero padding for focus graphics
	}
	
	public void postLoad() {
		int total = getChildCount();
		for (int i = 0; i < total; i++) {
			View v = getChildAt(i);
			if (v instanceof XCanvas) {
				// Only the first XCanvas child becomes the page canvas.
				pageCanvas = (XCanvas)v;
				break;
			}
		}
	}
	
	public void beginDrawCanvas(XApp app) {
		if (pageCanvas != null) {
			// Cleared before redirecting; any canvas activity sets it, and endDrawCanvas reloads
			// only if it was set.
			Xgui.drawFlag = false;
			app.setCanvas(pageCanvas.getDrawCanvas());
		}
	}
	
	public void endDrawCanvas(XApp app) {
		if (pageCanvas != null) {
			// The redirect is removed before reload so the app no longer draws into the page
			// canvas.
			app.setCanvas(null);
			if (Xgui.drawFlag)
				pageCanvas.reload();
		}
	}
	
	protected void onMeasure(int uw, int uh) {
		XApp app = (XApp)myPage.getApplication();
		// Unspecified modes fall back to the app window size less padding.
		int w = (View.MeasureSpec.getMode(uw) == View.MeasureSpec.UNSPECIFIED) ?
			app.winWidth - getPaddingLeft() - getPaddingRight() :
			View.MeasureSpec.getSize(uw);
		int h = (View.MeasureSpec.getMode(uh) == View.MeasureSpec.UNSPECIFIED) ?
			app.winHeight - getPaddingTop() - getPaddingBottom() :
			View.MeasureSpec.getSize(uh);
		pack(w, h);
		setMeasuredDimension(w, h);
	}
		
	public void draw(Canvas canvas) {
		XApp app = (XApp)myPage.getApplication();
		// The app draws into this canvas only for the duration of the draw call and is cleared
		// afterwards.
		app.setCanvas(canvas);
		super.draw(canvas);
		// Called after children draw, so page graphics sit on top of them.
		myPage.draw(canvas);	// Additional graphics
		app.setCanvas(null);
	}
	
	//	Called from the focus machinery when any child gains focus
	//	Look here for tracking critical focus change
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// The old focus holder's manager hears false before the new one hears true; refocusing the
		// same view gives both calls.
		if (lastFocus != null) {
			BaseManager mgr = findManager(lastFocus);
			if (mgr != null)
				mgr.onChildFocusChange(lastFocus, false);
		}
		BaseManager mgr = findManager(focused);
		if (mgr != null)
			mgr.onChildFocusChange(focused, true);
		lastFocus = focused;
	}	
	
	//	Fallback for any clicks not intended for contained views on the page
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			XApp app = XApp.self;
			beginDrawCanvas(app);
			// Pen position is stored before click so it is current during the call.
			Xgui.penX = (int)event.getX();
			Xgui.penY = (int)event.getY();
			myPage.click();
			endDrawCanvas(app);
			// Only ACTION_DOWN is consumed; other actions return false.
			handled = true;
		}
		return handled;
	}
	
	//	Match a View to its nearest parent manager
	//	Returns null if no manager is found above the View
	protected final BaseManager findManager(View from) {
		// The search starts at the parent, so the view itself never matches.
		ViewParent v = from.getParent();
		while (v != null) {
			if (v instanceof BaseManager)
				return (BaseManager)v;
			v = v.getParent();
		}
		return null;
	}
}
