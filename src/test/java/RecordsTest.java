/*
 * Adds scores to the records screen, then reloads a fresh screen from the store to check that the
 * top ten are sorted in descending order with matching names. Record 10 of the store holds the
 * tenth place.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

/** The records keep the top ten sorted in record store "score". */
public class RecordsTest {
    @Test
    public void topTenStaySortedAndSaved() throws Exception {
        Harness.startToMenu();
        Harness.choose(1);
        HighScoreScreen records = Beads.recordsScreen;
        assertSame(records, Harness.screen());

        // Eleven scores from 100 to 1100: only the 100 falls out, so the lowest kept is 200 and
        // 150 is refused.
        int[] added = { 500, 900, 100, 1100, 700, 300, 1000, 200, 800, 600, 400 };
        for (int i = 0; i < added.length; i++)
            records.addScore("P" + added[i], added[i]);
        records.addScore("LOW", 150); // lower than the tenth place
        assertEquals(200, records.getLowestScore());

        HighScoreScreen reloaded = new HighScoreScreen(null); // reads the store again
        int[] scores = (int[]) Harness.get(reloaded, "scores");
        String[] names = (String[]) Harness.get(reloaded, "playerNames");
        for (int i = 0; i < 10; i++) {
            assertEquals(1100 - 100 * i, scores[i]);
            assertEquals("P" + scores[i], names[i]);
        }
        DataInputStream rec = Harness.record("score", 10);
        assertEquals("P200", rec.readUTF());
        assertEquals(200, rec.readInt());

        Harness.key(Harness.SOFT_RIGHT);
        assertSame(Beads.currentScreen, Harness.screen());
    }
}
