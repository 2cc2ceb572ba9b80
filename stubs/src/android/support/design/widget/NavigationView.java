/*
 * Shows the header and one plain text row per menu item; unlike the library view, rows have no
 * icon and no checked highlight.
 */
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.priratia.mymusicvk.R;

/**
 * Stand-in for the design library's NavigationView: inflates its header layout and its menu
 * (app:headerLayout, app:menu), shows each menu item as a row with the item's id, calls the
 * listener with the tapped item and checks a checkable item when the listener returns true.
 */
public class NavigationView extends ScrollView {
    private final List<View> headers = new ArrayList<>();
    private final LinearLayout rows;
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        // A missing headerLayout or menu attribute gives id 0, which throws on inflate; the
        // library view leaves that part out.
        View header = LayoutInflater.from(context).inflate(
                a.getResourceId(R.styleable.NavigationView_headerLayout, 0), rows, false);
        headers.add(header);
        rows.addView(header);
        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(a.getResourceId(R.styleable.NavigationView_menu, 0), menu);
        a.recycle();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        item.setChecked(true);
                    }
                }
            });
            rows.addView(row);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        return headers.get(index);
    }
}
