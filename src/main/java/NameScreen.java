/*
 * Lets the player type a name for a score using multi-tap keypad entry, then stores it through the
 * records screen. Pressing the same digit key again within one second replaces the last character
 * with the next one in that key's set. A Timer task resets lastKey and charIndex after one second
 * with no keys, so the next press appends a new character instead. keyPressed and the timer task
 * both lock the screen. The name starts as "Name" and holds at most 10 characters.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class NameScreen extends Screen {
    private String name = null;
    /**
     * Is -1 before any key and 0 after a delete or timeout; neither equals a key code, so the next
     * press appends instead of cycling.
     */
    public int lastKey = -1;
    /**
     * Overwritten in paint with half the clip width and height, so the constructor's values are
     * replaced on the first paint.
     */
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Position in the current key's character set; it wraps to 0 after the last entry.
     */
    private int charIndex = 0;
    /**
     * Offset from centerX at which the cursor underline starts; because the name is drawn centred,
     * half its width marks its right edge.
     */
    private int cursorX;
    private int score;

    /**
     * Each key's letters are followed by its own digit, so repeated presses of 2 give A, B, C, 2
     * and then A again.
     */
    private static final char[] charsSpaceZero = {' ', '0'};
    private static final char[] charsPunctuation = {'.', ',', '?', '!', '1'};
    private static final char[] charsABC = {'A', 'B', 'C', '2'};
    private static final char[] charsDEF = {'D', 'E', 'F', '3'};
    private static final char[] charsGHI = {'G', 'H', 'I', '4'};
    private static final char[] charsJKL = {'J', 'K', 'L', '5'};
    private static final char[] charsMNO = {'M', 'N', 'O', '6'};
    private static final char[] charsPQRS = {'P', 'Q', 'R', 'S', '7'};
    private static final char[] charsTUV = {'T', 'U', 'V', '8'};
    private static final char[] charsWXYZ = {'W', 'X', 'Y', 'Z', '9'};
    private static final char[] charsStar = {'*'};

    private static final char[] charsHash = {'#'};

    public NameScreen(Screen parent, int score) {
        super(parent);
        this.score = score;
        centerX = 100;
        centerY = 100;
        name = "Name";
        // Puts the underline just past the end of the initial name, where the next character will
        // go.
        cursorX = SoftKeys.getDefaultFont().stringWidth(name) / 2;
    }

    public synchronized void keyPressed(int keyCode, int gameAction) {
        if (SoftKeys.isRightSoftKey(keyCode)) {
            // The right soft key saves the name with its score and clears the current
            // screen's parent before showing the records screen.
            if (timer != null) {
                // Cancelled so that a pending reset task does not run and repaint after the screen
                // is left.
                timer.cancel();
            }
            Beads.recordsScreen.addScore(this.name, this.score);
            Beads.currentScreen.setParent(null);
            Beads.canvas.setScreen(Beads.recordsScreen);
            return;
        } else if (SoftKeys.isLeftSoftKey(keyCode)) {
            // Drops the last character, if there is one, and moves the underline just past the new
            // end.
            if (name.length() > 0) {
                name = name.substring(0, name.length() - 1);
            }
            // The next key appends a character instead of cycling the deleted one.
            lastKey = 0;
            cursorX = SoftKeys.getDefaultFont().stringWidth(name) / 2;
            // Repaint is requested here because this path returns before scheduleReset.
            Beads.canvas.repaint();
            return;
        }
        // Any other key restarts the one-second window and replaces the timer started by the
        // previous press.
        scheduleReset(1000);
        switch (keyCode) {
            case Canvas.KEY_NUM0: // 0
            {
                // Cycling: the character from the previous press is removed, and the next one in
                // the set takes its place, wrapping to the first after the digit.
                if (lastKey == Canvas.KEY_NUM0) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsSpaceZero.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                // Names are capped at 10 characters, and a new character is dropped once that
                // limit is reached. Only an appended character can be cycled by the next press.
                if (name.length() < 10) {
                    name = name + charsSpaceZero[charIndex];
                    lastKey = Canvas.KEY_NUM0;
                }
                // Places the underline at the name's right edge minus the width of this key's
                // current character. With the name 40 pixels wide and a last character 8 wide,
                // cursorX is 12, so the underline spans that character from 12 to 20.
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsSpaceZero[charIndex]);
                break;
            }

            // Five punctuation entries, so the fifth press within the window gives 1 and the sixth
            // wraps back to a full stop.
            case Canvas.KEY_NUM1: // 1
            {
                if (lastKey == Canvas.KEY_NUM1) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsPunctuation.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                // At 10 characters the same key can still cycle, because removing the last
                // character first drops the length to 9.
                if (name.length() < 10) {
                    name = name + charsPunctuation[charIndex];
                    lastKey = Canvas.KEY_NUM1;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsPunctuation[charIndex]);
                break;
            }

            case Canvas.KEY_NUM2: // 2
            {
                if (lastKey == Canvas.KEY_NUM2) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsABC.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsABC[charIndex];
                    lastKey = Canvas.KEY_NUM2;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsABC[charIndex]);
                break;
            }

            case Canvas.KEY_NUM3: // 3
            {
                if (lastKey == Canvas.KEY_NUM3) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsDEF.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsDEF[charIndex];
                    lastKey = Canvas.KEY_NUM3;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsDEF[charIndex]);
                break;
            }

            case Canvas.KEY_NUM4: // 4
            {
                if (lastKey == Canvas.KEY_NUM4) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsGHI.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsGHI[charIndex];
                    lastKey = Canvas.KEY_NUM4;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsGHI[charIndex]);
                break;
            }

            case Canvas.KEY_NUM5: // 5
            {
                if (lastKey == Canvas.KEY_NUM5) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsJKL.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsJKL[charIndex];
                    lastKey = Canvas.KEY_NUM5;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsJKL[charIndex]);
                break;
            }

            case Canvas.KEY_NUM6: // 6
            {
                if (lastKey == Canvas.KEY_NUM6) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsMNO.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsMNO[charIndex];
                    lastKey = Canvas.KEY_NUM6;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsMNO[charIndex]);
                break;
            }

            // Keys 7 and 9 carry four letters plus the digit; four presses of 7 give S and the
            // fifth gives 7.
            case Canvas.KEY_NUM7: // 7
            {
                if (lastKey == Canvas.KEY_NUM7) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsPQRS.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsPQRS[charIndex];
                    lastKey = Canvas.KEY_NUM7;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsPQRS[charIndex]);
                break;
            }

            case Canvas.KEY_NUM8: // 8
            {
                if (lastKey == Canvas.KEY_NUM8) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsTUV.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsTUV[charIndex];
                    lastKey = Canvas.KEY_NUM8;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsTUV[charIndex]);
                break;
            }

            case Canvas.KEY_NUM9: // 9
            {
                if (lastKey == Canvas.KEY_NUM9) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsWXYZ.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsWXYZ[charIndex];
                    lastKey = Canvas.KEY_NUM9;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsWXYZ[charIndex]);
                break;
            }

            case Canvas.KEY_STAR: // *
            {
                // The star set has one entry, so a repeat within the window removes the star and
                // appends it again, leaving one star. A second star needs the window to pass
                // first.
                if (lastKey == Canvas.KEY_STAR) {
                    name = name.substring(0, name.length() - 1);
                    charIndex++;
                    if (charIndex > charsStar.length - 1) {
                        charIndex = 0;
                    }
                } else {
                    charIndex = 0;
                }
                if (name.length() < 10) {
                    name = name + charsStar[charIndex];
                    lastKey = Canvas.KEY_STAR;
                }
                cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2) - SoftKeys.getDefaultFont().charWidth(charsStar[charIndex]);
                break;
            }
        }
    }

    public void paint(Graphics g) {
        g.drawImage(Beads.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Beads.images.menuNetImage, 0, 84, Graphics.TOP | Graphics.LEFT);
        g.setFont(SoftKeys.getDefaultFont());
        g.setColor(0xFFFF20);
        // The centre is recomputed from the current clip's size on every paint.
        centerX = g.getClipWidth() / 2;
        centerY = g.getClipHeight() / 2;
        if (Beads.locale.compareTo("en") == 0)
            g.drawString("Enter you name", centerX, centerY - SoftKeys.getDefaultFont().getHeight() - 2, Graphics.HCENTER | Graphics.TOP);
        else
            g.drawString("Введите ваше имя", centerX, centerY - SoftKeys.getDefaultFont().getHeight() - 2, Graphics.HCENTER | Graphics.TOP);
        g.drawString(name, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
        // The underline is as wide as a 'W' and is drawn along the bottom of the text line,
        // starting at centerX plus cursorX.
        g.drawLine(centerX + cursorX, centerY + SoftKeys.getDefaultFont().getHeight(), centerX + cursorX + SoftKeys.getDefaultFont().charWidth('W'), centerY + SoftKeys.getDefaultFont().getHeight());

        // draw soft buttons
        g.drawImage(Beads.images.okButtonImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        if (Beads.locale.compareTo("en") == 0)
            g.drawImage(Beads.images.deleteButtonEnImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        else
            g.drawImage(Beads.images.deleteButtonImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Replaced on every key that is not a soft key, so at most one reset is pending at a time.
     */
    private Timer timer = null;

    private void scheduleReset(long delay) {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule further tasks, so a new one is created for each call.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs under the screen's lock, so it cannot interleave with keyPressed.
                synchronized (NameScreen.this) {
                    // At 10 characters the underline stays under the last character, since nothing
                    // more can be appended.
                    if (name.length() < 10) {
                        cursorX = (SoftKeys.getDefaultFont().stringWidth(name) / 2);
                    }
                    lastKey = 0;
                    charIndex = 0;
                }
                // Repaints so the moved underline shows.
                Beads.canvas.repaint();
            }
        }, delay);
    }
}
