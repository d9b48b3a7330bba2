/*
 * Opens help from menu item 2, checks its wrapped text, scrolls it with keys, and builds screens
 * directly to check the English text and how tags render. The wrapped helper asserts that every
 * wrapped line fits within 210 pixels in the default soft-key font before returning the lines, so
 * each call is also a width check. Rendering through the harness both lays out the rows and
 * returns pixels that can be compared.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Help loads in both languages, wraps within the width and scrolls between its ends. */
public class HelpTest {
    private static int scrollY(Screen help) {
        return (Integer) Harness.get(help, "scrollY");
    }

    private static String[] wrapped(Screen help) {
        String[] lines = (String[]) Harness.get(help, "wrappedLines");
        Font font = SoftKeys.getDefaultFont();
        for (int i = 0; i < lines.length; i++)
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 210);
        return lines;
    }

    @Test
    public void helpLoadsWrapsAndScrolls() throws Exception {
        Harness.startToMenu();
        Harness.choose(2);
        Screen help = Harness.screen();
        assertTrue(help instanceof HelpScreen);
        String[] lines = wrapped(help);
        assertTrue(lines.length > 10);
        assertTrue(lines[0].startsWith("Бусины приходят"));
        assertTrue(lines[lines.length - 1].endsWith("меню."));

        Harness.render(help); // lays out the rows
        Harness.key(Harness.UP);
        // UP at this end leaves scrollY at 88, which the DOWN loop below uses as its starting
        // point.
        assertEquals(88, scrollY(help));
        int last = 88;
        // DOWN lowers scrollY until a press changes nothing, and the cap of 40 presses keeps the
        // loop finite.
        for (int i = 0; i < 40; i++) {
            Harness.key(Harness.DOWN);
            if (scrollY(help) == last)
                break;
            last = scrollY(help);
        }
        assertTrue(last < 88);
        Harness.key(Harness.DOWN);
        assertEquals(last, scrollY(help));
        Harness.key(Harness.SOFT_RIGHT);
        assertSame(Beads.currentScreen, Harness.screen());

        String[] en = wrapped(new HelpScreen(null, "/help_en.txt", "HELP"));
        assertTrue(en[0].startsWith("Beads come from"));

        // The cyan-2 tag draws nothing, as an unknown tag does: no digits of its code.
        assertArrayEquals(Harness.render(new HelpScreen(null, new String[] { "#nope#" }, "T")),
                Harness.render(new HelpScreen(null, new String[] { "#2_cyan#" }, "T")));
    }
}
