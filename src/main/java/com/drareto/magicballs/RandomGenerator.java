/*
 * Extends Random with nextCoinId, which returns an int spread evenly over 0 to x - 1 and throws
 * for x of zero or less.
 */
package com.drareto.magicballs;

import java.util.Random;

public class RandomGenerator extends Random
{
	
	public int nextCoinId (int x)
	{
		if (x <= 0)
			throw new IllegalArgumentException ("n must be positive");
		if ((x & -x) == x) { // i.e., x is a power of 2 
			int r = next (31);
			return (int) ((x * (long) r) >> 31);
		}
		int bits, val;
		do {
			bits = next (31);
			val = bits % x;
		} while (bits - val + (x - 1) < 0);
		return val;
	}
}
