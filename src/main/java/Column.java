/*
 * Manages one vertical tube of up to eight stacked beads plus one bead hovering above it, and
 * animates drops, same-kind matches and removals. The caller places a bead with add (or
 * enterLeft/enterRight), may take it back with moveLeft/moveRight, and commits it with drop. step
 * must run every frame to advance all sprites and to finish a match or removal once its flying
 * sprite stops; paint draws the same sprites. slots[0] is the bottom bead and slots[slotCount - 1]
 * the top, and removeHidden compacts the stack, merging the two beads left touching when they
 * match.
 */
import javax.microedition.lcdui.Graphics;

public class Column extends Board
{
    /**
     * Stack from the bottom up: index i is drawn in tube row capacity - 1 - i counted from the
     * top, so index 0 sits in row 7; entries at slotCount and above are left null, which paint
     * relies on since it draws every non-null entry.
     */
    public BeadSprite slots[] = null;
    private int slotCount = 0;
    /**
     * Used both as the row count in the position formulas and as a bead kind: a bead whose kind
     * equals it takes the removal path in drop.
     */
    private int capacity = 8;
    /**
     * Bead flying onto the top bead after a match; once it stops, step calls hit on matchedBead
     * with this sprite's multiplier.
     */
    private BeadSprite pendingMatch = null;
    /**
     * Removal bead travelling down the tube; outgoingA and outgoingB hold the one or two beads it
     * took off the stack and stay painted and stepped until it stops.
     */
    private BeadSprite incoming = null;
    private BeadSprite outgoingA = null;
    private BeadSprite outgoingB = null;
    private BeadSprite matchedBead = null;

    public Column(int x, int y) {
        super(x, y);

        slots = new BeadSprite[8];

        for (int i = 0; i < slots.length; i++)
            slots[i] = null;
    }

    /**
     * Advances every live sprite once per call; a match or removal is resolved only after its
     * flying sprite has stopped, so the hit and the clearing of outgoing beads wait for the
     * animation to end.
     */
    public void step() {
        if (current != null)
            current.step();

        for (int i = 0; i < slotCount; i++)
            slots[i].step();

        if (pendingMatch != null) {
            if (pendingMatch.isMoving() == false) {
                // The hit goes to the bead that was on top when drop ran, not to whatever is on
                // top now.
                matchedBead.hit(pendingMatch.getMultiplier());
                matchedBead = null;
                pendingMatch = null;
            } else {
                pendingMatch.step();
            }
        }

        if (incoming != null) {
            if (incoming.isMoving() == false) {
                incoming = null;
                outgoingA = null;
                outgoingB = null;
            } else {
                incoming.step();
            }
        }

        if (outgoingA != null)
            outgoingA.step();

        if (outgoingB != null)
            outgoingB.step();
    }

    /**
     * Replaces any bead already held and parks the new one centred over the tube with its bottom
     * edge at the column origin (y = height minus ball height); width and height serve here as the
     * drawing origin.
     */
    public void add(BeadSprite b) {
        current = b;

        if (b != null) {
            int cx = width + (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
            int cy = height - Beads.images.ballSprites[0][0].getHeight();
            b.moveTo(cx, cy, 1);

            // A removal bead freezes the current top bead while it hovers; moveLeft unfreezes it
            // if the bead is taken back.
            if (b.kind == capacity) {
                if (slotCount > 0)
                    slots[slotCount - 1].freeze();
            }
        }
    }

    /**
     * Places the bead through add and applies the same top-bead freeze check.
     */
    public void enterLeft(BeadSprite b) {
        add(b);

        if (b != null) {
            if (b.kind == capacity) {
                if (slotCount > 0)
                    slots[slotCount - 1].freeze();
            }
        }
    }

    /**
     * Same effect as enterLeft.
     */
    public void enterRight(BeadSprite b) {
        add(b);

        if (b != null) {
            if (b.kind == capacity) {
                if (slotCount > 0)
                    slots[slotCount - 1].freeze();
            }
        }
    }

    /**
     * Hands the hovering bead back and empties the hover position, returning null when nothing is
     * held; a removal bead also unfreezes the top bead frozen in add.
     */
    public BeadSprite moveLeft() {
        BeadSprite b = null;

        if (current == null)
            return b;

        b = current;

        if (current.kind == capacity) {
            if (slotCount > 0)
                slots[slotCount - 1].unfreeze();
        }

        current = null;
        return b;
    }

    /**
     * Same as moveLeft; the column keeps no side-specific state.
     */
    public BeadSprite moveRight() {
        return moveLeft();
    }

    /**
     * Width of one tube tile, or 0 before the tube image is loaded.
     */
    public int size() {
        if (Beads.images.tube1 != null)
            return Beads.images.tube1.getWidth();
        else
            return 0;
    }

    public void paint(Graphics g) {
        if (current != null)
            current.paint(g);

        if (Beads.images.tube1 != null) {
            // Seven plain tube tiles cover rows 0 to 6, then the tube2 tile fills the bottom row
            // 7; beads are drawn afterwards so they appear over the tiles.
            for (int i = 0; i < slots.length - 1; i++)
                g.drawImage(Beads.images.tube1, width, height + i * Beads.images.tube1.getHeight(), Graphics.LEFT | Graphics.TOP);
        }

        if (Beads.images.tube2 != null)
            g.drawImage(Beads.images.tube2, width, height + (slots.length - 1) * Beads.images.tube1.getHeight(), Graphics.LEFT | Graphics.TOP);

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null)
                slots[i].paint(g);
        }

