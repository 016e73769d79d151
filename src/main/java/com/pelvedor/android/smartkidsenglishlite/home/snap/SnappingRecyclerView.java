/*
 * A horizontal RecyclerView with its own layout manager, a touch flag and a lookup of the child
 * nearest its centre. Any touch event sets userTouch to true, and only setUserTouch clears it, so
 * the flag stays true until a caller resets it. The layout manager can switch horizontal scrolling
 * off, which makes the list ignore sideways drags.
 */
package com.pelvedor.android.smartkidsenglishlite.home.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that knows the child at its centre and whether the user is touching it.
 */
public class SnappingRecyclerView extends RecyclerView {
    private boolean userTouch = false;

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Installing SnapLayoutManager here keeps the cast in getLayoutManager valid; setting a
        // different manager from outside would make that cast throw.
        setLayoutManager(new SnapLayoutManager(context));
    }

    public boolean isUserTouch() {
        return userTouch;
    }

    public void setUserTouch(boolean userTouch) {
        this.userTouch = userTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Set for every event kind, including up and cancel, and never reset inside this class.
        userTouch = true;
        return super.onTouchEvent(e);
    }

    @Override
    public SnapLayoutManager getLayoutManager() {
        return (SnapLayoutManager) super.getLayoutManager();
    }

    // the child whose middle is nearest to the middle of the list
    public View getCenterView() {
        View center = null;
        // Example: width 1000 gives middle 500; children spanning 300 to 700 and 600 to 900 have
        // middles 500 and 750, so distances 0 and 250, and the first wins. On a tie the earlier
        // child stays, and with no children the result is null.
        int middle = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
            if (center == null || distance < Math.abs((center.getLeft() + center.getRight()) / 2 - middle)) {
                center = child;
            }
        }
        return center;
    }

    public static class SnapLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        SnapLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        public void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }

        @Override
        public boolean canScrollHorizontally() {
            // Needs both this flag and the horizontal orientation set in the constructor; when the
            // flag is false, the list ignores horizontal drags.
            return scrollEnabled && super.canScrollHorizontally();
        }
    }
}
