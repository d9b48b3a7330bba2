/*
 * Shows help text that scrolls inside a fixed band of the screen. Each constructor gets the text
 * lines, either from a resource through TextResourceLoader or passed in directly. wrapText then
 * turns each #name# tag into a three-character code and breaks the text into rows that fit a pixel
 * width. paint draws the title and the rows offset by scrollY, skips rows outside topY to bottomY,
 * draws an icon for each code and then a scrollbar. keyPressed shifts scrollY by one font height
 * within the content bounds, and the right soft key returns to the parent screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends Screen
{

    private String[] lines, wrappedLines = null;
    private String title = null;
    public boolean centered = false;
    /**
     * topY and bottomY bound the visible text band in pixels; scrollY is the screen y of the
     * content top, equal to topY at the top and smaller as the user scrolls down.
     */
    private int topY, bottomY;
    private int textWidth, scrollY;
    /**
     * Set on each paint to the taller of the bomb icon and the default font, and read by
     * getContentHeight; it is 0 until the first paint.
     */
    private int lineHeight;

    public HelpScreen(Screen parent, String resource, String t)
    {
        super(parent);

        lines = TextResourceLoader.readLines(Beads.getInstance(), resource);

        wrappedLines = wrapText(lines, SoftKeys.getDefaultFont(), 210);
        topY = 88;
        bottomY = 234;
        textWidth = 210;
        title = t;
        scrollY = topY;
    }

    public HelpScreen(Screen parent, String[] lines, String t)
    {
        super(parent);

        this.lines = lines;

        // This constructor wraps at 200 pixels; textWidth, which paint uses for centering, stays
        // 210.
        wrappedLines = wrapText(this.lines, SoftKeys.getDefaultFont(), 200);
        topY = 88;
        bottomY = 234;
        textWidth = 210;
        title = t;
        scrollY = topY;
    }

    public void keyPressed(int keyCode, int gameAction)
    {
        if (SoftKeys.isRightSoftKey(keyCode)) {
            Beads.canvas.setScreen(getParent());
            return;
        }

        switch (gameAction) {
            case Canvas.UP:
            case Canvas.LEFT:
                // Scrolling up is allowed only while the content top sits above topY, and
                // scrolling down only while the content bottom is still below bottomY, so
                // scrolling stops at either end.
                if (scrollY < topY) scrollY += SoftKeys.getDefaultFont().getHeight();
                break;
            case Canvas.DOWN:
            case Canvas.RIGHT:
                if (scrollY + getContentHeight() > bottomY) scrollY -= SoftKeys.getDefaultFont().getHeight();
                break;
        }
    }

    public void paint(Graphics g)
    {
        g.drawImage(Beads.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(Beads.images.menuNetImage, 0, 84, Graphics.TOP | Graphics.LEFT);

        // Title
        if (scrollY >= topY) {
            // The title is drawn only at the top position; after any scroll down it is hidden
            // rather than clipped.
            Beads.images.font.drawText(g, title, 120, scrollY, Graphics.TOP | Graphics.HCENTER);
        }

        // Lines

        int y = Beads.images.font.getLineHeight() + 2;

        // Rows use the taller of the icon height and the font height, so an inline bomb icon does
        // not overlap the next row.
        if (Beads.images.bombSprite.getHeight() > SoftKeys.getDefaultFont().getHeight()) {
            lineHeight = Beads.images.bombSprite.getHeight();
        } else {
            lineHeight = SoftKeys.getDefaultFont().getHeight();
        }

        g.setFont(SoftKeys.getDefaultFont());
        g.setColor(0xffff20);

        for (int i = 0; i < wrappedLines.length; ++i, y += lineHeight + 1) {
            // y keeps advancing for rows skipped above the band, and drawing stops at the first
            // row that would reach bottomY.
            if (scrollY + y + lineHeight >= bottomY) break;

            if (scrollY + y < topY) continue;

            // xT is the x offset within the row, and it grows by each character or icon width as
            // they are drawn.
            int xT = 0;

            if (centered) {
                xT = (textWidth - SoftKeys.getDefaultFont().stringWidth(wrappedLines[i])) / 2;
            }

            for (int j = 0; j < wrappedLines[i].length(); ++j) {
                if (wrappedLines[i].charAt(j) == '#') {
                    // Reads a three-character code made by wrapText, which never splits one
                    // across lines.
                    String specials = wrappedLines[i].substring(j, j + 3);

                    // #XX marks an unknown tag: its three characters are skipped and nothing is
                    // drawn.
                    if (specials.equals("#XX")) {
                        j += 2;
                    } else if (specials.equals("#01")) {
                        // Each icon is centered vertically half a font height below the row top,
                        // and it advances xT by its own width.
                        Beads.images.ballSprites[5][0].draw(g, 2 + xT, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        xT += Beads.images.ballSprites[5][0].getWidth();
                        j += 2;
                    } else if (specials.equals("#02")) {
                        Beads.images.ballSprites[1][1].draw(g, 2 + xT, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        xT += Beads.images.ballSprites[1][1].getWidth();
                        j += 2;
                    } else if (specials.equals("#03")) {
                        Beads.images.ballSprites[4][2].draw(g, 2 + xT, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        xT += Beads.images.ballSprites[4][2].getWidth();
                        j += 2;
                    } else if (specials.equals("#04")) {
                        // no icon is drawn for this code, and its characters are skipped
                        j += 2;
                    } else if (specials.equals("#05")) {
                        Beads.images.ballSprites[6][3].draw(g, 2 + xT, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        // The count overlay is centered on the bead the same way BeadSprite.paint
                        // centers it, using the width of ballCountSprites[2].
                        int sx = Beads.images.ballSprites[6][3].getWidth() / 2 - Beads.images.ballCountSprites[2].getWidth() / 2;
                        Beads.images.ballCountSprites[2].draw(g, 2 + xT + sx, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        xT += Beads.images.ballSprites[6][3].getWidth();
                        j += 2;
                    } else if (specials.equals("#06")) {
                        Beads.images.bombSprite.draw(g, 2 + xT, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        xT += Beads.images.bombSprite.getWidth();
                        j += 2;
                    } else if (specials.equals("#07")) {
                        Beads.images.blackBombSprite.draw(g, 2 + xT, scrollY + y + SoftKeys.getDefaultFont().getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        xT += Beads.images.blackBombSprite.getWidth();
                        j += 2;
                    }
                } else {
                    // Characters are drawn one at a time so that icon widths can be mixed into the
                    // same running xT.
                    g.drawChar(wrappedLines[i].charAt(j), 2 + xT, scrollY + y, Graphics.TOP | Graphics.LEFT);
                    xT += SoftKeys.getDefaultFont().charWidth(wrappedLines[i].charAt(j));
                }
            }
        }

        g.drawRect(232, topY, 5, bottomY - topY);

        // The thumb length is the view height scaled by view over content, less 3. With a view of
        // 146 (234 minus 88) and content of 292, that is 146 times 146 over 292 minus 3, which is
        // 70. Scrolled 73 pixels down, the offset is 146 times 73 over 292, which is 36.
        int thumbLength = getViewHeight() * getViewHeight() / getContentHeight() - 3;
        if (thumbLength == 0) thumbLength = 1;

        int thumbOffset = getViewHeight() * (-scrollY + topY) / getContentHeight();

        // Pulls the thumb back whenever it would run past the bottom of the track.
        if (topY + 2 + thumbOffset + thumbLength > bottomY - 2) thumbOffset = bottomY - topY - thumbLength - 3;

        g.fillRect(234, topY + 2 + thumbOffset, 2, thumbLength);

        if (Beads.locale.compareTo("en") == 0) {
            g.drawImage(Beads.images.backButtonEnImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawImage(Beads.images.backImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    /**
     * Returns the rows for all paragraphs in order. Scanning each paragraph, it measures the text
     * from row start l at every space, every '|' and the final character. A '|' or an exact fit
     * ends the row there, and narrower text records the break in spaceIndex. Wider text ends the
     * row at the last recorded break or, when there is none, cuts the word at the widest prefix
     * that fits.
     */
    private String[] wrapText(String[] para, Font font, int wrapWidth)
    {
        Vector tmpLines = new Vector();
        int l = 0;

        for (int j = 0; j < para.length; ++j) {
            l = 0;
            int spaceIndex = -1;
            String tmpCaption2 = null;
            String tmpString = para[j];

            for (int i = 0; i < tmpString.length(); ++i) {
                if (tmpString.charAt(i) == '#') {
                    // k ends on the closing '#', or on the second-to-last character when no
                    // closing '#' follows.
                    int k = i + 1;
                    while ((k < tmpString.length() - 1) && tmpString.charAt(k) != '#') k++;

                    // replace the icon tag with a three-character code
                    if (tmpString.substring(i, k).equals("#ball_red")) {
                        // Using k + 1 drops the closing '#', so "a #bomb# b" becomes "a #06 b".
                        tmpString = tmpString.substring(0, i) + "#01" + tmpString.substring(k + 1, tmpString.length());
                    } else if (tmpString.substring(i, k).equals("#ball_blue_smile")) {
                        tmpString = tmpString.substring(0, i) + "#02" + tmpString.substring(k + 1, tmpString.length());
                    } else if (tmpString.substring(i, k).equals("#ball_orange_scary")) {
                        tmpString = tmpString.substring(0, i) + "#03" + tmpString.substring(k + 1, tmpString.length());
                    } else if (tmpString.substring(i, k).equals("#2_cyan")) {
                        tmpString = tmpString.substring(0, i) + "#04" + tmpString.substring(k + 1, tmpString.length());
                    } else if (tmpString.substring(i, k).equals("#3_yellow")) {
                        tmpString = tmpString.substring(0, i) + "#05" + tmpString.substring(k + 1, tmpString.length());
                    } else if (tmpString.substring(i, k).equals("#bomb")) {
                        tmpString = tmpString.substring(0, i) + "#06" + tmpString.substring(k + 1, tmpString.length());
                    } else if (tmpString.substring(i, k).equals("#black_bomb")) {
                        tmpString = tmpString.substring(0, i) + "#07" + tmpString.substring(k + 1, tmpString.length());
                    } else {
                        tmpString = tmpString.substring(0, i) + "#XX" + tmpString.substring(k + 1, tmpString.length());
                    }

                    // i lands on the last character of the code, so the loop resumes after the
                    // code and the break test below sees that character.
                    i = i + 2;
                }

                if (tmpString.charAt(i) == ' ' || tmpString.charAt(i) == '|' || i == tmpString.length() - 1) {
                    int T = 0;
                    // At the final character T is 1, so the substring includes that character,
                    // since substring excludes its end index.
                    if (i == tmpString.length() - 1) {
                        T = 1;
                    }

                    tmpCaption2 = tmpString.substring(l, i + T);

                    int captionWidth2 = font.stringWidth(tmpCaption2);

                    // The '|' itself is left out of both rows: the row ends before it and l moves
                    // past it.
                    if ((captionWidth2 == wrapWidth) || tmpString.charAt(i) == '|') {
                        tmpLines.addElement(tmpCaption2);
                        l = i + 1;
                        spaceIndex = -1;
                    } else if (captionWidth2 < wrapWidth) {
                        // A paragraph that ends while still fitting is emitted whole.
                        if (T == 1) tmpLines.addElement(tmpCaption2);
                        spaceIndex = i;
                    } else if (captionWidth2 > wrapWidth) {
                        if (spaceIndex == -1) {
                            int end = l;
                            // Grows the prefix one character at a time. Once it is too wide, the
                            // row takes every character before end, and the next prefix starts
                            // there.
                            for (end = l; end < i + T; ++end) {
                                int pixlen = font.substringWidth(tmpString, l, end - l + 1);

                                if (pixlen > wrapWidth) {
                                    // A cut never splits a three-character code: it moves back to the '#'.
                                    if (end - 1 > l && tmpString.charAt(end - 1) == '#') end -= 1;
                                    else if (end - 2 > l && tmpString.charAt(end - 2) == '#') end -= 2;
                                    tmpLines.addElement(tmpString.substring(l, end));
                                    l = end;
                                    spaceIndex = -1;
                                }
                            }

                            // At the end of the paragraph the leftover piece becomes its own row;
                            // otherwise it stays as the start of the current row.
                            if (T == 1) tmpLines.addElement(tmpString.substring(l, end));

                            spaceIndex = i;
                        } else {
                            // The row ends before the recorded space, the next row starts just
                            // after it, and the current break becomes the new recorded one.
                            tmpLines.addElement(tmpString.substring(l, spaceIndex));
                            l = spaceIndex + 1;
                            spaceIndex = i;

                            if (T == 1) tmpLines.addElement(tmpString.substring(l, i + 1));
                        }
                    }
                }
            }
        }

        String[] _tmpLines = new String[tmpLines.size()];
        tmpLines.copyInto(_tmpLines);
        return _tmpLines;
    }

    /**
     * Follows paint's layout: the title line height plus 2, then each row's height plus 1. It
     * never returns less than the view height, so the scrollbar divisions stay positive and the
     * thumb fits the track.
     */
    private int getContentHeight()
    {
        int h = Beads.images.font.getLineHeight() + 2 + wrappedLines.length * (lineHeight + 1);

        if (h < getViewHeight()) h = getViewHeight();

        return h;
    }

    private int getViewHeight()
    {
        return bottomY - topY;
    }

}
