package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobibleniv extends XApp
{
	XMixed nbFile;
	XMixed commFile;
	XMixed tagtdb;

	String back;
	String bookPage;

	public XExt _ext;

	XListString booklist;
	XListInt firstChapterNo;

	int indexElement;

	XMixed commentaryTitle;
	XListMixed tags;
	XListListMixed commentaries;

	XListListMixed commentaryNotes;
	int commentaryNoteNo;
	String commentarySavePage;

	String currentNotebook;

	XListMixed searchTagIndex;
	XListMixed searchTagsList;

	String lbrace;
	String rbrace;

	int liteVersion;

	String programVersion;
	String programDirName;

	private static final class XProcContext_syncNotebook extends XContinuation.Context {
		XMixed acc;
		XListMixed rec;
		XMixed title;
	}

	/**
	 * If syncGeneric suspends, this method is re-entered with the saved context and state 1, so
	 * the notebook header is not unpacked again and pendingSync is not rebuilt.
	 */
	void syncNotebook(XContinuation _ct) throws XContinuation {
		XProcContext_syncNotebook _cctx;
		if (_ct == null) _cctx = null; else _cctx = (XProcContext_syncNotebook) _ct.popContext();
		int _st = 0;
		if (_cctx != null) _st = _cctx.state;
		XListMixed rec;
		XMixed title;
		XMixed acc;
		if (_cctx == null) { rec = new XListMixed(); title = null; acc = null; } else { rec = _cctx.rec; title = _cctx.title; acc = _cctx.acc; }
		try {
			// On resumption the setup has already run; only the sync continues.
			if (_st < 1)
			{
				rec = Xpdb.unpack(nbFile, 0, "uvv");
				title = rec.element(2);
				acc = rec.element(1);
				back = "browse-notebook";
				pendingSync = X.chain(XMixed.New(0),X.chain(acc,X.chain(title,X.chain(XMixed.New(currentNotebook),X.chain(nbFile,X.chain(XMixed.New("unused"),new XListMixed(6)))))));
			}
			syncGeneric(_ct);
			return;
		} catch (XContinuation _xc) {
			// Saving rec, title and acc lets the resumed call see the same values it had before
			// the suspension.
			XProcContext_syncNotebook _cctx1 = new XProcContext_syncNotebook();
			_cctx1.rec = rec;
			_cctx1.title = title;
			_cctx1.acc = acc;
			_xc.pushContext(_cctx1, 1);
			throw _xc;
		}
	}

	/**
	 * Cancel and completion end the same way: clear inSync, and close commentary editing if the
	 * pending sync was on the commentary file.
	 */
	void syncCancel()
	{
		inSync = 0;

		XMixed db = pendingSync.element(1);

		if(db.equals(commFile))
		{
			endCommEdit();
		}
	}

	void syncComplete()
	{
		inSync = 0;

		XMixed db = pendingSync.element(1);

		if(db.equals(commFile))
		{
			endCommEdit();
		}
	}

	/**
	 * Chapter and verse must stay below 256 to survive extractRef. For example, book 2, chapter 3,
	 * verse 16 gives 524288 + 3072 + 16 = 527376.
	 */
	XMixed makeRef(XMixed bookNo, XMixed chapterNo, XMixed verseNo)
	{
		// Book from bit 18 up, chapter from bit 10, verse in the low bits.
		XMixed ref = XMixed.New( bookNo.asInt() << 18 | chapterNo.asInt() << 10 | verseNo.asInt() );

		return ref;
	}

	/**
	 * Callers read element 0 as the book, 1 as the chapter and 2 as the verse. For example, 527376
	 * gives 2, 3, 16.
	 */
	XListInt extractRef(int ref)
	{
		XListInt ret = new XListInt(3);
		int bookNo = ref >> 18;
		int chapterNo = (ref >> 10) & 0xff;
		int verseNo = ref & 0xff;

		return X.chain(verseNo,X.chain(chapterNo,X.chain(bookNo,ret)));
	}

	/**
	 * The book is taken from the start reference only, so a range is assumed to stay within one
	 * book. Output looks like "Gen 1:2-3:4", "Gen 1:2-5" or "Gen 1:2".
	 */
	String formatNoteTitle(XMixed tagRec)
	{
		XListInt startRef = extractRef(tagRec.asListMixed().element(2).asInt());
		XListInt endRef = extractRef(tagRec.asListMixed().element(3).asInt());

		String ret;

		int bookNo = startRef.element(0);
		String shortName = booklist.element(bookNo);
		int startC = startRef.element(1);
		int startV = startRef.element(2);
		int endC = endRef.element(1);
		int endV = endRef.element(2);

		if(startC != endC)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endC)+":"+ X.rep(endV);
		else if(startV != endV)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endV);
		else
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV);

		return ret;
	}

	String formatCommentary(XMixed tagRec)
	{
		String line = formatNoteTitle(tagRec);
		
		return "{\\b "+ line +"}\\par "+ noteRtf(tagRec.asListMixed().element(5),0);
	}

	XListMixed formatAnnotation(XListMixed tagRec)
	{
		XListInt startRef = extractRef(tagRec.element(2).asInt());
		XListInt endRef = extractRef(tagRec.element(3).asInt());

		String ret;

		int bookNo = startRef.element(0);
		String shortName = booklist.element(bookNo);
		int startC = startRef.element(1);
		int startV = startRef.element(2);
		int endC = endRef.element(1);
		int endV = endRef.element(2);

		if(startC != endC)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endC)+":"+ X.rep(endV);
		else if(startV != endV)
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV)+"-"+ X.rep(endV);
		else
			ret = shortName +" "+ X.rep(startC)+":"+ X.rep(startV);

		// The tag text is appended only when it is non-empty, so untagged notes get no empty
		// parentheses.
		XMixed tags = tagRec.element(4);
		if(Xstring.length(tags.asString()) != 0)
			ret += " (" + tags.asString() + ")";

		return X.chain(tagRec.element(5),X.chain(XMixed.New(ret),new XListMixed(2)));
	}

	String formatAnnotationDetailed(XListMixed tagRec)
	{
		XListInt startRef = extractRef(tagRec.element(2).asInt());
		XListInt endRef = extractRef(tagRec.element(3).asInt());

		String ret;

		int bookNo = startRef.element(0);
		String shortName = booklist.element(bookNo);
		int startC = startRef.element(1);
		int startV = startRef.element(2);
		int endC = endRef.element(1);
		int endV = endRef.element(2);

		// Only the first chapter starts at the start verse. Later chapters start at verse 1, and
		// every chapter except the last runs to its full length.
		int start = startV;

		ret = lbrace +"\\b\\cf3 "+ shortName +" "+ X.rep(startC) + rbrace+":";

		XMixed end;
		XMixed text;

		// Add text.
		for(int i = startC; i <= endC; ++i)
		{
			if(i == endC)
				end = XMixed.New(endV);
			else
				end = _ext.get_chapter_length(XMixed.New(bookNo),XMixed.New(i));

			if(i > startC)
				ret += "\n"+ lbrace +"\\b\\cf3 "+ X.rep(i) + rbrace +":";

			text = _ext.get_rich(XMixed.New(bookNo),XMixed.New(i),XMixed.New(start),end);

			// Drops a single leading space from the verse text so it sits right after the bold
			// "chapter:" label.
			if(Xstring.index(text.asString(),XMixed.New(0)).compareTo(" ") == 0)
				ret += (Xstring.range(text.asString(),1,XMixed.New("end")));
			else
				ret += (text.asString());

			// Resets the text colour after each chapter.
			ret += "\\cf0 ";
			start = 1;
		}

		String bodyRtf = noteRtf(tagRec.element(5),0);

		ret += " ("+ tagRec.element(6).asString() +") - "+ X.join(tagRec.element(4).asListString(),", ");

		ret += "\n"+ lbrace +"\\i "+ bodyRtf + rbrace;

		return ret;
	}

	/**
	 * Intersects the chapter indexes of all search tags, keeping only entries that appear under
	 * every tag. Expects searchTagsList to be non-empty. Returns 1 if any chapter remains,
	 * otherwise 0.
	 */
	int setUpAnnotationSearch()
	{
		XMixed mainTag;
		XMixed compareTag;
		XMixed compareTagIndex;
		XListString newIndex;
		String ch;
		int k;
		int res;
		int haveResults = 0;

		mainTag = searchTagsList.element(0);

		searchTagIndex = XListMixed.New( Xpdb.load(tagtdb,tags.search(mainTag.asString()) + 5) );

		// Go through secondary tags and eliminate all of the resources off the list
		// that are not associated with them.
		
		if(searchTagsList.size() > 1)
		{
			int l = searchTagsList.size();
			for(int i = 1; i < l; ++i)
			{
				compareTag = searchTagsList.element(i);
				compareTagIndex = XMixed.New( Xpdb.load(tagtdb,tags.search(compareTag.asString()) + 5) );
				newIndex = new XListString(0);
				k = compareTagIndex.asListString().size();
				for(int j = 0; j < k; ++j)
				{
					ch = compareTagIndex.asListMixed().element(j).asString();
					res = searchTagIndex.search(ch);
					if(res >= 0)
					{
						newIndex.addElement(ch);
					}
				}

				searchTagIndex = new XListMixed(newIndex);
			}
		}

		lastAnnotation = Xpdb.search(commFile,searchTagIndex.element(0).asInt(),"i");
		indexElement = 0;

		if( searchTagIndex.size() != 0 )
			haveResults = 1;

		return haveResults;
	}

	/**
	 * Returns one page of matches as the record numbers and the formatted entries. indexElement
	 * and lastAnnotation carry over between calls, so the next call resumes right after the last
	 * record it examined.
	 */
	XListListMixed continueAnnotationSearch(int expand)
	{
		XListListMixed ret;
		XListListMixed pageList;
		XListInt recNumList;
		XListMixed richTag;
		XMixed recTags;
		int count;
		XMixed tag;
		int l;
		int j;
		int k;
		XListMixed rec;
		XMixed chapter;

		count = Xpdb.count(commFile);

		pageList = new XListListMixed(0);
		recNumList = new XListInt(0);

		l = searchTagIndex.size();
		while(indexElement < l)
		{
			chapter = searchTagIndex.element(indexElement);

			// Records are grouped by chapter key in element 0. The first record with a different
			// key ends this chapter.
			while(lastAnnotation < count)
			{
				rec = Xpdb.unpack(commFile,lastAnnotation,"iiuuvvv");

				if(rec.element(0).equals(chapter) == false)
					break;

				j = 0;
				recTags = rec.element(4);
				k = searchTagsList.size();
				for(; j < k; ++j)
				{
					tag = searchTagsList.element(j);
					if(recTags.asListString().search(tag.asString()) < 0)
						break;
				}

				// A record matches only if it carries every search tag, not just the main one.
				if(j == k)
				{
					if(expand == 0)
						richTag = formatAnnotation(rec);
					else
						richTag = XListMixed.New( formatAnnotationDetailed(rec) );
					pageList.addElement(richTag);
					recNumList.addElement(lastAnnotation);
				}

				lastAnnotation += 1;

				// The page is returned as soon as it is full. Any remaining matches are picked up
				// by the next call.
				if(pageList.size() == tagsPerPage)
				{
					ret = X.chain(new XListMixed(recNumList),X.chain(new XListMixed(pageList),new XListListMixed(2)));
					return ret;
				}
			}

			// Jumps straight to the first record of the next indexed chapter.
			indexElement += 1;
			if(indexElement < l)
				lastAnnotation = Xpdb.search(commFile,searchTagIndex.element(indexElement).asInt(),"i");
		}

		ret = X.chain(new XListMixed(recNumList),X.chain(new XListMixed(pageList),new XListListMixed(2)));
		return ret;
	}

	/**
	 * Returns the last two characters of the root name, so "/x/foo-cm.pdb" gives "cm".
	 */
	String getSyncType(XMixed dbname)
	{
		String base = X.file_rootname(X.file_tail(dbname.asString()));
		// The last two characters of the root name.
		return Xstring.range(base,Xstring.length(base) - 2,XMixed.New("end"));
	}

	int tagsPerPage;

	int lastAnnotation;

	int inSync;

	XMixed theBook;
	XMixed theChapter;

	XListMixed pendingSync;
	XListMixed keymap1;
	XListMixed keymap2;

	void gotoCommentary(XMixed filename) throws XContinuation {
		commentarySavePage = bookPage;
		Xgui.status(this,1);

		loadCommentary(filename,theBook,theChapter);
		Xgui.status(this,0);
		if(commentaryNotes.size() == 1)
		{
			commentaryNoteNo = 0;
			go_to("commentaryView");
		}
		else if(commentaryNotes.size() > 0)
			go_to("commentaryNotes");
		else
			Xdialog.std(this,"Notice","There are no commentary notes on this chapter.","o","o");
	}

	void gotoCommentaries() throws XContinuation {
		XListListMixed ret;
		XListString files;
		int i;
		int l;
		String fileName;

		String path;
		String path2;

		path = Xos.path("documents");
		// Android and BlackBerry look for .pdb commentaries, and other platforms look for .db.
		if(Xos.name().compareTo("android") == 0)
			files = X.glob(path + "/" + programDirName + "/*-cm.pdb");
		else if(Xos.name().compareTo("blackberry") == 0)
			files = X.glob(path + "/" + programDirName + "/*-cm.pdb");
		else
			files = X.glob(path + "/" + programDirName + "/*-cm.db");

		path2 = Xos.path("card/documents");
		// The card directory is scanned only when it exists and differs from the main one, so no
		// file is listed twice.
		if(path2.compareTo("") != 0 && path2.compareTo(path) != 0)
			files.addList(X.glob(path2 + "/" + programDirName + "/*-cm.db"));

		ret = new XListListMixed(0);

		l = files.size();
		for(i = 0; i < l; ++i)
		{
			fileName = X.file_tail(files.element(i));
			// "end-3" cuts the last three characters of the root name, so "Genesis-cm" is listed
			// as "Genesis".
			ret.addElement(X.chain(XMixed.New(Xstring.range(X.file_rootname(fileName),0,XMixed.New("end-3"))),X.chain(XMixed.New(files.element(i)),new XListMixed(2))));
		}

		commentaries = ret;
		trace("::commentaries");

		if(ret.size() == 1)
			gotoCommentary(ret.element(0).element(0));
		else if(ret.size() > 0)
			go_to("selectCommentary");
		else
			Xdialog.std(this,"Note","There are no commentaries installed.","o","o");

	}

	/**
	 * Always returns "". On open failure commentaryNotes stays empty, and gotoCommentary then
	 * shows the "no notes" notice.
	 */
	String loadCommentary(XMixed filename, XMixed bookno, XMixed chapter) {
		XMixed DB;
		XListMixed rec;
		XMixed title;

		int sc = 0;

		commentaryNotes = new XListListMixed(0);
		trace("::commentaryNotes");

		sc = chapterInBible(bookno,chapter);

		DB = Xpdb.open(filename.asString(),"r");
		if(DB.equals(0))
			{ return ""; }
		rec = Xpdb.unpack(DB,0,"iiuvv");
		commentaryTitle = rec.element(4);

		int max = Xpdb.count(DB);
		int recno = Xpdb.search(DB,sc,"i");
		while(recno < max)
		{
			rec = Xpdb.unpack(DB,recno,"iiuuvvv");
			// Notes are sorted by chapter key, so the scan stops at the first record past this
			// chapter.
			if(rec.element(0).asInt() > sc)
				break;

			title = XMixed.New(formatNoteTitle(XMixed.New(rec)));

			commentaryNotes.addElement(X.chain(XMixed.New(rec),X.chain(title,new XListMixed(2))));
			trace("::commentaryNotes");

			++recno;
		}

		Xpdb.close(DB);

		return "";
	}

	private void init3() {
		liteVersion = 0;
	}

	/**
	 * Chapter numbers are 1-based. For example, a first chapter number of 51 and chapter 3 gives
	 * 53.
	 */
	int chapterInBible(XMixed book, XMixed chapter)
	{
		XMixed firstChapter = XMixed.New( firstChapterNo.element(book.asInt()) );
		int bibleChapter = (int)(firstChapter.asFloat() + chapter.asFloat()) - 1;

		return bibleChapter;
	}

	/**
	 * Positions 0-9 in a keymap become that digit, and positions 10 and 11 become "*" and "#".
	 * keymap1 wins over keymap2, and an unmapped key is returned as is.
	 */
	XMixed remapKey(String key)
	{
		XMixed res;
		int num = keymap1.search(key);
		if(num == 10)
			res = XMixed.New( "*" );
		else if(num == 11)
			res = XMixed.New( "#" );
		else if(num >= 0)
			res = XMixed.New( num );
		else
		{
			num = keymap2.search(key);

			if(num == 10)
				res = XMixed.New( "*" );
			else if(num == 11)
				res = XMixed.New( "#" );
			else if(num >= 0)
				res = XMixed.New( num );
			else
				res = XMixed.New( key );
		}

		return res;
	}

	/**
	 * Rescans from the start after each replacement. If sub contains org, the loop never ends.
	 */
	XMixed suball(String org,XMixed s,String sub)
	{
		int olen = Xstring.length(org);
		int pos = s.asString().indexOf(org);
		while(pos >= 0)
		{
			s = XMixed.New( Xstring.replace(s.asString(),pos,XMixed.New(pos+olen-1),sub) );
			pos = s.asString().indexOf(org);
		}

		return s;
	}

	String versionAsNumber()
	{
		XListString parts = X.split(programVersion,".");

		String major = parts.element(0);
		XMixed minor = XMixed.New( parts.element(1) );

		for(int i = 2; i < parts.size(); ++i)
			minor = XMixed.New( minor.asInt() * 100 + Integer.parseInt(parts.element(i)) );

		return major +"."+ minor.asString();
	}

	int computeCode(String uid)
	{
		int c;
		int key = 0;
		int n = Xstring.length(uid);
		for(int i = 0; i < n; ++i)
		{
			// Computed serial key.
			c = Xstring.index(uid,XMixed.New(i)).getBytes()[0];
			key = ((c << (i % 3 + 2)) ^ key) + c * 88;
			// Kept to 16 bits at each step. For example, "A" (65) gives (65 << 2) + 65 * 88 =
			// 5980.
			key = key & 0xffff;
		}

		return key;
	}

	/**
	 * Keeps the list in ascending integer order. An item already present leaves the list
	 * unchanged.
	 */
	XListMixed insertSorted(XListMixed list,XMixed item)
	{
		int i;
		int n = list.size();
		for(i = 0; i < n; ++i)
		{
			if(list.element(i).equals(item))
			{
				return list;
			}
			else if(list.element(i).asInt() > item.asInt())
				break;
		}

		// The range from i to i-1 is empty, so the item is placed at position i without removing
		// anything.
		return list.replace(i,XMixed.New(i-1),X.chain(item,new XListMixed(1)));
	}

	XListMixed copy_list(XListMixed s2)
	{
		XListMixed res;
		res = new XListMixed(0);

		int n = s2.size();
		for(int i = 0; i < n; ++i)
		{
			res.addElement(s2.element(i));
		}

		return res;
	}

	XListMixed set_union(XMixed s1, XMixed s2)
	{
		XListMixed res;
		res = s1.asListMixed();

		int n = s2.asListString().size();
		for(int i = 0; i < n; ++i)
		{
			if(res.search(s2.asListMixed().element(i).asString()) < 0)
				res.addElement(s2.asListMixed().element(i));
		}

		return res;
	}

	void popAllPages()
	{
		while(Xstring.length(page_pop()) > 0) {}
	}

	void report(String msg, String returnpage, XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx;
		if (_ct == null) _cctx = null; else _cctx = _ct.popContext();
		int _st = 0;
		if (_cctx != null) _st = _cctx.state;
		try {
			// On resumption after the dialog the message is not shown twice, and the method goes
			// straight to the return page.
			if (_st < 1)
				Xdialog.std(this,"Error",msg,"o","o");

			go_to(X.makeJavaId(returnpage));
			return;
		} catch (XContinuation _xc) {
			XContinuation.Context _cctx1 = new XContinuation.Context();
			_xc.pushContext(_cctx1, 1);
			throw _xc;
		}
	}

	/**
	 * Returns 1 only for a non-negative selected index. Otherwise it shows an error and returns 0.
	 */
	int checkSelected(String itemname) throws XContinuation {
		int current = Xgui.selected_index(this);

		if(X.rep(current).compareTo("") != 0)
		{
			if(current >= 0)
				return 1;
			Xdialog.std(this,"Error","No "+ itemname +" selected.","o","o");
		}
		else
		{
			Xdialog.std(this,"Error","No "+ itemname +" selected.","o","o");
		}

		return 0;
	}

	/**
	 * Spaces become "+" first. Each pass then encodes one occurrence of each reserved character.
	 * The "%" introduced by encoding is never matched, so the loop ends once a pass changes
	 * nothing.
	 */
	String escapeURL(XMixed url)
	{
		String ret;
		int i;
		boolean cont;
	
		ret = X.join(X.split(url.asString()," "),"+");

		cont = true;
		while(cont)
		{
			cont = false;

			i = ret.indexOf("$");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%24");
			}

			i = ret.indexOf("&");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%26");
			}

			i = ret.indexOf(",");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%2C");
			}

			i = ret.indexOf("/");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%2F");
			}

			i = ret.indexOf(":");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3A");
			}

			i = ret.indexOf(";");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3B");
			}

			i = ret.indexOf("=");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3D");
			}

			i = ret.indexOf("?");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%3F");
			}

			i = ret.indexOf("@");
			if(i >= 0)
			{
				cont = true;
				ret = Xstring.replace(ret,i,XMixed.New(i),"%40");
			}
		}

		return ret;
	}

	int scanhex(String s)
	{
		int res;
		String _data;

		_data = s;

		// Throws NumberFormatException on empty or non-hex input.
		res = Integer.parseInt(_data,16);

		return res;
	}

	/**
	 * Negative codes are local failures. The magnitude's upper bits give the class and the low 4
	 * bits the detail, so -35 gives class 2, detail 3, "Unable to send request (3)." Classes above
	 * 4 give an empty message.
	 */
	String httpErrorMsg(XMixed errno)
	{
		float no;
		String msg;
		int _class;
		XMixed mixed;

		msg = "";
		if(errno.asInt() < 0)
		{
			mixed = XMixed.New( 0 - errno.asInt() );
			_class = mixed.asInt() >> 4;
			no = mixed.asInt() & 0xf;

			if(_class == 0)
				msg = "Failed to initialize network library.";
			else if(_class == 1)
				msg = "Unable to initialize connection ("+ X.rep(no)+").";
			else if(_class == 2)
			{
				if((int)no < 3)
					msg = "Unable to connect to server ("+ X.rep(no)+").";
				else
					msg = "Unable to send request ("+ X.rep(no)+").";
			}
			else if(_class == 3)
			{
				if((int)no < 3)
					msg = "Out of storage space.";
				else
					msg = "Download incomplete ("+ X.rep(no)+").";
			}
			else if(_class == 4)
				msg = "Cancelled";
		}
		else if(errno.equals(404))
			msg = "Page not found.";
		else
			msg = "Server error "+ errno.asString();

		return msg;
	}
}
