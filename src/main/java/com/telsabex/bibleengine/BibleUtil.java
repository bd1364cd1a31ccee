/*
 * Gathers the coloured highlight notes of one chapter into a shared static list sorted by start
 * reference, then walks them with a shared cursor. After init_note_iter, next_highlight_note moves
 * the cursor to the next coloured note still open at a verse, and get_highlight_color and
 * get_highlight_end then read that same record.
 */
package com.telsabex.bibleengine;

import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;

public final class BibleUtil {
	// Chapter offset of each book number; the count starts again at book 27.
	static final int bookmap[] = {
		0, 28, 44, 68, 89, 117, 133, 149, 162, 168, 174, 178, 182, 187,
		190, 196, 200, 203, 204, 217, 222, 227, 230, 235, 236, 237, 238,
		0, 50, 90, 117, 153, 187, 211, 232, 236, 267, 291, 313, 338,

		367, 403, 413, 426, 436, 478, 628, 659, 671, 679, 745, 797, 802, 
		850, 862, 876, 879, 888, 889, 893, 900, 903, 906, 909,
		911, 925, 929
	};
	
	// Chapter offset of each book number, counted across all books.
	static final int notes_bookmap[] = {
		0, 28, 44, 68, 89, 117, 133, 149, 162, 168, 174, 178, 182, 187,
		190, 196, 200, 203, 204, 217, 222, 227, 230, 235, 236, 237, 238,
		260, 310, 350, 377, 413, 447, 471, 492, 496, 527, 551, 573, 598,

		627, 663, 673, 686, 696, 738, 888, 919, 931, 939, 1005, 1057, 1062, 
		1110, 1122, 1136, 1139, 1148, 1149, 1153, 1160, 1163, 1166, 1169,
		1171, 1185, 1189
	};
	
	/**
	 * Cursor into notes shared by the three highlight readers; it only moves forward until
	 * init_note_iter resets it.
	 */
	private static int highlightNoteNo;
	private static XListMixed notes = null;
	
	public static void init_note_iter() {
		highlightNoteNo = 0;
	}
	
	public static int next_highlight_note(int chap, int verse) {
		if (notes==null)
			return Integer.MAX_VALUE;
		while (highlightNoteNo < notes.size()) {
			XListMixed rec = notes.element(highlightNoteNo).asListMixed();
			int eref = rec.element(3).asInt();
			// The reference holds the book above bit 18, the chapter in bits 10 to 17 and the
			// verse in the low 10 bits; book 2, chapter 3, verse 5 gives ech = 44 + 3 - 1 = 46.
			int bk = eref >> 18;
			int ech = bookmap[bk] + ((eref >> 10) & 0xff) - 1;
			int ev = eref & 0x3ff;
			// Stops at the first note ending at or after the given verse that has a colour,
			// leaving the cursor on it so the getters see the same record.
			if (ech > chap || (ev >= verse && ech == chap)) {
				int col = note_highlight(rec);
				if (col>=0) {
					int sref = rec.element(2).asInt();
					int sv = sref & 0x3ff;
					// A note that began before this verse is already open, so the current verse is
					// returned.
					if (sv>=verse)
						return sv;
					return verse;
				}
			}
			highlightNoteNo++;
		}
		return Integer.MAX_VALUE;
	}
	
	public static int get_highlight_color() {
		if (notes==null)
			return -1;
		if (highlightNoteNo < notes.size()) {
			XListMixed rec = notes.element(highlightNoteNo).asListMixed();
			return note_highlight(rec);
		}
		return -1;
	}
	
	public static int get_highlight_end(int chap) {
		if (notes==null)
			return -1;
		if (highlightNoteNo < notes.size()) {
			XListMixed rec = notes.element(highlightNoteNo).asListMixed();
			int eref = rec.element(3).asInt();
			int bk = eref >> 18;
			int ech = bookmap[bk] + ((eref >> 10) & 0xff) - 1;
			int ev = eref & 0x3ff;
			// Integer.MAX_VALUE means the note runs past this chapter, and -1 means no note
			// remains.
			if (ech == chap)
				return ev;
			return Integer.MAX_VALUE;
		}
		return -1;
	}
	
	/**
	 * Running past the end of src gives false, and an empty match gives true.
	 */
	public static boolean compareSubstring(String src, int pos, String match) {
		int n = match.length();
		for (int i = 0; i<n; i++) {
			if (pos>=src.length() || src.charAt(pos)!=match.charAt(i))
				return false;
			pos++;
		}
		return true;
	}

	public static int note_highlight(XListMixed rec) {
		String tags = rec.element(4).asString();
		// Tags are space separated and matched by prefix, so the first tag starting with a colour
		// wins; "x greenish" returns 19.
		for (int i = 0; i<tags.length(); i++) {
			switch (tags.charAt(i)) {
			case ' ':
				continue;
			case 'b':
				if (compareSubstring(tags, i, "blue"))
					return 20; 
				break;
			case 'g':
				if (compareSubstring(tags, i, "gold"))
					return 18;
				if (compareSubstring(tags, i, "green"))
					return 19;
				if (compareSubstring(tags, i, "gray"))
					return 22;
				break;
			case 'p':
				if (compareSubstring(tags, i, "pink"))
					return 21;
				break;
			case 'y':
				if (compareSubstring(tags, i, "yellow"))
					return 23;
				break;
			}
			// skip the rest of this tag
			for (; i<tags.length(); i++) {
				if (tags.charAt(i) ==' ') {
					break;
				}
			}
		}
		return -1;
	}
	
	public static void insert_sorted(XListMixed notelist, XListMixed rec) {
		int n = notelist.size();
		int sref = rec.element(2).asInt();
		for (int i = 0; i<n; i++) {
			XListMixed rec2 = notelist.element(i).asListMixed();
			// The strict comparison places a record after others with the same start reference,
			// which keeps load order among ties.
			if (rec2.element(2).asInt()>sref) {
				notelist.add(i, XMixed.New(rec));
				return;
			}
		}
		notelist.addElement(XMixed.New(rec));
	}
	
	public static XListMixed collect_notes(XMixed x, int bookno, int chapter) {
		int sc = notes_bookmap[bookno] + chapter - 1;
		// Reset before the null check, so a missing database leaves an empty list while the caller
		// gets null.
		notes = new XListMixed(8);
		if (x==null || x.asObject()==null)
			return null;
		int nrec = Xpdb.count(x);
		int recno = Xpdb.search(x, sc, "i");
		// Reads consecutive records while field 0 equals the chapter number, and a short or
		// missing record ends the scan.
		while (recno<nrec) {
			XListMixed rec = Xpdb.unpack(x, recno, "iiuuvvv");
			if (rec==null || rec.size()<7)
				break;
			int ssc = rec.element(0).asInt();
			if (ssc!=sc)
				break;
			rec.addElement(XMixed.New(recno));
			insert_sorted(notes, rec);
			recno++;
		}
		return notes;
	}
	
	public static void clearNotes() {
		notes = null;
	}
}
