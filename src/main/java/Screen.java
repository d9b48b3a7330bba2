/*
 * Base for display screens: keeps an optional parent that subclasses return to, with empty show
 * and hide hooks, and abstract painting and key handling.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
	private Screen parent;

	public Screen(Screen parent) {
		setParent(parent);
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void setParent(Screen parent) {
		this.parent = parent;
	}

	public Screen getParent() {
		return parent;
	}

	public abstract void paint(Graphics g);

	public abstract void keyPressed(int keyCode, int action);
}
