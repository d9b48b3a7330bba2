/*
 * Loads and holds every bitmap the screens draw, in three groups: menu, game and overlay. Each
 * group has a load method that reads PNG resources and a release method that drops the references
 * so the memory can be reclaimed. The constructor loads the menu and game groups; the overlay
 * group must be loaded separately before the score font or the pause and menu buttons are drawn.
 * Each load method catches any exception and prints it, so one missing resource leaves that field
 * and every later field of its group null.
 */
import javax.microedition.lcdui.Image;

public class Images {
    /**
     * Tube images; GameFieldPanel uses tube1's width to centre its column over the grid.
     */
    public Image tube1 = null;
    public Image tube2 = null;
    public Image tube3 = null;
    public ImageFrame[][] ballSprites = null; // 4 у каждого (1,2,3,x)
    public ImageFrame bombSprite = null;
    public ImageFrame blackBombSprite = null;
    public ImageFrame[] ballCountSprites = null;
    
    public Image menuBackground = null;
    public Image pointerImage = null;
    public Image menuNetImage = null;
    public Image backImage = null;
    public Image backButtonEnImage = null;
    public Image selectImage = null;
    public Image selectButtonEnImage = null;
    public Image deleteButtonImage = null;
    public Image deleteButtonEnImage = null;
    public Image okButtonImage = null;
    public Image menuEnImage = null;
    public Image menuImage = null;
    public Image buyButtonImage = null;
    public Image buyButtonEnImage = null;
    public Image pauseButtonEnImage = null;
    public Image pauseButtonImage = null;
    public Image gameBackImage = null;
    
    public ImageFrame[] timerSprites = null;
    public SpriteFont font = null;
    public DigitFont scoreFont = null;
    
    public Image iconTopAlt = null;
    public Image iconTop = null;
    public Image iconTopExtra = null;
    public Image iconLeft = null;
    public Image iconRight = null;
    public Image pauseIconTop = null;
    public Image iconBottom = null;
    public Image pauseIconBottom = null;
    
    public Images() {
    	loadMenuImages();
        loadGameImages();
    }
    
    public void loadMenuImages() {
        try {
            // menuBackground is also drawn by the splash, so the splash needs this group loaded.
            menuBackground = Image.createImage("/menuback.png");
            pointerImage = Image.createImage("/pointer.png");
            menuNetImage = Image.createImage("/menunet.png");
            backImage = Image.createImage("/back.png");
            backButtonEnImage = Image.createImage("/butt_back_eng.png");
            selectImage = Image.createImage("/select.png");
            selectButtonEnImage = Image.createImage("/butt_select_eng.png");
            deleteButtonImage = Image.createImage("/butt_delete.png");
            deleteButtonEnImage = Image.createImage("/butt_delete_eng.png");
            okButtonImage = Image.createImage("/butt_ok.png");
            buyButtonImage = Image.createImage("/butt_buy.png");
            buyButtonEnImage = Image.createImage("/butt_buy_eng.png");
        }
        catch (Exception ex) {
            System.out.println("load menu imgs error");
            ex.printStackTrace();
        }
    }
    
    /**
     * Nulls every reference loadMenuImages sets; drawing a null image throws, so no menu or splash
     * may be painted until loadMenuImages runs again.
     */
    public void releaseMenuImages() {
    	pointerImage = null;
    	menuNetImage = null;
    	backImage = null;
    	backButtonEnImage = null;
    	selectImage = null;
    	selectButtonEnImage = null;
    	deleteButtonImage = null;
    	deleteButtonEnImage = null;
    	okButtonImage = null;
    	buyButtonImage = null;
    	buyButtonEnImage = null;
    	menuBackground = null;
    }
    
    /**
     * Only what the game screen alone draws; ball sprites, tubes and the font stay for the menus.
     */
    public void releaseGameImages() {
    	timerSprites = null;
    	iconTopAlt = null;
    	iconTop = null;
    	iconTopExtra = null;
    	iconLeft = null;
    	iconRight = null;
    	pauseIconTop = null;
    	iconBottom = null;
    	pauseIconBottom = null;
    }
    
    /**
     * Drops what loadOverlayImages created, including the digit font ScoreCounter draws with.
     */
    public void releaseOverlayImages() {
    	pauseButtonEnImage = null;
    	pauseButtonImage = null;
        scoreFont = null;
        menuEnImage = null;
        menuImage = null;
        gameBackImage = null;
    }
    
