/*
 * Shows or hides the drawer at once, with no slide, swipe or dimmed content; the gravity arguments
 * are ignored, and the drawer must have exactly gravity START, not left.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: a FrameLayout whose child with
 * layout_gravity "start" is the drawer, shown over the content while open and hidden while
 * closed.
 */
public class DrawerLayout extends FrameLayout {
    private DrawerListener listener;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findDrawer().setVisibility(GONE);
    }

    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == android.view.Gravity.START) {
                return child;
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        return findDrawer().getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        setDrawerVisible(true);
    }

    public void closeDrawer(int gravity) {
        setDrawerVisible(false);
    }

    private void setDrawerVisible(boolean open) {
        View drawer = findDrawer();
        if (isDrawerOpen(0) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }
}
