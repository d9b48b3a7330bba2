import static org.junit.Assert.*;

import org.junit.Test;

/** Play > Continue goes back to the running game, and after a game over starts anew. */
public class ContinueTest {
    @Test
    public void continueResumesOrStartsAtTheSavedLevel() throws Exception {
        Harness.startToMenu();
        GameScreen game = Harness.newGame();
        Board[] lanes = Harness.lanes();
        // The left soft key leaves the game for the main menu and keeps the game.
        Harness.key(Harness.SOFT_LEFT);
        assertSame(Beads.currentScreen, Harness.screen());
        // Play > Continue (item 2) while the game runs returns the same screen and lanes.
        Harness.choose(0);
        Harness.choose(2);
        assertSame(game, Harness.screen());
        assertSame(lanes, Harness.lanes());

        Harness.fillColumnToGameOver(); // a ninth bead does not fit the column
        assertNull(Beads.currentScreen.getParent());
        Harness.key(Harness.FIRE); // no score: the records
        assertSame(Beads.recordsScreen, Harness.screen());
        Harness.key(Harness.SOFT_RIGHT);

        Beads.gameLevel = 3; // as loadOptions reads it from a saved game
        Harness.choose(0);
        Harness.choose(2);
        assertSame(game, Harness.screen());
        assertEquals(3, game.level);
        // A finished game is not resumed. Continue builds new lanes at the saved level 3.
        assertNotSame(lanes, Harness.lanes());
        assertTrue(Harness.lanes()[1] instanceof GameFieldPanel); // level.txt line 3: UWU
        assertFalse((Boolean) Harness.get(game, "gameOver"));
    }
}
