/*
 * Decodes compressed Bible text, in which each verse record is a run of one-, two- or three-byte
 * word codes that index two UTF-8 word dictionaries, and searches records for given word ids.
 * add_search_word turns a query word into a vector of matching ids, and search_word or match_word
 * scan the codes of a record for those ids. uncompress rebuilds plain verse strings, and
 * uncompress_rich builds one RTF string with verse labels, escaped control characters and
 * background highlighting. The highlighting is driven by BibleUtil and tracked by RtfHighlighter.
 * Both decoders share one StringBuffer and the StringWindow decoders, and they read code 0xFF
 * according to filever.
 */
package com.telsabex.bibleengine;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListString;

import java.util.Vector;

public class BibleEngine {
    /**
     * Subtracting this from a two-byte code makes 0xCC00 map to 204, just after the single-byte
     * ids 1 to 203; for example bytes 0xCC 0x05 give 52229 - 52020 = 209.
     */
    static final int WORDCODEBIAS = 52020;
    /**
     * A code whose first byte is 0xCC or higher takes two bytes, and a lower non-zero first byte
     * is a whole code on its own.
     */
    static final int FIRSTWORDCODE = 52224;
    /**
     * Equals the high byte of FIRSTWORDCODE, the first byte value that starts a two-byte code.
     */
    static final int NOBYTECODES = 204;
    /**
     * Passed as maxlen, this value turns off truncation, and only with it do the decoders emit
     * numeric verse labels.
     */
    public static final int NO_MAX_LEN=32767;
    /**
     * Index of big-endian start offsets into this same array, 16-bit, or 32-bit when int32dict is
     * set; the entry for id n sits at byte 2n, or 4n, and the entry after it marks where the word
     * ends.
     */
    protected byte db_dict1[];
    /**
     * Number of words in the first dictionary, whose ids run from 1 to this count.
     */
    protected int db_dict1_count;

    /**
     * Optional second dictionary with the same layout, whose count sits in its first two bytes;
     * its ids continue after db_dict1_count.
     */
    protected byte db_dict2[];

    /**
     * UTF-8 decoders over the bytes of db_dict1 and db_dict2 in turn; each use moves their window,
     * so callers set the window before reading.
     */
    protected StringWindow db_dict_win1, db_dict_win2;
    /**
     * Created lazily by the first uncompress_rich call that shows headings.
     */
    private RtfHighlighter highlighter;
    /**
     * Chooses 4-byte index entries over 2-byte ones, in both extract_word and wordStart.
     */
    protected boolean int32dict;
    /**
     * Shared by both uncompress methods, each of which clears it first, so a later call overwrites
     * whatever an earlier call left there.
     */
    private StringBuffer buf = new StringBuffer(8000);
    /**
     * When above zero, a first byte of 0xFF starts a three-byte code; when zero, uncompress_rich
     * wraps unnumbered records in a bold italic group.
     */
    protected int filever = 0;
    
    public void setFilever(int ver){
        filever = ver;
    }

    /**
     * Identical to {@link #search_word(byte[], int, int, Object)
     * search_word(dict, start, start, search_words)}.
     */
    public int match_word(byte dict[], int start, Object search_words) {
        // With max equal to start, the loop stops after the first code, so only the word at start
        // is tested.
        return search_word(dict, start, start, search_words);
    }

