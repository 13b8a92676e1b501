package com.ems.jeffcat.utility;

/**
 * Single abstract method, so implementations can be passed as lambdas.
 */
public interface OnLoadMoreListener {

    /* Called when more items should be loaded. */
    void onLoadMore();

}
