/*
 * Parses a small RTF subset into a flat list of styled text runs, tab markers and line-break runs,
 * then word-wraps that list to a pixel width and paints it onto a Canvas. The constructor calls
 * parse, which fills chunks. layout rebuilds the layout vector from chunks for a given width,
 * splitting runs that overflow and inserting newline runs. draw and urlAt walk that vector with
 * the same x and y stepping, so a hit test lands where the text was painted, and findTagY counts
 * its lines. urlAt and findTagY read the layout vector without building it, so layout (directly or
 * through draw) must have run first.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

// Parser and word-wrapping renderer for a limited subset of RTF.
//
public final class Rtf {

    // color palette (index positions 16 and 17 reserved)
    private static final int RTF_FOREGROUND = 16;
    /**
     * Slots 16 and 17 are the default foreground and background: RtfChunk starts fg and bg at
     * these indices, and draw overwrites both entries with its def_fg and def_bg arguments on
     * every call.
     */
    private static final int RTF_BACKGROUND = 17;
    /**
     * Indexed by the \cf and \cb arguments, and parse ignores an index at or past its length;
     * being static, it is shared, so the defaults written by the latest draw call apply to every
     * Rtf.
     */
    private static int[] rtfpal = new int[] {
        0xff000000,
        0xffff0000,
        0xff00ff00,
        0xff0000ff,
        0xffff00ff,
        0xffffff00,
        0xff00ffff,
        0xffffffff,
        0xffffffff,
        0xff800000,
        0xff008000,
        0xff000080,
        0xff800080,
        0xff808000,
        0xff008080,
        0xff808080,
        0xff000000,
        0xffffffff,
        0xffd9d970,
        0xff70db93,
        0xff90b3fb,
        0xffff69b4,
        0xffe6e6fa,
        0xffffff70,
    };

    /**
     * Source text given to the constructor; only parse reads it.
     */
    private String           src;
    /**
     * Runs from parse or append in document order; layout never adds to or removes from this list,
     * but it writes alignment and advance on runs that fit a line whole.
     */
    private Vector<RtfChunk> chunks;

    private Paint defaultPaint;
    private Paint boldPaint;
    /**
     * Distance from a line's top to its baseline, the negated ascent, so drawText at y plus this
     * value keeps glyphs inside the line box.
     */
    private float defaultBaseline;
    private float boldBaseline;
    /**
     * Extra room above the first line for glyphs that reach past the ascent up to the font's top;
     * layout, draw and urlAt all start y here.
     */
    private int   ascentMargin;
    /**
     * Added once below the last line; it may be zero or negative when the font spacing already
     * covers the bottom extent.
     */
    private int   descentMargin;

    /**
     * Width the current layout was built for; the large value set in the constructors and append
     * matches no real width, so the next draw rebuilds the layout.
     */
    private int                layoutWidth;
    /**
     * Keeps the limitHeight flag of the last layout so a rebuild started by draw uses the same
     * mode.
     */
    private boolean            clipped;
    /**
     * Wrapped runs for the last width: original chunks that fit whole, mixed with copies made for
     * split pieces and inserted breaks; null until layout runs.
     */
    private Vector<RtfChunk>   layout;

    /**
     * A count of lines that draw skips at the top, not pixels.
     */
    public int scroll;
    public int lineCount;
    /**
     * Set by draw to the number of lines passed, skipped ones included, when drawing stopped.
     */
    public int lastVisible;
    /**
     * Set by layout: the widest line plus one.
     */
    public int width;
    /**
     * Set by layout: total pixel height of all lines plus both margins.
     */
    public int height;

    /**
     * Starts with no text and room for two runs, to be filled through append.
     */
    Rtf() {
        src    = null;
        chunks = new Vector<RtfChunk>(2);

        layoutWidth = 1000000;  // arbitrary large number
        clipped = false;
        layout  = null;
        scroll = 0;
        // Sets the paints and margins before any layout can use them.
        setFontNo(Xgui.richFontNo);
    }

    Rtf(String rtf) {
        src    = rtf;
        chunks = new Vector<RtfChunk>(8);
        // Runs before the fields below, but parse only touches src and chunks.
        parse();

        layoutWidth = 1000000;  // arbitrary large number
        clipped = false;
        layout  = null;
        scroll = 0;
        setFontNo(Xgui.richFontNo);
    }

    /**
     * Looks up the normal and bold paints at fontNo; the margins come from the normal paint only,
     * while the bold paint supplies its own baseline. Layout and layoutWidth are left alone, so
     * existing wrapping is kept until the width changes or layout is called.
     */
    public void setFontNo(int fontNo) {
        defaultPaint = XApp.normalFonts.elementAt(fontNo);
        Paint.FontMetrics fm = defaultPaint.getFontMetrics();
        defaultBaseline = -fm.ascent;
        // Metrics are negative above the baseline, so -top + ascent is how far the top extent
        // reaches above the ascent; top -14.2 and ascent -12 give ceil(2.2) = 3.
        ascentMargin = (int)Math.ceil(-fm.top + fm.ascent);
        // Example: ascent -12, bottom 4.1 and spacing 16 give ceil(12 + 4.1) = 17, minus 16, so 1.
        descentMargin = (int)Math.ceil(defaultBaseline + fm.bottom)
            - (int)defaultPaint.getFontSpacing();

        boldPaint = XApp.boldFonts.elementAt(fontNo);
        fm = boldPaint.getFontMetrics();
        boldBaseline = -fm.ascent;
    }

    /**
     * Adding a run drops the layout and resets layoutWidth so the next draw rebuilds it.
     */
    public void append(RtfChunk chunk) {
        chunks.addElement(chunk);
        layoutWidth = 1000000;
        layout = null;
    }

    /**
     * Stores a centered or right-aligned line's offset on its first run only; draw adds alignment
     * before each run, so shifting the first run shifts the whole line. A null lineStart or a
     * left-aligned line is left as it is. Example: maxX 199, line width 100, centered gives 99 >>
     * 1 = 49.
     */
    private void align(RtfChunk lineStart, int width, int maxX) {
        if (lineStart != null)
            if (lineStart.center)
                lineStart.alignment = (maxX - width) >> 1;
            else if (lineStart.right)
                lineStart.alignment = maxX - width;
    }

    // compute word-wrapped text layout
    public void layout(int maxWidth, boolean limitHeight) {
        // Walks chunks once, tracking the pen x and the top y of the current line. Runs that fit
        // are appended unchanged; a run that overflows is cut at spaces into copies, with newline
        // copies between the pieces. With limitHeight set the walk stops at the first line end, so
        // at most one line is kept.
        int n = chunks.size();
        // Lines may extend up to maxX inclusive; the increment at the end turns it back into a
        // width.
        int maxX = maxWidth - 1;
        int x = 0;
        int y = ascentMargin;
        width = 0;
        lineCount = 0;
        layout = new Vector<RtfChunk>(chunks.size());
        // First text run of the current line, the one align shifts; null while the line has no
        // text yet.
        RtfChunk lineStart = null;

        // elements for word-by-word breaking
        int indent = 0;
        int prev;
        int w;
        String substr;

        Paint f = defaultPaint;
        // Width one space adds between two letters; draw and urlAt measure it the same way, always
        // with the normal paint, and add it after each run so all three agree on positions.
        int spc = (int)f.measureText("a a") - (int)f.measureText("aa");

        for (int i = 0; i < n; i++) {
            RtfChunk c = chunks.elementAt(i);
            // Each run is measured with its own paint, bold or normal.
            f = defaultPaint;
            if (c.bold)
                f = boldPaint;

            // A break closes the current line: align it, move y by this run's font spacing and
            // carry the run's stored indent to the next line's first text.
            if (c.newline) {
                align(lineStart, x, maxX);
                // In height-limited mode the first break ends the walk without adding it, leaving
                // one line.
                if (limitHeight) break;
                x = 0;
                y += (int)f.getFontSpacing();
                layout.addElement(c);
                lineCount++;
                // makeNewline and addParagraph store the indent in advance, so it becomes the next
                // line's first gap.
                indent = c.advance;
                lineStart = null;
            }
            else if (c.tab) {
                // The stop is the run's number times 720/144, that is 5 pixels per unit from line
                // start; subtracting x leaves the gap still needed. Example: \tab6 at x 12 gives
                // 30 - 12 = 18.
                indent = (c.advance * 720/144) - x;
            }
            else {
                // Centered and right-aligned text drops indents, since align places the whole
                // line.
                if (c.center || c.right) indent = 0;
                w = (int)f.measureText(c.text);

                // does this text run fit on the line?
                if (indent + x + w > maxX) {
                    // prev is the index of the space ending the last segment that fitted, start
                    // the first character not yet placed, and j scans for spaces and the text end.
                    prev = 0;
                    int start = 0;
                    int len = c.text.length();
                    int j = 0;

                    // word-by-word loop
                    while (j <= len) {
                        // At each space or the end, substr holds every word since start, so each
                        // check measures the whole growing segment rather than the newest word.
                        if (j == len || c.text.charAt(j) == ' ') {
                            // word or word + trailing whitespace
                            substr = c.text.substring(start, j);
                            w = (int)f.measureText(substr);

                            // does it fit on this line?
                            if (indent + x + w > maxX) {
                                // not on this line
                                if (start < prev) {
                                    // the words up to the previous break fit
                                    j = prev;
                                    // Back off to the last segment that fitted; prev is the space
                                    // index, so the piece excludes trailing spaces, and j rewinds
                                    // so scanning resumes after it.
                                    substr = c.text.substring(start, j);
                                    w = (int)f.measureText(substr);
                                }
                                else if (x > 0) {
                                    // wrap to next line
                                    align(lineStart, x, maxX);
                                    // Height-limited mode stops at the wrap; start = len makes the
                                    // check after the loop break out of the run loop too.
                                    if (limitHeight) { start = len; break; }
                                    // The break copy carries this run's style, so draw fills the
                                    // rest of the line with this run's background.
                                    RtfChunk nl = new RtfChunk(c);
                                    nl.newline = true;
                                    layout.addElement(nl);
                                    lineCount++;
                                    lineStart = null;
                                    x = 0;
                                    y += (int)f.getFontSpacing();
                                    // continue skips the j++ at the loop foot, so the same segment
                                    // is measured again at x 0 on the fresh line.
                                    continue;
                                }
                                // emit the fitting words (or a word too
                                // long for a whole line) and end the line

                                if (limitHeight) {
                                    // Height-limited mode places the fitting words as the last
                                    // piece and stops without adding a break.
                                    x += indent + w;
                                    if (x > width) width = x;

                                    RtfChunk chunk = new RtfChunk(c);
                                    chunk.text = substr;
                                    chunk.alignment = indent;
                                    chunk.advance = w;
                                    if (lineStart == null) lineStart = chunk;
                                    layout.addElement(chunk);
                                    align(lineStart, x, maxX);
                                    indent = 0;
                                    start = len;
                                    break;
                                }

                                // A single word wider than a whole line arrives here with x 0 and
                                // start == prev, and is placed unbroken even though it passes
                                // maxX.
                                x += indent + w;
                                if (x > width) width = x;

                                RtfChunk chunk = new RtfChunk(c);
                                chunk.text = substr;
                                chunk.alignment = indent;
                                chunk.advance = w;
                                if (lineStart == null) lineStart = chunk;
                                layout.addElement(chunk);
                                // x now includes this piece, so align sees the full line width.
                                align(lineStart, x, maxX);
                                indent = 0;

                                RtfChunk nl = new RtfChunk(c);
                                nl.newline = true;
                                layout.addElement(nl);
                                lineCount++;
                                x = 0;
                                y += (int)f.getFontSpacing();
                                lineStart = null;

                                // Spaces after the cut are skipped so the next line starts with a
                                // word.
                                while (j < len && c.text.charAt(j) == ' ')
                                    // skip whitespace
                                    j++;
                                start = j;
                                prev  = j;
                            }
                            else {
                                // The segment fits: remember the break, then skip the space run;
                                // the j++ below steps past the first letter of the next word,
                                // which is never a space.
                                prev = j;
                                while (j < len && c.text.charAt(j) == ' ')
                                    // skip whitespace
                                    j++;
                            }

                            // At the text end with the segment fitting, the remainder is placed
                            // after the loop.
                            if (j == len) break;
                        }
                        j++;
                    }

                    // last chunk
                    if ((j < len || start == len) && limitHeight) break;
                    // The remainder from start, trimmed of trailing spaces, goes on the current
                    // line; x then grows by spc like a whole run, and if that passes maxX a break
                    // follows at once.
                    if (start < len) {
                        // trim trailing whitespace
                        j = len - 1;
                        while (j > start && c.text.charAt(j) == ' ')
                            j--;
                        substr = c.text.substring(start, j + 1);
                        w = (int)f.measureText(substr);
                        RtfChunk chunk = new RtfChunk(c);
                        chunk.text = substr;
                        chunk.alignment = indent;
                        chunk.advance = w;
                        if (lineStart == null) lineStart = chunk;
                        layout.addElement(chunk);
                        x += indent + w;
                        if (x > width) width = x;
                        // The space after a run counts toward x but not toward width.
                        x += spc;
                        if (x > maxX) {
                            if (limitHeight) break;
                            RtfChunk nl = new RtfChunk(c);
                            nl.newline = true;
                            layout.addElement(nl);
                            lineCount++;
                            x = 0;
                            y += (int)f.getFontSpacing();
                            lineStart = null;
                        }
                    }
                }
                else {
                    // Whole-fit path: the original chunk itself enters the layout with its offset
                    // and width stored on it, so each layout call overwrites these fields.
                    c.alignment = indent;
                    c.advance = w;
                    if (lineStart == null) lineStart = c;
                    layout.addElement(c);
                    x += indent + w;
                    if (x > width) width = x;
                    x += spc;
                }

                // The indent is spent by the first text placed after it, on any path.
                indent = 0;
            }
        }

        // An unfinished last line still counts and adds its height; text ending in a break adds
        // nothing here.
        if (x > 0) {
            align(lineStart, x, maxX);
            y += (int)f.getFontSpacing();
            lineCount++;
        }

        // width is content width + 1
        maxX++;
        width++;

        // y is now the top of the line below the last one, so adding descentMargin gives the full
        // height.
        height = y + descentMargin;
        // Equal to maxWidth again, which is the value draw compares with its width argument.
        layoutWidth = maxX;
        clipped = limitHeight;

        layout.size();
    }

    // draw text layout
    public void draw(Canvas canvas, int x0, int y0,
        int width, int height, boolean color,
        int def_fg, int def_bg, boolean with_bg) {

        // Paints lines from index scroll on until less than one line of height remains,
        // re-wrapping first when the width differs from the one laid out for. With color set, each
        // run's background is filled from where the previous fill ended (xbg) to the run's right
        // edge, and a line's background runs to the right edge at its break; with_bg off skips
        // fills in the default background slot.
        if (width != layoutWidth) layout(width, clipped);

        // fill in custom slots in color palette
        rtfpal[RTF_BACKGROUND] = def_bg;
        // Any run left at slots 16 or 17 now uses the caller's colors, in every Rtf since rtfpal
        // is static.
        rtfpal[RTF_FOREGROUND] = def_fg;

        int x = x0;
        int y = y0 + ascentMargin;
        // Right edge of the background already painted on this line.
        int xbg = x0;
        // Background slot of the last painted run, starting at the default.
        int bg = RTF_BACKGROUND;

        Paint f = defaultPaint;
        int spc = (int)f.measureText("a a") - (int)f.measureText("aa");

        // stop drawing when, at the top of the loop,
        // remaining height is less than one line
        int ymax = y0 + height - (int)f.getFontSpacing();
        // Lines passed, skipped ones included; compared with scroll.
        int line = 0;

        int n = layout.size();
        for (int i = 0; i < n; i++) {
            if (y > ymax) break;
            RtfChunk c = layout.elementAt(i);

            float baseline;
            // The baseline is chosen per run, so bold and normal text share a line top but each
            // sits at its own font's baseline.
            if (c.bold) {
               f = boldPaint;
               baseline = boldBaseline;
            }
            else {
               f = defaultPaint;
               baseline = defaultBaseline;
            }

            if (c.newline) {
                x = x0;
                // Skipped lines neither paint nor move y, so they take no height.
                if (line >= scroll) {
                    // At a break, the rest of the line from xbg to the right edge takes the break
                    // run's background; for a wrap break that is the split run's background.
                    if (color && xbg < x0 + width) {
                        if (with_bg || c.bg != RTF_BACKGROUND) {
                            f.setColor(rtfpal[c.bg]);
                            canvas.drawRect(xbg, y,
                                x0 + width, y + (int)f.getFontSpacing(), f);
                        }
                        bg = c.bg;
                    }
                    y += (int)f.getFontSpacing();
                }
                // Each line starts its background fill at the left edge.
                xbg = x0;
                line++;
                continue;
            }
            else if (line < scroll) continue;

            if (color) {
                // When the background switches to a non-default slot, the gap from xbg to this
                // run's start, the space and any indent, is first filled with the previous
                // background.
                if (bg != c.bg && c.bg != RTF_BACKGROUND) {
                    if (with_bg || bg != RTF_BACKGROUND) {
                        f.setColor(rtfpal[bg]);
                        canvas.drawRect(xbg, y,
                            x + c.alignment, y + (int)f.getFontSpacing(), f);
                    }
                    xbg = x + c.alignment;
                }

                // Then the run's own box, from xbg to its right edge, in its background.
                if (with_bg || c.bg != RTF_BACKGROUND) {
                    f.setColor(rtfpal[c.bg]);
                    canvas.drawRect(xbg, y,
                        x + c.alignment + c.advance, y + (int)f.getFontSpacing(), f);
                }

                bg = c.bg;
                // The space after the run stays unpainted until the next fill covers it.
                xbg = x + c.alignment + c.advance;

                // Set last so drawText uses the run's foreground; with color off no color is set
                // here.
                f.setColor(rtfpal[c.fg]);
            }

            // Must step exactly as layout and urlAt do: alignment, then advance plus one space.
            x += c.alignment;
            canvas.drawText(c.text, x, y + baseline, f);
            x += c.advance + spc;
        }

        // A last line without a trailing break still counts.
        if (x > x0) {
            line++;
            y += (int)f.getFontSpacing();
        }

        // fill in bottom of canvas
        y += descentMargin;
        // Only with with_bg is the area below the text filled with the default background.
        if (y - y0 < height && with_bg) {
            f.setColor(def_bg);
            canvas.drawRect(x0, y, x0 + width, y0 + height, f);
        }

        // set line for bottom of drawing context
        lastVisible = line;
    }

    /**
     * Returns the link target of the run that draw() places at x, y (from 0, 0, unscrolled), or
     * null when no link is there.
     */
    public String urlAt(int px, int py) {
        // Replays draw's stepping without scroll or height limit: y is each line's top, a hit box
        // spans one line's spacing and the run's advance, and the spaces between runs are outside
        // every box.
        Paint f = defaultPaint;
        int spc = (int)f.measureText("a a") - (int)f.measureText("aa");
        int x = 0;
        int y = ascentMargin;
        int n = layout.size();
        for (int i = 0; i < n; i++) {
            RtfChunk c = layout.elementAt(i);
            f = c.bold ? boldPaint : defaultPaint;
            if (c.newline) {
                x = 0;
                y += (int)f.getFontSpacing();
                continue;
            }
            x += c.alignment;
            if (py >= y && py < y + (int)f.getFontSpacing() && px >= x && px < x + c.advance)
                return c.url;
            x += c.advance + spc;
        }
        return null;
    }

    public int getScroll() {
        return scroll;
    }

    /**
     * Takes a line count, not pixels; draw skips that many lines.
     */
    public void setScroll(int y) {
        scroll = y;
    }

    public int findTagY(String tag) {
        // Sums line spacings up to the first index-entry run whose text matches tag ignoring case,
        // then backs off one line; returns -1 when none matches. Unlike draw, y starts at 0 here.
        // Example: a tag on the third line with 16-pixel spacing gives 32 - 16 = 16.
        Paint f = defaultPaint;
        int line = 0;
        int y = 0;
        int i;
        int n = layout.size();
        for (i = 0; i < n; i++) {
            RtfChunk c = layout.elementAt(i);
            if (c.bold) f = boldPaint;
            else f = defaultPaint;
            if (c.newline) {
                line++;
                y += (int)f.getFontSpacing();
                continue;
            }
            if (c.tag && c.text.equalsIgnoreCase(tag))
                break;
        }
        if (i < n) {
            y -= (int)f.getFontSpacing();
            // A tag on the first line would give a negative value, clamped to 0 so it is not read
            // as not found.
            if (y < 0) y = 0;
        }
        else y = -1;
        return y;
    }

    //------------------------------------------------------------------
    private void parse() {
        // One pass over the characters: backslash commands change the current state or add tab and
        // break runs, braces save and restore copies of the state, raw newlines add breaks and
        // other text becomes a run in the current style. stack holds saved states with the newest
        // at index 0.
        int len = src.length();
        Vector<RtfState> stack = new Vector<RtfState>(4);
        char[] data = src.toCharArray();
        RtfState current = new RtfState();
        // Set after \\, \{ or \}, so the next character is taken as text although it is one of
        // those three.
        boolean escaped = false;
        char ch;
        boolean consume;

        int i = 0;
        while (i < len) {
            ch = data[i];
            if (ch == '\\' && !escaped) {
                // RTF command
                i++;
                // A backslash at the very end is dropped.
                if (i >= len) break;
                consume = true;
                // Characters from the command letter onward, used to keep lookahead indexes inside
                // data.
                int buflen = data.length - i;

                switch (data[i++]) {
                case '\\':
                case '{':
                case '}':
                    // Leaves i on the escaped character and sets escaped, so the next pass sends
                    // it to the text branch, which steps past it before scanning for the run's
                    // end.
                    consume = false;
                    escaped = true;
                    i--;
                    break;

                case 'b':
                    // Only the first letter is checked; the rest of the word and its digits are
                    // skipped by the consume step. Bold stays set until the enclosing group
                    // closes.
                    current.bold = true;
                    break;

                case 'c':
                    // Reads the second letter, then decimal digits: \cf sets the foreground slot
                    // and \cb the background slot, so \cf3 selects rtfpal[3]. Other second letters
                    // read the digits but change nothing.
                    if (buflen < 2) break;
                    ch = data[i++];
                    int arg = 0;
                    while (i < len && '0' <= data[i] && data[i] <= '9') {
                        arg = 10 * arg + (data[i] - '0');
                        i++;
                    }
                    if (arg < 0 || arg >= rtfpal.length)
                        break;
                    if (ch == 'f')
                        current.fg = arg;
                    else if (ch == 'b')
                        current.bg = arg;
                    break;

                case 'f':
                    // After the field word, a group opening with \* and a word starting with f is
                    // read; if its first token starts with H, the text up to the next closing
                    // brace becomes the url of the current state, so later runs in this scope
                    // carry it. Any other instruction is skipped to its brace. This group is
                    // consumed here, not pushed on the stack, so the link stays on the enclosing
                    // state.
                    if (buflen >= 3 && data[i] == 'i' && data[i + 1] == 'e') {
                        // "field"
                        while (i < len && 'a' <= data[i] && data[i] <= 'z')
                            i++;
                        if (i < len && data[i] == '{') {
                            i++;
                            if (i + 3 < len
                             && data[i] == '\\' && data[i + 1] == '*'
                             && data[i + 2] == '\\' && data[i + 3] == 'f') {
                                // "*fld"
                                i += 3;
                                while (i < len && 'a' <= data[i] && data[i] <= 'z')
                                    i++;
                                while (i < len && data[i] == ' ')
                                    i++;
                                if (i < len && data[i] == 'H') {
                                    // "HYPERLINK"
                                    while (i < len && 'A' <= data[i] && data[i] <= 'Z')
                                        i++;
                                    while (i < len && data[i] == ' ')
                                        i++;
                                    // The link target, up to the closing brace, is not kept as
                                    // text; the runs of the field carry it as their url.
                                    int t = i;
                                    while (i < len && data[i] != '}')
                                        i++;
                                    current.link = true;
                                    current.url = src.substring(t, i);
                                }
                            }
                            else
                                // unknown "fld" element, ignore it
                                while (i < len && data[i] != '}')
                                    i++;
                            // skip the closing brace
                            if (i < len) i++;
                            // i already sits past the brace, so the consume step must not run.
                            consume = false;
                        }
                    }
                    else if (buflen >= 2 && data[i] == 'i') {
                        // First-line indent, kept until \pard and used when the next \par makes a
                        // break.
                        i++;
                        arg = 0;
                        while (i < len && '0' <= data[i] && data[i] <= '9') {
                            arg = 10 * arg + (data[i] - '0');
                            i++;
                        }

                        // paragraph first-line indent
                        current.pfi = arg;
                    }
                    break;

                case 't':
                    if (buflen >= 3 && data[i] == 'a' && data[i + 1] == 'b') {
                        i += 2;
                        arg = 0;
                        while (i < len && '0' <= data[i] && data[i] <= '9') {
                            arg = 10 * arg + (data[i] - '0');
                            i++;
                        }
                        // A bare \tab gets stop 1.
                        if (arg == 0)
                            arg = 1;

                        chunks.addElement(current.makeTab(arg));
                    }
                    break;

                case 'i':
                    current.italic = true;
                    break;

                case 'p':
                    // \pard resets alignment and both indents, first ending a centered or
                    // right-aligned line with a break; \par adds a paragraph break through
                    // addParagraph.
                    if (buflen >= 3 && data[i] == 'a' && data[i + 1] == 'r') {
                        i += 2;
                        if (buflen >= 4 && data[i] == 'd') {
                            if (current.right || current.center)
                                chunks.addElement(current.makeNewline());

                            current.right = false;
                            current.center = false;
                            current.pfi = 0;
                            current.pli = 0;
                        }
                        else
                            current.addParagraph(chunks);
                    }
                    break;

                case 'j':
                case 'q':
                    // Switching to centered or right starts a new line first unless the last run
                    // already is a break, since align works per line.
                    if (buflen >= 2 && data[i] == 'c') {
                        if (!current.center && chunks.size() > 0 && !chunks.lastElement().newline)
                            chunks.addElement(current.makeNewline());

                        current.center = true;
                    }
                    else if (buflen >= 2 && data[i] == 'r') {
                        if (!current.right && chunks.size() > 0 && !chunks.lastElement().newline)
                            chunks.addElement(current.makeNewline());

                        current.right = true;
                    }
                    break;

                case 'l':
                    // Left indent, used by breaks from makeNewline, that is raw newlines and
                    // alignment changes; \par breaks use the first-line indent instead.
                    if (buflen >= 2 && data[i] == 'i') {
                        i++;
                        arg = 0;
                        while (i < len && '0' <= data[i] && data[i] <= '9') {
                            arg = 10 * arg + (data[i] - '0');
                            i++;
                        }

                        // paragraph left indent
                        current.pli = arg;
                    }
                    break;

                case 'x':
                    // Marks later text runs of this scope as index entries that findTagY matches
                    // by text.
                    if (buflen >= 2 && data[i] == 'e') {
                        // "xe"
                        current.tag = true;
                    }
                    while (i < len && 'a' <= data[i] && data[i] <= 'z')
                        i++;
                    break;

                default:
                    // ignore undefined commands
                }

                // Skips the rest of the command word, its number and one delimiting space.
                if (consume) {
                    while (i < len && 'a' <= data[i] && data[i] <= 'z')
                        i++;
                    while (i < len && '0' <= data[i] && data[i] <= '9')
                        i++;
                    if (i < len && data[i] == ' ')
                        i++;
                }
            }
            else if (ch == '{' && !escaped) {
                // Saves a copy of the current state; inserting at index 0 keeps firstElement the
                // most recent save.
                stack.insertElementAt(new RtfState(current), 0);
                i++;
            }
            else if (ch == '}' && !escaped) {
                // Restoring drops every change made inside the group; an unmatched } changes
                // nothing.
                if (!stack.isEmpty()) {
                    current = stack.firstElement();
                    stack.removeElementAt(0);
                }
                i++;
            }
            else if (ch == '\n') {
                // A raw newline adds a break carrying the left indent and clears escaped.
                escaped = false;
                chunks.addElement(current.makeNewline());
                i++;
            }
            else {

                // normal text
                //
                // consume leading white space
                while (i < len && data[i] == ' ')
                    i++;
                // After an escape the first character is one of \ { }, so the end scan starts past
                // it; otherwise it would stop at once.
                int j = escaped ? i + 1 : i;
                escaped = false;
                while (j < len && data[j] != '\n'
                        && data[j] != '\\' && data[j] != '{' && data[j] != '}')
                    j++;
                // Leading spaces are dropped and trailing ones kept; layout trims them only on a
                // split. A stretch of spaces alone yields a run with empty text.
                RtfChunk chunk = new RtfChunk(current);
                chunk.text = src.substring(i, j);
                chunks.addElement(chunk);
                i = j;
            }
        }
    }

   //------------------------------------------------------------------
   // State information for a given RTF scope
   //------------------------------------------------------------------
   static final class RtfState extends RtfChunk {
      /**
       * Set together with url by a field whose instruction starts with H; the url itself reaches
       * runs through RtfChunk's copy constructor.
       */
      public boolean link;
      /**
       * Left and first-line indents in source units; breaks divide them by 144 for their advance,
       * so 720 gives 5.
       */
      public int     pli;
      public int     pfi;

      RtfState() {
         link = false;
         pli = 0;
         pfi = 0;
      }

      /**
       * Copies style through RtfChunk's copy, then the three scope fields.
       */
      RtfState(RtfState dup) {
         super(dup);
         link = dup.link;
         pli = dup.pli;
         pfi = dup.pfi;
      }

      /**
       * A break run whose advance holds the left indent, which layout uses as the next line's
       * first gap.
       */
      RtfChunk makeNewline() {
         RtfChunk chunk = new RtfChunk(this);
         chunk.newline = true;
         chunk.advance = pli/144;
         chunk.text = null;
         return chunk;
      }

      /**
       * advance holds the raw stop number; layout scales it to pixels.
       */
      RtfChunk makeTab(int n) {
         RtfChunk chunk = new RtfChunk(this);
         chunk.tab = true;
         chunk.advance = n;
         return chunk;
      }

      /**
       * Paragraph marks in a row don't stack breaks: when the last run already is a break only its
       * indent is replaced with the first-line indent; otherwise, also on an empty list, a new
       * break is added.
       */
      void addParagraph(Vector<RtfChunk> chunks) {
         if (chunks.size() != 0 && chunks.lastElement().newline) {
            RtfChunk chunk = chunks.lastElement();
            chunk.advance = pfi/144;
         }
            else {
            RtfChunk chunk = new RtfChunk(this);
            chunk.newline = true;
            chunk.advance = pfi/144;
            chunk.text = null;
            chunks.addElement(chunk);
         }
      }
   }
}
