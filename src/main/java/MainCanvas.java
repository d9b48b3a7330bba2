/*
 * Single full-screen canvas that shows one Screen at a time and forwards painting and key presses
 * to it. setScreen hides the old screen before showing the new one, and the switching flag drops
 * keys while that happens. The platform's show and hide notifications pass on to the current
 * screen and stop or restart sound.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas {
	private boolean switching = false;
	private Screen currentScreen = null;
	
    public MainCanvas() {
        setFullScreenMode(true);
    }
    
    public void setScreen(Screen screen) {
    	if (screen == null)
    		return;
    	switching = true;
    	if (currentScreen != null)
    		currentScreen.onHide();
    	currentScreen = screen;
    	currentScreen.onShow();
    	switching = false;
        repaint();
    }

    public void showNotify() {
        // Вне игрового экрана включаем стартовую мелодию
    	if (currentScreen != Beads.gameScreen)
    		Beads.soundBank.startSound.play(true);
    	if (currentScreen != null)
    		currentScreen.onShow();
        switching = false;
    }

    public void hideNotify() {
    	// Скрыть текущий экран и остановить звук
    	MidiPlayer.looping = true;
    	if (currentScreen != null)
    		currentScreen.onHide();
    	MidiPlayer.stop(false);
    	MidiPlayer.looping = true;
    }

    public void paint(Graphics g) {
        // Установим clip
        g.setClip(0, 0, 240, 336);
        if (currentScreen != null)
        	currentScreen.paint(g);
    }

    public void keyPressed(int keyCode) {
    	if (switching) // В процессе смены экрана можно не обрабатывать клавиатуру
    		return;
    	// Проверим текущий экран на null
        if (currentScreen != null) {
	        // Stays 0 if getGameAction rejects the key code, so the screen still receives the raw
	        // code.
	        int gameAction = 0;
		    try {
		        gameAction = getGameAction(keyCode);
		    }
		    catch (IllegalArgumentException iex) {
		        System.out.println("getGameAction throw?");
		        iex.printStackTrace();
		    }
		    catch (Exception ex) {
		        System.out.println("MainCanvas.keyPressed throw");
		        ex.printStackTrace();
		    }
		    // Exceptions from the screen are printed and not rethrown, and the canvas repaints
		    // after every handled key.
		    try {
		        currentScreen.keyPressed(keyCode, gameAction);
		    }
		    catch (Exception ex) {
		        System.out.println("keypress throw");
		        ex.printStackTrace();
		    }
		    repaint();
	    }
    }
}
