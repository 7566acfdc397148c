/*
 * Loads the next history page as the user scrolls down. On each downward scroll it checks whether
 * the last row is visible and no request is running. If so, it marks the activity as loading and
 * calls fetchTransactionHistory.
 */
package com.obvemex.ui.bank;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final BankActivity activity;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            BankActivity bankActivity = activity;
            // Example: 5 rows visible starting at position 15 and 20 rows in total gives 20 >= 20,
            // so a fetch starts.
            if (!bankActivity.isLoading && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                bankActivity.isLoading = true;
                bankActivity.fetchTransactionHistory();
            }
        }
    }

    public PaginationScrollListener(LinearLayoutManager layoutManager, BankActivity activity) {
        super();
        this.layoutManager = layoutManager;
        this.activity = activity;
    }
}
