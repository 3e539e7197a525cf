package com.solvilia.sampletile;

/**
 * Values of the 144 game that have their own tile art: the divisors of 144. VALUES[i] is drawn
 * with the tile after the plain cell, so there can be at most 19.
 */
public class TileValues {

    public static final int[] VALUES = {
            1, 2, 3, 4, 6, 8, 9, 12, 16, 18, 24, 36, 48, 72, 144
    };
}
