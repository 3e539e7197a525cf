/*
 * An empty final class: it has no members and cannot be subclassed.
 */
package com.google.games.signin;

public final class SignInUtils {
}
