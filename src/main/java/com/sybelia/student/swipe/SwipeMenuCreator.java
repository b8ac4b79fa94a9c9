/*
 * Single-method callback interface that receives a SwipeMenu and returns nothing.
 */
package com.sybelia.student.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
