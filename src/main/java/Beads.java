/*
 * Starts the application and holds the state that every other class reaches through static fields:
 * images, sounds, the canvas, the main menu, game and records screens, language and options. On
 * the first startApp it reads the locale and descriptor properties, builds the shared objects,
 * then loadOptions chooses the first screen. That screen is a sound options menu when no options
 * record exists, otherwise the splash after applying the saved settings. pauseApp clears
 * firstLaunch, so later startApp calls only resume the canvas; exitGame stops music and ends the
 * MIDlet.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Beads extends MIDlet {
    public static Images images = null;
    public static SoundBank soundBank = null;
    public static MainCanvas canvas = null;
    public static MenuScreen currentScreen = null;
    public static GameScreen gameScreen = null;
    public boolean firstLaunch = true; // Первый запуск программы (не включая возврат из паузы и т.п.)
    public static String gameCode;
    public static String shortNumber;
    public static String paymentText;
    public static String game1Name;
    public static String game2Name;
    public static String game3Name;
    public static String version;
    public static HighScoreScreen recordsScreen = null;
    public static String locale = "ru";
    public static boolean soundEnabled = false;
    public static boolean musicEnabled = false;
    public static boolean cheatMode = false;
    public static boolean hasFinishedGame = false;
    public static int gameLevel = 1; // Уровень сложности игры
    private static Random random = null;
    
    /**
     * Set in initLocale and cleared by exitGame; menus pass it to TextResourceLoader as the owner
     * for resource lookup, so it must be set before any menu is built.
     */
    private static Beads instance = null;
    public static Beads getInstance() {
    	return instance;
    }

    /**
     * Returns a value from 0 to n-1: nextInt() % n lies between -(n-1) and n-1 and abs folds it
     * up, e.g. nextInt() -7 with n 5 gives -2 and then 2. n must be positive, and random exists
     * only after startApp.
     */
    public static int nextRandom(int n) {
        return Math.abs(Beads.random.nextInt() % n);
    }
    
    private void initLocale() {
    	instance = this;
        // Инициализация языка
        locale = System.getProperty("microedition.locale");
        if (locale == null)
            locale = "ru";
        // Keeps only the language part, so "en-US" becomes "en"; a value shorter than two
        // characters is kept as is.
        if ((locale != null) && (locale.length() >= 2))
            locale = locale.substring(0, 2);
    }
    
    private void loadOptions() {
        // Загрузка опций игры
        try {
        	// Options live in record 1 of the "options" store, written as sound flag, music flag,
        	// English flag and difficulty int.
        	RecordStore store = RecordStore.openRecordStore("options", true);
            // An empty store means no settings have been saved yet, so the user is asked about
            // sound first; building the SplashScreen here also starts the start tune.
            if (store.getNumRecords() == 0) {
            	gameLevel = 1;
            	SplashScreen splash = new SplashScreen();
            	MenuScreen firstOptionsScreen = new MenuScreen(null, new OptionsMenu(splash, 3));
            	firstOptionsScreen.caption = "ЗВУКИ";
            	if (locale.compareTo("en") == 0)
            		firstOptionsScreen.caption = "SOUND";
            	canvas.setScreen(firstOptionsScreen);
            }
            else {
                DataInputStream istream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                try {
                	// Fields are read in the order they were stored; the main menu is rebuilt
                	// below because its text comes from a language file chosen at construction,
                	// and the one built in startApp used the system locale.
                	soundEnabled = istream.readBoolean();
                	musicEnabled = istream.readBoolean();
                    boolean isEnglish = istream.readBoolean();
                    gameLevel = istream.readInt();
                    // Select language
                    if (isEnglish)
                        locale = "en";
                    else
                        locale = "ru";
                    // Init main menu (this must be after locale initialization)
                    currentScreen = new MenuScreen(null, new MainMenu());
                }
                catch (IOException iex) {
                    iex.printStackTrace();
                }
                // The splash is shown even if reading the record failed; it later switches to
                // Beads.currentScreen.
                SplashScreen splash = new SplashScreen();
                canvas.setScreen(splash);
            }
            store.closeRecordStore();
    	}
    	catch (RecordStoreFullException fex) {
    		fex.printStackTrace();
    	}
    	catch (RecordStoreNotFoundException nf) {
    		nf.printStackTrace();
    	}
    	catch (RecordStoreException pex) {
    		pex.printStackTrace();
    	}
    }
    
    public void startApp() throws MIDletStateChangeException {
        if (firstLaunch) {
            // Первый запуск программы
        	initLocale();

            // Загрузка информации о платеже (из ресурса JAD-файла)
        	gameCode = getAppProperty("Code");
            shortNumber = getAppProperty("Short-Number");
            paymentText = getAppProperty("Payment-Text");
            game1Name = getAppProperty("Game-1");
            game2Name = getAppProperty("Game-2");
            game3Name = getAppProperty("Game-3");
            // Номер версии
            version = getAppProperty("MIDlet-Version");

            // Инициализация генератора случайных чисел
            random = new Random();
            // Обслуживание ресурсов
            images = new Images();
            soundBank = new SoundBank();
            // Инициализация канвы
            canvas = new MainCanvas();
            // Создание экранов приложения (в том числе основного меню)
            currentScreen = new MenuScreen(null, new MainMenu());
            gameScreen = new GameScreen(currentScreen);
            recordsScreen = new HighScoreScreen(currentScreen);
            // Загрузка настроек
            loadOptions();
            
            // Отобразить канву
            Display.getDisplay(this).setCurrent(canvas);
        }
        else {
            // Канва покидает паузу
        	MidiPlayer.looping = false;
        	canvas.showNotify();
        	canvas.repaint();
        }
    }
    
    public void pauseApp() {
        // Пауза на канве (или в целом)
    	canvas.hideNotify();
    	// Makes the next startApp take the resume branch instead of rebuilding everything.
    	firstLaunch = false;
    }
   
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
    
    public static void exitGame() {
    	MidiPlayer.stop(true);
    	instance.notifyDestroyed();
    	instance = null;
    }
}
