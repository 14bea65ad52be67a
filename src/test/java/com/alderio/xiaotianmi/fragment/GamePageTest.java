package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;

import static org.robolectric.Shadows.shadowOf;

/** Base of the games page tests (J45, J46): the main screen's square tab on its games page. */
public abstract class GamePageTest extends JobTest {

    protected MainAppActivity main;

    /** Starts the main screen and opens the square tab's games page (on the red thunder room). */
    protected MallFragment openGames() throws Exception {
        main = start(MainAppActivity.class, null);
        click(main.findViewById(R.id.main_group));
        waitFor(() -> main.findViewById(R.id.fragment_mall_entertainment) != null);
        click(main.findViewById(R.id.fragment_mall_entertainment));
        return (MallFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Clicks a view; idling lets ButterKnife's click debouncer take the next click. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next activity of that class the app started, or null. */
    protected static Intent started(Class<?> activity) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The row at the position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
