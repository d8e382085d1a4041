/*
 * Robolectric tests for the home screen's popular-category grid, for the All Categories tab and
 * for the two category screens reached from it. They check item counts and labels after each page
 * loads. label builds one cell through the grid's adapter and reads its grid_item_label, so it
 * checks what the adapter binds without a layout pass. Paging is driven three ways: the load-more
 * button, the grid's own last cell, or the grid's scroll listener called directly. Each test waits
 * for the adapter count that the next page should give.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTestCase {

    static String label(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString();
    }

    @Test
    public void loadMoreAppendsTheNextPageOfPopularCategoriesAndHidesAfterTheLast() {
        HomeScreen home = launch();
        GridView grid = (GridView) home.findViewById(R.id.grid_popular);
        Button loadMore = (Button) home.findViewById(R.id.btn_load_more);
        // The grid starts with 9 popular categories. One load-more click grows it to 12, which is
        // the last page, so the button hides.
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        waitFor(() -> grid.getAdapter().getCount() == 12);
        assertEquals("Restaurants", label(grid, 0));
        assertEquals("Cafes", label(grid, 11));
        assertEquals(View.GONE, loadMore.getVisibility());
        waitFor(() -> !grid.isLayoutRequested());

        // A fresh launch shows 9 again, so the appended page is not kept between home screen
        // instances.
        GridView again = (GridView) launch().findViewById(R.id.grid_popular);
        assertEquals(9, again.getAdapter().getCount());
        assertEquals("Restaurants", label(again, 0));
    }

    @Test
    public void categoriesTabLoadsAllCategoriesAndLoadMoreOpensTheScrollingGrid() {
        HomeScreen home = launch();
        GridView grid = (GridView) home.findViewById(R.id.grid_popular);
        // The categories tab reuses the same grid: the title changes to "All Categories" and the
        // grid holds 9 items headed by Restaurants.
        home.findViewById(R.id.btn_category).performClick();
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_title)).getText().toString().equals("All Categories")
                && grid.getAdapter().getCount() == 9 && label(grid, 0).equals("Restaurants"));

        home.findViewById(R.id.btn_load_more).performClick();
        // With the categories tab active, load more opens CategoryShowAll, which starts with 27
        // categories.
        CategoryShowAll all = openNext(home);
        GridView allGrid = (GridView) all.findViewById(R.id.grid_popular);
        waitFor(() -> allGrid.getAdapter() != null);
        assertEquals(27, allGrid.getAdapter().getCount());
        // AbsListView has no public getter for its scroll listener, so the listener is read from
        // the private mOnScrollListener field and called by hand.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(allGrid, "mOnScrollListener");
        // A call at the top comes first, then one that reaches the end (first 20 plus 7 visible
        // equals the 27 total), which asks for the next page and brings the count to 30.
        scroll.onScroll(allGrid, 0, 10, 27);
        scroll.onScroll(allGrid, 20, 7, 27);
        waitFor(() -> allGrid.getAdapter().getCount() == 30);
        assertEquals("Travel Agents", label(allGrid, 29));
        // The same two-step scroll at 30 items (23 plus 7 equals 30) finds no further page and
        // shows the "No More Data" toast.
        scroll.onScroll(allGrid, 0, 10, 30);
        scroll.onScroll(allGrid, 23, 7, 30);
        assertEquals("No More Data", toastText());
    }

    @Test
    public void categoryListingShowsTheFirstPageOfAllCategories() {
        launch();
        CategoryListing listing = Robolectric.buildActivity(CategoryListing.class).setup().get();
        GridView grid = (GridView) listing.findViewById(R.id.grid_popular);
        waitFor(() -> grid.getAdapter() != null);
        // 21 cells are 20 categories plus a "Load more" cell at position 20. Clicking that cell
        // loads the rest, giving 30.
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals("Load more", label(grid, 20));
        assertEquals("All Categories", ((TextView) listing.findViewById(R.id.tv_title)).getText().toString());
        grid.performItemClick(null, 20, 0);
        waitFor(() -> grid.getAdapter().getCount() == 30);
        assertEquals("Travel Agents", label(grid, 29));
        // A new CategoryListing starts again at 21, so the loaded page does not carry over.
        GridView again = (GridView) Robolectric.buildActivity(CategoryListing.class).setup().get().findViewById(R.id.grid_popular);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(21, again.getAdapter().getCount());
        // Position 2 is Doctors. The click opens BusinessListing titled Doctors without the new
        // activity finishing.
        grid.performItemClick(null, 2, 0);
        BusinessListing businesses = openNext(listing);
        assertEquals("Doctors", ((TextView) businesses.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(businesses.isFinishing());
    }
}
