/*
 * Draws and measures mixed Indic and Latin text with bitmap fonts. The constructor loads the
 * language's Indic font into three 225-entry width tables and a bitmap strip, and loads the Latin
 * EnglishFont. drawString and stringWidth split text into alternating runs by Unicode range: Indic
 * runs are mapped to font codes by UnicodeToIndic and plotted pixel by pixel, while Latin runs go
 * to englishFont. The pen position lives in xPos and yPos; drawIndicRun advances it and the run
 * loop reads it back. setFontColor rewrites a PNG palette chunk and its CRC inside colorData.
 */
package com.drareto.indiscribe;

import com.drareto.lang.UnicodeToIndic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IndicFont {
	public Graphics graphics;
	private int xPos;
	private int yPos;
	public static EnglishFont englishFont;
	public static final String chunkName = "PLTE";
	/**
	 * Length of "PLTE", 4, which is how far before the chunk data the CRC starts.
	 */
	public static final int CHUNK_NAME_SIZE;

	static {
		CHUNK_NAME_SIZE = chunkName.length();
	}

	public int colorOffset;
	private byte colorData[];
	/**
	 * CRC-32 lookup table, built on the first setFontColor call and shared by all instances.
	 */
	public static int crcTable[];
	public byte fontData[];
	public int rowCount;
	public int maxWidth;
	public int bytesPerRow;
	public int headerOffset;
	public int charOffsets[];
	public byte baseWidths[];
	public byte extraWidths[];
	/**
	 * Static, so all instances share one converter, and each constructor re-initialises it for its
	 * own language.
	 */
	public static UnicodeToIndic toIndic = null;
	private static boolean boldFont;
	public static int fontType;
	private String language;

	public IndicFont(String lang) {
		colorOffset = -1;
		// The file begins with three 225-byte tables (widths, extra widths, base widths), so the
		// header starts at 3 × 225 = 675.
		headerOffset = 675;
		language = lang;
		if (toIndic==null)
			toIndic = new UnicodeToIndic();
		toIndic.init(language);
		InputStream in = null;
		String font = null;
		try {
			// fontType is static and is set to 1 before the Latin font loads, since EnglishFont
			// reads it to choose its file and layout.
			fontType = 1;
			englishFont = EnglishFont.getFont(2, 0, 10, fontType);
			// Codes "MA" and "HI" share the HI font file; any other code loads /<code>.fnt.
			if (language.equals("MA")||language.equals("HI")) {
				if (fontType == 2)
					in = getClass().getResourceAsStream("/HIBig.fnt");
				else
					in = getClass().getResourceAsStream("/HI.fnt");
			} else {
				font = "/" + language + ".fnt";
				in = getClass().getResourceAsStream(font);
			}
			charOffsets = new int[225];
			baseWidths = new byte[225];
			extraWidths = new byte[225];
			int bytesRead = 0;
			byte[] buffer = new byte[512];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A missing resource leaves in null, so read throws and the catch leaves fontData
			// null.
			while ((bytesRead = in.read(buffer)) != -1) {
				bos.write(buffer, 0, bytesRead);
			}
			this.fontData = bos.toByteArray();
			if (this.fontData != null) {
				charOffsets[0] = 0;
				// charOffsets[i] is glyph i's first column in the strip, summed from the signed
				// widths in bytes 0..223.
				for (int i = 0; i <= 223; i++)
					charOffsets[i + 1] = charOffsets[i] + this.fontData[i];

				System.arraycopy(this.fontData, 225, extraWidths, 0, 225);
				System.arraycopy(this.fontData, 450, baseWidths, 0, 225);
				// Strip width and row count are little-endian 16-bit fields at 18 and 22 bytes
				// into the header.
				maxWidth = (this.fontData[headerOffset + 18] & 0xff) + 256 * (this.fontData[headerOffset + 19] & 0xff);
				rowCount = (this.fontData[headerOffset + 22] & 0xff) + 256 * (this.fontData[headerOffset + 23] & 0xff);
				// Type 1 rounds the width up to 32-bit words, adding a full word when aligned:
				// width 1000 gives 1024/8 = 128 bytes. Type 2 uses width/8, plus 4 when there is a
				// remainder.
				if (fontType == 2)
					bytesPerRow = (maxWidth / 8) + ((maxWidth % 8 > 0) ? 4 : 0);
				else
					bytesPerRow = ((maxWidth + 32) - maxWidth % 32) / 8;
				// The last slot holds the strip width, so the final glyph's width is maxWidth
				// minus its start.
				charOffsets[224] = maxWidth;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The flag is static, so it applies to the next six-argument drawString on any instance, which
	 * then clears it.
	 */
	public void setBold(boolean bold) {
		IndicFont.boldFont = bold;
	}

	public static boolean getBOLD() {
		return boldFont;
	}

	public int getExtendedHeight() {
		return 0;
	}

	public int charWidthAscii(int c) {
		// c must lie in 32..256, or this lookup throws ArrayIndexOutOfBoundsException; codes up to
		// 255 add the extra width, matching the advance drawIndicRun uses.
		int result = baseWidths[c - 32];
		if (c >= 32 && c <= 255)
			result = extraWidths[c - 32] + baseWidths[c - 32];
		return result;
	}

	public void drawString(Graphics g, String str, int x, int y, int anchor) {
		// The caller's anchor becomes the direction, and 20 is used as the per-run anchor.
		drawString(g, str, x, y, 20, anchor);
	}

	public void drawString(String str, int x, int y, int anchor, Graphics g,
			boolean bold) {
		IndicFont.boldFont = bold;
		drawString(g, str, x, y, anchor);
	}

	/**
	 * direction is a sum of Graphics anchors, such as 20 TOP|LEFT, 3 HCENTER|VCENTER, 40
	 * BOTTOM|RIGHT. Any value not listed draws nothing. The runs then get anchor, which the
	 * five-argument overload sets to 20, since x and y are already moved. Bold draws the text
	 * twice, 1 pixel apart, then clears the flag, so setBold lasts for one call.
	 */
	public void drawString(Graphics g, String str, int x, int y, int anchor,
			int direction) {
		graphics = g;
		switch (direction) {
		case 0:
		case 20:
			break;

		// 6 is VCENTER|LEFT, 36 BOTTOM|LEFT, 24 TOP|RIGHT, 17 TOP|HCENTER, 33 BOTTOM|HCENTER and
		// 10 VCENTER|RIGHT; each case moves x and y to the top-left corner.
		case 6:
			y -= getHeight() / 2;
			break;

		case 36:
			y -= getHeight();
			break;

		case 24:
			x -= getStringWidth(str, g);
			break;

		case 3:
			x -= getStringWidth(str, g) / 2;
			// In bold, the centred cases shift left by a further half the character count.
			if (boldFont)
				x -= str.length() / 2;
			y -= getHeight() / 2;
			break;

		case 17:
			x -= getStringWidth(str, g) / 2;
			if (boldFont)
				x -= str.length() / 2;
			break;

		case 33:
			x -= getStringWidth(str, g) / 2;
			if (boldFont)
				x -= str.length() / 2;
			y -= getHeight();
			break;

		case 40:
			x -= getStringWidth(str, g);
			y -= getHeight();
			break;

		case 10:
			x -= getStringWidth(str, g);
			y -= getHeight() / 2;
			break;

		default:
			return;
		}
		drawString(str, x, y, anchor, g);
		if (boldFont)
			drawString(str, x + 1, y, anchor, g);
		IndicFont.boldFont = false;
	}

	/**
	 * Draws one Indic run at (x, y) and leaves xPos at the run's end, where drawString places the
	 * next run.
	 */
	private void drawIndicRun(String text, int x, int y) {
		xPos = x;
		yPos = y;
		// The converter maps the Unicode run to font codes; each code minus 32 indexes the tables.
		text = toIndic.toIndic(text);
		for (int i = 0; i < text.length(); i++) {
			int glyph = text.charAt(i) - 32;
			int glyphWidth = charOffsets[glyph + 1] - charOffsets[glyph];
			// Each glyph first advances by its extra width, is drawn over its charOffsets columns,
			// then advances by its base width; stringWidthIndic sums the same two widths.
			xPos += extraWidths[glyph];
			try {
				for (int j = 0; j < rowCount; j++) {
					for (int k = 0; k < glyphWidth; k++) {
						int column = k + charOffsets[glyph];
						// The bitmap starts at 675 + 62 = 737 with rows stored bottom-up; the byte
						// term is column / 8.
						int byteIndex = (headerOffset + 62) + (bytesPerRow
								* (rowCount - j - 1) + (column + 8 - column % 8) / 8
								- 1);
						byte bits = fontData[byteIndex];
						int shift = 7 - column % 8;
						// A zero byte plots nothing, so k += shift plus the loop's k++ jumps to
						// the next byte's first column.
						if (bits == 0)
							k += shift;
						else if ((bits & 1 << shift) != 0)
							graphics.drawLine(xPos + k, yPos + j,
									xPos + k, yPos + j);
					}

				}

				xPos += baseWidths[glyph];
			} catch (Exception e) {
				e.printStackTrace();
				// An error stops the whole run, so later glyphs are neither drawn nor advanced.
				return;
			}
		}

	}

	public void drawString(String text, int x, int y, int anchor, Graphics g) {
		graphics = g;
		setXPos(x);
		// getExtendedHeight is 0, so Latin runs get the same y as Indic runs.
		setYPos(y + getExtendedHeight());
		int len = text.length();
		int runEnd = 0;
		if (text.length() == 0)
			return;
		if (text == null)
			return;
		if (isIndicChar(text.charAt(0))) {
			for (int runStart = 0; runStart < len;) {
				// The search starts one past runStart because that character is already known to
				// be Indic; the Latin search likewise starts past runEnd.
				runEnd = indicRunEnd(text, runStart + 1);
				String text2 = text.substring(runStart, runEnd);
				drawIndicRun(text2, getXPos(), getYPos());
				if (runEnd < len) {
					runStart = latinRunEnd(text, runEnd + 1);
					String text3 = text.substring(runEnd, runStart);
					englishFont.drawString(g, text3, getXPos(), getYPos()
							- getExtendedHeight(), anchor);
					// EnglishFont.drawString does not move xPos, so the pen advances here by the
					// Latin run's width; Indic runs move xPos themselves.
					setXPos(getXPos() + englishFont.stringWidth(text3));
				} else if (runEnd == len) {
					runStart = runEnd;
				}
			}

		} else {
			for (int runStart = 0; runStart < len;) {
				runEnd = latinRunEnd(text, runStart + 1);
				String text2 = text.substring(runStart, runEnd);
				englishFont.drawString(g, text2, getXPos(), getYPos()
						- getExtendedHeight(), anchor);
				setXPos(getXPos() + englishFont.stringWidth(text2));
				if (runEnd < len) {
					runStart = indicRunEnd(text, runEnd + 1);
					String text3 = text.substring(runEnd, runStart);
					drawIndicRun(text3, getXPos(), getYPos());
				} else if (runEnd == len) {
					runStart = runEnd;
				}
			}

		}
	}

	public int charWidth(char ch, Graphics g) {
		return stringWidth(String.valueOf(ch), g);
	}

	public int getStringWidth(String str, Graphics g) {
		return stringWidth(str, g);
	}

	/**
	 * Uses the same run split as drawString, summing stringWidthIndic for Indic runs and
	 * englishFont.stringWidth for the rest; empty text gives 0.
	 */
	public int stringWidth(String text, Graphics g) {
		graphics = g;
		int len = text.length();
		int width = 0;
		int runEnd = 0;
		if (text.length() == 0)
			return 0;
		if (text == null)
			return 0;
		if (isIndicChar(text.charAt(0))) {
			for (int runStart = 0; runStart < len;) {
				runEnd = indicRunEnd(text, runStart + 1);
				String text2 = text.substring(runStart, runEnd);
				width += stringWidthIndic(text2);
				if (runEnd < len) {
					runStart = latinRunEnd(text, runEnd + 1);
					String text3 = text.substring(runEnd, runStart);
					width += englishFont.stringWidth(text3);
				} else if (runEnd == len)
					runStart = runEnd;
			}

		} else {
			for (int runStart = 0; runStart < len;) {
				runEnd = latinRunEnd(text, runStart + 1);
				String text2 = text.substring(runStart, runEnd);
				width += englishFont.stringWidth(text2);
				if (runEnd < len) {
					runStart = indicRunEnd(text, runEnd + 1);
					String text3 = text.substring(runEnd, runStart);
					width += stringWidthIndic(text3);
				} else if (runEnd == len)
					runStart = runEnd;
			}

		}
		return width;
	}

	public void drawCharIndic(char ch, int x, int y, int anchor) {
		drawIndicRun(String.valueOf(ch), x, y);
	}

	/**
	 * Converted first, so the widths are those of font codes, not of the Unicode input.
	 */
	public int stringWidthIndic(String indicStr) {
		int width = 0;
		indicStr = toIndic.toIndic(indicStr);
		for (int i = 0; i < indicStr.length(); i++)
			width += charWidthAscii(indicStr.charAt(i));

		return width;
	}

	public void setXPos(int x) {
		xPos = x;
	}

	public void setYPos(int y) {
		yPos = y;
	}

	public int getXPos() {
		return xPos;
	}

	public int getYPos() {
		return yPos;
	}

	private static boolean isIndicChar(char ch) {
		// 2304..3455 is U+0900..U+0D7F, the Indic blocks from Devanagari to Malayalam; 8204 and
		// 8205 are zero-width non-joiner and joiner, which stay in Indic runs.
		return (ch >= 2304 && ch <= 3455) || ch == 8205 || ch == 8204;
	}

	/**
	 * Returns the first index at or after off whose character is not Indic, or the text length.
	 */
	private int indicRunEnd(String text, int off) {
		for (int len = text.length(); off < len && isIndicChar(text.charAt(off)); off++)
			;
		return off;
	}

	private int latinRunEnd(String text, int off) {
		for (int len = text.length(); off < len && !isIndicChar(text.charAt(off)); off++)
			;
		return off;
	}

	public int getHeight() {
		// Height comes from the converter's resource, not from rowCount.
		return UnicodeToIndic.getResource().getHeight();
	}

	public int getnRows() {
		return rowCount;
	}

	public void setFontColor(long bgCol[]) {
		try {
			// Masks each bgCol entry to 24-bit RGB in place, so the caller's array changes; fewer
			// than four entries makes the writes below throw before the CRC is updated, and that
			// error is swallowed.
			for (int colInd = 0; colInd < bgCol.length; colInd++)
				bgCol[colInd] = bgCol[colInd] & 16777215L;

			int offset = colorOffset;
			// Four colours of three bytes each go into colorData from colorOffset on: 0x123456
			// becomes 12 34 56.
			for (int colInd = 0; colInd < 4; colInd++) {
				colorData[offset++] = (byte) ((bgCol[colInd] & 16711680L) >> 16);
				colorData[offset++] = (byte) ((bgCol[colInd] & 65280L) >> 8);
				colorData[offset++] = (byte) (bgCol[colInd] & 255L);
			}

			int crcTable[] = IndicFont.crcTable;
			if (crcTable == null) {
				crcTable = new int[256];
				// Standard reflected CRC-32 table (polynomial 0xEDB88320), as PNG uses, built once
				// and cached in the static field.
				for (int n = 0; n < 256; n++) {
					int c = n;
					for (int k = 0; k < 8; k++)
						c = (c & 1) == 0 ? c >>> 1 : 0xedb88320 ^ c >>> 1;

					crcTable[n] = c;
				}

				IndicFont.crcTable = crcTable;
			}
			int crc = -1;
			// offset1 is the chunk data start, 3 bytes before colorOffset, so the first palette
			// entry is not rewritten; the chunk length sits 8 bytes before it, and "PLTE" runs
			// from offset1 - 4.
			int offset1 = colorOffset - 3;
			int colCount = MSB.readInt(colorData, offset1 - 8);
			// The CRC covers chunk name and data, starts at all ones, is inverted at the end, and
			// is stored big-endian right after the data.
			for (int n = offset1 - CHUNK_NAME_SIZE; n < offset1 + colCount; n++)
				crc = crcTable[(crc ^ colorData[n]) & 255] ^ crc >>> 8;

			int crc1 = ~crc;
			MSB.writeInt(crc1, colorData, offset1 + colCount);
			try {
				// The patched bytes are decoded into an Image, which is discarded; failures are
				// ignored.
				Image.createImage(colorData, 0, colorData.length);
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}

	public static class MSB
	{

		public static int readInt(byte bytes[], int start)
		{
			// Big-endian: bytes 00 00 01 02 read as 258.
			return (bytes[start] & 0xff) << 24 | (bytes[start + 1] & 0xff) << 16 | (bytes[start + 2] & 0xff) << 8 | bytes[start + 3] & 0xff;
		}

		public static void writeInt(int i, byte fatBytes[], int start)
		{
			// Stores from the last byte back, so 0x01020304 is written as 01 02 03 04.
			for (int idx = 3; idx >= 0; idx--)
			{
				fatBytes[start + idx] = (byte)i;
				i >>= 8;
			}

		}
	}
}
