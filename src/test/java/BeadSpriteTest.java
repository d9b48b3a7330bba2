/*
 * Tests BeadSprite directly, without the emulator. The first test walks hit, freeze and unfreeze
 * through states 0 to 4 and checks the timer and multiplier. The second checks that moveTo queues
 * a slide whose steps land exactly on the target, and that a second moveTo made mid-slide extends
 * the path.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** BeadSprite's rules: hits, freezing, the multiplier states and the slide path. */
public class BeadSpriteTest {
    @Test
    public void hitFreezeAndMultiplierStates() {
        BeadSprite b = new BeadSprite(0, 0, 1);
        b.hit(5);
        assertEquals(1, b.state);
        assertEquals(200, b.getTimer());
        assertEquals(1, b.getMultiplier());

        BeadSprite f = new BeadSprite(0, 0, 1);
        f.freeze();
        f.freeze();
        assertEquals(2, f.state);
        f.unfreeze();
        assertEquals(0, f.state);
        f.freeze();
        f.hit(1); // a frozen bead keeps its state and thaws as hit
        assertEquals(2, f.state);
        assertEquals(200, f.getTimer());
        f.unfreeze();
        assertEquals(1, f.state);

        BeadSprite m = new BeadSprite(0, 0, 1);
        // States 3 and 4 give multipliers 2 and 3 with no timer, and a hit multiplies the
        // multiplier by its argument: 2 × 3 = 6.
        m.setState(3);
        assertEquals(2, m.getMultiplier());
        assertEquals(0, m.getTimer());
        m.hit(3);
        assertEquals(6, m.getMultiplier());
        m.freeze(); // not above state 2
        assertEquals(3, m.state);
        m.setState(4);
        assertEquals(3, m.getMultiplier());
    }

    @Test
    public void slidePathEndsExactlyAndAppendsWhileMoving() {
        BeadSprite b = new BeadSprite(0, 0, 1);
        b.moveTo(10, 7, 3);
        assertTrue(b.isMoving());
        b.step();
        assertEquals(3, b.x);
        assertEquals(2, b.y);
        b.moveTo(20, 7, 2); // continues from the end of the current path
        int[] xs = { 6, 10, 15, 20 };
        // The expected x values 6, 10, 15, 20 show the slide stopping exactly on 10 and then on
        // 20, never overshooting either target.
        for (int i = 0; i < xs.length; i++) {
            b.step();
            assertEquals(xs[i], b.x);
        }
        assertEquals(7, b.y);
        assertTrue(b.isMoving());
        // x is already 20 here, but one more step is needed before isMoving turns false.
        b.step();
        assertFalse(b.isMoving());
        assertEquals(20, b.x);
    }
}