        if (pendingMatch != null)
            pendingMatch.paint(g);

        if (incoming != null)
            incoming.paint(g);

        if (outgoingA != null)
            outgoingA.paint(g);

        if (outgoingB != null)
            outgoingB.paint(g);
    }

    /**
     * Commits the hovering bead. Returns true when nothing is held or the bead was stacked,
     * matched or used for removal, and false when the tube is full or the kind is none of: at most
     * 7, 20, or capacity.
     */
    public boolean drop() {
        if (current == null)
            return true;
        else if (current.kind <= 7 || current.kind == 20) {
            boolean done = false;

            // A match needs the same kind and both states on the same side of 2, either both 2 or
            // less or both above 2. The matching bead does not take a new slot; it flies onto the
            // top bead, and step later applies the hit.
            if (slotCount > 0 && ((current.state <= 2 && slots[slotCount - 1].state <= 2) || (current.state > 2 && slots[slotCount - 1].state > 2)) && current.getKind() == slots[slotCount - 1].getKind()) {
                pendingMatch = current;
                matchedBead = slots[slotCount - 1];

                current = null;
                // The target is the top bead's own row: with slotCount 3, sy = 5 * tile height
                // plus half the spare height, e.g. 5 * 20 + (20 - 16) / 2 = 102 for a 20-pixel
                // tile and a 16-pixel ball.
                int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
                int sy = (capacity - slotCount) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
                pendingMatch.moveTo(width + sx, height + sy, capacity - slotCount + 1);
                done = true;
            } else if (slotCount < 8) {
                // slotCount is raised first so the same formula yields the empty row just above
                // the previous top.
                slotCount++;
                int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
                int sy = (capacity - slotCount) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
                current.moveTo(width + sx, height + sy, capacity - slotCount + 1);
                slots[slotCount - 1] = current;
                done = true;
                current = null;
            } else {
                done = false;
            }

            return done;
        } else if (current.kind == capacity) {
            if (slotCount > 0) {
                incoming = current;
                outgoingA = slots[slotCount - 1];

                if (slotCount > 1) {
                    outgoingA = slots[slotCount - 1];
                    outgoingB = slots[slotCount - 2];
                    slots[slotCount - 1] = null;
                    slots[slotCount - 2] = null;
                } else {
                    outgoingA = slots[slotCount - 1];
                    slots[slotCount - 1] = null;
                }

                current = null;
                // It flies to the row of the old top bead, computed before slotCount is lowered.
                int sx = (Beads.images.tube1.getWidth() - Beads.images.bombSprite.getWidth()) / 2;
                int sy = (capacity - slotCount) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;
                incoming.moveTo(width + sx, height + sy, capacity - slotCount + 1);
                // Lowers the count by two, or by one when only one bead was stacked.
                slotCount--;

                if (slotCount > 0)
                    slotCount--;
            } else {
                // On an empty tube the removal bead still lands, in the bottom row 7, and nothing
                // is removed.
                incoming = current;
                int sx = (Beads.images.tube1.getWidth() - Beads.images.bombSprite.getWidth()) / 2;
                int sy = (capacity - slotCount - 1) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;
                current = null;
                incoming.moveTo(width + sx, height + sy, capacity - slotCount + 1);
            }

            return true;
        }

        return false;
    }

    /**
     * Returns a one-element array holding the bead at stack index row (null for an empty slot), or
     * null itself for an index outside 0 to 7.
     */
    public BeadSprite[] loadRow(int row) {
        if (row >= 0 && row < 8) {
            BeadSprite old[] = new BeadSprite[1];
            old[0] = slots[row];
            return old;
        } else {
            return null;
        }
    }

    /**
     * The arrays from loadRow always have length one.
     */
    public int countItems() {
        return 1;
    }

    /**
     * Acts only when the bead at index is invisible and stopped. A fresh array is built, beads
     * below index are copied unchanged and beads above slide down, each animated to its new row
     * with 3 as the moveTo argument.
     */
    public void removeHidden(int index) {
        if (index >= 0 && index < slotCount && slots[index].isVisible() == false && slots[index].isMoving() == false) {
            BeadSprite old[] = slots;
            slots = new BeadSprite[8];

            for (int i = 0; i < index; i++)
                slots[i] = old[i];

            // At the bottom there is no lower neighbour to merge with, so everything above drops
            // one row; the early return keeps the count from being lowered twice.
            if (index == 0) {
                for (int i = index + 1; i < slotCount; i++) {
                    int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
                    int sy = (capacity - i) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
                    slots[i - 1] = old[i];
                    slots[i - 1].moveTo(width + sx, height + sy, 3);
                }

                slotCount--;
                return;
            } else if (index + 1 < slotCount) {
                // The beads that become adjacent merge when they share a kind and their states are
                // on the same side of 2, the same test drop uses.
                if ((((old[index + 1].state <= 2) && (old[index - 1].state <= 2)) || ((old[index + 1].state > 2) && (old[index - 1].state > 2))) && (old[index - 1].kind == old[index + 1].kind)) {
                    // The surviving bead receives both timers summed and the lower bead's
                    // multiplier.
                    int timer = old[index - 1].getTimer() + old[index + 1].getTimer();
                    int multiplier = old[index - 1].getMultiplier();

                    for (int i = index + 1; i < slotCount; i++) {
                        int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
                        int sy = (capacity - i + 1) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
                        // old[index + 1] lands in slot index - 1, replacing the lower neighbour,
                        // so the upper bead object survives and receives hit and setTimer; for
                        // index 2 in a stack of 5, old[3] goes to 1 and old[4] to 2, leaving 3
                        // beads.
                        slots[i - 2] = old[i];
                        slots[i - 2].moveTo(width + sx, height + sy, 3);
                    }

                    slots[index - 1].hit(multiplier);
                    slots[index - 1].setTimer(timer);
                    slotCount--;
                } else {
                    for (int i = index + 1; i < slotCount; i++) {
                        int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
                        int sy = (capacity - i) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
                        slots[i - 1] = old[i];
                        slots[i - 1].moveTo(width + sx, height + sy, 3);
                    }
                }
            }

            // Reached for a top removal and for both middle cases; after a merge this is the
            // second decrement.
            slotCount--;
        }
    }

    /**
     * Packs all eight slots with new beads built with 1 as the third argument, each centred in its
     * row, using getWidth and getHeight as the origin.
     */
    public void fill() {
        for (int i = 0; i < slots.length; i++) {
            int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
            int sy = (capacity - i - 1) * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
            slots[i] = new BeadSprite(sx + getWidth(), sy + getHeight(), 1);
            slotCount = slots.length;
        }
    }

    /**
     * Resets the stack to a single bead, built with 0 as the third argument, in the bottom row 7.
     */
    public void setupLevel(int n) {
        int sx = (Beads.images.tube1.getWidth() - Beads.images.ballSprites[0][0].getWidth()) / 2;
        int sy = 7 * Beads.images.tube1.getHeight() + (Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
        slots = new BeadSprite[8];
        slots[0] = new BeadSprite(sx + getWidth(), sy + getHeight(), 0);
        slotCount = 1;
    }
}
