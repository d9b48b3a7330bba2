/**
 * Play submenu whose three actions follow the label order MainMenu passes in, and all of them show
 * the game screen. Action 0 starts at level 1, action 1 starts level 0 for training, and action 2
 * returns to a game already running or else starts the saved Beads.gameLevel. Starting a game sets
 * the game screen as the main menu's parent, which is how a later Continue finds it.
 */
public class GameModeMenu extends Menu {
    public GameModeMenu(String[] items) {
    	super(null);
        this.items = items;
    }

    public void onAction(int action, Screen source) {
        switch (action) {
            case 0: // Новая игра
			    Beads.gameScreen.paused = false;
			    Beads.gameScreen.level = 1;
			    Beads.currentScreen.setParent(Beads.gameScreen);
			    Beads.gameScreen.startLevel();
                Beads.canvas.setScreen(Beads.gameScreen);
                break;

            case 1: // Обучение
			    Beads.gameScreen.paused = false;
			    Beads.gameScreen.level = 0;
			    Beads.currentScreen.setParent(Beads.gameScreen);
			    Beads.gameScreen.startLevel();
            	Beads.canvas.setScreen(Beads.gameScreen);
                break;

            case 2: // Продолжить
            	if (Beads.currentScreen.getParent() != null)
	            	Beads.canvas.setScreen(Beads.currentScreen.getParent());
            	else {
				    Beads.gameScreen.paused = false;
				    Beads.gameScreen.level = Beads.gameLevel;
				    Beads.currentScreen.setParent(Beads.gameScreen);
				    Beads.gameScreen.startLevel();
	                Beads.canvas.setScreen(Beads.gameScreen);
            	}
                break;
                
            default:
                // Ничего не делать
                break;
        }
    }
}
