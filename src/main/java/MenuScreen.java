/*
 * Shows a vertically centred list of menu items on a 240 by 320 screen, with a pointer image
 * beside the selected item, and sends keys to the menu or back to the parent screen. A full redraw
 * happens only while needsRedraw is set: initially, after onShow, or after the key sequence.
 * Moving the selection repaints only the pointer column. The screen also counts a fixed key
 * sequence that toggles Beads.cheatMode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen {
	public String caption = "";
	private Menu menu = null;
	private int selectedIndex = 0;
	private int menuX = 0;
	private int itemGap = 2;

	public MenuScreen(Screen parent, Menu menu) {
		super(parent);
		setMenu(menu);
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
		int textWidth = 0;
		for (int i = 0; i < menu.size(); i++) {
			if (Beads.images.font.measureText(this.menu.getItem(i)) > textWidth) {
				textWidth = Beads.images.font.measureText(this.menu.getItem(i));
			}
		}
		// Centres the widest item on the 240-pixel width and then shifts it right by three
		// quarters of the pointer width. For text 100 wide and a 16-pixel pointer, menuX is 82 and
		// the pointer is drawn at 58.
		menuX = (240 - textWidth) / 2 + 3 * Beads.images.pointerImage.getWidth() / 4;
	}

	public void onShow() {
		super.onShow();
		// Forces a full repaint so that anything the previous screen drew is covered.
		needsRedraw = true;
	}

	/**
	 * Number of cheatCode keys matched in a row so far.
	 */
	private int cheatIndex = 0;
	/**
	 * Key sequence that flips Beads.cheatMode, which in turn shows or hides the credits line.
	 */
	private static int[] cheatCode = { '6', '2', '3', '3', '0', '2', '9' };
	private boolean needsRedraw = true;

	public void paint(Graphics g) {
		if (needsRedraw) {
			g.drawImage(Beads.images.menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(Beads.images.menuNetImage, 0, 84, Graphics.TOP
					| Graphics.LEFT);
			g.setFont(SoftKeys.getDefaultFont());
			if (menu != null) {
				g.setColor(0, 0, 0);
				// Items are spaced by line height plus itemGap; with 14 plus 2 and five items, the
				// list starts at y 120.
				int y = (320 - ((Beads.images.font.getLineHeight() + itemGap) * menu
						.size())) / 2;
				for (int i = 0; i < menu.size(); i++) {
					Beads.images.font.drawText(g, menu.getItem(i), menuX, y
							+ (i * (Beads.images.font.getLineHeight() + itemGap)),
							Graphics.TOP | Graphics.LEFT);
				}
				g.drawImage(
						Beads.images.pointerImage,
						menuX - 3 * Beads.images.pointerImage.getWidth() / 2,
						y + selectedIndex
								* (Beads.images.font.getLineHeight() + itemGap),
						Graphics.TOP | Graphics.LEFT);
				// The caption sits one line pitch above the first item.
				Beads.images.font.drawText(
						g,
						caption,
						menuX,
						y - 1
								* (Beads.images.font.getLineHeight() + itemGap),
						Graphics.HCENTER | Graphics.LEFT);
			} else {
				g.drawString("Commands is NULL", 120, 160, Graphics.HCENTER
						| Graphics.TOP);
			}

			if (Beads.locale.compareTo("en") == 0) {
				g.drawImage(Beads.images.selectButtonEnImage, 0, 320,
						Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawImage(Beads.images.selectImage, 0, 320,
						Graphics.BOTTOM | Graphics.LEFT);
			}

			// The back image is drawn only when there is a parent, which is the screen the right
			// soft key shows.
			if (getParent() != null) {
				if (Beads.locale.compareTo("en") == 0) {
					g.drawImage(Beads.images.backButtonEnImage, 240, 320,
							Graphics.BOTTOM | Graphics.RIGHT);
				} else {
					g.drawImage(Beads.images.backImage, 240, 320,
							Graphics.BOTTOM | Graphics.RIGHT);
				}
			}

			// credits line, toggled by the key sequence
			g.setColor(255, 255, 255);
			if (Beads.cheatMode) 
				g.drawString("Sample Studio", 120, 10,
						Graphics.HCENTER | Graphics.TOP);
			needsRedraw = false;

			g.setColor(0, 0, 0);
		} else {
			int y = (320 - ((Beads.images.font.getLineHeight() + itemGap) * menu
					.size())) / 2;

			int cX = g.getClipX();
			int cY = g.getClipY();
			int cW = g.getClipWidth();
			int cH = g.getClipHeight();
			// Limits the background redraw to the pointer column, from the first item to the last,
			// so the old pointer is erased without touching the item text.
			g.setClip(menuX - 3 * Beads.images.pointerImage.getWidth() / 2, y,
					Beads.images.pointerImage.getWidth(), (menu.size() - 1)
							* (Beads.images.font.getLineHeight() + itemGap)
							+ (Beads.images.pointerImage.getHeight()));
			g.drawImage(Beads.images.menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(Beads.images.menuNetImage, 0, 84, Graphics.TOP
					| Graphics.LEFT);
			g.setClip(cX, cY, cW, cH);
			g.drawImage(Beads.images.pointerImage, menuX - 3
					* Beads.images.pointerImage.getWidth() / 2, y + selectedIndex
					* (Beads.images.font.getLineHeight() + itemGap),
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public void keyPressed(int keyCode, int action) {
		// Each match moves one step further through the sequence, and any other key resets the
		// count to zero. The seventh match toggles the mode and forces a full redraw.
		if (cheatCode[cheatIndex] == keyCode) {
			cheatIndex++;
			if (cheatIndex == 7) {
				Beads.cheatMode = !Beads.cheatMode;
				cheatIndex = 0;
				needsRedraw = true;
			}
		} else {
			cheatIndex = 0;
		}

		if (SoftKeys.isLeftSoftKey(keyCode)) {
			menu.onAction(selectedIndex, this);
		} else if (SoftKeys.isRightSoftKey(keyCode)) {
			Beads.canvas.setScreen(getParent());
		} else {
			switch (action) {
			// Up and left move back, wrapping from the first item to the last; down and right wrap
			// forward in the same way.
			case Canvas.UP:
			case Canvas.LEFT:
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = menu.size() - 1;
				}
				break;
			case Canvas.DOWN:
			case Canvas.RIGHT:
				if (selectedIndex < menu.size() - 1) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}
				break;
			case Canvas.FIRE:
				menu.onAction(selectedIndex, this);
				break;
			}
		}
	}
}
