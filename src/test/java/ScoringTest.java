import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** GameScreen's rows: runs of three or more of one kind score, times their multipliers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the level test ends the game last
public class ScoringTest {
    private static GameScreen game;

    @BeforeClass
    public static void startPaused() throws Exception {
        Harness.startToMenu();
        game = Harness.newGame(); // level.txt line 1: UIU
        Harness.key(Harness.SOFT_RIGHT); // paused: rows are resolved only by the calls below
    }

    /** Lands a bead on the lane (side 0 or 1 of a two-stack board) and lets it stop, or not. */
    private static BeadSprite put(int lane, int side, int kind, int state, boolean stop) {
        Board b = Harness.lanes()[lane];
        BeadSprite p = new BeadSprite(0, 0, kind);
        p.setState(state);
        if (side == 0)
            b.enterLeft(p);
        else
            b.enterRight(p);
        assertTrue(b.drop());
        // With stop false the bead keeps sliding, and its row position counts as moving.
        while (stop && p.isMoving())
            p.step();
        return p;
    }

    /** One bead per row position: lane 0 left and right, the column, lane 2 left and right. */
    private static BeadSprite[] row(int[] kinds, int state1, boolean stop2) {
        BeadSprite[] row = new BeadSprite[5];
        // Each pair is a lane and a side. The column, lane 1, has only side 0.
        int[][] places = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 2, 0 }, { 2, 1 } };
        for (int i = 0; i < 5; i++)
            row[i] = put(places[i][0], places[i][1], kinds[i], i == 1 ? state1 : 0, i != 2 || stop2);
        return row;
    }

    private static int score() {
        return ((ScoreCounter) Harness.get(game, "scoreBoard")).value;
    }

    @Test
    public void rowsScoreRunsTimesMultipliersAndBreakOnBlackBombsAndMovingBeads() throws Exception {
        row(new int[] { 5, 5, 20, 5, 5 }, 0, true); // row 0: a black bomb splits two pairs
        Harness.call(game, "resolveRow", 0);
        assertEquals(0, score());

        BeadSprite[] r = row(new int[] { 6, 6, 6, 6, 4 }, 3, true); // row 1: (100 + 0 + 100 + 100) * 2
        Harness.call(game, "resolveRow", 1);
        assertEquals(600, score());
        assertNull(Harness.lanes()[1].loadRow(1)[0]); // scored beads are removed
        // The kind-4 bead outside the run stays on lane 2's right stack.
        assertSame(r[4], Harness.lanes()[2].loadRow(1)[1]);

        r = row(new int[] { 7, 7, 7, 3, 3 }, 0, false); // row 1 again, the column's bead still sliding
        Harness.call(game, "resolveRow", 1);
        // A moving bead in the run keeps the row from scoring yet.
        assertEquals(600, score());
        while (r[2].isMoving())
            r[2].step();
        // Once it stops, the three 7s score 3 × 100 = 300. The pair of 3s scores nothing.
        Harness.call(game, "resolveRow", 1);
        assertEquals(900, score());
    }

    @Test
    public void theLastLevelPassedEndsTheGame() {
        game.level = 5; // level.txt has five lines
        // Advancing past the last line ends the game instead of loading a level.
        game.advanceLevel();
        assertTrue((Boolean) Harness.get(game, "gameOver"));
    }
}
