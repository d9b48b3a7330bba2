/**
 * Confirmation menu with two caller-supplied items: item 0 returns to the main menu screen with
 * its parent cleared, item 1 quits through Beads.exitGame.
 */
public class ExitMenu extends Menu {
    public ExitMenu(String[] strings) {
    	super(null);
        this.items = strings;
    }

    public void onAction(int action, Screen source) {
        switch (action) {
            case 0: // Вернуться
            	Beads.currentScreen.setParent(null);
                Beads.canvas.setScreen(Beads.currentScreen);
                break;

            case 1: // Выйти
            	Beads.exitGame();
                break;
        }
    }
}
