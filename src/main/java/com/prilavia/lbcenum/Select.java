/*
 * Two choices, SELECT_CACHE and SELECT_EXIT, for picking between cache and exit.
 */
package com.prilavia.lbcenum;

public  enum Select {
    SELECT_CACHE,
    SELECT_EXIT
}
