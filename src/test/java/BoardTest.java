import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Column and SolitaireBoard, driven as GameScreen drives a lane: add, drop, step, removeHidden. */
public class BoardTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start(); // the boards measure the game's images
    }

    /**
     * Twenty steps let every sliding piece land before the next check.
     */
    private static void settle(Board b) {
        for (int i = 0; i < 20; i++)
            b.step();
    }

    /** Hovers a new piece over the column, or over one side of a two-stack board, and drops it. */
    private static boolean drop(Board b, int side, BeadSprite p) {
        if (side == 0)
            b.enterLeft(p);
        else
            b.enterRight(p);
        b.step();
        b.step();
        boolean done = b.drop();
        settle(b);
        return done;
    }

    /**
     * Reads private counters by reflection, so the names must match the board's fields.
     */
    private static int count(Board b, String name) {
        return (Integer) Harness.get(b, name);
    }

    private static BeadSprite[] stack(Board b, String name) {
        return (BeadSprite[]) Harness.get(b, name);
    }

    private static SolitaireBoard board(int layout) {
        SolitaireBoard b = new SolitaireBoard(0, 80, 1);
        b.setWidth(50);
        b.setupLevel(layout);
        return b;
    }

    @Test
    public void columnStacksMergesFillsAndBombs() {
        Column c = new Column(0, 80);
        c.setWidth(100);
        assertTrue(drop(c, 0, new BeadSprite(0, 0, 1)));
        assertTrue(drop(c, 0, new BeadSprite(0, 0, 2)));
        // loadRow(n)[0] is the bead n rows up. On a two-stack board, index 1 is the right stack.
        BeadSprite top = c.loadRow(1)[0];
        assertEquals(2, top.kind);
        // The second bead sits 6 rows of 20 below the lane's top at y 80, plus 2: 80 + 120 + 2 =
        // 202.
        assertEquals(102, top.x); // centred in the tube at the lane's x
        assertEquals(80 + 6 * 20 + 2, top.y);

        assertTrue(drop(c, 0, new BeadSprite(0, 0, 2))); // merges onto the top bead
        assertNull(c.loadRow(2)[0]);
        assertEquals(1, top.state);
        assertEquals(200, top.getTimer());

        BeadSprite bomb = new BeadSprite(0, 0, 8);
        c.add(bomb);
        assertEquals(2, top.state); // frozen under the waiting bomb
        // The dropped bomb clears the whole column, the frozen bead with it, so slotCount returns
        // to 0.
        assertTrue(c.drop());
        settle(c);
        assertNull(c.loadRow(0)[0]);
        assertEquals(0, count(c, "slotCount"));

        // Kinds 0 and 1 alternate so no bead merges. Eight fill the column, and the ninth is
        // refused.
        for (int i = 0; i < 8; i++)
            assertTrue(drop(c, 0, new BeadSprite(0, 0, i % 2)));
        assertFalse(drop(c, 0, new BeadSprite(0, 0, 0))); // full

        c.setupLevel(1); // back to one bottom bead, the old ones gone
        assertEquals(0, c.loadRow(0)[0].kind);
        assertNull(c.loadRow(1)[0]);
    }

    @Test
    public void columnRemoveHiddenDropsHiddenBeadsAndMergesNeighbours() {
        Column c = new Column(0, 80);
        drop(c, 0, new BeadSprite(0, 0, 1));
        drop(c, 0, new BeadSprite(0, 0, 2));
        drop(c, 0, new BeadSprite(0, 0, 1));
        BeadSprite upper = c.loadRow(2)[0];
        c.removeHidden(1); // visible: stays
        assertEquals(3, count(c, "slotCount"));
        c.loadRow(1)[0].hide();
        // With the kind-2 bead gone, the two kind-1 beads meet and merge. Three slots become one,
        // and the upper bead survives with the hit timer of 200.
        c.removeHidden(1);
        assertEquals(1, count(c, "slotCount"));
        assertSame(upper, c.loadRow(0)[0]);
        assertEquals(200, upper.getTimer());

        drop(c, 0, new BeadSprite(0, 0, 3));
        upper.hide();
        settle(c);
        c.removeHidden(0); // the bottom bead goes, the rest moves down
        assertEquals(1, count(c, "slotCount"));
        assertEquals(3, c.loadRow(0)[0].kind);
    }

    @Test
    public void twoStacksMergeWithCellsAndTopsAndBombsRemoveTwo() {
        SolitaireBoard b = board(2); // cells 2, 0, 2; right stack 0; left empty
        BeadSprite cell = stack(b, "freeCells")[0];
        assertTrue(drop(b, 0, new BeadSprite(0, 0, 2))); // merges with the left cell
        assertEquals(0, count(b, "leftCount"));
        assertEquals(1, cell.state);
        assertTrue(drop(b, 0, new BeadSprite(0, 0, 5)));
        assertEquals(1, count(b, "leftCount"));
        assertEquals(5, b.loadRow(0)[0].kind);

        BeadSprite rightTop = b.loadRow(0)[1];
        assertTrue(drop(b, 1, new BeadSprite(0, 0, 0))); // merges with the right top
        assertEquals(1, count(b, "rightCount"));
        assertEquals(200, rightTop.getTimer());

        // A bomb on the left removes the two beads under it, kinds 5 and 6, and no incoming piece
        // is left afterwards.
        assertTrue(drop(b, 0, new BeadSprite(0, 0, 6)));
        assertTrue(drop(b, 0, new BeadSprite(0, 0, 8)));
        assertEquals(0, count(b, "leftCount"));
        assertNull(Harness.get(b, "incoming"));
    }

    @Test
    public void twoStacksRemoveHiddenMergesAndRebalance() {
        SolitaireBoard b = board(1); // left 0 2, right 0 2
        // Kind 0 on the left makes 0 2 0. Hiding the 2 lets the two 0s merge into one bead.
        drop(b, 0, new BeadSprite(0, 0, 0));
        BeadSprite upper = b.loadRow(2)[0];
        b.loadRow(1)[0].hide();
        b.removeHidden(1);
        assertEquals(1, count(b, "leftCount"));
        assertEquals(2, count(b, "rightCount"));
        assertSame(upper, b.loadRow(0)[0]);
        assertEquals(200, upper.getTimer());

        b = board(3); // left 0, right empty, cells 2 1 2
        BeadSprite bottom = b.loadRow(0)[0];
        drop(b, 0, new BeadSprite(0, 0, 5)); // two more on the left than on the right
        // Rebalancing moves the left bottom bead into free cell 0 and a kind-2 cell onto the
        // right, leaving one bead on each side.
        assertEquals(1, count(b, "leftCount"));
        assertEquals(1, count(b, "rightCount"));
        assertSame(bottom, stack(b, "freeCells")[0]);
        assertEquals(2, b.loadRow(0)[1].kind);
        assertEquals(5, b.loadRow(0)[0].kind);
    }

    @Test
    public void aNineBeadStackRefusesTheNextPieceAndKeepsItsCount() {
        for (int side = 0; side < 2; side++) {
            SolitaireBoard b = board(3 - side); // one bead on this side, none on the other
            for (int i = 0; i <= 8; i++) { // dropped faster than the stacks rebalance
                BeadSprite p = new BeadSprite(0, 0, 5 + i % 2);
                if (side == 0)
                    b.enterLeft(p);
                else
                    b.enterRight(p);
                assertEquals(i < 8, b.drop()); // the ninth drop finds nine beads
            }
            // A refused drop leaves the count at 9.
            assertEquals(9, count(b, side == 0 ? "leftCount" : "rightCount"));
            settle(b);
        }
    }

    @Test
    public void rightMergeSlidesByTheRightStacksCount() {
        SolitaireBoard b = board(1); // left 0 2, right 0 2
        drop(b, 0, new BeadSprite(0, 0, 5)); // left 3, right 2
        BeadSprite top = b.loadRow(1)[1];
        BeadSprite p = new BeadSprite(0, 0, 2);
        b.enterRight(p);
        b.step();
        b.step();
        assertTrue(b.drop());
        int steps = 0;
        while (p.y != top.y) {
            b.step();
            steps++;
            assertTrue(steps <= 8 - 2 + 1);
        }
        assertEquals(8 - 2 + 1, steps);
        assertEquals(top.x, p.x);
    }
}
