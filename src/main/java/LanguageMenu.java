/**
 * Language choice menu whose items come from a text file in the current language. Choosing item 0
 * or 1 sets Beads.locale, saves the options and replaces the main menu with a new one so its items
 * reload in the new language. The old menu's parent is carried over, so a running game can still
 * be continued from the new menu.
 */
public class LanguageMenu extends Menu {
    
    public LanguageMenu() {
    	super(null);
    	String resName = "/language_ru.txt";
    	if (Beads.locale.compareTo("en") == 0)
    		resName = "/language_en.txt";
        items = TextResourceLoader.readLines(Beads.getInstance(), resName);
    }

    public void onAction(int action, Screen source) {
        switch (action) {
            case 0: // RUS
            	// Выбрать язык, сохранить настройку и вернуться
            	Beads.locale = "ru";
            	OptionsMenu.saveOptions(false);
                Screen ruParent = Beads.currentScreen.getParent();
            	Beads.currentScreen = new MenuScreen(null, new MainMenu());
            	Beads.currentScreen.setParent(ruParent);
            	Beads.canvas.setScreen(Beads.currentScreen);
                break;

            case 1: // ENG
            	// Выбрать язык, сохранить настройку и вернуться
            	Beads.locale = "en";
            	OptionsMenu.saveOptions(false);
                Screen enParent = Beads.currentScreen.getParent();
            	Beads.currentScreen = new MenuScreen(null, new MainMenu());
            	Beads.currentScreen.setParent(enParent);
            	Beads.canvas.setScreen(Beads.currentScreen);
                break;

            default:
                // Ничего не делать
                break;
        }
    }
}
