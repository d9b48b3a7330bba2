/*
 * Runs the emulator from a fresh start: answering yes to the sound question sets both audio flags,
 * saves the first options record and shows the splash, which then hands over to the main menu
 * unprompted.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** First-run sound question, its answer saved, the splash, then the main menu. */
public class StartTest {
    @Test
    public void firstRunAsksSoundThenSplashThenMainMenu() throws Exception {
        Harness.start();
        MenuScreen question = (MenuScreen) Harness.screen();
        assertEquals("ЗВУКИ", question.caption);
        // With createIfNecessary false, the open fails unless the store exists, so the store is
        // already there but holds no record yet.
        assertEquals(0, RecordStore.openRecordStore("options", false).getNumRecords());

        Harness.key(Harness.FIRE); // yes
        assertTrue(Beads.soundEnabled);
        assertTrue(Beads.musicEnabled);
        // Fields are read in stored order: two booleans, the language flag, then an int.
        DataInputStream rec = Harness.record("options", 1);
        assertTrue(rec.readBoolean());
        assertTrue(rec.readBoolean());
        assertFalse(rec.readBoolean()); // Russian
        assertEquals(1, rec.readInt());
        assertTrue(Harness.screen() instanceof SplashScreen);

        // The splash leaves by itself for the main menu.
        Harness.waitUntil(() -> Harness.screen() == Beads.currentScreen);
        Menu main = (Menu) Harness.get(Beads.currentScreen, "menu");
        assertTrue(main instanceof MainMenu);
        assertArrayEquals(new String[] { "ИГРАТЬ", "РЕКОРДЫ", "ПОМОЩЬ", "НАСТРОЙКИ", "ОБ ИГРЕ", "ВЫХОД" }, main.items);
    }
}
