/*
 * Ticks of 60 and 40 reach the limit of 100 only because the 60 sent while paused is not counted;
 * reset then clears expiry.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** ProgressTimer: ticking, pausing and expiry. */
public class ProgressTimerTest {
    @Test
    public void ticksPausesAndExpires() {
        ProgressTimer t = new ProgressTimer(100);
        t.tick(60);
        assertFalse(t.isExpired());
        t.pause();
        t.tick(60);
        assertFalse(t.isExpired());
        t.resume();
        t.tick(40);
        assertTrue(t.isExpired());
        t.reset(100);
        assertFalse(t.isExpired());
    }
}
