/*
 * Wraps a string into lines that fit a pixel width in a BitmapFont, then paints a window of those
 * lines clipped to width by height. A scroll offset shifts the window, and scroll keeps it in
 * range. The constructor strips carriage returns and wraps the text once, and the lines are never
 * rewrapped afterwards. Static helpers read a resource into a string with a byte remap, split
 * strings, trim spaces and parse numbers.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScrollText {

	private Vector lines;
	private BitmapFont font;
	private int width;
	private int height;
	private boolean changed;
	private int scrollOffset;

	public ScrollText (String text, int width, int height, BitmapFont font) {
		lines = new Vector();
		changed = false;
		scrollOffset = 0;

		this.font = font;
		this.width = width;
		this.height = height;
		wrapText(stripCarriageReturns(text), lines);
	}

	private int lineHeight() {
		// Each line takes the font height plus a 3-pixel gap. scroll subtracts 3 from the total so
		// the last line carries no gap.
		return font.getHeight() + 3;
	}

	private static String stripCarriageReturns(String input) {
		// убираем из текста символы \r
		StringBuffer buf = new StringBuffer(input);
		// The index advances only when nothing was deleted, so a run of consecutive '\r'
		// characters is removed completely.
		for (int i = 0; i < buf.length(); ) {
			if (buf.charAt(i) == '\r') {
				buf.deleteCharAt(i);
			} else {
				++i;
			}
		}
		return buf.toString();
	}

	/**
	 * Greedy wrap. A line breaks before the first character that would exceed width, at the last
	 * space if there is one. Otherwise it breaks mid-word at that character. A line's first
	 * character always stays on it, even when it alone is wider than width.
	 */
	private void wrapText (String text, Vector out) {
		int lineWidth = 0;

		int wordStart = 0;
		int lineStart = 0;
		int lastSpace = -1;
		// With width 10 and 3-pixel characters, "ab cd" grows to 9 at the space, and 'c' would
		// make 12. That breaks at the space, which gives "ab", and the tail later yields "cd". The
		// space itself is dropped.
		for (int i = 0; i < text.length(); ) {
			char ch;
			if ((ch = text.charAt(i)) == ' ') {
				lastSpace = i;
			}
			int flushBreak = -1;
			// A newline ends the line before it and is then skipped, so two newlines in a row
			// produce an empty line.
			if (ch == '\n') {
				flushBreak = i;
				wordStart = ++i;
			} else if (lineWidth > 0 && lineWidth + font.charWidth(ch) > width) {
				if (lastSpace != -1) {
					i = wordStart = lastSpace + 1;
					flushBreak = lastSpace;
				} else {
					// With no space on the line, i is left unchanged, so the same character is
					// measured again at lineWidth 0 on the new line.
					flushBreak = wordStart = i;
				}
			}
			if (flushBreak != -1) {
				// конец строки, добавляем строчку в список и сбрасываем ширину
				out.addElement(text.substring(lineStart, flushBreak));
				lineWidth = 0;
				lineStart = wordStart;
				lastSpace = -1;
			} else {
				lineWidth += font.charWidth(ch);
				++i;
			}
		}
		// Trailing text becomes the last line. Empty text, or text ending in '\n', adds nothing
		// here.
		if (lineStart < text.length()) {
			out.addElement(text.substring(lineStart, text.length()));
		}
	}

	public final void paint (Graphics g, int x, int y) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// setClip replaces the clip instead of intersecting it, so the caller's clip is saved
		// above and restored after the loop.
		g.setClip(x, y, width, height);
		int itemY = scrollOffset;
		int lineHeight = lineHeight();
		for (int i = 0; i < lines.size(); ++i) {
			// Lines wholly above the top are skipped, and the loop stops at the first line that
			// starts below height.
			if (itemY + lineHeight >= 0) {
				if (itemY > height) {
					break;
				}
				String s = (String) lines.elementAt(i);
				font.drawString(g, s, x, itemY + y, 0);
			}
			itemY += lineHeight;
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void scroll (int scrollDelta) {
		scrollOffset += scrollDelta;
		int totalHeight;
		// When the text is taller than the box, the offset is clamped to the range height minus
		// total up to 0. Height 100 and total 250 give -150 to 0. Shorter text is clamped to the
		// range 0 up to height minus total.
		if ((totalHeight = lineHeight() * lines.size() - 3) > height) {
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			if (scrollOffset + totalHeight < height) {
				scrollOffset = height - totalHeight;
			}
		} else {
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			if (scrollOffset + totalHeight > height) {
				scrollOffset = height - totalHeight;
			}
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	// Utility ----------------------------------------

	public static String readResource (String path) {
		String result;
		InputStream in = null;
		try {
			in = new Object().getClass().getResourceAsStream(path);
			StringBuffer buf = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\r') {
					continue;
				}
				// Bytes 0xC0 to 0xFF are shifted up by 0x0410 - 0xC0, so 0xC0 becomes 0x0410 and
				// 0xFF becomes 0x044F. Other bytes are kept as they are.
				if (c >= 0xc0 && c <= 0xff) {
					c += 0x0410 - 0xc0;
				}
				buf.append((char) c);
			}
			in.close();
			result = buf.toString();
		} catch (Exception e) {
			System.out.println("ERROR in getStr: " + e);
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
			return null;
		}
		return result;
	}

	private static Vector splitToVector (String str, char ch) {
		Vector items = new Vector();
		for (int i = 0; i < str.length(); ) {
			while (i < str.length() && str.charAt(i) == ch) i++;
			int t0 = i;
			while (i < str.length() && str.charAt(i) != ch) i++;
			int t1 = i;
			if (t0 < t1) {
				items.addElement(str.substring(t0, t1));
			}
		}
		return items;
	}

	public static String[] split (String str, char ch) {
		Vector vec = splitToVector(str, ch);
		String[] res = new String[vec.size()];
		vec.copyInto(res);
		return res;
	}

	public static float[] parseFloats (String str, char ch) {
		Vector vec = splitToVector(str, ch);
		float[] numbers = new float[vec.size()];
		for (int i = 0; i < numbers.length; ++i) {
			// Each piece is trimmed of spaces before parsing. A piece that is not a number throws
			// NumberFormatException to the caller.
			numbers[i] = parseTrimmedFloat((String) vec.elementAt(i));
		}
		return numbers;
	}

	public static int parseTrimmedInt (String str) {
		return Integer.parseInt(trim(str));
	}

	public static float parseTrimmedFloat (String str) {
		return Float.parseFloat(trim(str));
	}

	public static String trim (String str) {
		// Only the ' ' character is removed from each end. Tabs and other whitespace stay.
		while (str.length() > 0 && str.charAt(0) == ' ') {
			str = str.substring(1, str.length());
		}
		while (str.length() > 0 && str.charAt(str.length() - 1) == ' ') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

}
