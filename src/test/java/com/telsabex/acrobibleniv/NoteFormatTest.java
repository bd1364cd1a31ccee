/*
 * Checks noteRtf's output string for every markup at once, a heading, bullet, numbered item,
 * italic, bold, table, reference and rule, plus one table on its own to show how padding sets
 * column alignment.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;

import com.telsabex.xacute.XMixed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wiki markup of notes and commentaries turned into rich text (acrobibleniv.noteRtf). */
@RunWith(RobolectricTestRunner.class)
public class NoteFormatTest {
	Device d;

	@Before
	public void setUp() {
		Device.clearStorage();
		d = new Device().start();
	}

	@Test
	public void formatsEveryMarkup() {
		String note = "---++ Heading\n* bullet\n# numbered\n/one/ and /two/, +one+ and +two+\n|a|b|\nsee [[Jn 3:16]]\n-------\nend";
		assertEquals("{\\b Heading}\n"
				+ "\\tab *  bullet\n"
				+ "\\tab 1  numbered\n"
				+ "{\\i one} and {\\i two}, {\\b one} and {\\b two}<table>\n"
				+ " <tr><td align=\"center\">a</td><td align=\"center\">b</td></tr></table>\n"
				+ " see {\\field{\\*\\fldinst HYPERLINK Jn 3:16}\\cf3 Jn 3:16}\n"
				+ "------------\n"
				+ "end", d.app().noteRtf(XMixed.New(note), 0));
		// Spacing sets each cell's alignment: "a  " has spaces only after it (left, an empty
		// attribute), "  b" only before it (right) and " c " on both sides (center).
		assertEquals("<table>\n<tr><td >a</td><td align=\"right\">b</td><td align=\"center\">c</td></tr></table>\n",
				d.app().noteRtf(XMixed.New("|a  |  b| c |"), 0));
	}
}
