/*
 * Four constants, with ordinals 0 to 3 in declared order.
 */
package com.priterex.android.core.model;

public enum ListQuery {

    all,
    haveNotDeal,
    noExpend,
    dealt;

}
