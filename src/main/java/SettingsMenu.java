/**
 * Settings menu whose item labels come from a text file chosen by locale. Choosing item 0 or 1
 * opens a MenuScreen with an OptionsMenu built with 1 or 2, item 2 opens LanguageMenu, and any
 * other index does nothing.
 */
public class SettingsMenu extends Menu
{

    public SettingsMenu()
    {
        super(null);
        String resource = "/options_ru.txt";
        if (Beads.locale.compareTo("en") == 0) resource = "/options_en.txt";
        items = TextResourceLoader.readLines(Beads.getInstance(), resource);
    }

    public void onAction(int index, Screen parent)
    {
        switch (index) {
            case 0:
                MenuScreen nextScreen = new MenuScreen(parent, new OptionsMenu(Beads.currentScreen, 1));
                Beads.canvas.setScreen(nextScreen);
                break;
            case 1:
                nextScreen = new MenuScreen(parent, new OptionsMenu(Beads.currentScreen, 2));
                Beads.canvas.setScreen(nextScreen);
                break;
            case 2:
                nextScreen = new MenuScreen(parent, new LanguageMenu());
                Beads.canvas.setScreen(nextScreen);
                break;
        }
    }

}
