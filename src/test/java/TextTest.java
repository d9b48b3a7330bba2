/*
 * Checks the text path: readLines decodes cp1251 resources, and CyrillicReader maps single bytes
 * to chars. HelpScreen splits its lines, read back through Harness, at bars, at spaces and at the
 * default font's 200-pixel width, turning #name# tags into short codes.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text: cp1251 resources read through CyrillicReader, and HelpScreen's wrapping. */
public class TextTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start(); // fonts come from the emulator
    }

    @Test
    public void cp1251LinesAreDecodedAndAnUnendedLastLineIsDropped() throws Exception {
        // The resource's final line has no line end, so only two lines come back; a missing
        // resource gives null rather than an exception.
        assertArrayEquals(new String[] { "Абв ёЁ", "Яя1" }, TextResourceLoader.readLines(this, "/cp1251.txt"));
        assertNull(TextResourceLoader.readLines(this, "/missing.txt"));

        char[] buf = new char[4];
        CyrillicReader reader = new CyrillicReader(new ByteArrayInputStream(new byte[] { (byte) 0xc0, (byte) 0xff, 'z' }));
        // Reading at offset 1 fills buf[1..3] and returns the count; in cp1251, 0xc0 is А and 0xff
        // is я, while ASCII bytes pass through unchanged.
        assertEquals(3, reader.read(buf, 1, 3));
        assertEquals("Аяz", new String(buf, 1, 3));
    }

    private static String[] wrap(String line) {
        return (String[]) Harness.get(new HelpScreen(null, new String[] { line }, "T"), "wrappedLines");
    }

    @Test
    public void helpWrapsAtBarsSpacesAndLongWordsAndCodesTags() {
        assertArrayEquals(new String[] { "one", "two" }, wrap("one|two"));
        // A known tag becomes a two-digit code and an unknown one becomes #XX; the spaces around
        // the tags stay.
        assertArrayEquals(new String[] { "#06 and #XX here" }, wrap("#bomb# and #nope# here"));

        Font font = SoftKeys.getDefaultFont();
        String text = "the quick brown fox jumps over the lazy dog and runs far away into the deep forest";
        String[] lines = wrap(text);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 200);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        // Rejoining the lines with single spaces restores the text, so each break consumed exactly
        // one space.
        assertEquals(text, joined.toString());

        String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
        lines = wrap(word);
        assertTrue(lines.length > 1);
        joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 200);
            joined.append(lines[i]);
        }
        assertEquals(word, joined.toString());

        StringBuffer tags = new StringBuffer();
        for (int i = 0; i < 40; i++)
            tags.append("#bomb#");
        // Prefixes of zero to two characters shift the six-character tags against the cut points.
        for (String prefix : new String[] { "", "x", "xx" }) { // a cut never splits a code
            lines = wrap(prefix + tags);
            assertTrue(lines.length > 1);
            for (int i = 0; i < lines.length; i++)
                assertTrue(lines[i], lines[i].matches("x*(#06)*"));
        }
    }
}
