/*
 * Plain integer score that callers add to or overwrite, drawn with the overlay digit font one
 * pixel right of and below the given point.
 */
import javax.microedition.lcdui.Graphics;

public class ScoreCounter {
    public int value = 0;

    public ScoreCounter(int value) {
        set(value);
    }

    public void add(int delta) {
        value += delta;
    }

    public void set(int newValue) {
        value = newValue;
    }

    public void draw(Graphics g, int x, int y) {
        Beads.images.scoreFont.drawNumber(g, value, x+1, y+1);
    }
}
