package com.alderio.xiaotianmi.fragment;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;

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
}
