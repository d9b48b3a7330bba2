/*
 * Draws an integer's decimal digits from a bitmap strip. The constructor cuts the image into ten
 * frames of differing widths laid side by side, and drawNumber maps each character to a frame and
 * moves right by that frame's width.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitFont {
	private ImageFrame[] frames;
	private int[] frameMetrics;

	public DigitFont(Image image) {
		frames = new ImageFrame[10];

		// Widths in strip order, which is digits 1 to 9 and then 0: digit 1 is 3 pixels wide,
		// digit 3 is 6 and the rest are 7.
		frameMetrics = new int[] { 3, 7, 6, 7, 7, 7, 7, 7, 7, 7 };
		int ox = 0;
		for (int i = 0; i < 10; i++) {
			frames[i] = new ImageFrame(image, ox, 0, frameMetrics[i], image
					.getHeight());
			ox += frameMetrics[i];
		}
	}

	public void drawFrame(Graphics g, int index, int x, int y) {
		if (index < 0 || index > 9)
			return;
		if (g == null) {
			return;
		}
		// Index 0 maps to the last frame and index n to frame n-1, matching the strip order.
		if (index == 0) {
			frames[9].draw(g, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			frames[index - 1].draw(g, x, y, Graphics.TOP | Graphics.LEFT);
		}

	}

	public void drawNumber(Graphics g, int number, int x, int y) {
		String bits = number + "";
		int temp = 0;
		int w = 0;
		for (int i = 0; i < bits.length(); i++) {
			char a = bits.charAt(i);
			switch (a) {
			case '0':
				temp = 0;
				break;
			case '1':
				temp = 1;
				break;
			case '2':
				temp = 2;
				break;
			case '3':
				temp = 3;
				break;
			case '4':
				temp = 4;
				break;
			case '5':
				temp = 5;
				break;
			case '6':
				temp = 6;
				break;
			case '7':
				temp = 7;
				break;
			case '8':
				temp = 8;
				break;
			case '9':
				temp = 9;
				break;
			}
			// Moves right by the width of the drawn frame; for 105 the digits land at offsets 0, 3
			// and 10, and the total width is 17.
			if (temp == 0) {
				drawFrame(g, temp, x + w, y);
				w += frameMetrics[9];
			} else {
				drawFrame(g, temp, x + w, y);
				w += frameMetrics[temp - 1];
			}
		}
	}
}
