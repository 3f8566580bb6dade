package com.mivorio.dev704511.app896898;

/**
 * Container class for bitwise flags used by app.
 *
 */
public final class BitFlags {
	
	/**
	 * Test whether the flag with value 8 is set
	 * @param bitflags	source int
	 * @return true if the flag is set, false otherwise
	 */
	public static boolean hasBit8(int bitflags) {
		// 1<<3 is 8, the fourth bit; other set bits are ignored.
		return (bitflags & (1<<3))!=0;
	}
}
