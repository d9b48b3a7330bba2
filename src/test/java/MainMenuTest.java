/*
 * Checks main-menu navigation on the running MIDlet. The cursor wraps between items 0 and 5, FIRE
 * and the left soft key both select, and the right soft key goes back only when there is a parent.
 * A digit sequence toggles cheat mode and the credits text together. creditsShown detects the
 * credits by rendering the menu and looking for white pixels.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The main menu's cursor, selection, going back, and the credits key sequence. */
public class MainMenuTest {
    private static int selected() {
        return (Integer) Harness.get(Harness.screen(), "selectedIndex");
    }

    private static boolean creditsShown() throws Exception {
        int[] rgb = Harness.render(Beads.currentScreen);
        // Only the band y 10 to 29, x 80 to 159 is scanned, and the alpha byte is masked off
        // before the pixel is compared with white.
        for (int y = 10; y < 30; y++)
            for (int x = 80; x < 160; x++)
                if ((rgb[y * 240 + x] & 0xffffff) == 0xffffff)
                    return true;
        return false;
    }

    @Test
    public void menuWrapsSelectsGoesBackAndTogglesCredits() throws Exception {
        Harness.startToMenu();
        MenuScreen main = Beads.currentScreen;
        Harness.key(Harness.UP);
        assertEquals(5, selected());
        Harness.key(Harness.DOWN);
        assertEquals(0, selected());

        Harness.keys(Harness.DOWN, Harness.FIRE); // Records
        assertSame(Beads.recordsScreen, Harness.screen());
        Harness.key(Harness.SOFT_RIGHT);
        assertSame(main, Harness.screen());

        Harness.keys(Harness.DOWN, Harness.DOWN, Harness.SOFT_LEFT); // Options
        assertSame(MainMenu.optionsScreen, Harness.screen());
        assertTrue(Harness.get(Harness.screen(), "menu") instanceof SettingsMenu);
        Harness.key(Harness.SOFT_RIGHT);
        assertSame(main, Harness.screen());
        Harness.key(Harness.SOFT_RIGHT); // no parent: stays
        assertSame(main, Harness.screen());

        assertFalse(creditsShown());
        Harness.keys('6', '2', '3', '3', '0', '2', '9');
        assertTrue(Beads.cheatMode);
        assertTrue(creditsShown());
        // The fourth key breaks the sequence, so only the full sequence typed after it counts, and
        // that second full entry turns cheat mode and the credits off again.
        Harness.keys('6', '2', '3', '1', '6', '2', '3', '3', '0', '2', '9'); // a wrong key starts over
        assertFalse(Beads.cheatMode);
        assertFalse(creditsShown());
    }
}