    /**
     * Scans the word codes starting at start for one of the word ids held in
     * search_words, a vector of Integer.
     * 
     * @return If ZERO(0) no match, otherwise the position after the matching word
     */
    public int search_word(byte dict[], int start, int max, Object search_words) {
        Vector searchCodes = (Vector) search_words;
        int wordCode;
        int pos = start;
        // A zero byte shifted left stays at or below 0xff and ends the loop, so zero terminates
        // the code run; a record that starts with zero gives 0 at once.
        int highCode = X.unsigned(dict[pos]);
        highCode <<= 8;
        while (highCode > 0xff) {
            if (highCode < FIRSTWORDCODE) {
                // A single-byte code is its own id: byte 0x2A is id 42.
                wordCode = highCode >> 8;
                pos += 1;
            } else {
                // extended high code: the following byte holds the high part
                if (highCode == 0xff00 && filever > 0) {
                    pos+=1;
                    // Three-byte form: with filever 1, bytes 0xFF 0x01 0x10 become 52224 + 256 +
                    // 16 - 52020 = 476.
                    highCode = FIRSTWORDCODE +(X.unsigned(dict[pos])<<8);
                }
                highCode |= X.unsigned(dict[pos + 1]);
                wordCode = highCode - WORDCODEBIAS;
                pos += 2;
            }
            for (int i = 0; i < searchCodes.size(); i++) {
                if (wordCode == ((Integer) searchCodes.elementAt(i)).intValue()) {
                    return pos;
                }
            }
            // The bound is checked only after a word has been tested, so a word that starts before
            // max is always examined in full.
            if (pos < max) {
                highCode = X.unsigned(dict[pos]);
                highCode <<= 8;
                continue;
            }
            break;
        }

        return 0;
    }

    /**
     * Maps accented Latin characters to their unaccented upper-case base letter.
     */
    static char strip_accent(char chvalue){
        // Cases not listed come back unchanged; callers apply this only above 'z', after
        // upper-casing.
        switch (chvalue) {
        case '\u00C0':// À
        case '\u00C1':// Á
        case '\u00C2':// Â
        case '\u00C3':// Ã
        case '\u00C4':// Ä
        case '\u00C5':// Å
        case '\u00C6':// Æ
        case '\u00E0':// à
        case '\u00E1':// á
        case '\u00E2':// â
        case '\u00E3':// ã
        case '\u00E4':// ä
        case '\u00E5':// å
        case '\u00E6':// æ
        case '\u0101':// ā
        case '\u0102':// Ă
        case '\u0103':// ă
            chvalue = 'A';
            break;
        case '\u00C7':// Ç
        case '\u00E7':// ç
        case '\u0107':// ć
        case '\u010C':// Č
        case '\u010D':// č
            chvalue = 'C';
            break;
        case '\u00C8':// È
        case '\u00C9':// É
        case '\u00CA':// Ê
        case '\u00CB':// Ë
        case '\u00E8':// è
        case '\u00E9':// é
        case '\u00EA':// ê
        case '\u00EB':// ë
        case '\u0113':// ē
        case '\u0115':// ĕ
        case '\u011B':// ě
            chvalue = 'E';
            break;
        case '\u00CC':// Ì
        case '\u00CD':// Í
        case '\u00CE':// Î
        case '\u00CF':// Ï
        case '\u00EC':// ì
        case '\u00ED':// í
        case '\u00EE':// î
        case '\u00EF':// ï
        case '\u012B':// ī
        case '\u012D':// ĭ
            chvalue = 'I';
            break;
        case '\u00D0':// Ð
        case '\u00F0':// ð
            chvalue = 'D';
            break;
        case '\u00D1':// Ñ
        case '\u00F1':// ñ
        case '\u0144':// ń
        case '\u0148':// ň
        case '\u014B':// ŋ
            chvalue = 'N';
            break;
        case '\u00D2':// Ò
        case '\u00D3':// Ó
        case '\u00D4':// Ô
        case '\u00D5':// Õ
        case '\u00D6':// Ö
        case '\u00F2':// ò
        case '\u00F3':// ó
        case '\u00F4':// ô
        case '\u00F5':// õ
        case '\u00F6':// ö
        case '\u014C':// Ō
        case '\u014D':// ō
        case '\u014F':// ŏ
        case '\u0151':// ő
        case '\u0153':// œ
            chvalue = 'O';
            break;
        case '\u00D9':// Ù
        case '\u00DA':// Ú
        case '\u00DB':// Û
        case '\u00DC':// Ü
        case '\u00F9':// ù
        case '\u00FA':// ú
        case '\u00FB':// û
        case '\u00FC':// ü
        case '\u016B':// ū
        case '\u016D':// ŭ
            chvalue = 'U';
            break;
        case '\u00DD':// Ý
        case '\u00FD':// ý
        case '\u00FF':// ÿ
            chvalue = 'Y';
            break;
        case '\u011F':// ğ
            chvalue = 'G';
            break;
        case '\u0141':// Ł
        case '\u0142':// ł
            chvalue = 'L';
            break;
        case '\u0159':// ř
            chvalue = 'R';
            break;
        case '\u015B':// ś
        case '\u015F':// ş
        case '\u0161':// š
            chvalue = 'S';
            break;
        case '\u0163':// ţ
            chvalue = 'T';
            break;
        case '\u017A':// ź
        case '\u017D':// Ž
        case '\u017E':// ž
            chvalue = 'Z';
            break;
        }
        return chvalue;
    }

