import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

/** A game over with a high score goes to name entry, which saves into the records. */
public class NameEntryTest {
    private static String name() {
        return (String) Harness.get(Harness.screen(), "name");
    }

    @Test
    public void multiTapNameIsSavedIntoTheRecords() throws Exception {
        Harness.startToMenu();
        GameScreen game = Harness.newGame();
        // A high score is set directly so the game over leads to name entry instead of the
        // records.
        Harness.set(Harness.get(game, "scoreBoard"), "value", 1234);
        Harness.fillColumnToGameOver();
        Harness.key(Harness.FIRE);
        assertTrue(Harness.screen() instanceof NameScreen);
        assertEquals("Name", name());

        // Repeated presses of one key cycle its letters. Three 2s give C, and a different key
        // starts a new letter.
        Harness.keys('2', '2', '2');
        assertEquals("NameC", name());
        Harness.key('3');
        assertEquals("NameCD", name());
        // SOFT_LEFT deletes the last letter.
        Harness.key(Harness.SOFT_LEFT);
        assertEquals("NameC", name());
        Harness.key('3'); // the deleted D is not cycled
        assertEquals("NameCD", name());
        Harness.keys('4', '5', '6', '7', '8', '8'); // full at ten: the 8s add nothing
        assertEquals("NameCDGJMP", name());
        // SOFT_RIGHT saves the name and opens the records.
        Harness.key(Harness.SOFT_RIGHT);

        assertSame(Beads.recordsScreen, Harness.screen());
        assertEquals("NameCDGJMP", ((String[]) Harness.get(Beads.recordsScreen, "playerNames"))[0]);
        assertEquals(1234, ((int[]) Harness.get(Beads.recordsScreen, "scores"))[0]);
        // Record 1 holds the top entry: the name as UTF, then the score as an int.
        DataInputStream rec = Harness.record("score", 1);
        assertEquals("NameCDGJMP", rec.readUTF());
        assertEquals(1234, rec.readInt());
    }
}
