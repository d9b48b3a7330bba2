/*
 * Models one board bead: its position, kind, state and a queued path of per-frame coordinates.
 * moveTo fills xs and ys with evenly spaced points, and step consumes one point per call, clearing
 * the path once it runs out. States up to 2 use the timer, and freeze and unfreeze swap state 2 in
 * and out through savedState. States above 2 instead use the multiplier, which hit keeps
 * multiplying. paint reads kind, state and multiplier to choose which shared images from
 * Beads.images to draw.
 */
import javax.microedition.lcdui.Graphics;

public class BeadSprite
{

    public int frameIndex = 0;
    /**
     * Queued path positions that step reads at frameIndex; they are null while no move is planned.
     */
    public int[] xs = null;
    public int[] ys = null;
    public boolean moving = false;
    private boolean visible = true;
    public int x, y;
    public int state;
    /**
     * The state that unfreeze restores; as an int field it starts at 0.
     */
    private int savedState;
    public int kind;
    /**
     * Reported by getTimer only while state is 2 or less, and each hit in those states adds 100.
     */
    private int timer = 100;
    /**
     * Reported by getMultiplier only once state is above 2; setState starts it at 2 or 3.
     */
    private int multiplier = 1;

    public BeadSprite(int x, int y, int k)
    {
        this.x = x;
        this.y = y;
        this.kind = k;
        this.state = 0;
    }

    /**
     * The given kind is only an upper bound: it is capped at 7, and the actual kind comes from
     * Beads.nextRandom.
     */
    public BeadSprite(int x, int y, int k, boolean evil)
    {
        if (k > 7) k = 7;
        this.x = x;
        this.y = y;
        this.kind = Beads.nextRandom(k);
        this.state = 0;
    }

    /**
     * Entering state 3 or 4 resets timer to 0 and starts multiplier at 2 or 3; any other state
     * leaves both as they were.
     */
    public void setState(int s)
    {
        this.state = s;

        if (this.state == 3) {
            multiplier = 2;
            timer = 0;
        }

        if (this.state == 4) {
            multiplier = 3;
            timer = 0;
        }
    }

    /**
     * A frozen bead (state 2) stays frozen, and only the state to restore becomes 1. For states
     * above 2, m multiplies multiplier: state 3 starts at 2, hit(2) gives 4, then hit(3) gives 12,
     * which paint draws with the fallback count image.
     */
    public void hit(int m)
    {
        if (state <= 2) {
            if (state == 2) {
                savedState = 1;
            } else {
                state = 1;
            }

            timer += 100;
        } else {
            multiplier *= m;
        }
    }

    /**
     * State 2 is not saved over itself, so freezing twice still lets unfreeze return to the state
     * before the first freeze.
     */
    public void freeze()
    {
        if (state <= 2) {
            if (state != 2) savedState = state;
            state = 2;
        }
    }

    public void unfreeze()
    {
        if (state <= 2) {
            state = savedState;
        }
    }

    public int getTimer()
    {
        if (state <= 2) {
            return timer;
        } else {
            return 0;
        }
    }

    public int getMultiplier()
    {
        if (state <= 2) {
            return 1;
        } else {
            return multiplier;
        }
    }

    public void setTimer(int value)
    {
        timer = value;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isMoving()
    {
        return moving;
    }

    public void hide()
    {
        visible = false;
    }

    /**
     * frames must be nonzero, because both branches divide by it. Integer division can leave a
     * remainder, so the last point is set to the target exactly: moving from x 0 to 10 in 3 frames
     * gives stepX 3 and the path 3, 6, 10. While the bead is already moving, the new points are
     * appended after the last queued one and frameIndex is kept, so the old path is walked first.
     */
    public void moveTo(int nX, int nY, int frames)
    {
        if (moving) {
            int stepX = (nX - xs[xs.length - 1]) / frames;
            int stepY = (nY - ys[ys.length - 1]) / frames;

            int[] nxs = xs;
            int[] nys = ys;
            xs = new int[nxs.length + frames];
            ys = new int[nys.length + frames];

            for (int i = 0; i < xs.length; ++i) {
                xs[i] = -1;
                ys[i] = -1;
            }

            for (int i = 0; i < nxs.length; ++i) {
                xs[i] = nxs[i];
                ys[i] = nys[i];
            }

            for (int i = 1; i < frames; ++i) {
                // These offsets start from the old path's final point, not from the bead's current
                // x and y.
                xs[nxs.length + i - 1] = xs[nxs.length - 1] + i * stepX;
                ys[nys.length + i - 1] = ys[nys.length - 1] + i * stepY;
            }

            xs[xs.length - 1] = nX;
            ys[ys.length - 1] = nY;
        } else {
            int stepX = (nX - x) / frames;
            int stepY = (nY - y) / frames;

            frameIndex = 0;

            xs = new int[frames];
            ys = new int[frames];

            for (int i = 1; i < frames; ++i) {
                xs[i - 1] = x + i * stepX;
                ys[i - 1] = y + i * stepY;
            }

            xs[frames - 1] = nX;
            ys[frames - 1] = nY;
            moving = true;
        }
    }

    /**
     * Walking a path of n points takes n calls, and one more call clears it and sets moving to
     * false.
     */
    public void step()
    {
        if (moving) {
            if (frameIndex <= xs.length - 1) {
                x = xs[frameIndex];
                y = ys[frameIndex];
                frameIndex++;
            } else {
                frameIndex = 0;
                xs = null;
                ys = null;
                moving = false;
            }
        }
    }

    public void paint(Graphics g)
    {
        // Among kinds above 7, only 8 (bomb) and 20 (black bomb) draw anything.
        if (kind <= 7) {
            if (Beads.images.ballSprites != null && kind >= 0 && kind < Beads.images.ballSprites.length) {
                if (state <= 2) {
                    Beads.images.ballSprites[kind][state].draw(g, x, y, Graphics.LEFT | Graphics.TOP);
                } else {
                    // sx centers the count image on the bead, and it is measured with the width of
                    // ballCountSprites[2] for every count.
                    int sx = Beads.images.ballSprites[kind][3].getWidth() / 2 - Beads.images.ballCountSprites[2].getWidth() / 2;

                    Beads.images.ballSprites[kind][3].draw(g, x, y, Graphics.LEFT | Graphics.TOP);

                    // Multipliers 2, 3, 4, 6, 8 and 9 pick count images 0 to 5; any other value,
                    // such as 12, picks image 6.
                    switch (multiplier) {
                        case 2:
                            Beads.images.ballCountSprites[0].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 3:
                            Beads.images.ballCountSprites[1].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 4:
                            Beads.images.ballCountSprites[2].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 6:
                            Beads.images.ballCountSprites[3].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 8:
                            Beads.images.ballCountSprites[4].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 9:
                            Beads.images.ballCountSprites[5].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                        default:
                            Beads.images.ballCountSprites[6].draw(g, x + sx, y + 2, Graphics.LEFT | Graphics.TOP);
                            break;
                    }
                }
            }
        } else {
            if (kind == 8) {
                Beads.images.bombSprite.draw(g, x, y, Graphics.LEFT | Graphics.TOP);
            }

            if (kind == 20) {
                Beads.images.blackBombSprite.draw(g, x, y, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public int getKind()
    {
        return kind;
    }

    public void setX(int nx)
    {
        x = nx;
    }

    public void setY(int ny)
    {
        y = ny;
    }

}