    /**
     * Reads the start and end offsets of the entry at f_offset, decodes that UTF-8 range into buf
     * and returns the number of chars. The caller's buf must hold the decoded word.
     */
    private int extract_word(byte dict[], StringWindow win, int f_offset, char buf[]) {
        int offset, end = 0;

        if (int32dict) {
            // In 32-bit mode f_offset counts 2-byte units, so doubling it finds the 4-byte entry.
            offset = X.readInt(dict, f_offset << 1);
            end = X.readInt(dict, (f_offset << 1) + 4);
        } else {
            offset = X.unsigned(dict[f_offset]);
            offset <<= 8;
            offset |= X.unsigned(dict[f_offset + 1]);
            end = X.unsigned(dict[f_offset + 2]);
            end <<= 8;
            end |= X.unsigned(dict[f_offset + 3]);
        }

        // translate utf8 bytes into chars in buf[]
        win.setWindow(offset, end - offset);
        int len = win.length();
        for(int i = 0; i < len; i++)
            buf[i] = win.charAt(i);

        return len;
    }

    /**
     * word1 is normalised on the fly, with the same upper-casing and accent stripping as
     * add_search_word, while word2 must already be normalised; the result is -1, 0 or 1 after at
     * most len chars.
     */
    private int dict_cmp(char word1[], char word2[], int len) {
        char c1, c2;

        for (int i = 0; i < len; i++) {
            c1 = word1[i];
            if (Character.isLowerCase(c1))
                c1 = Character.toUpperCase(c1);
            if (c1 > 122)
                c1 = strip_accent(c1);
            c2 = word2[i];
            if (c1 < c2)
                return -1;
            if (c1 > c2)
                return 1;
        }
        return 0;
    }

    /**
     * Appends to search_words a vector of the Integer ids of the dictionary words
     * equal to word, ignoring case and accents.
     */
    public boolean add_search_word(String word, Vector search_words) {
        // One inner vector per query word, in the Integer form that search_word expects as its
        // search_words argument.
        Vector curr_ids = new Vector(4);

        char buf[] = new char[64];
        char cmpword[] = word.toCharArray();
        // word must be non-empty, because the first character is read below.
        int len = word.length();

        // turn lowercase to uppercase and strip accents
        for (int i = 0; i < len; i++) {
            char c = cmpword[i];
            if (Character.isLowerCase(c))
                c = Character.toUpperCase(c);
            if (c > 122)
                c = strip_accent(c);
            cmpword[i] = c;
        }

        int offset = 0, total = db_dict1_count;
        char highChar = cmpword[0];

        // The scan starts at index entry 2, id 1, and steps one 2-byte unit per id so that
        // extract_word finds entry i + 1. This is a linear scan over every entry, with the length
        // compared first so that dict_cmp runs only on words of equal length.
        offset = 2;
        for (int i = 0; i < total; i++) {
            int wordlen = extract_word(db_dict1, db_dict_win1, offset, buf);
            if (len == wordlen && dict_cmp(buf, cmpword, wordlen) == 0) {
                curr_ids.addElement(new Integer(i + 1));
            }
            offset += 2;
        }

        // second dictionary
        if (db_dict2 != null) {
            total = (X.unsigned(db_dict2[0]) << 8) | X.unsigned(db_dict2[1]);

            offset = 2;
            for (int i = 0; i < total; i++) {
                int wordlen = extract_word(db_dict2, db_dict_win2, offset, buf);
                if (len == wordlen && dict_cmp(buf, cmpword, wordlen) == 0) {
                    // Second-dictionary ids are offset by the first dictionary's count, matching
                    // the way uncompress splits ids at db_dict1_count * 2.
                    curr_ids.addElement(new Integer(db_dict1_count + 1 + i));
                }

                offset += 2;
            }
        }

        // The vector is added even when it is empty, so search_words gains one element per call
        // and the return value tells whether anything matched.
        search_words.addElement(curr_ids);
        return curr_ids.size() > 0;
    }

