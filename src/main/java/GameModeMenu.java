public class GameModeMenu extends Menu {
    public GameModeMenu(String[] items) {
    	super(null);
        this.items = items;
    }

    public void onAction(int action, Screen source) {
        switch (action) {
            case 0: // Новая игра
			    Beads.gameScreen.resumed = false;
			    Beads.gameScreen.mode = 1;
			    // The game screen becomes the menu's parent so Continue can go back to the running
			    // game.
			    Beads.currentScreen.setParent(Beads.gameScreen);
			    Beads.gameScreen.start();
                Beads.canvas.setScreen(Beads.gameScreen);
                break;

            case 1: // Обучение
			    Beads.gameScreen.resumed = false;
			    Beads.gameScreen.mode = 0;
			    Beads.currentScreen.setParent(Beads.gameScreen);
			    Beads.gameScreen.start();
            	Beads.canvas.setScreen(Beads.gameScreen);
                break;

            case 2: // Продолжить
            	// With a parent set, Continue returns to that screen; otherwise a new game starts
            	// at the saved difficulty.
            	if (Beads.currentScreen.getParent() != null)
	            	Beads.canvas.setScreen(Beads.currentScreen.getParent());
            	else {
				    Beads.gameScreen.resumed = false;
				    Beads.gameScreen.mode = Beads.gameLevel;
				    Beads.currentScreen.setParent(Beads.gameScreen);
				    Beads.gameScreen.start();
	                Beads.canvas.setScreen(Beads.gameScreen);
            	}
                break;
                
            default:
                // Ничего не делать
                break;
        }
    }
}
