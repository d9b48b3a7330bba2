import java.util.TimerTask;

public class SplashScreenTask extends TimerTask {
	private final SplashScreen splash;

	SplashScreenTask(SplashScreen splash) {
		this.splash = splash;
	}
	
    public void run() {
        // Переход в главное меню, если заставку не закрыли клавишей
        if (SplashScreen.isActive(splash))
            Beads.canvas.setScreen(Beads.currentScreen);
    }
}