    /**
     * wordoffs is twice the word id; entry n + 1 minus entry n gives the byte length of word n.
     */
    private int wordStart(byte dict[], int wordoffs) {
        int start;
        if (!int32dict) {
            start = dict[wordoffs];
            // Turns the signed byte into 0 to 255, as X.unsigned does elsewhere.
            start = (start < 0) ? start + 256 : start;
            start <<= 8;
            start |= (dict[wordoffs + 1] < 0) ? dict[wordoffs + 1] + 256 : dict[wordoffs + 1];
        } else
            start = X.readInt(dict, wordoffs << 1);

        return start;
    }

    /**
     * Returns one string per record, headings included, starting at the first record whose verse
     * byte is at least v_from. A record at p holds its verse number at p + 1 and its length at p +
     * 2, its codes start at p + 3 and the next record starts at p + 2 + length. Strings are cut
     * short before reaching maxlen.
     */
    public XListString uncompress(byte in[], int txtoffs, int max, int v_from, int v_to, int maxlen) {
        XListString out = new XListString(v_to - v_from + 1);

        int wordno, verse = 1, word;
        
        // Skips records whose verse byte is below v_from. The update adds the length byte read
        // after wordno has moved two bytes, so each step lands on p + 2 + length.
        for (wordno = txtoffs + 1; X.unsigned(in[wordno + 1]) < v_from; wordno += X.unsigned(in[wordno])) {
            // verse ends as one plus the number of numbered records skipped, and it then counts
            // numbered records against v_to; unnumbered records, with verse byte 0, never advance
            // it.
            if(in[wordno+1] != 0) verse += 1; /* increment when wordlength > 0 */
            wordno += 2;
            if (wordno >= max)
                return out;
        }

        // Ids are doubled below into index offsets, so an offset at or below this value belongs to
        // db_dict1. With 1000 words, id 1001 gives 2002, which becomes offset 2, the first entry
        // of db_dict2.
        int tot = db_dict1_count * 2;

        while (verse <= v_to && wordno < max) {
            buf.setLength(0);
            if (X.unsigned(in[wordno + 1]) < 255) {
                if ( in[wordno + 1] != 0 && maxlen == NO_MAX_LEN) {
                    // A numeric label is written only when there is no length limit; otherwise,
                    // and for unnumbered records or a verse byte of 255, the string starts with a
                    // single space.
                    buf.append( X.unsigned(in[wordno + 1]) ).append(' ');
                }else buf.append(' ');                        
            }else buf.append(' ');
            
            if(in[wordno + 1] != 0) verse += 1; /* increment when wordlength > 0 */

            // Saved so that a truncated record can jump to the next one without reading its
            // remaining codes.
            int recend = wordno + 2 + X.unsigned(in[wordno + 2]);
            wordno += 3;
            word = X.unsigned(in[wordno]) << 8;
            // Starts true so that no space is put before the first word.
            boolean nospace = true;
            while (word > 0xff) {
                if (word < FIRSTWORDCODE) {
                    wordno += 1;
                    word = word >> 8;
                    word = word << 1;
                } else {
                    if (word == 0xff00 && filever > 0) {
                        wordno+=1;
                        word = FIRSTWORDCODE +(X.unsigned(in[wordno])<<8);
                    }
                    word = word | X.unsigned(in[wordno + 1]);
                    word = word - WORDCODEBIAS;
                    word = word << 1;
                    wordno += 2;
                }

                int offs, wordlen;
                char first;
                if (word <= tot) {
                    offs = wordStart(db_dict1, word);
                    wordlen = wordStart(db_dict1, word + 2) - offs;
                    first = (char) db_dict1[offs];
                } else {
                    offs = wordStart(db_dict2, word - tot);
                    wordlen = wordStart(db_dict2, word - tot + 2) - offs;
                    first = (char) db_dict2[offs];
                }

                // wordlen counts bytes, not chars, so the limit is checked against the encoded
                // size; once it is reached the rest of the record is dropped.
                if( buf.length() + wordlen + 1 >= maxlen ){
                    wordno = recend;
                    break;
                }

                // a backspace entry joins the next word without a space
                if (first == 8) {
                    nospace = true;
                } else {
                    // first is a signed byte cast to char, so a multibyte UTF-8 lead byte never
                    // falls in these ranges and gets no separating space.
                    if (!nospace && 
                        (('a' <= first && first <= 'z')
                        || ('A' <= first && first <= 'Z')
                        || ('0' <= first && first <= '9')
                        || first == '(' || first == '`' || first == '['))
                        buf.append(' ');

                    int len = buf.length();
                    // An entry that starts with a space, placed after a space already in the
                    // buffer, is appended without its leading byte, so no double space appears.
                    if (first == ' ' && len > 0 && buf.charAt(len - 1) == ' ') {
                        nospace = true;
                        if (word <= tot) {
                            db_dict_win1.setWindow(offs + 1, wordlen - 1);
                            db_dict_win1.appendTo(buf);
                        } else {
                            db_dict_win2.setWindow(offs + 1, wordlen - 1);
                            db_dict_win2.appendTo(buf);
                        }
                    } else if(first == '_'){
                        if (len > 0 && buf.charAt(len-1) == ' ')
                            nospace = true;
                        else
                            nospace = false;
                    } else {
                        if (first == '(' || first == '`' || first == '"' || first == '-' || first == '[' || first == ' ')
                            nospace = true;
                        else
                            nospace = false;

                        if (word <= tot) {
                            db_dict_win1.setWindow(offs, wordlen);
                            db_dict_win1.appendTo(buf);
                        } else {
                            db_dict_win2.setWindow(offs, wordlen);
                            db_dict_win2.appendTo(buf);
                        }
                    }
                }
                if (wordno >= max)
                    break;
                word = X.unsigned(in[wordno]) << 8;
            }
           
            out.addElement(buf.toString());
       }
        return out;
    }

