package com.telsabex.acrobibleniv;

import com.telsabex.bibleengine.AbsAndroidExt;

// Engine extension that records the current translation in the application's bible_version.
class XExt extends AbsAndroidExt
{

	public acrobibleniv app;
	
	public XExt(acrobibleniv global) {
		super(global);
		app = global;
	}

	/**
	 * Overrides the engine hook; the version is stored exactly as given.
	 */
	@Override
	protected void setCurrentTranslation(String version)
	{
		app.bible_version = version;
	}
}
