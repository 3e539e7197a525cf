/*
 * Declares an empty final class with no fields or methods.
 */
package com.solvilia.sampletile;

public final class Constants {
}