    /**
     * Builds a single RTF string for the verse range of chapter chapno. no_headings switches verse
     * labels to letters and turns off highlighting. Records are laid out as in uncompress, but
     * scanning starts at byte 1 of in.
     */
    public String uncompress_rich(byte in[], int max, int v_from, int v_to, int maxlen, int chapno, boolean no_headings) {
        int wordno, verse = 1, word;
        int notestart = 0;
        for (wordno = 1; X.unsigned(in[wordno + 1]) < v_from; wordno += X.unsigned(in[wordno])) {
            // notestart keeps the start of the run of unnumbered records directly before the first
            // wanted verse, so headings placed just before it are output too.
            if(in[wordno+1] != 0){ 
                notestart = 0;
            }else if(notestart == 0) notestart = wordno;
            wordno += 2;
            if (wordno >= max)
                return "";
        }
        
        if(notestart == 0) notestart = wordno;
        int tot = db_dict1_count * 2;
        int hl_verse, hl_end;
        if( !no_headings ) {
            BibleUtil.init_note_iter();
            hl_verse = BibleUtil.next_highlight_note(chapno, v_from);
            hl_end = BibleUtil.get_highlight_end(chapno);
            if(highlighter == null) highlighter = new RtfHighlighter();
            highlighter.reset();
        } else {
            // -1 never equals an unsigned verse byte, so no highlight starts or ends.
            hl_end = -1;
            hl_verse = hl_end;
        }
        
        wordno = notestart;
        verse = v_from;
        buf.setLength(0);
        while (verse <= v_to && wordno < max) {
            int vnote = X.unsigned(in[wordno + 1]);
            // Highlighting starts at the record whose verse number BibleUtil returned as the next
            // highlighted one.
            if ( vnote == hl_verse ) {
                int hlcolor = BibleUtil.get_highlight_color();
                highlighter.highlight(hlcolor);
                // \cb: background colour from the RTF colour table
                buf.append("\\cb").append(hlcolor).append(' ');
            }
            if( no_headings == false) {
                if( vnote != 0 && maxlen == BibleEngine.NO_MAX_LEN ){
                    if( vnote > 1)
                        buf.append(" {\\b\\cf3 {\\xe ").append(vnote).append("}} ");
                    else
                        buf.append("{\\b\\cf3 {\\xe ").append(vnote).append("}} ");
                }else{
                    // The group opened here is closed after the record by the filever == 0 check
                    // further down.
                    if(filever == 0) buf.append("{\\b\\i ");
                    else buf.append(" ");
                }
            }else{
                // Without headings, verses are labelled by letter: verse 1 becomes 'a' and verse 2
                // becomes 'b'. Every label after the first starts on a new line.
                if(vnote > 1) buf.append("\n{\\b\\cf3 {\\xe ").append((char)(vnote+'`')).append("}} ");
                else buf.append("{\\b\\cf3 {\\xe ").append((char)(vnote+'`')).append("}} ");            
            }
            int recend = wordno + 2 + X.unsigned(in[wordno + 2]);
             wordno += 3;
            word = X.unsigned(in[wordno]) << 8;
            boolean jointpart = true;
            while (word > 0xff) {
                int offs, wordlen;
                char first;                                
                if (word < FIRSTWORDCODE) {
                    wordno += 1;
                    word = word >> 8;                    
                    word = word << 1;
                } else {
                    if (word == 0xff00 && filever > 0) {
                        wordno+=1;
                        word = FIRSTWORDCODE +(X.unsigned(in[wordno])<<8);
                    }
                    word = word | X.unsigned(in[wordno + 1]);
                    word = word - WORDCODEBIAS;
                    word = word << 1;
                    wordno += 2;
                }
                if (word <= tot) {
                    offs = wordStart(db_dict1, word);
                    wordlen = wordStart(db_dict1, word + 2) - offs;
                    first = (char) db_dict1[offs];
                } else {
                    offs = wordStart(db_dict2, word - tot);
                    wordlen = wordStart(db_dict2, word - tot + 2) - offs;
                    first = (char) db_dict2[offs];
                }                
                if( buf.length() + wordlen + 1 >= maxlen ){
                    wordno = recend;
                    break;
                }

                // a backspace entry joins the next word without a space
                if (first == 8) {
                    jointpart = true;
                } else {
                    if (!jointpart && 
                        (('a' <= first && first <= 'z')
                        || ('A' <= first && first <= 'Z')
                        || ('0' <= first && first <= '9')
                        || first == '(' || first == '`' || first == '['))
                        buf.append(' ');
                    
                    if (first == '(' || first == '`' || first == '"' || first == '-' || first == '[' ||first == ' ')
                        jointpart = true;
                    else
                        jointpart = false;
                    
                    // escape RTF control characters
                    if (first == '\\' || first == '{' || first == '}') {
                        buf.append('\\');
                    }
                    // For underscore entries the underscore is dropped and the rest is emitted as
                    // is, so it can carry RTF markup whose braces markup() counts.
                    if (first == '_') {
                        wordlen--;
                        offs++;
                    }
                    StringWindow win;
                    if (word <= tot) {
                        win = db_dict_win1;
                    } else {
                        win = db_dict_win2;
                    }
                    win.setWindow(offs, wordlen);
                    win.appendTo(buf);
                    
                    // A true result means a group closed while a highlight is tracked; the colour
                    // is then set again so the background carries on after the brace.
                    if (first == '_' && !no_headings && highlighter.idle == false && highlighter.markup(win.Raw(), offs, wordlen) == true) {
                        buf.append("\\cb").append(highlighter.color).append(' ');
                    }
                }

                if (wordno >= max){
                    break;
                }
                word = X.unsigned(in[wordno]) << 8;
            }

            // At the last highlighted verse the next highlight range is fetched, the highlighter
            // is stopped and colour 17 is set as the background.
            if ( vnote == hl_end ) {
                hl_verse = BibleUtil.next_highlight_note(chapno, vnote+1);
                hl_end = BibleUtil.get_highlight_end(chapno);
                highlighter.stop();
                buf.append("\\cb17 ");
            }
               
            // This closes the bold italic group opened in version 0 files for verse-0 records, or
            // for any record when maxlen is limited.
            if( filever == 0 && (vnote == 0 || (!no_headings && maxlen != BibleEngine.NO_MAX_LEN))) {
                buf.append("}\n");
            }
            // Only numbered records advance verse, so headings between verses don't count against
            // v_to.
            if( vnote != 0) verse += 1;
        }

        return buf.toString();
    }

