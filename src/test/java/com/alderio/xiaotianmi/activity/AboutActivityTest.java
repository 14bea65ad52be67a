/*
 * Checks the about screen against the backend. It covers the version line, the check row's text
 * once the update check answers, and what a tap on that row does for an up-to-date and for an
 * older install. It also covers the agreement link, and that the developer screen's buttons start
 * the register, login and main app screens.
 */
package com.alderio.xiaotianmi.activity;

import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.UpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J58: the about screen shows the version and whether a newer one is out; the user agreement; J60 the developer screen. */
public class AboutActivityTest extends JobTest {

    private static SimpleItemView checkRow(AboutActivity about) {
        return (SimpleItemView) about.findViewById(R.id.about_check_version);
    }

    @Test
    public void upToDateAppAndTheAgreement() throws Exception {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals(about.getString(R.string.app_name) + ": 1.2.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The row's right text is set only after the update check answers, so the test waits for
        // it; while the app is up to date, a tap on the row opens no dialog.
        waitFor(() -> about.getString(R.string.str_version_no_new).equals(checkRow(about).getRigthText()));
        click(about.findViewById(R.id.about_check_version));
        assertNull(ShadowDialog.getLatestDialog());
        click(about.findViewById(R.id.about_agreement));
        assertEquals("?r=systemhelp/protocol", started(WebViewActivity.class).getStringExtra("webview_url"));
    }

    @Test
    public void olderAppIsOfferedTheUpdate() throws Exception {
        // Set before the screen starts, so its check sees version code 1 and reports that a newer
        // release is out.
        installOlderVersion();
        AboutActivity about = start(AboutActivity.class, null);
        waitFor(() -> about.getString(R.string.str_version_new).equals(checkRow(about).getRigthText()));
        click(about.findViewById(R.id.about_check_version));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void developerScreenOpensTheOthers() throws Exception {
        loggedIn("developer");
        MainActivity dev = start(MainActivity.class, null);
        click(dev.findViewById(R.id.main_regist));
        started(RegistActivity.class);
        click(dev.findViewById(R.id.to_login));
        started(LoginActivity.class);
        click(dev.findViewById(R.id.main_tv));
        started(MainAppActivity.class);
    }
}
