/*
 * Keeps a ten-place score table in the RMS record store "score", with one record per place holding
 * a UTF name and an int score. The constructor loads the table. When the store has no records,
 * resetScores fills in placeholders and saveScores appends them, which gives them record IDs 1 to
 * 10. addScore inserts a score in descending order and rewrites all ten records. paint lists the
 * places with the same scrolling and scrollbar scheme as HelpScreen, and keyPressed scrolls or
 * leaves the screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class HighScoreScreen extends Screen
{

    /**
     * Parallel arrays with index 0 as the highest place; addScore keeps them in descending order.
     */
    private String[] playerNames = new String[10];
    private int[] scores = new int[10];
    private String title = null;
    private int topY, bottomY;
    /**
     * scoreX is the right edge that scores align to; placeholder names are centered at half of it.
     */
    private int scrollY, scoreX = 210;
    private RecordStore store;

    public HighScoreScreen(Screen parent)
    {
        super(parent);

        topY = 88;

        bottomY = 236;

        scrollY = topY;

        loadScores();
    }

    public void onShow()
    {
        super.onShow();
        scrollY = topY;
    }

    /**
     * With isNew, ten records are appended to an empty store; otherwise records 1 to 10 are
     * overwritten in place.
     */
    private void resetScores(boolean isNew)
    {
        playerNames[0] = "---";
        scores[0] = 0;
        playerNames[1] = "---";
        scores[1] = 0;
        playerNames[2] = "---";
        scores[2] = 0;
        playerNames[3] = "---";
        scores[3] = 0;
        playerNames[4] = "---";
        scores[4] = 0;
        playerNames[5] = "---";
        scores[5] = 0;
        playerNames[6] = "---";
        scores[6] = 0;
        playerNames[7] = "---";
        scores[7] = 0;
        playerNames[8] = "---";
        scores[8] = 0;
        playerNames[9] = "---";
        scores[9] = 0;

        saveScores(isNew);
    }

    private void loadScores()
    {
        DataInputStream dis = null;
        try {
            store = RecordStore.openRecordStore("score", true);
            // A new store is closed here first, since saveScores opens it again.
            if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                resetScores(true);
                return;
            }
            // Relies on the ten records having IDs 1 to 10, as RMS numbers records from 1 in the
            // order they are added.
            for (int i = 1; i <= 10; ++i) {
                dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(i)));
                try {
                    playerNames[i - 1] = dis.readUTF();
                    scores[i - 1] = dis.readInt();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            store.closeRecordStore();

        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            closeStore();
        }
    }

    private void saveScores(boolean isNew)
    {
        try {
            store = RecordStore.openRecordStore("score", true);
            for (int i = 1; i <= 10; ++i) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(os);
                dos.writeUTF(playerNames[i - 1]);
                dos.writeInt(scores[i - 1]);
                // Closing the stream flushes the name and score into os before its bytes are read.
                dos.close();
                if (isNew) {
                    store.addRecord(os.toByteArray(), 0, os.toByteArray().length);
                } else {
                    store.setRecord(i, os.toByteArray(), 0, os.toByteArray().length);
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
            closeStore();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            closeStore();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the store that a failed read or write left open, past the close in the try.
     */
    private void closeStore()
    {
        if (store == null) {
            return;
        }
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last place holds the lowest score, so a new score has to beat it to enter.
     */
    public int getLowestScore()
    {
        return scores[9];
    }

    /**
     * The score first takes the last place if it is higher, then swaps upward while it beats the
     * place above. With 50, 40 and 30 on top, a 35 ends third and the 30 moves to fourth. A tie
     * stays below the older entry, and a score that does not beat the last place leaves the table
     * unchanged; the table is saved either way.
     */
    public void addScore(String name, int score)
    {
        if (score > scores[9]) {
            scores[9] = score;
            playerNames[9] = name;
        }

        for (int i = 8; i >= 0; --i) {
            if (score > scores[i]) {
                scores[i + 1] = scores[i];
                playerNames[i + 1] = playerNames[i];
                scores[i] = score;
                playerNames[i] = name;
            } else {
                break;
            }
        }

        saveScores(false);
    }

    public void keyPressed(int keyCode, int gameAction)
    {
        if (SoftKeys.isRightSoftKey(keyCode)) {
            // Goes to Beads.currentScreen rather than to getParent().
            Beads.canvas.setScreen(Beads.currentScreen);
            return;
        }

        switch (gameAction) {
            case Canvas.UP:
            case Canvas.LEFT:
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
        // The title is chosen on every paint, so a change of locale shows up on the next redraw.
        title = "РЕКОРДЫ";

        if (Beads.locale.compareTo("en") == 0) {
            title = "Score";
        }

        g.drawImage(Beads.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(Beads.images.menuNetImage, 0, 84, Graphics.TOP | Graphics.LEFT);

        // Title
        if (scrollY >= topY) {
            Beads.images.font.drawText(g, title, 120, scrollY, Graphics.TOP | Graphics.HCENTER);
        }

        // Lines

        int y = Beads.images.font.getLineHeight() + 2;
        int t = SoftKeys.getDefaultFont().getHeight();

        g.setFont(SoftKeys.getDefaultFont());
        g.setColor(0xffff20);

        for (int i = 0; i < playerNames.length; ++i, y += t + 1) {
            if (scrollY + y + t >= bottomY) break;

            if (scrollY + y < topY) continue;

            // Places with a zero score are treated as empty: only the place number and the
            // centered placeholder name appear, with no score.
            if (scores[i] > 0) {
                g.drawString(" " + (i + 1) + ". " + playerNames[i], 2, scrollY + y, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString(" " + (i + 1) + ". ", 2, scrollY + y, Graphics.LEFT | Graphics.TOP);
                g.drawString(playerNames[i], scoreX / 2 - SoftKeys.getDefaultFont().stringWidth("---") / 2, scrollY + y, Graphics.LEFT | Graphics.TOP);
            }
            String scoreString = scores[i] > 0 ? "" + scores[i] : "";
            g.drawString(scoreString, scoreX - SoftKeys.getDefaultFont().stringWidth(scoreString), scrollY + y, Graphics.LEFT | Graphics.TOP);
        }

        g.drawRect(232, topY, 5, bottomY - topY);

        // Uses the same thumb size and offset arithmetic as HelpScreen.paint, here with a view of
        // 148 pixels.
        int thumbLength = getViewHeight() * getViewHeight() / getContentHeight() - 3;
        if (thumbLength == 0) thumbLength = 1;

        int thumbOffset = getViewHeight() * (-scrollY + topY) / getContentHeight();

        if (topY + 2 + thumbOffset + thumbLength > bottomY - 2) thumbOffset = bottomY - topY - thumbLength - 3;

        g.fillRect(234, topY + 2 + thumbOffset, 2, thumbLength);

        if (Beads.locale.compareTo("en") == 0) {
            g.drawImage(Beads.images.backButtonEnImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawImage(Beads.images.backImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    private int getContentHeight()
    {
        // Ten rows, each one font height plus 1, below the title line; never less than the view
        // height.
        int h = Beads.images.font.getLineHeight() + 2 + playerNames.length * (SoftKeys.getDefaultFont().getHeight() + 1);
        if (h < getViewHeight()) h = getViewHeight();
        return h;
    }

    private int getViewHeight()
    {
        return bottomY - topY;
    }

}