    /**
     * Tracks RTF brace depth across underscore entries so that a background colour can be restored
     * after groups close. base is the depth at which the highlight started and level is the
     * current depth. on means a highlight is active, and idle means no tracking is taking place.
     */
    public final class RtfHighlighter {
        private int base, level;
        private boolean on;
        public boolean idle;
        public int color;

        public void reset() {
            idle = true;
        }

        public void highlight(int color) {
            // Depths reset only when idle, so a highlight that starts while an earlier one is
            // still waiting for its group to close keeps counting from the same depth.
            if (idle) {
                level = base = 0;
                idle = false;
            }
            on = true;
            this.color = color;
        }

        /**
         * Ends the highlight; while still inside an RTF group opened during it,
         * color 8 is used until that group closes.
         */
        public void stop() {
            if (on) {
                on = false;
                if (level > base) {
                    color = 8;
                } else {
                    idle = true;
                }
            }
        }

        /**
         * Counts the opening and closing braces in dict[start, start + len) and updates level;
         * returns true when the caller should emit \cb with color again. Example: highlight at
         * depth 0, markup "{" gives level 1 and false, stop() sets color 8, then markup "}" gives
         * level 0 == base, which sets idle and returns true.
         */
        public boolean markup(byte dict[], int start, int len) {
            int i, ch, nxtlevel;
            nxtlevel = level;
            int end = start + len;
            for (i = start; i < end; i++) {
                ch = dict[i];
                if (ch == '{') {
                    nxtlevel += 1;
                } else if (ch == '}') {
                    nxtlevel -= 1;
                }
            }
            if (nxtlevel < level) {
                level = nxtlevel;
                if (on == false) {
                    if (level == base) {
                        idle = true;
                    }
                    return true;
                } else if (level < base) {
                    base = level;
                    return true;
                }
            } else if (nxtlevel > level) {
                level = nxtlevel;
            }
            return false;
        }
    }
    
