/*
 * Renders Latin text from a bitmap font resource, plotting one pixel at a time with
 * Graphics.drawLine. getFont builds an instance and calls loadFont. loadFont fetches the file
 * bytes into the static fontData through getFontData, then reads the width table, strip width, row
 * count and bitmap start for the chosen style, and works out where each glyph's columns begin.
 * drawString moves the position by the anchor bits, then calls drawChar for each character and
 * advances by charWidth; stringWidth sums the same widths. The static IndicFont.fontType selects
 * the file, the table size, the glyph index shift and the pixel polarity, so it must be set before
 * getFont is called.
 */
package com.drareto.indiscribe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class EnglishFont
{

    /**
     * glyphCount is static, so each construction resets the table size for every instance: 225
     * glyphs for font type 2, 128 otherwise.
     */
    public EnglishFont(int size, int style, int id, int face)
    {
        this.style = style;
        fontIndex = id;
        if (IndicFont.fontType == 2)
            glyphCount = 225;
        else
            glyphCount = 128;
    }

    private void loadFont()
    {
        // Type 2 reads TahomaBig.fnt, whose tables charWidth indexes from code 32; other types
        // read Tahoma.fnt, indexed by the character code itself.
        if (IndicFont.fontType == 2)
        {
            try
            {
                getFontData("/TahomaBig.fnt");
                if (fontData != null)
                {
                    charWidths = new byte[glyphCount + 1];
                    // avOff is a little-endian 16-bit value from bytes glyphCount+4 and +5; style
                    // 1 reads its width table from avOff bytes past glyphCount+6.
                    int avOff = (fontData[glyphCount + 4] & 0xff) + 256 * (fontData[glyphCount + 5] & 0xff);
                    switch (style)
                    {
                    default:
                        break;

                    case 0:
                        // For style 0, widths fill bytes 0..glyphCount, the strip width and row
                        // count sit 18 and 22 bytes past them, and the bitmap begins at
                        // glyphCount+62.
                        System.arraycopy(fontData, 0, charWidths, 0, glyphCount + 1);
                        imageWidth = (fontData[glyphCount + 18] & 0xff) + 256 * (fontData[glyphCount + 19] & 0xff);
                        rowCount = fontData[glyphCount + 22] & 0xff;
                        dataOffset = glyphCount + 62;
                        break;

                    case 1:
                        int offset = glyphCount + 1 + 5 + avOff;
                        System.arraycopy(fontData, offset, charWidths, 0, glyphCount + 1);
                        imageWidth = (fontData[glyphCount + 18] & 0xff) + 256 * (fontData[glyphCount + 19] & 0xff);
                        rowCount = fontData[glyphCount + 22] & 0xff;
                        dataOffset = glyphCount + 62;
                        break;
                    }
                    bitOffsets = new int[glyphCount];
                    bitOffsets[0] = 0;
                    // bitOffsets[i] is glyph i's first column in the shared bitmap strip, a
                    // running sum of widths: widths 3 and 5 give starts 0, 3, 8. A negative width
                    // skips the update, which leaves the next start at 0.
                    for (int i = 0; i < glyphCount - 1; i++)
                    {
                        if (charWidths[i] < 0)
                            continue;
                        bitOffsets[i + 1] = bitOffsets[i] + charWidths[i];
                    }

                    bytesPerRow = (imageWidth + 32) - imageWidth % 32;
                    bytesPerRow = bytesPerRow / 8;
                    // The stride drawChar uses for this type is the 16-bit size field at
                    // glyphCount+2, minus 62, divided by the row count: a size of 2062 with 20
                    // rows gives 100 bytes per row.
                    bytesPerRow = ((fontData[glyphCount + 2] & 255) + 256 * (fontData[glyphCount + 3] & 0xff) - 62) / rowCount;
                    // baseline is the row count minus the extra entry at index glyphCount: 16 rows
                    // with an entry of 3 give a baseline of 13.
                    baseline = rowCount - charWidths[glyphCount];
                    height = rowCount;
                }
            }
            catch (Exception e) { }
        } else
        {
            try
            {
                getFontData("/Tahoma.fnt");
                if (fontData != null)
                {
                    charWidths = new byte[glyphCount + 1];
                    int avOff = (fontData[glyphCount + 4] & 0xff) + 256 * (fontData[glyphCount + 5] & 0xff);
                    switch (style)
                    {
                    default:
                        break;

                    case 0:
                        System.arraycopy(fontData, 0, charWidths, 0, glyphCount + 1);
                        // Style 0 of Tahoma.fnt with glyphCount 128: widths at bytes 0..128, strip
                        // width little-endian at 129-130, row count at 131, bitmap from 134.
                        imageWidth = (fontData[glyphCount + 1] & 0xff) + 256 * (fontData[glyphCount + 2] & 0xff);
                        rowCount = fontData[glyphCount + 3] & 0xff;
                        dataOffset = glyphCount + 6;
                        break;

                    case 1:
                        // Style 1 is a second block at glyphCount+6+avOff with the same layout as
                        // style 0, so its widths, header and bitmap are all read relative to o2.
                        int o2 = glyphCount + 1 + 5 + avOff;
                        System.arraycopy(fontData, o2, charWidths, 0, glyphCount + 1);
                        imageWidth = (fontData[(o2 + glyphCount) + 1] & 0xff) + 256 * (fontData[(o2 + glyphCount) + 2] & 0xff);
                        rowCount = fontData[(o2 + glyphCount) + 3] & 0xff;
                        dataOffset = o2 + glyphCount + 6;
                        break;
                    }
                    bitOffsets = new int[128];
                    bitOffsets[0] = 0;
                    // A prefix sum of the 128 widths gives each glyph's start column; here
                    // negative widths are added as they are.
                    for (int i = 0; i < 127; i++)
                        bitOffsets[i + 1] = bitOffsets[i] + charWidths[i];

                    // Rounds the strip width up to whole 32-bit words, in bytes, and adds a full
                    // word when it is already aligned: width 100 gives 128/8 = 16, and width 96
                    // also gives 16.
                    bytesPerRow = (imageWidth + 32) - imageWidth % 32;
                    bytesPerRow = bytesPerRow / 8;
                    baseline = rowCount - charWidths[glyphCount];
                    height = rowCount;
                }
            }
            catch (Exception e) { }
        }
    }

    public int charWidth(char ch)
    {
        // Type 2 tables begin at code 32, so the character is shifted down; a char below 32 wraps
        // to a large value, which the range check turns into width 0.
        if (IndicFont.fontType == 2)
            ch -= 32;
        if (charWidths == null)
            return 0;
        if(ch >= charWidths.length || ch < 0)
        	return 0;
        else
        	return charWidths[ch];
    }

    public void drawChar(Graphics g, char ch, int xPos, int yPos, int anchor)
    {
        // Spaces plot nothing; their advance still comes from charWidth in drawString.
        if (ch == ' ')
            return;
        int glyph = ch;
        if (IndicFont.fontType == 2)
            glyph -= 32;
        try
        {
            // Rows are stored bottom-up, so screen row y reads bitmap row rowCount - y - 1.
            for (int y = 0; y < rowCount; y++)
            {
                for (int x = 0; x < charWidths[glyph]; x++)
                {
                    int column = x + bitOffsets[glyph];
                    // (column + 8 - column % 8) / 8 - 1 equals column / 8. For column = 13:
                    // (13 + 8 - 5) / 8 - 1 = 1.
                    int byteIndex = dataOffset + (bytesPerRow * (rowCount - y - 1) + (column + 8 - column % 8) / 8 - 1);
                	byte bits = fontData[byteIndex];
                    int shift = 7 - column % 8;
                    // A byte equal to check plots nothing. For type 1 that is all ones (-1),
                    // because clear bits are the ones plotted; for type 2 it is zero.
                    int check = -1;
                    if (IndicFont.fontType == 2)
                        check = 0;
                    if (bits == check)
                    {
                        // Skips the rest of this byte: shift plus the outer x++ moves past the
                        // bits left in it, e.g. from column 13 (shift 2) to column 16.
                        x += shift;
                        continue;
                    }
                    // Walks the byte's remaining bits from bit shift down to 0; type 1 plots where
                    // a bit is clear, other types where it is set.
                    for (; x < charWidths[glyph] && shift >= 0; x++)
                    {
                        if (IndicFont.fontType == 1)
                        {
                            if ((~bits & 1 << shift) != 0)
                                g.drawLine(xPos + x, yPos + y, xPos + x, yPos + y);
                        }
                        else
                        if ((bits & 1 << shift) != 0)
                            g.drawLine(xPos + x, yPos + y, xPos + x, yPos + y);
                        shift--;
                    }

                    // Undoes the outer loop's x++, since the inner loop has already moved x past
                    // the last bit it handled.
                    x--;
                }

            }

        }
        catch (Exception e)
        {
            // A failure, such as a glyph index outside the tables, ends this character after the
            // trace is printed; pixels already plotted stay.
            e.printStackTrace();
        }
    }

    /**
     * Style 1 fills the static smallerFont and any other style fills biggerFont; since fontData is
     * static, each call reloads the bytes for every instance.
     */
    public static EnglishFont getFont(int face, int style, int id, int fontType)
    {
        if (style == 1)
        {
            smallerFont = new EnglishFont(face, style, id, fontType);
            smallerFont.loadFont();
            return smallerFont;
        } else
        {
            biggerFont = new EnglishFont(face, style, id, fontType);
            biggerFont.loadFont();
            return biggerFont;
        }
    }

    public void drawString(Graphics g, String str, int x, int y, int anchor)
    {
        // Anchor bits follow Graphics (BOTTOM 0x20, VCENTER 2, BASELINE 0x40, RIGHT 8, HCENTER 1)
        // and move x or y to the top-left corner; BOTTOM with height 16 raises y by 16.
        if ((anchor & 0x20) != 0)
            y -= height;
        if ((anchor & 2) != 0)
            y -= height / 2;
        if ((anchor & 0x40) != 0)
            y -= baseline;
        if ((anchor & 8) != 0)
            x -= stringWidth(str);
        if ((anchor & 1) != 0)
            x -= stringWidth(str) / 2;
        for (int i = 0; i < str.length(); i++)
        {
        	// Characters whose code is at or past the table length are skipped and do not advance
        	// x.
        	if(str.charAt(i)<charWidths.length && str.charAt(i)>=0)
        	{
	            drawChar(g, str.charAt(i), x, y, 20);
	            x += charWidth(str.charAt(i));
	            // Type 2 leaves one pixel between drawn characters.
	            if (IndicFont.fontType == 2)
	                x++;
        	}
        }

    }

    public int getHeight()
    {
        return height;
    }

    public int stringWidth(String str)
    {
        int width = 0;
        for (int i = 0; i < str.length(); i++)
            try
            {
            	if(str.charAt(i)<charWidths.length && str.charAt(i)>=0)
            	{
	                width += charWidth(str.charAt(i));
	                // Adds drawString's one-pixel gap, but none for spaces.
	                if (IndicFont.fontType == 2 && str.charAt(i) != ' ')
	                    width++;
            	}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        return width;
    }

    /**
     * charAt throws StringIndexOutOfBoundsException when offset + len runs past the end;
     * characters outside the table add 0.
     */
    public int substringWidth(String str, int offset, int len)
    {
        int width = 0;
        for (int j = 0; j < len; j++)
            width += charWidth(str.charAt(offset + j));

        return width;
    }

    public int getBaselinePosition()
    {
        return baseline;
    }

    public void getFontData(String fName)
    {
        byte dat[] = null;
        int dataSize = 0;
        try
        {
            // Opens the store on every load, creating it if absent; record 1 holds the file name
            // and record 2 the font bytes.
            rs = RecordStore.openRecordStore("FontStore", true);
            int numRecs = rs.getNumRecords();
            String storedName = null;
            if (numRecs == 2)
                storedName = new String(rs.getRecord(1));
            InputStream in = getClass().getResourceAsStream(fName);
            // Type 1 reads a fixed 2025 bytes, looping because read may return fewer; a shorter
            // stream leaves the tail as zeros.
            if (IndicFont.fontType == 1)
            {
                dataSize = 2025;
                dat = new byte[dataSize];
                for (int n = 0, got; n < dataSize && (got = in.read(dat, n, dataSize - n)) > 0; n += got)
                    ;
                fontData = dat;
                // With exactly two records both are overwritten; with any other count two more are
                // appended.
                if (numRecs == 2)
                {
                    rs.setRecord(1, fName.getBytes(), 0, fName.getBytes().length);
                    rs.setRecord(2, dat, 0, dat.length);
                } else
                {
                    rs.addRecord(fName.getBytes(), 0, fName.getBytes().length);
                    rs.addRecord(dat, 0, dat.length);
                }
            } else
            if (IndicFont.fontType == 2)
            {
                // Type 2 reads the whole stream in 512-byte chunks and writes nothing to the
                // record store.
                byte buffer[] = new byte[512];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1)
                {
                    bos.write(buffer, 0, bytesRead);
                }
                fontData = bos.toByteArray();
            }
        }
        catch (Exception ex)
        {
            // On any failure, including a missing resource, fontData keeps its earlier value,
            // which is null on a first load; loadFont checks for that.
            return;
        }
        System.gc();
    }

    private static EnglishFont biggerFont;
    private int dataOffset;
    private int imageWidth;
    private int rowCount;
    private int bytesPerRow;
    /**
     * Start column of each glyph in the bitmap strip, filled by loadFont.
     */
    private int bitOffsets[];
    /**
     * One width per glyph plus a trailing entry used for the baseline.
     */
    private byte charWidths[];
    /**
     * Raw bytes of the most recently loaded file, shared by all instances.
     */
    public static byte fontData[];
    private static RecordStore rs;
    private int height;
    private int baseline;
    private static int glyphCount = 0;
    private static EnglishFont smallerFont;
    private int style;
    private int fontIndex;
    public static final int SMALL = 1;
    public static final int BIG = 2;

}
