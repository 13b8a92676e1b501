/*
 * Runs without the shared test base, so it starts its own ServerReplacement on port 8089 and stops
 * it in finally even when a screen throws. Control goes from the launcher to show, then follow to
 * whatever was started, then optional sign-in, follow again and show. The screens counter numbers
 * screenshot files in the order screens are shown.
 */
package com.ems.jeffcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ems.jeffcat.server.ServerReplacement;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (see README): runs the server replacement on the default address, launches the
 * manifest's launcher activity, prints each screen it reaches and saves a screenshot of it; given
 * -Demail= and -Dpassword= it signs in through the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts shown screens; it is incremented before formatting, so the first file is numbered 01.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        ServerReplacement server = new ServerReplacement(8089);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
            // The launcher activity is the first match for a main/launcher intent in the app's own
            // package; get(0) throws if none matches.
            String launcherClass = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcherClass);
            Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
            show(activity);
            // Three seconds of looper time let work the launcher posts run before follow looks for
            // the started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity = follow(activity);
            if (activity != null) show(activity);
            String email = System.getProperty("email");
            String password = System.getProperty("password");
            // Sign-in is tried only when both properties are given and the current screen has an
            // email field.
            if (activity != null && email != null && password != null && activity.findViewById(R.id.input_email) != null) {
                AppTest.signIn(activity, email, password);
                // A final copy is needed for the lambda because activity is reassigned below.
                Activity login = activity;
                AppTest.waitUntil("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
                activity = follow(activity);
                for (int i = 0; i < 100; i++) {
                    // lets the new screen's own requests answer
                    shadowOf(Looper.getMainLooper()).idle();
                    // idle runs only main-looper work, and the sleep gives network threads real
                    // time to answer: 100 rounds of 20 ms, about two seconds.
                    Thread.sleep(20);
                }
                show(activity);
            }
        } finally {
            server.stop();
        }
    }

    private Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue; it returns null when nothing
        // was started, and follow passes that on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume so the screen is drawn with its content.
        Activity next = Robolectric.buildActivity(cls, intent).setup().get();
        return next;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        for (String text : AppTest.visibleTexts(root)) System.out.println("   " + text);
        // The decor view is measured and laid out at exactly 480×800 so it has a size before
        // drawing into a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is not checked.
        dir.mkdirs();
        // For example, the second screen shown, a HomeActivity, is saved as 02-HomeActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