    // Decodes a window of UTF-8 bytes as a sequence of chars.
    static final class StringWindow implements CharSequence {
        private byte raw[];
        /**
         * Offsets are absolute in raw and lengths are in bytes.
         */
        private int winOffset, winLength; // raw offset and available bytes in window
        /**
         * Cache for charAt: uniIndex is the next char index and uniOffset is its byte offset
         * relative to winOffset.
         */
        private int uniOffset, uniIndex; // byte offset and char index after the last charAt
        
        public StringWindow(byte source[]){
            raw = source;
            winOffset = 0;
            winLength = raw.length;
            uniOffset = 0;
            uniIndex = 0;
        }
        
        public byte[] Raw(){
            return raw;
        }
        
        /**
         * Selects the byte range to decode and resets the charAt position cache.
         */
        public void setWindow(int offs, int len){
            winOffset = offs;
            winLength = len;
            uniOffset = 0;
            uniIndex = 0;
        }
        
        /**
         * Decodes the whole window on each call to count chars, so it costs time proportional to
         * the window's size in bytes.
         */
        public int length(){
            int decoded = 0, pos = winOffset;
            int max = winOffset + winLength;
            while(pos < max){
                int ch = raw[pos++] & 255;
                if(ch >= 194){
                    int ch2 = raw[pos] & 255;
                    if(ch <= 223 && ch2 >= 128 && ch2 <=  191) {
                        pos++;
                    }else if ((ch & 240) == 224) {
                        if(ch2 >= 128 && ch2 <=  191)
                            pos += 2;
                    }
                }
                decoded++;
            }
            return decoded;
        }
        
