/*
 * Exercises HeaderListWrapperAdapter and LoadMoreOnScrollListener under Robolectric, using a
 * RecyclerView that is never added to the activity's views, so each test lays it out by hand at
 * 100 by 200 pixels. Tests build their list through show, which wraps a StringAdapter in headers
 * and one footer. They then change the wrapped StringAdapter or scroll, and read back the texts of
 * the laid-out children. Each row is 30 pixels high, and the scroll distances are chosen against
 * that height.
 */
package alvovan.op.util.ui.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewHelpersTest {
    private Activity activity;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StringAdapter items;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, removed or moved rows are not kept as animating children, so the
        // children that rows reads match the adapter after the next layout.
        recyclerView.setItemAnimator(null);
    }

    /** Wraps {@code count} items in one header per name and one footer, then lays the list out. */
    private HeaderListWrapperAdapter show(int count, String... headers) {
        items = new StringAdapter(count);
        HeaderListWrapperAdapter adapter = new HeaderListWrapperAdapter(items);
        for (String header : headers) {
            adapter.addHeaderView(row(activity, header));
        }
        adapter.addFooterView(row(activity, "footer"));
        recyclerView.setAdapter(adapter);
        layOut();
        return adapter;
    }

    private void layOut() {
        // Exact measure specs create the visible children; nothing else lays this view out because
        // it is not in the activity's hierarchy.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 200);
    }

    private List<String> rows() {
        // Laying out first applies any pending adapter notifications before the children are read.
        layOut();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read; every list checked has at most six rows, 180 pixels, so
        // all of them fit in the 200-pixel height.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsHeadersThenItemsThenFooters() {
        HeaderListWrapperAdapter adapter = show(3, "header0", "header1");
        // Null header and footer views are expected to add no rows.
        adapter.addHeaderView(null);
        adapter.addFooterView(null);

        assertEquals(Arrays.asList("header0", "header1", "item0", "item1", "item2", "footer"), rows());
    }

    @Test
    public void relaysWrappedChangesAtItsOwnRows() {
        show(3, "header");
        // The wrapped position 3, item3, is expected at row 4, just after the header.
        items.add(1);
        assertEquals(Arrays.asList("header", "item0", "item1", "item2", "item3", "footer"), rows());
        items.strings.set(0, "changed");
        items.notifyItemChanged(0);
        // After item 0 becomes changed and item1 is removed, the wrapped list is changed, item2,
        // item3.
        items.strings.remove(1);
        items.notifyItemRemoved(1);
        assertEquals(Arrays.asList("header", "changed", "item2", "item3", "footer"), rows());
        // Moves item3 from position 2 to the front, matching the move notification below.
        items.strings.add(0, items.strings.remove(2));
        items.notifyItemMoved(2, 0);
        assertEquals(Arrays.asList("header", "item3", "changed", "item2", "footer"), rows());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesNullWrappedAdapter() {
        new HeaderListWrapperAdapter(null);
    }

    @Test
    public void loadsNextPageAtTheEndOnceTheLastLoadAddedItems() {
        final List<Integer> pages = new ArrayList<>();
        show(8, "header");
        recyclerView.addOnScrollListener(new LoadMoreOnScrollListener(layoutManager) {
            @Override
            public void loadMore(int page) {
                pages.add(page);
            }
        });

        // Ten 30-pixel rows make 300 pixels of content, so scrolling stops at 100; at 70 the
        // footer spans 270 to 300, past the 200-pixel bottom.
        recyclerView.scrollBy(0, 10);
        recyclerView.scrollBy(0, 60);
        assertEquals("the footer is not yet fully visible", new ArrayList<Integer>(), pages);
        // The scroller clamps this scroll to 30 more pixels, which brings the footer fully into
        // view, and the first load reports page 2.
        recyclerView.scrollBy(0, 100);
        assertEquals(Arrays.asList(2), pages);

        // Scrolling away and back while the item count is unchanged must not request another page.
        recyclerView.scrollBy(0, -10);
        recyclerView.scrollBy(0, 10);
        assertEquals("nothing while page 2 has added nothing", Arrays.asList(2), pages);

        // Two more items give 360 pixels of content, so the next scrolls reach the new end at 160
        // and request page 3.
        items.add(2);
        recyclerView.scrollBy(0, 10);
        recyclerView.scrollBy(0, 100);
        assertEquals(Arrays.asList(2, 3), pages);
    }

    /**
     * Headers, footers and item views all use this 30-pixel height, which the scroll distances
     * depend on.
     */
    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
        return view;
    }

    /** An app's adapter: one TextView row per string. */
    private static class StringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> strings = new ArrayList<>();

        StringAdapter(int count) {
            add(count);
        }

        void add(int count) {
            int start = strings.size();
            for (int i = 0; i < count; i++) {
                // Names follow the current size, so adding one item to three yields item3.
                strings.add("item" + strings.size());
            }
            // The insertion is announced as one range starting at the old size.
            notifyItemRangeInserted(start, count);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(row(parent.getContext(), "")) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(strings.get(position));
        }

        @Override
        public int getItemCount() {
            return strings.size();
        }
    }
}
