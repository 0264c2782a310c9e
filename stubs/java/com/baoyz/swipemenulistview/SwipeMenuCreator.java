/* Replacement of the swipe-menu list library: fills the menu that each row shows when swiped. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
