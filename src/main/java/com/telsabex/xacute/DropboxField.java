package com.telsabex.xacute;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/*
 *	A Spinner offering a choice amongst some list elements
 */
public final class DropboxField extends Spinner {
	private ArrayAdapter<String> choiceArray;
	
	public DropboxField(String [] choices, XPage page, String init) {
		super(page);
		choiceArray = new ArrayAdapter<String>(page, android.R.layout.simple_spinner_item, choices);
		choiceArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(choiceArray);
		setSelectedIndex(init);
	}
	
	// Spinner's own popup no longer reports a choice through onClick below, so the choices are
	// offered in a dialog that does.
	@Override
	public boolean performClick() {
		new AlertDialog.Builder(getContext()).setSingleChoiceItems(choiceArray, getSelectedItemPosition(), this).show();
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Compare before super.onClick, which moves the selection to which; afterwards the two
		// would always match.
		boolean changed = (which != getSelectedItemPosition());
		super.onClick(dialog, which);
		if (changed) {
			Integer xid = (Integer)getTag();
			XPage page = (XPage)getContext();
			// The page gets leave and then click, keyed by the Integer tag, which must be set
			// before a choice is made.
			page.leave(this, xid.intValue());
			page.click(this, xid.intValue());
		}
	}
	
	public int getSelectedIndex() {
		return getSelectedItemPosition();
	}
	
	public void setSelectedIndex(String val) {
		setSelection(choiceArray.getPosition(val));
	}
	
	public String getChoice(int pos) {
		return choiceArray.getItem(pos);
	}
}
