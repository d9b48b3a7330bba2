/*
 * Draws strings from one glyph sheet by clipping to each glyph's rectangle and blitting the whole
 * sheet shifted so that glyph lands at the pen position. Text is upper-cased first, then Latin
 * capitals, Cyrillic letters and digits are looked up in parallel tables of sheet x, sheet y and
 * advance width. Spaces only advance the pen, and other characters are neither drawn nor advance
 * it. measureText and drawText share charAdvance, so anchor offsets match the drawn width.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font that draws Latin, Cyrillic and digit glyphs from a single sheet image.
 */
public class SpriteFont
{
    private static final char[] PUNCTUATION = {'.', ',', '!', '?', ':', '`', '-', '"', '@', '(', ')', '$', '*', '#', '<', '>'};

    /** Latin A–Z: source x, source y and advance width in the glyph sheet. */
    private static final int[] LATIN_SRC_X = {0,9,18,26,35,43,51,60,69,73,80,89,96,0,9,18,27,37,46,55,64,73,82,95,103,0};
    private static final int[] LATIN_SRC_Y = {30,30,30,30,30,30,30,30,30,30,30,30,30,40,40,40,40,40,40,40,40,40,40,40,40,50};
    private static final int[] LATIN_ADVANCE = {9,9,8,9,8,8,9,9,4,7,9,7,13,9,9,9,10,9,9,8,9,9,13,8,9,9};

    /**
     * Indexed by offset from U+0410; both Cyrillic cases share these 32 entries, with lowercase
     * U+0430 to U+044F shifted down by 32.
     */
    private static final int[] CYRILLIC_SRC_X = {0,9,18,27,35,46,54,68,77,86,95,104,0,13,22,31,40,49,57,65,74,86,94,103,0,13,27,37,49,58,67,79};
    private static final int[] CYRILLIC_SRC_Y = {0,0,0,0,0,0,0,0,0,0,0,0,10,10,10,10,10,10,10,10,10,10,10,10,20,20,20,20,20,20,20,20};
    private static final int[] CYRILLIC_ADVANCE = {9,9,9,8,11,8,14,9,9,9,9,9,13,9,9,9,9,8,8,9,12,8,9,9,13,14,10,12,9,9,12,9};

    private static final int[] DIGIT_SRC_X = {0,9,14,22,29,38,47,56,65,74};
    private static final int[] DIGIT_SRC_Y = {60,60,60,60,60,60,60,60,60,60};
    private static final int[] DIGIT_ADVANCE = {9,5,8,7,9,9,9,9,9,9};

    private Image image = null;

    /**
     * Rejects a null sheet up front, since every glyph draw blits it.
     */
    public SpriteFont(Image image) throws NullPointerException {
        if (image == null)
            throw new NullPointerException("SpriteFont(): Image is null");

        this.image = image;
    }

    /**
     * Sums per-character advances after upper-casing, matching the pen movement in drawText; e.g.
     * "AB" gives 9 + 9 = 18.
     */
    public int measureText(String text) {
        text = text.toUpperCase();

        if (text == null || text.length() == 0)
            return 0;

        int width = 0;

        for (int i = 0; i < text.length(); i++)
            width += charAdvance(text.charAt(i));

        return width;
    }

    /**
     * Fixed height of every glyph cell, also used for vertical anchoring.
     */
    public int getLineHeight() {
        return 10;
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        int dx = 0;
        int dy = 0;
        int clipx = g.getClipX();
        int clipy = g.getClipY();
        int clipw = g.getClipWidth();
        int cliph = g.getClipHeight();

        text = text.toUpperCase();

        // Anchor bits shift the start point: HCENTER moves left by half the measured width and
        // RIGHT by all of it; VCENTER raises by 5 and BOTTOM by 10; otherwise left and top apply.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
            dx = -measureText(text) / 2;
        else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
            dx = -measureText(text);

        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
            dy = -getLineHeight() / 2;
        else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
            dy = -getLineHeight();

        if (g == null || text == null || text.length() == 0)
            return;

        int cx = 0;

        // Each glyph is drawn at the pen position, then the pen advances by the width measureText
        // counted.
        for (int i = 0; i < text.length(); i++) {
            drawGlyph(g, text.charAt(i), x + dx + cx, y + dy);
            cx += charAdvance(text.charAt(i));
        }

        // Puts back the clip read on entry.
        g.setClip(clipx, clipy, clipw, cliph);
    }

    /**
     * Advance in pixels: the table width for Latin capitals, Cyrillic of either case and digits, 6
     * for a space, and 0 for everything else.
     */
    private int charAdvance(int ch) {
        if (ch >= 0x41 && ch <= 0x5a)
            return LATIN_ADVANCE[ch - 0x41];
        if (ch >= 0x0410 && ch <= 0x0430 - 1)
            return CYRILLIC_ADVANCE[ch - 0x0410];
        // For example U+0431 gives (0x431 - 0x410) - 32 = 1, the entry of U+0411.
        if (ch >= 0x0430 && ch <= 0x0450 - 1)
            return CYRILLIC_ADVANCE[(ch - 0x0410) - 32];
        if (ch >= '0' && ch <= '9')
            return DIGIT_ADVANCE[ch - '0'];
        if (ch == ' ')
            return 6;
        return 0;
    }

    /**
     * Clips to a charw by 10 cell at the target and draws the whole sheet offset by the glyph's
     * source position, so only that glyph shows; e.g. 'A' clips to 9 by 10 at (x, y) and draws the
     * sheet at (x, y - 30), putting sheet pixel (0, 30) at (x, y). Spaces and unlisted characters
     * return before touching the clip.
     */
    private void drawGlyph(Graphics g, int ch, int x, int y) {
        int clipx = g.getClipX();
        int clipy = g.getClipY();
        int clipw = g.getClipWidth();
        int cliph = g.getClipHeight();
        int charw = 0;
        int charh = getLineHeight();
        int xs = 0;
        int ys = 0;

        if (ch >= 0x41 && ch <= 0x5a) {
            charw = LATIN_ADVANCE[ch - 0x41];
            xs = LATIN_SRC_X[ch - 0x41];
            ys = LATIN_SRC_Y[ch - 0x41];
        } else if (ch >= 0x61 && ch <= 0x7a) {
            // lowercase Latin has no glyph: drawn with a zero-width clip
        } else if (ch >= 0x0410 && ch <= 0x0430 - 1) {
            charw = CYRILLIC_ADVANCE[ch - 0x0410];
            xs = CYRILLIC_SRC_X[ch - 0x0410];
            ys = CYRILLIC_SRC_Y[ch - 0x0410];
        } else if (ch >= 0x0430 && ch <= 0x0450 - 1) {
            charw = CYRILLIC_ADVANCE[(ch - 0x0410) - 32];
            xs = CYRILLIC_SRC_X[(ch - 0x0410) - 32];
            ys = CYRILLIC_SRC_Y[(ch - 0x0410) - 32];
        } else if (ch >= '0' && ch <= '9') {
            charw = DIGIT_ADVANCE[ch - '0'];
            xs = DIGIT_SRC_X[ch - '0'];
            ys = DIGIT_SRC_Y[ch - '0'];
        } else
            return;

        g.setClip(x, y, charw, charh);
        g.drawImage(image, x - xs, y - ys, Graphics.LEFT | Graphics.TOP);
        g.setClip(clipx, clipy, clipw, cliph);
    }
}
