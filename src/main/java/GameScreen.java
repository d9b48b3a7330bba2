/*
 * Runs the play screen of a bead-matching game: it builds lanes from a level map, keeps a
 * three-bead queue, a score counter and a 15-second progress timer, and draws them with pause,
 * game-over and level-up overlays. One UpdateThread ticks every 50 ms while frozen is false. Each
 * tick it counts down the drop cooldown, steps lane and queue sprites, scores runs of three or
 * more across 8 rows, forces a drop when the timer expires, and repaints. Key presses move the
 * bead between lanes, drop it or pause, and run on another thread than the updater, so both share
 * frozen, cooldown, lanes and queue. Level 0 is a tutorial whose moves come from a MoveThread
 * instead of the keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Screen
{
    /**
     * Screen width in pixels, used to center the overlays and lanes and to right-align the queue.
     */
    private static final int WIDTH = 240;
    /**
     * Vertical center shared by all three overlay boxes.
     */
    private static final int GAME_OVER_TEXT_Y = 160;
    /**
     * Added to both the text width and the line height to size the overlay boxes.
     */
    private static final int GAME_OVER_BLOCK_PADDING = 6;
    /**
     * Soft-key images are anchored by their bottom corners at y 320, the left one at x 0 and the
     * right one at x 240.
     */
    private static final int BOTTOM_SOFT_KEY_Y = 320;
    /**
     * Extra height for the two-line level-up box, matching the 1-pixel offset above and below the
     * center used for each line.
     */
    private static final int BOX_BORDER_WIDTH = 2;
    private static final int LEFT_SOFT_KEY_X = 0;
    private static final int RIGHT_SOFT_KEY_X = 240;
    private static final int PROGRESS_BAR_Y = 12;
    private static final int TIMER_X = 36;
    private static final int SCORE_X = 84;
    /**
     * One Board per entry of currentLayout, left to right; selectedLane indexes into it.
     */
    private Board[] lanes;
    private int selectedLane;
    /**
     * Three upcoming beads; queue[0] is the next one placed into the selected lane.
     */
    private BeadSprite[] queue;
    private ScoreCounter scoreBoard;
    private ProgressTimer timer;
    /**
     * The timer is ticked by the milliseconds since this moment, so it is reset whenever play
     * resumes to keep paused or hidden time off the timer.
     */
    private long lastTickTime;
    /**
     * Score at which scoreGroup sets levelUp.
     */
    private int targetScore;
    public int level;
    private boolean gameOver;
    /**
     * While true the update thread skips its whole tick but keeps sleeping, so the thread stays
     * alive between levels.
     */
    private boolean frozen;
    public boolean paused;
    /**
     * Set by scoreGroup when the score reaches targetScore; the next key press of any kind calls
     * advanceLevel.
     */
    private boolean levelUp;
    private boolean introShown;
    private boolean needsRedraw;
    /**
     * Picks which decorative icon the overlays draw; the pause overlay rolls a new value on every
     * repaint.
     */
    private int iconVariant;
    /**
     * Lane types used by createLanes: 0 makes a Column, 1 a SolitaireBoard, 2 a GameFieldPanel.
     */
    private int[] currentLayout;
    /**
     * Row i is the lane layout for level i + 1; level 0 uses the fixed tutorial layout instead.
     */
    private int[][] levelMaps;
    private UpdateThread updater;
    private MoveThread mover;
    private int frameCounter;
    /**
     * Number of update ticks a drop blocks further drops; at 50 ms per tick, 6 ticks is about 300
     * ms.
     */
    private final int cooldownReset;
    /**
     * Counts down in the update thread; while above zero tryDrop returns at once, and when it
     * reaches 1 the front queue bead is placed.
     */
    private int cooldown;

    /**
     * Starts frozen with no threads; no lanes or queue exist until startLevel or advanceLevel
     * runs, so paint must not be reached before one of them.
     */
    public GameScreen(Screen parent)
    {
        super(parent);
        this.lanes = null;
        this.selectedLane = 0;
        this.level = 0;
        this.queue = null;
        this.gameOver = false;
        this.frozen = true;
        this.paused = false;
        this.levelUp = false;
        this.introShown = false;
        this.needsRedraw = true;
        this.iconVariant = 1;
        this.currentLayout = new int[] { 1, 0, 2 };

        this.cooldownReset = 6;
        this.cooldown = 0;
        this.updater = null;
        this.mover = null;

        // Each line of the level file describes one level; each character is a lane type
        String[] rows = TextResourceLoader.readLines(Beads.getInstance(), "/level.txt");
        // For example, the line "UIW" becomes {1, 0, 2}: a SolitaireBoard, a Column and a
        // GameFieldPanel.
        this.levelMaps = new int[rows.length][];
        for (int i = 0; i < rows.length; i++)
        {
            String line = rows[i];
            this.levelMaps[i] = new int[line.length()];
            for (int j = 0; j < line.length(); j++)
            {
                switch (line.charAt(j))
                {
                    case 'I':
                        this.levelMaps[i][j] = 0;
                    break;
                    case 'U':
                        this.levelMaps[i][j] = 1;
                    break;
                    case 'W':
                        this.levelMaps[i][j] = 2;
                    break;
                    // Any other character becomes a Column, so stray characters never leave a lane
                    // type unset.
                    default:
                        this.levelMaps[i][j] = 0;
                    break;
                }
            }
        }
    }

    /**
     * Loads the images paint needs before super.onShow().
     */
    @Override
    public void onShow()
    {
        MidiPlayer.stop(true);
        Beads.images.loadGameImages();
        Beads.images.loadOverlayImages();
        super.onShow();
        // When not paused, play resumes and lastTickTime restarts so time spent off this screen is
        // not charged to the timer; when paused it stays frozen and only repaints so the pause box
        // shows.
        if (!this.paused)
        {
            this.frozen = false;
            this.lastTickTime = System.currentTimeMillis();
        }
        else
        {
            this.needsRedraw = true;
            Beads.canvas.repaint();
        }
        this.needsRedraw = true;
    }

    /**
     * Frees the images loaded in onShow and freezes the update thread so it does not step the game
     * while hidden.
     */
    @Override
    public void onHide()
    {
        Beads.images.releaseGameImages();
        Beads.images.releaseOverlayImages();
        Beads.soundBank.startSound.play(true);
        this.frozen = true;
    }

    public void startLevel()
    {
        // Frozen first so the running update thread does not step lanes or the queue while they
        // are replaced below.
        this.frozen = true;
        this.targetScore = 5000;
        this.iconVariant = Beads.nextRandom(5);
        this.cooldown = 0;
        // Level 0 hands over to the tutorial setup, which builds its own lanes and target.
        if (this.level == 0)
        {
            startTutorial();
            this.introShown = true;
            return;
        }
        this.frameCounter = 0;
        this.introShown = false;
        // Level N uses map row N - 1, so levels count from 1 here.
        this.currentLayout = this.levelMaps[(this.level - 1)];
        createLanes(this.currentLayout);
        createQueue();
        this.scoreBoard = new ScoreCounter(0);
        this.scoreBoard.value = 0;
        this.timer = new ProgressTimer(15000);
        this.lastTickTime = System.currentTimeMillis();
        // A single UpdateThread serves all levels; it is only created when none exists yet.
        if (this.updater == null)
        {
            this.updater = new UpdateThread();
            this.updater.start();
        }
        this.gameOver = false;
        this.levelUp = false;
        this.frozen = false;
    }

    /**
     * Builds the fixed tutorial board: two SolitaireBoards and a Column, each preset through
     * setupLevel, with fixed queue kinds 0 and 3 and a target of only 800 points.
     */
    private void startTutorial()
    {
        this.level = 0;
        this.gameOver = false;
        this.levelUp = false;
        this.frozen = false;
        this.currentLayout = new int[] { 1, 1, 0 };
        createLanes(this.currentLayout);
        this.lanes[0].setupLevel(1);
        this.lanes[1].setupLevel(2);
        this.lanes[2].setupLevel(3);
        createQueue();
        // Adds a second bead to the middle lane that createLanes selected, on top of the starting
        // bead createLanes already placed there.
        this.lanes[this.selectedLane].add(new BeadSprite(0, 0, 0));
        this.queue[0].kind = 0;
        this.queue[1].kind = 3;
        if (this.updater == null)
        {
            this.updater = new UpdateThread();
            this.updater.start();
        }
        this.scoreBoard = new ScoreCounter(0);
        this.timer = new ProgressTimer(15000);
        this.lastTickTime = System.currentTimeMillis();
        this.targetScore = 800;
        // Each call starts a new MoveThread. The left soft key and the step to level 1 set
        // stopRequested on it.
        this.mover = new MoveThread();
        this.mover.start();
    }

    /**
     * Called on the key press after levelUp; it moves to the next map row, or ends the game once
     * every map row has been played.
     */
    public void advanceLevel()
    {
        this.iconVariant = Beads.nextRandom(6);
        this.cooldown = 0;
        this.needsRedraw = true;
        this.levelUp = false;
        this.frozen = false;
        // Leaving the tutorial zeroes the score, so level 1 needs exactly 5000 points, and stops
        // the scripted thread after its current 3 s sleep.
        if (this.level == 0)
        {
            this.scoreBoard.value = 0;
            this.mover.stopRequested = true;
        }
        this.level += 1;
        // targetScore is the score that ends the level, and it is 5000 above the score carried in.
        // For example, finishing a level at 7200 makes 12200 the next target.
        this.targetScore = (this.scoreBoard.value + 5000);
        // Past the last map row the game ends with the score kept, which leads to the records path
        // in keyPressed.
        if (this.level > this.levelMaps.length)
        {
            triggerGameOver();
            return;
        }
        // The update thread stays frozen while the lanes and queue are rebuilt, as in startLevel.
        this.frozen = true;
        this.currentLayout = this.levelMaps[(this.level - 1)];
        createLanes(this.currentLayout);
        createQueue();
        if (this.updater == null)
        {
            this.updater = new UpdateThread();
            this.updater.start();
        }
        this.timer = new ProgressTimer(15000);
        this.lastTickTime = System.currentTimeMillis();
        this.frozen = false;
        // Stores the reached level and saves the options so the progress is written out.
        Beads.gameLevel = this.level;
        OptionsMenu.saveOptions(false);
    }

    /**
     * Order of checks: a pending level-up consumes any key first, then the left soft key or a
     * finished game leaves the screen, and only then are game keys read.
     */
    @Override
    public void keyPressed(int keyCode, int gameAction)
    {
        if (this.levelUp)
        {
            this.levelUp = false;
            advanceLevel();
            return;
        }
        // Every key but the left soft key counts as input here, including while paused.
        if ((!SoftKeys.isLeftSoftKey(keyCode)) && (!this.gameOver))
        {
            // Any key resumes from pause; lastTickTime is reset so the paused time is not ticked
            // off the timer.
            if (this.paused)
            {
                this.paused = false;
                this.frozen = false;
                this.needsRedraw = true;
                this.lastTickTime = System.currentTimeMillis();
            }
            else
            {
                // During the tutorial player input is ignored, since MoveThread makes the moves.
                if (this.level == 0)
                    return;
                BeadSprite s;
                // The 7 and 9 keys act only when Beads.cheatMode is set.
                if (keyCode == Canvas.KEY_NUM7)
                    if (Beads.cheatMode)
                        this.scoreBoard.value += 1000;
                if (keyCode == Canvas.KEY_NUM9)
                    if (Beads.cheatMode)
                        fillLanes(this.currentLayout);
                // The right soft key pauses; the level check repeats the tutorial return above.
                if (SoftKeys.isRightSoftKey(keyCode) && this.level != 0)
                {
                    this.paused = true;
                    this.frozen = true;
                    return;
                }
                switch (gameAction)
                {
                    case Canvas.LEFT:
                        s = this.lanes[this.selectedLane].moveLeft();
                        // The selection moves left only when the current lane yields a bead from
                        // moveLeft(). It wraps from lane 0 to the last lane, and the bead is passed
                        // to enterRight on the new lane.
                        if (s != null)
                        {
                            if (this.selectedLane > 0)
                                this.selectedLane -= 1;
                            else
                                this.selectedLane = (this.lanes.length - 1);

                            this.lanes[this.selectedLane].enterRight(s);
                        }
                        break;
                    case Canvas.RIGHT:
                        s = this.lanes[this.selectedLane].moveRight();
                        // Mirror of LEFT. It uses moveRight(), wraps from the last lane to 0 and passes
                        // the bead to enterLeft.
                        if (s != null)
                        {
                            if (this.selectedLane < this.lanes.length - 1)
                                this.selectedLane += 1;
                            else
                                this.selectedLane = 0;

                            this.lanes[this.selectedLane].enterLeft(s);
                        }
                        break;
                    // FIRE drops the bead; repeated presses inside the cooldown are ignored by
                    // tryDrop.
                    case Canvas.FIRE:
                        tryDrop();
                }
            }
        }
        else
        {
            Screen s;
            // A finished game goes to name entry only when the score beats the lowest record,
            // otherwise straight to the records screen.
            if (this.gameOver)
            {
                if (Beads.recordsScreen.getLowestScore() < this.scoreBoard.value)
                    s = new NameScreen(null, this.scoreBoard.value);
                else
                    s = Beads.recordsScreen;

            }
            else
            {
                // Leaving the tutorial early asks MoveThread to stop; it exits after its current 3
                // s sleep.
                if (this.level == 0)
                {
                    this.mover.stopRequested = true;
                    Beads.currentScreen.setParent(null);
                }
                s = Beads.currentScreen;
            }
            Beads.canvas.setScreen(s);
        }
    }

    @Override
    public void paint(Graphics g)
    {
        // The clip read here is set back before the sprites are drawn.
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        g.drawImage(Beads.images.gameBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Locale "en" selects the English soft-key images; any other locale uses the other image
        // set.
        if (Beads.locale.compareTo("en") == 0)
        {
            g.drawImage(Beads.images.menuEnImage, LEFT_SOFT_KEY_X, BOTTOM_SOFT_KEY_Y, Graphics.BOTTOM | Graphics.LEFT);
        }
        else
        {
            g.drawImage(Beads.images.menuImage, LEFT_SOFT_KEY_X, BOTTOM_SOFT_KEY_Y, Graphics.BOTTOM | Graphics.LEFT);
        }

        // The pause soft key is shown only outside the tutorial, matching keyPressed, which
        // ignores it there.
        if (this.level != 0)
        {
            if (Beads.locale.compareTo("en") == 0)
            {
                g.drawImage(Beads.images.pauseButtonEnImage, RIGHT_SOFT_KEY_X, BOTTOM_SOFT_KEY_Y, Graphics.BOTTOM | Graphics.RIGHT);
            }
            else
            {
                g.drawImage(Beads.images.pauseButtonImage, RIGHT_SOFT_KEY_X, BOTTOM_SOFT_KEY_Y, Graphics.BOTTOM | Graphics.RIGHT);
            }

        }


        g.setClip(x, y, width, height);
        for (int i = 0; i < this.queue.length; i++)
        {
            this.queue[i].paint(g);
        }
        this.timer.draw(g, TIMER_X, PROGRESS_BAR_Y);
        this.scoreBoard.draw(g, SCORE_X, 7);
        // The lanes are skipped only when gameOver and levelUp are both set and no redraw is
        // pending.
        if ((!this.gameOver) || (this.needsRedraw) || (!this.levelUp))
        {
            for (int index = 0; index < this.lanes.length; index++)
            {
                this.lanes[index].paint(g);
            }

        }
        // Overlays are drawn last so they cover the lanes; each returns at once unless its own
        // flag is set.
        drawPauseOverlay(g);
        drawGameOverOverlay(g);
        drawLevelUpOverlay(g);
        this.needsRedraw = false;
    }

    /**
     * Draws a black box with a yellow border centered at (120, 160). For example, text 50 pixels
     * wide with a 14-pixel line gives a 56 by 20 box whose corner is at (92, 150).
     */
    private void drawPauseOverlay(Graphics g)
    {
        if (!this.paused)
        {
            return;
        }

        this.iconVariant = Beads.nextRandom(6);
        int contentWidth;
        if (Beads.locale.compareTo("en") == 0)
        {
            contentWidth = Beads.images.font.measureText("PAUSE");
            contentWidth += GAME_OVER_BLOCK_PADDING;
        }
        else
        {
            contentWidth = Beads.images.font.measureText("ПАУЗА");
            contentWidth += GAME_OVER_BLOCK_PADDING;
        }

        int contentHeight = Beads.images.font.getLineHeight();
        contentHeight += GAME_OVER_BLOCK_PADDING;
        g.setColor(0, 0, 0);
        g.fillRect(WIDTH / 2 - contentWidth / 2, GAME_OVER_TEXT_Y - contentHeight / 2, contentWidth, contentHeight);
        g.setColor(252, 244, 23);
        g.drawRect(WIDTH / 2 - contentWidth / 2, GAME_OVER_TEXT_Y - contentHeight / 2, contentWidth, contentHeight);
        if (Beads.locale.compareTo("en") == 0)
        {
            Beads.images.font.drawText(g, "PAUSE", WIDTH / 2, GAME_OVER_TEXT_Y, Graphics.HCENTER | Graphics.VCENTER);
        }
        else
        {
            Beads.images.font.drawText(g, "ПАУЗА", WIDTH / 2, GAME_OVER_TEXT_Y, Graphics.HCENTER | Graphics.VCENTER);
        }

        // iconVariant of 2 or less puts the icon above the box, larger values put it below the
        // box.
        if (this.iconVariant <= 2)
        {
            g.drawImage(Beads.images.pauseIconTop, WIDTH / 2, GAME_OVER_TEXT_Y - contentHeight / 2 + Beads.images.iconTop.getHeight() * 1 / 7, Graphics.HCENTER | Graphics.BOTTOM);
        }
        else
        {
            g.drawImage(Beads.images.pauseIconBottom, WIDTH / 2, GAME_OVER_TEXT_Y + contentHeight / 2 - Beads.images.pauseIconBottom.getHeight() * 1 / 6, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Uses the same box layout and icon choice as the pause overlay, with the game-over text.
     */
    private void drawGameOverOverlay(Graphics g)
    {
        if (!this.gameOver)
        {
            return;
        }

        int contentWidth;
        if (Beads.locale.compareTo("en") == 0)
        {
            contentWidth = Beads.images.font.measureText("GAME OVER");
            contentWidth += GAME_OVER_BLOCK_PADDING;
        }
        else
        {
            contentWidth = Beads.images.font.measureText("КОНЕЦ ИГРЫ");
            contentWidth += GAME_OVER_BLOCK_PADDING;
        }

        int contentHeight = Beads.images.font.getLineHeight();
        contentHeight += GAME_OVER_BLOCK_PADDING;
        g.setColor(0, 0, 0);
        g.fillRect(WIDTH / 2 - contentWidth / 2, GAME_OVER_TEXT_Y - contentHeight / 2, contentWidth, contentHeight);
        g.setColor(252, 244, 23);
        g.drawRect(WIDTH / 2 - contentWidth / 2, GAME_OVER_TEXT_Y - contentHeight / 2, contentWidth, contentHeight);
        if (Beads.locale.compareTo("en") == 0)
        {
            Beads.images.font.drawText(g, "GAME OVER", WIDTH / 2, GAME_OVER_TEXT_Y, Graphics.HCENTER | Graphics.VCENTER);
        }
        else
        {
            Beads.images.font.drawText(g, "КОНЕЦ ИГРЫ", WIDTH / 2, GAME_OVER_TEXT_Y, Graphics.HCENTER | Graphics.VCENTER);
        }

        if (this.iconVariant <= 2)
        {
            g.drawImage(Beads.images.pauseIconTop, WIDTH / 2, GAME_OVER_TEXT_Y - contentHeight / 2 + Beads.images.iconTop.getHeight() * 1 / 7, Graphics.HCENTER | Graphics.BOTTOM);
        }
        else
        {
            g.drawImage(Beads.images.pauseIconBottom, WIDTH / 2, GAME_OVER_TEXT_Y + contentHeight / 2 - Beads.images.pauseIconBottom.getHeight() * 1 / 6, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Two-line box: height is twice the line height plus 2 plus 6, so a 14-pixel line gives 36
     * pixels with the top at y 142.
     */
    private void drawLevelUpOverlay(Graphics g)
    {
        if (!this.levelUp)
        {
            return;
        }

        int contentWidth;
        if (Beads.locale.compareTo("en") == 0)
        {
            contentWidth = Beads.images.font.measureText("Level");
            contentWidth += GAME_OVER_BLOCK_PADDING;
        }
        else
        {
            contentWidth = Beads.images.font.measureText("ПРОЙДЕН");
            contentWidth += GAME_OVER_BLOCK_PADDING;
        }

        int contentHeight = Beads.images.font.getLineHeight() * 2;
        contentHeight += BOX_BORDER_WIDTH;
        contentHeight += GAME_OVER_BLOCK_PADDING;
        g.setColor(0, 0, 0);
        g.fillRect(WIDTH / 2 - contentWidth / 2, GAME_OVER_TEXT_Y - contentHeight / 2, contentWidth, contentHeight);
        g.setColor(252, 244, 23);
        g.drawRect(WIDTH / 2 - contentWidth / 2, GAME_OVER_TEXT_Y - contentHeight / 2, contentWidth, contentHeight);
        if (Beads.locale.compareTo("en") == 0)
        {
            // Each line sits line height / 2 + 1 from the center, so with a 14-pixel line the
            // lines center at y 152 and 168.
            Beads.images.font.drawText(g, "Level", WIDTH / 2, GAME_OVER_TEXT_Y - (Beads.images.font.getLineHeight() / 2 + 1), Graphics.HCENTER | Graphics.VCENTER);
            Beads.images.font.drawText(g, "UP", WIDTH / 2, GAME_OVER_TEXT_Y + Beads.images.font.getLineHeight() / 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        else
        {
            Beads.images.font.drawText(g, "УРОВЕНЬ", WIDTH / 2, GAME_OVER_TEXT_Y - (Beads.images.font.getLineHeight() / 2 + 1), Graphics.HCENTER | Graphics.VCENTER);
            Beads.images.font.drawText(g, "ПРОЙДЕН", WIDTH / 2, GAME_OVER_TEXT_Y + Beads.images.font.getLineHeight() / 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Decorative icon placed around the box, chosen at random per level
        switch (this.iconVariant)
        {
            case 0:
                g.drawImage(Beads.images.iconRight, WIDTH / 2 + contentWidth / 2 - Beads.images.iconRight.getWidth() * 1 / 5, GAME_OVER_TEXT_Y, Graphics.VCENTER | Graphics.LEFT);
            break;
            case 1:
                g.drawImage(Beads.images.iconTop, WIDTH / 2, GAME_OVER_TEXT_Y - contentHeight / 2 + Beads.images.iconTop.getHeight() * 1 / 6, Graphics.HCENTER | Graphics.BOTTOM);
            break;
            case 2:
                g.drawImage(Beads.images.iconBottom, WIDTH / 2, GAME_OVER_TEXT_Y + contentHeight / 2 - Beads.images.iconBottom.getHeight() * 1 / 6, Graphics.HCENTER | Graphics.TOP);
            break;
            case 3:
                g.drawImage(Beads.images.iconTopAlt, WIDTH / 2, GAME_OVER_TEXT_Y - contentHeight / 2 + Beads.images.iconTopAlt.getHeight() * 1 / 6, Graphics.HCENTER | Graphics.BOTTOM);
            break;
            case 4:
                g.drawImage(Beads.images.iconTopExtra, WIDTH / 2, GAME_OVER_TEXT_Y - contentHeight / 2 + Beads.images.iconTopExtra.getHeight() * 1 / 6, Graphics.HCENTER | Graphics.BOTTOM);
            break;
            default:
                g.drawImage(Beads.images.iconLeft, WIDTH / 2 - contentWidth / 2 + Beads.images.iconLeft.getWidth() * 1 / 5, GAME_OVER_TEXT_Y, Graphics.VCENTER | Graphics.RIGHT);
        }
    }

    /**
     * Builds a lane per layout entry, lays them out centered with 1-pixel gaps, selects the middle
     * lane and gives it a starting bead.
     */
    private void createLanes(int[] structure)
    {
        this.lanes = new Board[structure.length];
        for (int i = 0; i < structure.length; i++)
        {
            if (structure[i] == 0)
            {
                this.lanes[i] = new Column(0, 80);
            }
            else if (structure[i] == 1)
            {
                this.lanes[i] = new SolitaireBoard(0, 80, this.level);
            }
            else if (structure[i] == 2)
            {
                this.lanes[i] = new GameFieldPanel(0, 80, this.level);
            }

         }

        // Center the lanes horizontally
        int availableWidth = WIDTH - totalLaneWidth();
        int nextX = availableWidth / 2;
        for (int j = 0; j < this.lanes.length; j++)
        {
            // Each lane is passed its left x through setWidth, then x advances by the lane size
            // plus a 1-pixel gap.
            this.lanes[j].setWidth(nextX);
            nextX += 1 + this.lanes[j].size();
        }

        // Integer halving picks lane 1 of 3 and lane 2 of 4.
        this.selectedLane = (this.lanes.length / 2);
        this.lanes[this.selectedLane].add(new BeadSprite(0, 0, this.level + 3, true));
    }

    /**
     * Calls fill on every lane; structure must be the layout the lanes were built from, which the
     * cheat key ensures by passing currentLayout.
     */
    private void fillLanes(int[] structure)
    {
        for (int i = 0; i < structure.length; i++)
        {
            this.lanes[i].fill();
        }
    }

    /**
     * Returns 1 plus, for each non-null lane, its size plus 1, which counts a gap before the first
     * lane and after each lane; with no lanes it is 0.
     */
    private int totalLaneWidth()
    {
        if (this.lanes == null)
        {
            return 0;
        }

        int total = 1;
        for (int i = 0; i < this.lanes.length; i++)
        {
            if (this.lanes[i] == null)
            {
                continue;
            }

            total++;
            total += this.lanes[i].size();
        }

        return total;
    }

    /**
     * Slot i sits at x = WIDTH - (3 - i) * (bead width + 1); with 20-pixel beads that is 177, 198
     * and 219. The front slot is lowered to y 10 to mark it as next.
     */
    private void createQueue()
    {
        this.queue = new BeadSprite[3];
        for (int i = 0; i < this.queue.length; i++)
        {
            this.queue[i] = new BeadSprite(WIDTH - (this.queue.length - i) * (Beads.images.ballSprites[0][0].getWidth() + 1), 5, this.level + 3, true);
        }

        this.queue[0].setX(WIDTH - this.queue.length * (Beads.images.ballSprites[0][0].getWidth() + 1));
        this.queue[0].setY(10);
    }

    /**
     * Must run after placeFrontPiece has handed queue[0] to a lane, because the old front bead is
     * dropped from the queue here.
     */
    private void shiftQueue()
    {
        BeadSprite[] old = this.queue;
        this.queue = new BeadSprite[3];
        this.queue[0] = old[1];
        // The old second bead slides into the lowered front slot, and the loop, which runs once
        // with three slots, moves the old third bead into slot 1.
        this.queue[0].moveTo(WIDTH - 3 * (Beads.images.ballSprites[0][0].getWidth() + 1), 10, 3);
        for (int i = 1; i < this.queue.length - 1; i++)
        {
            this.queue[i] = old[(i + 1)];
            this.queue[i].moveTo(WIDTH - (3 - i) * (Beads.images.ballSprites[0][0].getWidth() + 1), 5, 3);
        }
        // When nextRandom(10) returns 0, the new bead is a special kind 8 or 20 chosen by
        // nextRandom(2); kind 20 is the kind resolveRow treats as a run breaker.
        if (Beads.nextRandom(10) < 1)
        {
            switch (Beads.nextRandom(2))
            {
                case 0:
                    this.queue[(this.queue.length - 1)] = new BeadSprite(WIDTH, 5, 8);
                break;
                case 1:
                    this.queue[(this.queue.length - 1)] = new BeadSprite(WIDTH, 5, 20);
                break;
                default:
                    this.queue[(this.queue.length - 1)] = new BeadSprite(WIDTH, 5, this.level + 3, true);
            }
        }
        else
        {
            this.queue[(this.queue.length - 1)] = new BeadSprite(WIDTH, 5, this.level + 3, true);
            // Ordinary beads may get state 4, then state 3; when both rolls hit, state 3 is the
            // one left set.
            if (Beads.nextRandom(10) < 1)
                this.queue[(this.queue.length - 1)].setState(4);
            if (Beads.nextRandom(10) < 1)
                this.queue[(this.queue.length - 1)].setState(3);
        }

        // New beads appear at x = WIDTH and slide into the last slot, WIDTH - width - 1.
        this.queue[(this.queue.length - 1)].moveTo(WIDTH - Beads.images.ballSprites[0][0].getWidth() - 1, 5, 3);
    }

    /**
     * Rows outside 0..7 or a missing lane set do nothing, which matches the 8 rows the update
     * thread scans.
     */
    private void resolveRow(int row)
    {
        BeadSprite p;
        if ((row < 0) || (row >= 8) || (this.lanes == null))
        {
            return;
        }

        // Group consecutive beads of the same kind across the row and score runs of three or more
        BeadSprite[] sprites = collectRow(row);
        int lastKind = -1;
        Vector matches = new Vector();
        for (int i = 0; i < sprites.length; i++)
        {
            p = sprites[i];
            // Empty places, beads still moving and kind 20 end the current run, so only settled
            // beads can match.
            if ((p == null) || (p.isMoving()) || (p.getKind() == 20))
            {
                // scoreGroup scores the run if it is long enough and always returns a new empty
                // Vector, so each call both scores and clears. Example: kinds A A A B score the
                // three A beads when B is reached, and B starts the next run.
                matches = scoreGroup(matches);
                lastKind = -1;
                continue;
            }

            if (lastKind == p.getKind())
            {
                matches.addElement(p);
            }
            else
            {
                matches = scoreGroup(matches);
                matches.addElement(p);
                lastKind = p.getKind();
            }
        }

        // Scores a run that reaches the end of the row, since the loop only scores when a run is
        // broken.
        scoreGroup(matches);
        for (int l = 0; l < this.lanes.length; l++)
        {
            if (this.lanes[l] == null)
            {
                continue;
            }

            // Beads hidden by scoreGroup are taken out of each lane only after the whole row is
            // scanned, so scoring does not shift the array being walked.
            this.lanes[l].removeHidden(row);
        }
    }

    /**
     * Joins each lane's beads for the row left to right into one array, which lets a run of
     * matching beads continue across lane borders.
     */
    private BeadSprite[] collectRow(int row)
    {
        int itemCount = 0;
        for (int i = 0; i < this.lanes.length; i++)
        {
            if (this.lanes[i] == null)
            {
                continue;
            }

            // The array is sized from countItems of every lane, and the copy below fills it from
            // loadRow.
            itemCount += this.lanes[i].countItems();
        }

        BeadSprite[] all = new BeadSprite[itemCount];
        BeadSprite[] line = null;
        int offset = 0;
        for (int i = 0; i < this.lanes.length; i++)
        {
            line = this.lanes[i].loadRow(row);
            for (int j = 0; j < line.length; j++)
            {
                all[(offset + j)] = line[j];
            }

            offset += line.length;
        }

        return all;
    }

    /**
     * Each bead in a run of three or more is hidden; the score gain is the sum of the bead timers
     * times the product of their multipliers. Example: timers 100, 120 and 80 with multipliers 1,
     * 2 and 1 add 300 * 2 = 600.
     */
    private Vector scoreGroup(Vector group)
    {
        if ((group != null) && (group.size() >= 3))
        {
            int points = 0;
            int multiplier = 1;
            for (int i = 0; i < group.size(); i++)
            {
                ((BeadSprite) group.elementAt(i)).hide();
                points += ((BeadSprite) group.elementAt(i)).getTimer();
                multiplier *= ((BeadSprite) group.elementAt(i)).getMultiplier();
            }

            this.scoreBoard.add(points * multiplier);
            // The explosion sound plays only while the target is still unreached, so the match
            // that reaches it plays the win sound instead.
            if ((this.scoreBoard.value < this.targetScore) && (!this.levelUp))
            {
                Beads.soundBank.explosionSound.play(false);
            }

            // levelUp is set once; the timer is paused so it cannot force a drop while the
            // level-up box waits for a key.
            if ((this.scoreBoard.value >= this.targetScore) && (!this.levelUp))
            {
                this.levelUp = true;
                this.timer.pause();
                Beads.soundBank.winSound.play(false);
            }
        }
        return new Vector();
    }

    /**
     * Drops the selected lane's bead and starts the cooldown that leads the update thread to place
     * the next queue bead.
     */
    private void tryDrop()
    {
        if (this.cooldown > 0)
        {
            return;
        }

        // The cooldown starts before the empty-lane check, so even a press on an empty lane gets
        // the front queue bead placed after the cooldown.
        this.cooldown = this.cooldownReset;
        if (this.lanes[this.selectedLane].getCurrent() == null)
        {
            return;
        }

        // A failed drop ends the game; the timer is still reset and paused so it does not expire
        // again.
        if (!this.lanes[this.selectedLane].drop())
        {
            this.timer.reset(15000);
            this.timer.pause();
            triggerGameOver();
            return;
        }

        // The timer stays paused until placeFrontPiece resumes it with the next bead.
        this.timer.reset(15000);
        this.timer.pause();
    }

    /**
     * After this, any key press that is not consumed by levelUp leads to name entry or the records
     * screen.
     */
    private void triggerGameOver()
    {
        Beads.soundBank.looseSound.play(false);
        Beads.currentScreen.setParent(null);
        this.gameOver = true;
    }

    /**
     * Order matters: queue[0] goes into the lane before shiftQueue discards it, then the timer
     * paused by tryDrop runs again.
     */
    private void placeFrontPiece()
    {
        this.lanes[this.selectedLane].add(this.queue[0]);
        shiftQueue();
        this.timer.resume();
    }

    public class UpdateThread extends Thread
    {
        private UpdateThread()
        {
        }

        /**
         * The outer loop restarts the inner loop after an exception, and each pass of the inner
         * loop is one tick.
         */
        @Override
        public void run()
        {
            // Restart the loop after any failure so the game keeps ticking
            while (true)
            {
                try
                {
                    while (true)
                    {
                        if (!GameScreen.this.frozen)
                        {
                            // After a drop, the next piece is placed once the cooldown runs out
                            if ((GameScreen.this.cooldown > 0) && (!GameScreen.this.gameOver) && (!GameScreen.this.levelUp))
                            {
                                // With cooldownReset 6 the piece is placed on the sixth unfrozen
                                // tick after the drop; the countdown halts during game over and
                                // level-up.
                                if (GameScreen.this.cooldown == 1)
                                {
                                    GameScreen.this.placeFrontPiece();
                                }

                                GameScreen.this.cooldown -= 1;
                            }

                            for (int i = 0; i < GameScreen.this.lanes.length; i++)
                            {
                                if (GameScreen.this.lanes[i] != null)
                                {
                                    GameScreen.this.lanes[i].step();
                                }
                            }

                            for (int i = 0; i < GameScreen.this.queue.length; i++)
                            {
                                if (GameScreen.this.queue[i] != null)
                                {
                                    GameScreen.this.queue[i].step();
                                }
                            }

                            for (int i = 0; i < 8; i++)
                            {
                                GameScreen.this.resolveRow(i);
                            }

                            // An expired timer forces a drop through the same path as FIRE, so the
                            // cooldown still applies.
                            if (GameScreen.this.timer.isExpired())
                            {
                                GameScreen.this.tryDrop();
                            }

                            // Ticks the timer by the real milliseconds since the previous tick
                            // rather than a fixed 50 ms.
                            GameScreen.this.timer.tick((int)(System.currentTimeMillis() - GameScreen.this.lastTickTime));
                            GameScreen.this.lastTickTime = System.currentTimeMillis();
                            Beads.canvas.repaint();
                        }

                        try
                        {
                            Thread.sleep(50L);
                        }
                        catch (Exception e)
                        {
                            System.out.println("sleep throw");
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {
                    System.out.println("run throw");
                    e.printStackTrace();
                }
            }
        }
    }

    // Plays a scripted sequence of moves for the tutorial level
    public class MoveThread extends Thread
    {
        /**
         * Step codes: 4 moves left, 6 moves right, 5 drops, so the script is right, left, drop,
         * right, drop, drop.
         */
        private int[] steps;
        public boolean stopRequested;

        private MoveThread()
        {
            this.steps = new int[] { 6, 4, 5, 6, 5, 5 };
            this.stopRequested = false;
        }

        @Override
        public void run()
        {
            // Each step is followed by a 3 s sleep and only then is stopRequested checked, so a
            // stop takes effect up to 3 s late and the full script lasts at most 18 s. It does not
            // check frozen or paused.
            for (int i = 0; i < this.steps.length; i++)
            {
                switch (this.steps[i])
                {
                    // Same lane move and wrap as the LEFT key in keyPressed.
                    case 4:
                        BeadSprite s = GameScreen.this.lanes[GameScreen.this.selectedLane].moveLeft();
                        if (s != null)
                        {
                            if (GameScreen.this.selectedLane > 0)
                                GameScreen.this.selectedLane -= 1;
                            else
                                GameScreen.this.selectedLane = (GameScreen.this.lanes.length - 1);

                            GameScreen.this.lanes[GameScreen.this.selectedLane].enterRight(s);
                        }
                    break;
                    // Same lane move and wrap as the RIGHT key in keyPressed.
                    case 6:
                        s = GameScreen.this.lanes[GameScreen.this.selectedLane].moveRight();
                        if (s != null)
                        {
                            if (GameScreen.this.selectedLane < GameScreen.this.lanes.length - 1)
                                GameScreen.this.selectedLane += 1;
                            else
                                GameScreen.this.selectedLane = 0;

                            GameScreen.this.lanes[GameScreen.this.selectedLane].enterLeft(s);
                        }
                    break;
                    // Drops through tryDrop, so the cooldown and the game-over check apply to
                    // scripted drops too.
                    case 5:
                        GameScreen.this.tryDrop();
                    break;
                    default:
                        break;
                }

                try
                {
                    Thread.sleep(3000L);
                }
                catch (Exception e)
                {
                    System.out.println("sleep throw");
                    e.printStackTrace();
                }
                if (stopRequested)
                {
                    break;
                }
            }
        }
    }
}
