/*
 * Opens menu item 4 and checks the second line of its help-style screen, then uses item 5's two
 * choices: the first returns to the main menu and the second ends the MIDlet, so getInstance gives
 * null.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** About shows the descriptor's version; Exit returns to the menu or ends the MIDlet. */
public class AboutExitTest {
    @Test
    public void aboutShowsVersionAndExitReturnsOrEnds() throws Exception {
        Harness.startToMenu();
        // Kept before exit so the last check can compare it with the emulator's current MIDlet.
        Beads beads = Beads.getInstance();
        Harness.choose(4);
        Screen about = Harness.screen();
        assertTrue(about instanceof HelpScreen);
        assertEquals("в. 1.0.0", ((String[]) Harness.get(about, "lines"))[1]);
        Harness.key(Harness.SOFT_RIGHT);
        assertSame(Beads.currentScreen, Harness.screen());

        Harness.choose(5);
        Harness.choose(0); // return
        assertSame(Beads.currentScreen, Harness.screen());
        assertNotNull(Beads.getInstance());

        Harness.choose(5);
        Harness.choose(1); // exit
        assertNull(Beads.getInstance());
        assertNotSame(beads, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
