package com.solvilia.sampletile.fragment;

/**
 * Implemented by the dashboard: the sign-in button hooks, and the purchase that a page's Buy
 * control asks for.
 */
public interface SignInListener {

    void onShowSignIn();

    void onHideSignIn();

    void purchaseItem(int value, String item);
}
