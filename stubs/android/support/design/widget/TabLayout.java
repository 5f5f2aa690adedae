// Stand-in for the Android design library's TabLayout: a row of tabs made from a ViewPager's adapter;
// a tap on a tab selects it and reports the change to the listener.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {

        private final int position;

        private final FrameLayout view;

        Tab(int position, CharSequence text) {
            this.position = position;
            view = new FrameLayout(getContext());
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            view.addView(label);
            // Tapping a tab here never moves the ViewPager. In the design library,
            // setupWithViewPager also makes tab selection set the pager's current item.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(Tab.this);
                }
            });
        }

        public int getPosition() {
            return position;
        }

        public Tab setCustomView(View customView) {
            view.removeAllViews();
            view.addView(customView);
            return this;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();

    private Tab selected;

    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        FragmentPagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selected = tabs.isEmpty() ? null : tabs.get(0);
    }

    public Tab getTabAt(int index) {
        // A negative index throws here, whereas the design library returns null for it.
        return index < tabs.size() ? tabs.get(index) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void select(Tab tab) {
        Tab previous = selected;
        selected = tab;
        if (listener == null) return;
        if (tab == previous) {
            listener.onTabReselected(tab);
            return;
        }
        if (previous != null) listener.onTabUnselected(previous);
        listener.onTabSelected(tab);
    }
}
