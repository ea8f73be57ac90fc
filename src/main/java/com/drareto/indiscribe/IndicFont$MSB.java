package com.drareto.indiscribe;

public class IndicFont$MSB
{

    /**
     * Big-endian: bytes 01 02 03 04 read as 0x01020304.
     */
    public static int readInt(byte bytes[], int start)
    {
        return ((bytes[start + 0] & 0xff) << 24 | (bytes[start + 1] & 0xff) << 16 | (bytes[start + 2] & 0xff) << 8 | bytes[start + 3] & 0xff) >>> 0;
    }

    /**
     * Writes big-endian, filling the last byte first with the lowest bits.
     */
    public static void writeInt(int i, byte fatBytes[], int start)
    {
        for (int idx = 3; idx >= 0; idx--)
        {
            fatBytes[start + idx] = (byte)i;
            i >>= 8;
        }

    }


}
