// Stand-in for BGARefreshLayout's BGARefreshViewHolder (not served): the look of the refresh
// header and the load-more footer, which the stand-in layout does not draw.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGARefreshViewHolder {

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
    }
}
