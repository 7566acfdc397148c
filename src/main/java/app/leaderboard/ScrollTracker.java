package app.leaderboard;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

// Custom class implementing ViewTreeObserver.OnScrollChangedListener
public final class ScrollTracker implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * Holds the last seen scroll offset, used to tell which way the view is scrolling.
     */
    public final qe.m_2 prevScroll;

    public final ScrollView scrollView;

    public ScrollTracker(qe.m_2 prev, ScrollView view) {
        prevScroll = prev;
        scrollView = view;
    }

    @Override
    public final void onScrollChanged() {
        // Handle the scroll event here
        v2.b_2.r(prevScroll, "$prevScroll");
        int scrollY = scrollView.getScrollY();
        // Only downward scrolls are checked for reaching the bottom.
        if (prevScroll.r < scrollY) {
            // scrolling down
            int contentHeight = scrollView.getChildAt(0).getBottom();
            int scrollViewHeight = scrollView.getHeight();

            // Bottom is reached when the scroll offset plus the viewport height equals the child's
            // bottom edge.
            if (scrollView.getScrollY() + scrollViewHeight == contentHeight) {
                // the user has scrolled all the way to the bottom
            }
        }
        // Stored on every call so the next comparison works against the latest offset.
        prevScroll.r = scrollView.getScrollY();
    }
}
