/*
 * Walks the Options submenu (main item 3) through sound, music and language. After each change it
 * reads record 1 of store options to check that the three flags were written. The int after them,
 * the saved level, stays 1 because no game is played. Switching the language builds a new main
 * menu whose item labels are English.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.media.Player;

import org.junit.Test;

/** Options set sound, music and language and save them in record store "options". */
public class OptionsTest {
    private static void assertSaved(boolean sound, boolean music, boolean english) throws Exception {
        DataInputStream rec = Harness.record("options", 1); // as Beads.loadOptions reads it
        assertEquals(sound, rec.readBoolean());
        assertEquals(music, rec.readBoolean());
        assertEquals(english, rec.readBoolean());
        assertEquals(1, rec.readInt());
    }

    @Test
    public void optionsSetFlagsSaveThemAndSwitchLanguage() throws Exception {
        Harness.startToMenu(); // answered no
        assertFalse(Beads.soundEnabled);
        assertSaved(false, false, false);
        MenuScreen main = Beads.currentScreen;

        Harness.choose(3);
        Harness.choose(0); // sound
        Harness.choose(0); // yes
        assertTrue(Beads.soundEnabled);
        assertFalse(Beads.musicEnabled);
        assertSame(main, Harness.screen());
        assertSaved(true, false, false);

        Harness.choose(3);
        Harness.choose(1); // music
        Harness.choose(0); // yes
        assertTrue(Beads.musicEnabled);
        assertSaved(true, true, false);
        // The music's player is read from the start sound before another sound is loaded, so the
        // check sees the player that was playing.
        Player music = (Player) Harness.get(Beads.soundBank.startSound, "player");
        new MidiPlayer("/4_winround.mid"); // another sound loaded while the music plays
        assertEquals(Player.CLOSED, music.getState());
        Harness.choose(3);
        Harness.choose(1);
        Harness.choose(1); // no
        assertFalse(Beads.musicEnabled);
        assertSaved(true, false, false);

        Harness.choose(3);
        Harness.choose(2); // language
        Harness.choose(1); // English
        assertEquals("en", Beads.locale);
        // The language change replaces the main menu object, so the earlier reference no longer
        // matches the shown screen.
        assertNotSame(main, Beads.currentScreen);
        assertSame(Beads.currentScreen, Harness.screen());
        assertArrayEquals(new String[] { "PLAY", "RECORDS", "HELP", "OPTIONS", "ABOUT", "EXIT" },
                ((Menu) Harness.get(Beads.currentScreen, "menu")).items);
        assertSaved(true, false, true);
    }
}