        public char charAt(int index){
            int i = index, pos = winOffset, ch, ch2;
            char c = 0;
            // A forward request resumes from the cached position, so reading chars in order costs
            // one decode each; a backward request starts again at winOffset. For example, after
            // charAt(2), a call to charAt(3) decodes one char.
            if(uniIndex <= index){
                pos = pos + uniOffset; 
                i -= uniIndex;
            }                
            while( i >= 0){
                ch = raw[pos++] & 255;
                if(ch >= 194){
                    ch2 = raw[pos] & 255;
                    if(ch <= 223 && ch2 >= 128 && ch2 <=  191) {
                        c = (char)(((ch & 31) << 6) | (ch2 & 63));
                        pos++;
                    }else if ((ch & 240) == 224) {                    
                        if(ch2 >= 128 && ch2 <=  191){
                            c = (char)((((ch & 15)<< 6 | (ch2 & 63)) << 6) | (raw[++pos] & 63));
                            pos ++;
                        }
                    }
                } else c = (char)ch;
                i--;
            }
            // Records the position after the char just decoded; subSequence relies on this to find
            // byte boundaries.
            uniOffset = pos - winOffset;
            uniIndex = index + 1;
            return c;
        }
        
        public void appendTo(StringBuffer buf){
            int pos = winOffset, ch, ch2;
            char c = 0;
            int max = winOffset + winLength;
            while(pos < max){
                ch = raw[pos++] & 255;
                if(ch >= 194){
                    ch2 = raw[pos] & 255;
                    if(ch <= 223 && ch2 >= 128 && ch2 <=  191) {
                        c = (char)(((ch & 31) << 6) | (ch2 & 63));
                        pos++;
                    }else if ((ch & 240) == 224 && ch2 >= 128 && ch2 <=  191) {                    
                        c = (char)((((ch & 15)<< 6 | (ch2 & 63)) << 6) | (raw[++pos] & 63));
                        pos ++;
                    }else c = (char)ch;
                } else c = (char)ch;
                buf.append(c);
            }
        }
        
        /**
         * Uses charAt to turn char indexes into byte offsets, so it moves this window's charAt
         * cache. The slice shares raw and covers the chars from srcBegin up to srcEnd.
         */
        public CharSequence subSequence(int srcBegin, int srcEnd){
            StringWindow slice = new StringWindow(this.raw);
            int off1 = winOffset;
            if(srcBegin > 0){
                // After charAt(k - 1), uniOffset is the byte offset where char k begins.
                charAt(srcBegin - 1);
                off1 += uniOffset;
            }
            int off2 = winOffset;
            if(srcEnd > 0){
                charAt(srcEnd - 1);
                off2 += uniOffset;
            }
            slice.setWindow(off1, off2 - off1);
            return slice;
        }
        
        public String toString(){
            StringBuffer buf = new StringBuffer();
            appendTo(buf);
            return buf.toString();
        }
    }
}
