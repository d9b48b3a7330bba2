/*
 * Draws one rectangle of a larger image by clipping to that rectangle and drawing the whole image
 * shifted so the rectangle lands at the target point. The second constructor splits the image into
 * equal-width frames; with an image 60 wide and 4 frames, index 2 gives w 15 and ox 30.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFrame {
	private Image image = null;
	private int ox;
	private int oy;
	private int w;
	private int h;

	public ImageFrame(Image image, int ox, int oy, int w, int h) {
		this.image = image;
		this.h = h;
		this.w = w;
		this.ox = ox;
		this.oy = oy;
	}

	public ImageFrame(Image image, int index, int frames) {
		this.image = image;
		h = image.getHeight();
		w = image.getWidth() / frames;
		ox = w * index;
		oy = 0;
	}

	public void draw(Graphics g, int x, int y, int anchor) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		try {
			int dx = 0;
			int dy = 0;
			if ((anchor & Graphics.HCENTER) != 0) {
				dx = -w / 2;
			}
			if ((anchor & Graphics.VCENTER) != 0) {
				dy = -h / 2;
			}
			if ((anchor & Graphics.BOTTOM) != 0) {
				dy = -h;
			}
			if ((anchor & Graphics.RIGHT) != 0) {
				dx = -w;
			}
			// clipRect intersects with the caller's clip, and the finally block restores that clip
			// even if drawing throws.
			g.clipRect(x + dx, y + dy, w, h);
			g.drawImage(image, x - ox + dx, y - oy + dy, Graphics.TOP
					| Graphics.LEFT);
		} finally {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}
}
