/**
 * Main menu whose six items come from a text file in the current language; each action opens a
 * screen with this menu's screen as source, so going back returns here. Play and Exit build
 * submenus whose label order fixes their action numbers. Records reuses the shared records screen,
 * Help reads a help file, Options builds a settings menu kept in optionsScreen, and About shows
 * fixed lines with the version. Any locale other than "en" gets the Russian text.
 */
public class MainMenu extends Menu {
    public static MenuScreen optionsScreen = null;
    
    public MainMenu() {
    	super(null);
    	String resName = "/main_ru.txt";
    	if (Beads.locale.compareTo("en") == 0)
    		resName = "/main_en.txt";
        items = TextResourceLoader.readLines(Beads.getInstance(), resName);
    }

    public void onAction(int action, Screen source) {
        switch (action) {
            case 0: // PLAY
                // Labels are in GameModeMenu's action order: new game, training, continue.
                MenuScreen play;
                if (Beads.locale.compareTo("en") == 0)
                    play = new MenuScreen(source, new GameModeMenu(new String[] { "New Game", "Training", "CONTINUE" }));
                else
                    play = new MenuScreen(source, new GameModeMenu(new String[] { "НОВАЯ ИГРА", "ОБУЧЕНИЕ", "ПРОДОЛЖИТЬ" }));
            	Beads.canvas.setScreen(play);
                break;

            case 1: // RECORDS
            	Beads.canvas.setScreen(Beads.recordsScreen);
                break;

            case 2: // HELP
            	String helpFileName = "/help_ru.txt";
            	String helpcap = "ПОМОЩЬ";
            	if (Beads.locale.compareTo("en") == 0) {
            		helpFileName = "/help_en.txt";
            		helpcap = "HELP";
            	}
            	HelpScreen help = new HelpScreen(source, helpFileName, helpcap);
            	Beads.canvas.setScreen(help);
                break;

            case 3: // OPTIONS
                // A new settings screen replaces the static one on each visit.
                optionsScreen = new MenuScreen(source, new SettingsMenu());
                Beads.canvas.setScreen(optionsScreen);
                break;

            case 4: // ABOUT
                // The version line shows the MIDlet-Version property read in startApp.
                String[] rhlp = { "BEADS",
                            "в. " + Beads.version,
                            " ",
                            "(c) 2006",
                            "Sample Studio",
                            "www.studio.example",
                            "games@studio.example",
                            "Издатель:",
                            "Sample Publisher",
                            "www.publisher.example" };
                String[] ehlp = { "BEADS",
                            "v. " + Beads.version,
                            " ",
                            "(c) 2006",
                            "Sample Studio",
                            "www.studio.example",
                            "games@studio.example",
                            "Publisher:",
                            "Sample Publisher",
                            "www.publisher.example" };
                String helpcap2 = "ОБ ИГРЕ";
                String[] helplines = rhlp;
                if (Beads.locale.compareTo("en") == 0) {
                    helpcap2 = "About";
                    helplines = ehlp;
                }
                HelpScreen help2 = new HelpScreen(source, helplines, helpcap2);
                help2.centered = true;
            	Beads.canvas.setScreen(help2);
                break;

            case 5: // Exit
                // Labels are in ExitMenu's action order: return, then exit.
                MenuScreen exit;
                if (Beads.locale.compareTo("en") == 0)
                    exit = new MenuScreen(source, new ExitMenu(new String[] { "Return", "Exit" }));
                else
                    exit = new MenuScreen(source, new ExitMenu(new String[] { "ВЕРНУТЬСЯ", "ВЫЙТИ" }));
            	Beads.canvas.setScreen(exit);
                break;

            default:
                // Ничего не делать
                break;
        }
    }
}