    public void loadGameImages() {
        try {
        	// Загрузка основного шрифта
        	font = new SpriteFont(Image.createImage("/menu_font.png"));
        	// Создание спрайтов
        	tube1 = Image.createImage("/tube1.png");
        	tube2 = Image.createImage("/tube2.png");
        	tube3 = Image.createImage("/tube3.png");
            // Seven ball colours, loaded from /ball1.png to /ball7.png. Each strip is cut into
            // three equal frames side by side, so a 60-pixel-wide strip gives frames at x 0, 20
            // and 40, each 20 wide; the fourth frame is the whole matching /Nx.png image.
            ballSprites = new ImageFrame[7][];
            Image ballImage = null;
            for (int i = 0; i < ballSprites.length; i++) {
                ballImage = Image.createImage("/ball" + (i + 1) + ".png");
                ballSprites[i] = new ImageFrame[4];
                for (int j = 0; j < 3; j++)
                    ballSprites[i][j] = new ImageFrame(ballImage, j * ballImage.getWidth() / 3, 0,
                            ballImage.getWidth() / 3, ballImage.getHeight());
                ballImage = Image.createImage("/" + (i + 1) + "x.png");
                ballSprites[i][3] = new ImageFrame(ballImage, 0, 0,
                        ballImage.getWidth(), ballImage.getHeight());
            }
            ballImage = Image.createImage("/bomb.png");
            bombSprite = new ImageFrame(ballImage, 0, 0, ballImage.getWidth(), ballImage.getHeight());
            ballImage = Image.createImage("/black_bomb.png");
            blackBombSprite = new ImageFrame(ballImage, 0, 0, ballImage.getWidth(), ballImage.getHeight());
            // All seven entries are built from separate loads of the same image, each given its
            // index and 7.
            ballCountSprites = new ImageFrame[7];
            for (int i = 0; i <= 6; i++) {
                ballCountSprites[i] = new ImageFrame(Image.createImage("/ball_count.png"), i, 7);
            }
            // Индикатор хода игры
            Image timer = Image.createImage("/timer.png");
            // The timer image is split into 2x2 quarters taken clockwise from top-right: a 40x40
            // image gives 20x20 frames at (20,0), (20,20), (0,20) and (0,0), which ProgressTimer
            // draws in this order.
            timerSprites = new ImageFrame[4];
            timerSprites[0] = new ImageFrame(timer, timer.getWidth()/2, 0,
                    timer.getWidth()/2, timer.getHeight()/2);
            timerSprites[1] = new ImageFrame(timer, timer.getWidth()/2, timer.getHeight()/2,
                    timer.getWidth()/2, timer.getHeight()/2);
            timerSprites[2] = new ImageFrame(timer, 0, timer.getHeight()/2,
                    timer.getWidth()/2, timer.getHeight()/2);
            timerSprites[3] = new ImageFrame(timer, 0, 0,
                    timer.getWidth()/2, timer.getHeight()/2);
            iconTopAlt = Image.createImage("/01.png");
            iconTop = Image.createImage("/02.png");
            iconTopExtra = Image.createImage("/03.png");
            iconLeft = Image.createImage("/04.png");
            iconRight = Image.createImage("/06.png");
            pauseIconTop = Image.createImage("/07.png");
            iconBottom = Image.createImage("/08.png");
            pauseIconBottom = Image.createImage("/09.png");
        }
        catch (Exception ex) {
            System.out.println("load game imgs error");
            ex.printStackTrace();
        }
    }
    
    /**
     * Loaded apart from the constructor's groups, so overlay fields stay null until this is
     * called.
     */
    public void loadOverlayImages() {
        try {
        	pauseButtonEnImage = Image.createImage("/butt_pause_eng.png");
        	pauseButtonImage = Image.createImage("/butt_pause.png");
            scoreFont = new DigitFont(Image.createImage("/score_font.png"));
            menuEnImage = Image.createImage("/menu_eng.png");
            menuImage = Image.createImage("/menu.png");
            gameBackImage = Image.createImage("/gameback.png");
        }
        catch (Exception ex) {
            // Prints the same message as loadGameImages, so the log alone does not tell which
            // group failed.
            System.out.println("load game imgs error");
            ex.printStackTrace();
        }
    }
}
