/*
 * Counts time towards a limit in slices the caller supplies and draws progress as four quarter
 * sprites, adding one each time another quarter of the limit has passed.
 */
import javax.microedition.lcdui.Graphics;

public class ProgressTimer {
    private int elapsed;
    private int limit;
    private boolean paused = false;
    
    public ProgressTimer(int limit) {
        this.reset(limit);
    }
    
    public void reset(int limit) {
        this.limit = limit;
        this.elapsed = 0;
    }

    // Приостановить/запустить таймер
    public void pause() {
        paused = true;
    }
    public void resume() {
        paused = false;
    }
    
    public void tick(int timeSlice) {
        // Adding stops once elapsed exceeds the limit but may overshoot it: limit 100, elapsed 100
        // and slice 30 give 130, then no more.
        if (!paused && (elapsed <= limit))
            elapsed += timeSlice;
    }

    public boolean isExpired() {
        if (elapsed >= limit)
            return true;
        return false;
    }

    public void draw(Graphics g, int x, int y) {
        // Integer division: limit 10 gives quant 2, so quarters appear at 2, 4 and 6, and the last
        // only at 10.
        int quant = limit / 4;
        g.setColor(0, 0, 0);
        g.drawLine(x, y-1, x, y-1);
        if (elapsed >= quant) {
            Beads.images.timerSprites[0].draw(g, x+1, y-1, Graphics.LEFT | Graphics.BOTTOM);
            if (elapsed >= 2 * quant) {
                Beads.images.timerSprites[1].draw(g, x+1, y, Graphics.LEFT | Graphics.TOP);
                if (elapsed >= 3 * quant) {
                    Beads.images.timerSprites[2].draw(g, x, y, Graphics.RIGHT | Graphics.TOP);
                    if (elapsed >= limit)
                        Beads.images.timerSprites[3].draw(g, x, y-1, Graphics.RIGHT | Graphics.BOTTOM);
                }
            }
        }
    }
}
