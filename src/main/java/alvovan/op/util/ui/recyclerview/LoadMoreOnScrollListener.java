package alvovan.op.util.ui.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * To load more data when User scrolling to the end of the RecyclerView.
 * Loading requested when <code>loadMore(int page)</code> function invoked.
 * Usually need this listener on a RecyclerView when more pages of data available
 * from a server or any data source.
 */
public abstract class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLinearLayoutManager;

    protected int totalItemCount, visibleItemCount;
    protected int lastCompletelyVisibleItemPosition;
    private int mPreviousItemCount = 0;
    /**
     * Page 1 is taken as already loaded, so the first loadMore call gets 2.
     */
    private int mCurrentPage = 1;

    /**
     * This starts as true, so the first scroll only records the item count and does not request a
     * page.
     */
    private boolean mIsLoading = true;

    public LoadMoreOnScrollListener(LinearLayoutManager layoutManager) {
        this.mLinearLayoutManager = layoutManager;
    }

    /**
     * See {@link android.support.v7.widget.RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)}
     *
     * @param recyclerView see {@link android.support.v7.widget.RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)}
     * @param dx see {@link android.support.v7.widget.RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)}
     * @param dy see {@link android.support.v7.widget.RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)}
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        totalItemCount = mLinearLayoutManager.getItemCount();
        visibleItemCount = recyclerView.getChildCount();
        lastCompletelyVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();

        if (mIsLoading) {
            // Loading ends only once the item count grows past the last recorded count. If a load
            // adds nothing, no further pages are requested.
            if (mPreviousItemCount < totalItemCount) {
                mPreviousItemCount = totalItemCount;
                mIsLoading = false;
            }
        } else {
            // A page is requested when the last item is fully visible. The page number is raised
            // before the call.
            if (visibleItemCount > 0
                && lastCompletelyVisibleItemPosition >= totalItemCount - 1) {
                mIsLoading = true;
                mCurrentPage++;
                loadMore(mCurrentPage);
            }
        }
    }

    /**
     * Request for loading more data. Invoked when not already loading, at least
     * one child is visible and the last item is completely visible.
     *
     * @param page the next page to load; page 1 is assumed already loaded
     */
    public abstract void loadMore(int page);
}
