package com.drareto.lang;

import java.io.DataInputStream;

/**
 * Turns a run of Indic text into the glyph codes of the bitmap font: U+0900 to U+097F become codes
 * 32 to 159 in order. The vowel sign i (U+093F) is moved before the consonant or conjunct it
 * follows. ZWJ, ZWNJ and the letters of the other Indic scripts give no glyph.
 */
public class UnicodeToIndic
{
	private static UnicodeToIndic resource;
	private int height;

	public UnicodeToIndic()
	{
		resource = this;
	}

	/**
	 * "HI" and "MA" are both written in Devanagari, from /HI.fnt. The row count is read from the
	 * font's header, at 675 + 22.
	 */
	public void init(String lang)
	{
		try
		{
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/HI.fnt"));
			byte[] header = new byte[675 + 24];
			in.readFully(header);
			in.close();
			height = (header[697] & 0xff) + 256 * (header[698] & 0xff);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The converter made last; its height is the row height of the loaded bitmap text.
	 */
	public static UnicodeToIndic getResource()
	{
		return resource;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * A consonant starts a new cluster unless a virama (U+094D) comes before it, ZWJ and ZWNJ
	 * aside, so "कि" gives the codes of "ि" then "क", and "स्थि" those of "ि", "स", "्", "थ".
	 */
	public String toIndic(String text)
	{
		StringBuffer glyphs = new StringBuffer();
		int clusterStart = 0;
		char previous = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch < 0x900 || ch > 0x97F)
				continue;
			if (isConsonant(ch) && previous != 0x94D)
				clusterStart = glyphs.length();
			if (ch == 0x93F)
				glyphs.insert(clusterStart, (char) (ch - 0x900 + 32));
			else
				glyphs.append((char) (ch - 0x900 + 32));
			previous = ch;
		}
		return glyphs.toString();
	}

	private static boolean isConsonant(char ch)
	{
		return (ch >= 0x915 && ch <= 0x939) || (ch >= 0x958 && ch <= 0x95F) || ch >= 0x978;
	}
}
