/*
 * Plays level 1 of a new game through the harness. It fixes the kinds of the hovering piece and
 * the next two queued pieces, moves between lanes, and drops three beads into one row, then raises
 * the score so the last drop crosses the level threshold. It then checks the lane layout of level
 * 2, the level saved as the int after three booleans in the options store, and that a direction
 * key pressed while paused only resumes the game.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

/** Play > New Game, moving and dropping, scoring a row, level up, pause and back. */
public class NewGameTest {
    private static int selectedLane() {
        return (Integer) Harness.get(Beads.gameScreen, "selectedLane");
    }

    /**
     * Waits until the next piece hovers before returning, so the following key acts on it.
     */
    private static void drop() throws Exception {
        Harness.key(Harness.FIRE);
        Harness.waitForPiece();
    }

    @Test
    public void newGamePlaysALevelThroughToTheNext() throws Exception {
        Harness.startToMenu();
        GameScreen game = Harness.newGame();
        assertSame(game, Harness.screen());
        assertEquals(1, game.level);
        Board[] lanes = Harness.lanes(); // level.txt line 1: UIU
        assertEquals(3, lanes.length);
        assertTrue(lanes[0] instanceof SolitaireBoard);
        assertTrue(lanes[1] instanceof Column);
        assertTrue(lanes[2] instanceof SolitaireBoard);
        assertEquals(1, selectedLane());

        // Three beads of kind 5 (the free cells of level 1 hold kinds 0 to 3).
        BeadSprite[] queue = (BeadSprite[]) Harness.get(game, "queue");
        // The kinds of the current and queued pieces are set before they land, so the row's
        // contents are fixed.
        lanes[1].getCurrent().kind = 5;
        queue[0].kind = 5;
        queue[1].kind = 5;
        BeadSprite first = lanes[1].getCurrent();
        Harness.key(Harness.RIGHT);
        assertEquals(2, selectedLane());
        assertNull(lanes[1].getCurrent());
        assertSame(first, lanes[2].getCurrent());
        Harness.key(Harness.LEFT);
        assertEquals(1, selectedLane());
        assertSame(first, lanes[1].getCurrent());
        drop(); // into the column
        assertSame(first, lanes[1].loadRow(0)[0]);
        Harness.keys(Harness.LEFT); // onto the right stack of lane 0
        drop();
        Harness.keys(Harness.RIGHT, Harness.RIGHT); // onto the left stack of lane 2
        // 4700 plus 300 for three beads of one kind gives the 5000 asserted once levelUp is set.
        Harness.set(Harness.get(game, "scoreBoard"), "value", 4700);
        Harness.key(Harness.FIRE);
        Harness.waitUntil(() -> (Boolean) Harness.get(Beads.gameScreen, "levelUp"));
        assertEquals(5000, ((ScoreCounter) Harness.get(game, "scoreBoard")).value);
        assertFalse(first.isVisible());

        Harness.key(Harness.FIRE); // any key starts the next level: line 2, IUIUI
        assertEquals(2, game.level);
        assertEquals(5, Harness.lanes().length);
        assertTrue(Harness.lanes()[0] instanceof Column);
        assertTrue(Harness.lanes()[1] instanceof SolitaireBoard);
        assertEquals(2, Beads.gameLevel);
        DataInputStream rec = Harness.record("options", 1);
        rec.readBoolean();
        rec.readBoolean();
        rec.readBoolean();
        assertEquals(2, rec.readInt());

        Harness.waitForPiece();
        Harness.key(Harness.SOFT_RIGHT);
        assertTrue(game.paused);
        // The lane is noted so the check after RIGHT can show that the key did not move the piece.
        int lane = selectedLane();
        Harness.key(Harness.RIGHT); // resumes only
        assertFalse(game.paused);
        assertEquals(lane, selectedLane());
        Harness.key(Harness.SOFT_LEFT);
        assertSame(Beads.currentScreen, Harness.screen());
    }
}
