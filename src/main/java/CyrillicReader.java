/*
 * Reader that passes every decoded character through toCyrillic, in both read forms, so
 * single-byte letter codes come out as Unicode Cyrillic.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CyrillicReader extends InputStreamReader {
	public CyrillicReader(InputStream is) {
		super(is);
	}

	public int read() throws IOException {
		return toCyrillic(super.read());
	}

	public int read(char[] buf, int offset, int len) throws IOException {
		int n = super.read(buf, offset, len);
		for (int i = offset; i < offset + n; i++) {
			buf[i] = (char) toCyrillic(buf[i]);
		}
		return n;
	}

	/**
	 * Codes 0xC0 to 0xFF shift onto 0x410 to 0x44F, e.g. 0xC1 becomes 0x411; -1 passes through
	 * unchanged.
	 */
	private int toCyrillic(int c) {
		if (c == 0xb8)
			c = 0x451;
		else if (c == 0xa8)
			c = 0x401;
		else if ((c >= 0xc0) && (c <= 0xff))
			c = c - 0xc0 + 0x410;
		return c;
	}
}
