/*
 * Abstract bead board that stores the width and height given to its constructor and a current
 * bead. Subclasses supply rows, counting, stepping, adding, entering and moving pieces, dropping,
 * filling, painting and level setup.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Board {
	public int width;
	public int height;
	/**
	 * Starts null and is never set in this class; getCurrent returns whatever a subclass stores
	 * here.
	 */
	public BeadSprite current = null;

	public Board(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	public BeadSprite getCurrent() {
		return current;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public abstract BeadSprite[] loadRow(int row);

	public abstract int countItems();

	public abstract void removeHidden(int row);

	public abstract void step();

	public abstract void add(BeadSprite newSprite);

	public abstract void enterLeft(BeadSprite piece);

	public abstract void enterRight(BeadSprite piece);

	public abstract BeadSprite moveLeft();

	public abstract BeadSprite moveRight();

	public abstract int size();

	public abstract void paint(Graphics g);

	public abstract boolean drop();

	public abstract void fill();

	public abstract void setupLevel(int level);
}
