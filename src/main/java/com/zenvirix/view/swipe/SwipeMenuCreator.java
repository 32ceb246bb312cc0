/*
 * Callback contract for filling a SwipeMenu for one swipe direction.
 */
package com.zenvirix.view.swipe;

public interface SwipeMenuCreator {

    boolean create(SwipeMenu menu,int direction);
}
