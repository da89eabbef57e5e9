/*
 * Shows a list of header views, then every row of a wrapped adapter, then a list of footer views,
 * as one RecyclerView adapter. getItemViewType splits positions into those three bands.
 * onCreateViewHolder routes by view type range: headers and footers get a holder around their
 * stored view, and the rest go to the wrapped adapter. Only wrapped rows are bound. An observer on
 * the wrapped adapter forwards its change events, shifted by the header count.
 */
package alvovan.op.util.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderListWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets view type HEADER + i, counting up from the smallest int; footer j gets FOOTER
     * + j.
     */
    private static final int HEADER = Integer.MIN_VALUE;
    private static final int FOOTER = HEADER + 10;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mWrappedAdapter;
    private List<View> mHeaderViewList;
    private List<View> mFooterViewList;

    public HeaderListWrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        super();
        setupWrappedAdapter(wrappedAdapter);

        mHeaderViewList = new ArrayList<>();
        mFooterViewList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 wrapped items and 1 footer: positions 0-1 give HEADER and
        // HEADER + 1, positions 2-4 give the wrapped types of items 0-2, and position 5 gives
        // FOOTER.
        if (position < getHeaderViewCount()) {
            return HEADER + position;
        } else if (position < getWrappedAdapterItemCount() + getHeaderViewCount()) {
            return mWrappedAdapter.getItemViewType(position - getHeaderViewCount());
        } else {
            return FOOTER + (position - getHeaderViewCount() - getWrappedAdapterItemCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routing is by value range, so the wrapped adapter's own view types must be at least
        // FOOTER plus the footer count, or they are taken for a header or footer.
        if (viewType < HEADER + getHeaderViewCount()) {
            return new StaticViewHolder(mHeaderViewList.get(viewType - HEADER));
        } else if(viewType < FOOTER + getFooterViewCount()) {
            return new StaticViewHolder(mFooterViewList.get(viewType - FOOTER));
        } else {
            // Calls the public createViewHolder, which in RecyclerView wraps onCreateViewHolder
            // and records the view type on the holder.
            return mWrappedAdapter.createViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already hold their finished views, so only wrapped rows are
        // bound, at the position minus the header count.
        if (position >= getHeaderViewCount() && position < getHeaderViewCount() + getWrappedAdapterItemCount()) {
            mWrappedAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + getWrappedAdapterItemCount() + getFooterViewCount();
    }

    /**
     * The adapter must not be null. Any previous adapter is unregistered first, so a replaced
     * adapter stops sending notifications through this one.
     */
    private void setupWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter != null) {
            if (mWrappedAdapter != null) {
                mWrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            mWrappedAdapter = adapter;
            mWrappedAdapter.registerAdapterDataObserver(dataObserver);
        } else {
            throw new IllegalArgumentException("WrappedAdapter cannot be null");
        }
    }

    public int getWrappedAdapterItemCount() {
        return mWrappedAdapter.getItemCount();
    }

    public int getHeaderViewCount() {
        return mHeaderViewList.size();
    }

    public int getFooterViewCount() {
        return mFooterViewList.size();
    }

    /**
     * Null views are ignored. The view's index in the list becomes its offset from FOOTER.
     */
    public void addFooterView(View view) {
        if (view != null) {
            mFooterViewList.add(view);
        }
    }

    public void addHeaderView(View view) {
        if (view != null) {
            mHeaderViewList.add(view);
        }
    }

    /**
     * This relays change events from the wrapped adapter as notifications of this adapter, at this
     * adapter's rows, below the headers. RecyclerView moves one item at a time.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // Example: with 2 headers, a change at wrapped rows 0-2 is reported at rows 2-4.
            notifyItemRangeChanged(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // With 2 headers, a move from wrapped row 1 to row 4 is reported as row 3 to row 6;
            // itemCount is not forwarded.
            notifyItemMoved(fromPosition + getHeaderViewCount(), toPosition + getHeaderViewCount());
        }
    };

    /**
     * Holds a header or footer view supplied by the caller and does no binding of its own.
     */
    private static class StaticViewHolder extends RecyclerView.ViewHolder {
        public StaticViewHolder(View itemView) {
            super(itemView);
        }
    }
}
