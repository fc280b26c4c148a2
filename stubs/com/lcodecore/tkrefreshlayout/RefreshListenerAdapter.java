// Stand-in for TwinklingRefreshLayout's listener (com.lcodecore:tkrefreshlayout), which no registry
// serves.
package com.lcodecore.tkrefreshlayout;

/**
 * Told by a TwinklingRefreshLayout when the user has pulled it far enough to refresh.
 */
public abstract class RefreshListenerAdapter {

    /**
     * The header now stays open until {@link TwinklingRefreshLayout#finishRefreshing()} is called.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
