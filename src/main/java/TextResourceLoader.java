/*
 * Reads a text resource into an array of lines in two passes: the first counts newlines to size
 * the array, the second fills it, both through CyrillicReader. Carriage returns and NUL characters
 * are dropped, and any exception yields null.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceLoader {
	static public String[] readLines(Object owner, String resName) {
		try {
			Class oclass = owner.getClass();
			// Вчерне определить количество строк
			InputStream is1 = oclass.getResourceAsStream(resName); 
			InputStreamReader reader1 = new CyrillicReader(is1);
			int c = 0, ntokens = 0;
			while ((c = reader1.read()) != -1) {
				if (c == '\n')
					ntokens++;
			}
			reader1.close();
			// Text after the last newline is not stored: "A\nB\nC" has two newlines and gives the
			// array {"A","B"}.
			String[] lines = new String[ntokens];
			// Прочитать строки и заполнить массив
			InputStream is = oclass.getResourceAsStream(resName); 
			InputStreamReader reader = new CyrillicReader(is);
			StringBuffer buf = new StringBuffer();
			ntokens = 0;
			while ((c = reader.read()) != -1) {
				if (c == '\n') {
					lines[ntokens++] = new String(buf);
					buf = new StringBuffer();
				}
				else if ((c != 0) && (c != '\r') && (c != '\n')) {
					buf.append((char) c);
				}
			}
			is.close();
			return lines;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
