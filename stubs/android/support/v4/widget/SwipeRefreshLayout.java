// Stand-in for the Android support library's SwipeRefreshLayout: a pull down on its content, while
// that is scrolled to the top, shows a spinner and calls the listener; setRefreshing(false) hides it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;

    private OnRefreshListener listener;

    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View content = getChildAt(0);
            boolean atTop = content == null || !content.canScrollVertically(-1);
            // The pull here must exceed a quarter of the layout's height. The support library
            // instead triggers after a fixed drag distance, settable with
            // setDistanceToTriggerSync.
            if (atTop && event.getY() - downY > getHeight() / 4f && spinner.getVisibility() != VISIBLE) {
                setRefreshing(true);
                if (listener != null) listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
