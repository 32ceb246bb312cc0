package com.zenvirix.view.swipe;

/**
 * The menu a SwipeMenuCreator fills (nothing in the app swipes yet).
 */
public class SwipeMenu {
}
