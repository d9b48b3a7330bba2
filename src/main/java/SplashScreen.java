/*
 * Splash that draws the menu background and starts the start tune on construction. It hands over
 * to Beads.currentScreen after three seconds or on the first key, whichever comes first. A key
 * clears active so the pending timer task does nothing, and hiding the splash cancels the timer.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Screen {

	private boolean active = true;
	private Timer timer = null;
	
	public SplashScreen() {
		super(null);
    	Beads.soundBank.startSound.play(true);
	}

	public void onShow() {
        // onHide cancels the timer and clears it, so showing the splash again schedules anew.
        if (timer == null) {
            SplashScreenTask task = new SplashScreenTask(this);
            timer = new Timer();
            timer.schedule(task, 3000);
        }
	}
	
	public void onHide() {
		if (timer != null)
			timer.cancel();
		timer = null;
	}
	
	public void keyPressed(int code, int action) {
        active = false;
        Beads.canvas.setScreen(Beads.currentScreen);
	}
	
	public void paint(Graphics g) {
        g.drawImage(Beads.images.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	public static boolean isActive(SplashScreen splash) {
		return splash.active;
	}
}
