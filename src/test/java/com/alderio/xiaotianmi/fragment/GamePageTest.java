package com.alderio.xiaotianmi.fragment;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.util.DeepLinkHandler;

import org.robolectric.android.controller.ActivityController;

/** Base of the games page tests (J45, J46): the main screen's square tab on its games page. */
public abstract class GamePageTest extends JobTest {

    protected MainAppActivity main;
    /**
     * Stays null until the first follow(); later calls reuse this controller, so every link goes
     * to the same running main screen.
     */
    private ActivityController<MainAppActivity> screen;

    /** Starts the main screen and opens the square tab's games page (on the red thunder room). */
    protected MallFragment openGames() throws Exception {
        // This main screen is separate from the one follow() keeps, and opening it does not set
        // screen.
        main = start(MainAppActivity.class, null);
        click(main.findViewById(R.id.main_group));
        waitFor(() -> main.findViewById(R.id.fragment_mall_entertainment) != null);
        click(main.findViewById(R.id.fragment_mall_entertainment));
        return (MallFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Follows a message's game link on the main screen, started on 首页 the first time; the running main screen (singleTask) takes it. */
    protected MallFragment follow(String link) throws Exception {
        // Only the first link launches the main screen. Later links reach it through newIntent, as
        // a singleTask activity would receive them.
        if (screen == null) {
            screen = launch(MainAppActivity.class, null);
            main = screen.get();
        }
        // handleUrl only starts an intent. The next line hands that started intent to the running
        // activity, which is what routes the link.
        DeepLinkHandler.handleUrl(main, link, null, null, -1, null, -1L);
        screen.newIntent(started(MainAppActivity.class));
        waitFor(() -> fragment(main, MallFragment.class) != null);
        return fragment(main, MallFragment.class);
    }
}
