package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 1: the map of a recording sits in a swipeable pager; while the map is touched the pager
 * keeps out, so drags pan the map.
 */
public final class MapTouchListener implements View.OnTouchListener {
    public final int kind;

    public MapTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
