// Stands in for the device the app runs on: starts the backend stand-in and runs the app under
// Robolectric (its host) from its launcher activity, printing what each screen shows.
//   mvn -B test -Dtest=AppStart                          splash, then the login screen
//   mvn -B test -Dtest=AppStart -Dstart.phone=13800000000   registers that phone on the stand-in
//                                                        (password 123456), logs in on the login
//                                                        screen and shows the main screen
package host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class AppStart extends JobTest {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            register(phone, "用户" + phone.substring(7), 1);
        }
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        print(screen);
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        screen = next();
        print(screen);
        if (phone != null) {
            ((EditText) screen.findViewById(R.id.login_phone_etv)).setText(phone);
            ((EditText) screen.findViewById(R.id.login_password_etv)).setText("123456");
            screen.findViewById(R.id.login_btn).performClick();
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                settle();
            }
            screen = next();
            settle();
            print(screen);
        }
    }

    /** Lets the app's requests come back and their answers reach the screen. */
    private static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static Activity next() {
        Intent intent = nextStarted();
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's name and every text a person sees on it, top to bottom. */
    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("\n== " + screen.getClass().getSimpleName() + " ==\n");
        collect(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(text instanceof EditText ? "  [" + shown + "]\n" : "  " + shown + "\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
