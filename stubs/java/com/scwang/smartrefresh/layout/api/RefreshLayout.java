// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which is
// not served on Maven Central. Only the members the app calls on this interface.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as the listeners receive it.
 */
public interface RefreshLayout {

    /** Ends a running load-more; the footer can be pulled again. */
    RefreshLayout finishLoadMore();
}
