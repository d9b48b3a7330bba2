import static org.junit.Assert.*;

import org.junit.Test;

/** Play > Training, the scripted tutorial that moves and drops by itself. */
public class TrainingTest {
    @Test
    public void tutorialMovesAndDropsByItself() throws Exception {
        Harness.startToMenu();
        Harness.choose(0);
        Harness.choose(1);
        GameScreen game = Beads.gameScreen;
        assertSame(game, Harness.screen());
        assertEquals(0, game.level);
        // Lane 1 holds the tutorial's board.
        final Board board = Harness.lanes()[1];
        assertTrue(board instanceof SolitaireBoard);
        assertEquals(0, board.getCurrent().kind);
        Harness.key(Harness.FIRE); // the player's keys are ignored
        assertEquals(0, (int) (Integer) Harness.get(board, "leftCount"));

        // First the script moves to side 1 by itself.
        Harness.waitUntil(() -> (Integer) Harness.get(board, "activeSide") == 1);
        // Three seconds later back to the left side, three more and it drops there.
        Harness.waitUntil(() -> (Integer) Harness.get(board, "leftCount") == 1);
        assertEquals(0, (int) (Integer) Harness.get(board, "activeSide"));
        assertEquals(0, ((BeadSprite[]) Harness.get(board, "leftStack"))[0].kind);

        // Reaching the target mid-script: the key that starts level 1 also ends the script.
        Harness.set(game, "levelUp", true);
        Harness.key(Harness.FIRE);
        assertEquals(1, game.level);
        // The script runs on the mover thread, which must end within four seconds once level 1
        // starts.
        Thread mover = (Thread) Harness.get(game, "mover");
        mover.join(4000);
        assertFalse(mover.isAlive());
        // Lane 1 stays selected after the script ends.
        assertEquals(1, (int) (Integer) Harness.get(game, "selectedLane"));
    }
}
