// MakeBibles: the generator of the stub data files. It writes sample Bible databases and a sample
// commentary in the app's own formats (notes/formats.md) from the plain-text samples in
// stubs/samples/. Run it from the project root with a JDK (17) and nothing else:
//
//   java stubs/MakeBibles.java
//
//   kjv.txt, kjv-preface.rtf   -> src/main/assets/kjvntd.pdb, kjvotd.pdb, kjvbk0.pdb .. kjvbk65.pdb,
//                                 kjvi.pdb (the bundled Bible, in asset form)
//   web.txt, web-fn.txt,       -> stubs/www/web/webnt.pdb, webot.pdb, webnt-fn.pdb, webot-fn.pdb,
//   web-preface.rtf               webi.pdb (a Bible as the stub server offers it for download)
//   Sample-cm.txt              -> stubs/www/cm/Sample-cm.pdb
//
// Sample lines are "<book> <chapter>:<verse> <text>", with the app's short book names; lines that
// start with '#' are comments. Each run writes the same bytes.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakeBibles
{
  // The app's book order: 0 Mt .. 26 Rev (New Testament file), 27 Ge .. 65 Mal (Old Testament)
  static final List<String> BOOKS = List.of(("Mt Mk Lk Jn Ac Ro 1Co 2Co Gal Eph Php Col 1Th 2Th 1Ti " +
    "2Ti Tit Phm Heb Jas 1Pe 2Pe 1Jn 2Jn 3Jn Jude Rev Ge Ex Lev Nu Dt Jos Jdg Ru 1Sa 2Sa 1Ki 2Ki " +
    "1Ch 2Ch Ezr Ne Est Job Ps Pr Ecc SS Isa Jer La Eze Da Hos Joel Am Ob Jnh Mic Na Hab Zep Hag " +
    "Zec Mal").split(" "));
  static final int[] CHAPTERS = {28,16,24,21,28,16,16,13,6,6,4,4,5,3,6,4,3,1,13,5,5,3,5,1,1,1,22,
    50,40,27,36,34,24,21,4,31,24,22,25,29,36,10,13,10,42,150,31,12,8,66,52,5,48,12,14,3,9,1,4,7,
    3,3,3,2,14,4};
  // FIRST[b] = number of book b's first chapter in the whole Bible (Mt 1 = 0, Jn 3 = 70, Ge 1 = 260)
  static final int[] FIRST = new int[67];
  static
  {
    for (int b = 0; b < 66; b++)
      FIRST[b + 1] = FIRST[b] + CHAPTERS[b];
  }

  // A chapter without verses: count 0 and one unnumbered entry holding only the end code, which
  // the engine reads as an empty chapter (formats.md 1.9)
  static final byte[] EMPTY = {0, 0, (byte)0xFF, 2, 0};
  // Dictionary entry 0x08: writes nothing and joins the next word (BibleEngine.uncompress)
  static final String JOIN = "\b";
  static final Pattern REF = Pattern.compile("(\\S+) (\\d+):(\\d+)(?:-(\\d+))?(?: (.*))?");
  // Dictionary entries: "3:16"-like refs, words (with inner apostrophes), single other characters
  static final Pattern TOKEN = Pattern.compile("\\d+:\\d+|[\\p{L}\\p{M}\\p{N}]+(?:['\u2019][\\p{L}\\p{M}\\p{N}]+)*|\\S");

  public static void main(String[] args) throws IOException
  {
    Path samples = Path.of("stubs/samples");

    bible(samples, "kjv", Path.of("src/main/assets"), true);
    bible(samples, "web", Path.of("stubs/www/web"), false);
    commentary(samples.resolve("Sample-cm.txt"), Path.of("stubs/www/cm/Sample-cm.pdb"));
  }

  // "<book> <chapter>:<verse>[-<verse>] [text]"
  static Matcher ref(String line)
  {
    Matcher m = REF.matcher(line);

    if (!m.matches() || !BOOKS.contains(m.group(1)) || Integer.parseInt(m.group(2)) < 1 ||
      Integer.parseInt(m.group(2)) > CHAPTERS[BOOKS.indexOf(m.group(1))])
      throw new IllegalArgumentException("not a reference: " + line);
    return m;
  }

  static int chapterNo(Matcher m)
  {
    return FIRST[BOOKS.indexOf(m.group(1))] + Integer.parseInt(m.group(2)) - 1;
  }

  // The entries of each chapter, by chapter number in the whole Bible: the verses 1..N in order,
  // or the footnotes in file order, each as "<chapter>:<verse> <text>"
  static TreeMap<Integer, List<String>> read(Path file, boolean notes) throws IOException
  {
    TreeMap<Integer, List<String>> chapters = new TreeMap<>();

    for (String line : Files.readAllLines(file))
    {
      if (line.isEmpty() || line.startsWith("#"))
        continue;

      Matcher m = ref(line);
      List<String> list = chapters.computeIfAbsent(chapterNo(m), k -> new ArrayList<>());

      if (notes)
        list.add(m.group(2) + ":" + m.group(3) + " " + m.group(5));
      else if (Integer.parseInt(m.group(3)) == list.size() + 1 && m.group(5) != null)
        list.add(m.group(5));
      else
        throw new IllegalArgumentException("verses must run 1, 2, 3 ...: " + line);
    }
    return chapters;
  }

  // Splits a verse into dictionary entries that the engine joins back with the text's own spacing
  // (formats.md 1.5). The engine puts a space before an entry only if it starts with an ASCII
  // letter or digit, '(', '[' or '`', and the entry before did not start with ( ` " - [ or a space.
  // Where the text has a space the engine would not write, the entry gets a leading space; where
  // the engine would write one the text lacks, a JOIN entry goes before it.
  static List<String> tokens(String text)
  {
    List<String> out = new ArrayList<>();
    Matcher m = TOKEN.matcher(text);
    boolean glue = true;  // the first entry follows the verse number without a space
    int end = 0;

    while (m.find())
    {
      String t = m.group();
      char first = t.charAt(0);
      boolean space = m.start() > end;
      boolean spaced = !glue && first < 128 && (Character.isLetterOrDigit(first) || "([`".indexOf(first) >= 0);

      if ("_\\{}".indexOf(first) >= 0)
        throw new IllegalArgumentException("markup character in: " + text);
      if (space && !spaced)
        t = " " + t;
      else if (!space && spaced)
        out.add(JOIN);
      out.add(t);
      glue = "(`\"-[ ".indexOf(t.charAt(0)) >= 0;
      end = m.end();
    }
    return out;
  }

  // A text or footnote file of one testament (formats.md 1.2-1.4): records 0 and 1 are the
  // dictionaries of the older format, so the chapters start at record 2; chapters holds the
  // entries by chapter number within the testament. A footnote file's chapter without notes is a
  // zero-length record, for which the app shows "There are no footnotes."
  static byte[] bibleFile(String name, int count, Map<Integer, List<String>> chapters)
  {
    Map<Integer, List<List<String>>> entries = new HashMap<>();
    Map<String, Integer> uses = new HashMap<>();

    chapters.forEach((c, list) -> {
      List<List<String>> chapter = new ArrayList<>();
      for (String text : list)
      {
        chapter.add(tokens(text));
        chapter.get(chapter.size() - 1).forEach(t -> uses.merge(t, 1, Integer::sum));
      }
      entries.put(c, chapter);
    });

    // The most used words first, so that most codes take one byte; ties in string order
    List<String> words = new ArrayList<>(uses.keySet());
    words.sort(Comparator.comparing((String w) -> -uses.get(w)).thenComparing(Comparator.naturalOrder()));
    Map<String, Integer> ids = new HashMap<>();
    for (String w : words)
      ids.put(w, ids.size() + 1);

    // Ids 1..half in the first dictionary, the rest in the second
    int half = (words.size() + 1) / 2;
    List<byte[]> records = new ArrayList<>();
    records.add(dictionary(words.subList(0, half)));
    records.add(dictionary(words.subList(half, words.size())));
    for (int c = 0; c < count; c++)
      records.add(entries.containsKey(c) ? chapter(entries.get(c), ids) : name.endsWith("-fn") ? new byte[0] : EMPTY);
    return pdb(name, records);
  }

  // u16 count, u16 offset of each word, u16 end offset, then the words in UTF-8
  static byte[] dictionary(List<String> words)
  {
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    ByteBuffer table = ByteBuffer.allocate(2 * words.size() + 4);
    int base = table.capacity();

    table.putShort((short)words.size());
    for (String w : words)
    {
      // search copies each entry into a buffer of 64 chars
      if (w.length() > 64)
        throw new IllegalArgumentException("word too long: " + w);
      table.putShort((short)(base + text.size()));
      text.writeBytes(w.getBytes(StandardCharsets.UTF_8));
    }
    table.putShort((short)(base + text.size()));
    if (base + text.size() > 0xFFFF)
      throw new IllegalArgumentException("dictionary over 64 KB");
    return concat(table.array(), text.toByteArray());
  }

  // Verse (or note) count, then per entry: 00, number, code bytes + 1, codes. Ids 1..203 take one
  // byte, ids 204..13515 two: (id + 52020) as u16.
  static byte[] chapter(List<List<String>> entries, Map<String, Integer> ids)
  {
    ByteArrayOutputStream rec = new ByteArrayOutputStream();

    rec.write(entries.size());
    for (int v = 1; v <= entries.size(); v++)
    {
      ByteArrayOutputStream codes = new ByteArrayOutputStream();
      for (String t : entries.get(v - 1))
      {
        int id = ids.get(t);
        if (id > 13515)
          throw new IllegalArgumentException("too many words");
        if (id > 203)
          codes.write((id + 52020) >> 8);
        codes.write(id > 203 ? id + 52020 : id);
      }
      if (codes.size() > 254 || v > 254)
        throw new IllegalArgumentException("verse " + v + " too long, or too many verses");
      rec.write(0);
      rec.write(v);
      rec.write(codes.size() + 1);
      rec.writeBytes(codes.toByteArray());
    }
    return rec.toByteArray();
  }

  // A standard Palm database: a 78-byte header (name, attributes 0, the record count at 76), one
  // 8-byte entry per record (offset; attributes and id 0), two pad bytes, then the records back to
  // back, the last running to the end of the file.
  static byte[] pdb(String name, List<byte[]> records)
  {
    int pos = 78 + 8 * records.size() + 2;
    ByteBuffer out = ByteBuffer.allocate(pos + records.stream().mapToInt(r -> r.length).sum());

    out.put(name.getBytes(StandardCharsets.US_ASCII)).position(76);
    out.putShort((short)records.size());
    for (byte[] r : records)
    {
      out.putInt(pos).putInt(0);
      pos += r.length;
    }
    out.position(out.position() + 2);
    records.forEach(out::put);
    return out.array();
  }

  // Writes the text files of both testaments, the footnote files and the info file of version v,
  // whole, or in asset form (formats.md 1.7): <v>ntd.pdb and <v>otd.pdb hold the file up to the
  // first chapter record, <v>bk<book>.pdb each book's chapter records.
  static void bible(Path samples, String v, Path dir, boolean bundled) throws IOException
  {
    TreeMap<Integer, List<String>> text = read(samples.resolve(v + ".txt"), false);
    Path fn = samples.resolve(v + "-fn.txt");
    TreeMap<Integer, List<String>> notes = Files.exists(fn) ? read(fn, true) : new TreeMap<>();

    Files.createDirectories(dir);
    for (int t = 0; t < 2; t++)
    {
      String testament = t == 0 ? "nt" : "ot";
      int first = t == 0 ? 0 : FIRST[27], count = t == 0 ? FIRST[27] : FIRST[66] - FIRST[27];
      byte[] file = bibleFile(v + testament, count, shift(text, first, count));

      if (!bundled)
        Files.write(dir.resolve(v + testament + ".pdb"), file);
      else
      {
        ByteBuffer table = ByteBuffer.wrap(file);
        Files.write(dir.resolve(v + testament + "d.pdb"), Arrays.copyOf(file, table.getInt(78 + 8 * 2)));
        for (int b = t * 27; b < (t == 0 ? 27 : 66); b++)
        {
          int from = table.getInt(78 + 8 * (2 + FIRST[b] - first));
          int to = FIRST[b + 1] - first == count ? file.length : table.getInt(78 + 8 * (2 + FIRST[b + 1] - first));
          Files.write(dir.resolve(v + "bk" + b + ".pdb"), Arrays.copyOfRange(file, from, to));
        }
      }

      Map<Integer, List<String>> fnotes = shift(notes, first, count);
      for (List<String> list : fnotes.values())
        if (list.size() > 26)
          throw new IllegalArgumentException("more than 26 notes (a..z) in a chapter");
      if (!fnotes.isEmpty())
        Files.write(dir.resolve(v + testament + "-fn.pdb"), bibleFile(v + testament + "-fn", count, fnotes));
    }

    // Record 0 starts with the format version (0: two-byte codes, verse-0 headings in bold
    // italics), record 1 is the preface in RTF, ASCII.
    String preface = Files.readString(samples.resolve(v + "-preface.rtf")).strip();
    if (!StandardCharsets.US_ASCII.newEncoder().canEncode(preface))
      throw new IllegalArgumentException(v + "-preface.rtf is not ASCII");
    Files.write(dir.resolve(v + "i.pdb"), pdb(v + "i", List.of(new byte[] {0}, preface.getBytes(StandardCharsets.US_ASCII))));
  }

  // The chapters of one testament, numbered from its first chapter
  static Map<Integer, List<String>> shift(TreeMap<Integer, List<String>> chapters, int first, int count)
  {
    Map<Integer, List<String>> out = new TreeMap<>();
    chapters.subMap(first, first + count).forEach((c, list) -> out.put(c - first, list));
    return out;
  }

  // A commentary (formats.md 3.1): record 0 [-1, -1, 1, "", title] packed "iiuvv", then the notes
  // [start chapter, end chapter, start ref, end ref, tags, text, version] packed "iiuuvvv", sorted
  // by chapter; a chapter is numbered in the whole Bible, a ref is book<<18 | chapter<<10 | verse.
  static void commentary(Path in, Path out) throws IOException
  {
    String title = null;
    List<Object[]> notes = new ArrayList<>();

    for (String line : Files.readAllLines(in))
    {
      if (line.startsWith("@ "))
      {
        Matcher m = ref(line.substring(2));
        int ref = BOOKS.indexOf(m.group(1)) << 18 | Integer.parseInt(m.group(2)) << 10;
        int from = Integer.parseInt(m.group(3));
        int to = m.group(4) == null ? from : Integer.parseInt(m.group(4));
        notes.add(new Object[] {chapterNo(m), ref | from, ref | to, new StringBuilder()});
      }
      else if (!notes.isEmpty())
        ((StringBuilder)notes.get(notes.size() - 1)[3]).append(line).append('\n');
      else if (!line.isBlank() && !line.startsWith("#"))
        title = line;
    }
    notes.sort(Comparator.comparing((Object[] n) -> (Integer)n[0]).thenComparing(n -> (Integer)n[1]));

    List<byte[]> records = new ArrayList<>();
    records.add(pack(-1, -1, 1, "", title));
    for (Object[] n : notes)
      records.add(pack(n[0], n[0], n[1], n[2], "", n[3].toString().strip(), ""));
    Files.createDirectories(out.getParent());
    Files.write(out, pdb(out.getFileName().toString().replace(".pdb", ""), records));
  }

  // Xpdb.pack: an Integer as 4 bytes big-endian, a String as UTF-8 and a 0 byte
  static byte[] pack(Object... fields)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    for (Object f : fields)
    {
      if (f instanceof Integer)
        out.writeBytes(ByteBuffer.allocate(4).putInt((Integer)f).array());
      else
      {
        out.writeBytes(f.toString().getBytes(StandardCharsets.UTF_8));
        out.write(0);
      }
    }
    return out.toByteArray();
  }

  static byte[] concat(byte[] a, byte[] b)
  {
    byte[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }
}
