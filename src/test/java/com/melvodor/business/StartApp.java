package com.melvodor.business;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start (mvn test -Dtest=StartApp): does the host's part. It starts the API stand-in,
 * launches the manifest's launcher activity, plays the splash to its end, launches each activity
 * that the app starts in turn, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("melvodor.api.domain", server.domain());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = launch(launch);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null
                    || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                activity = launch(next);
            }
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + cls.getSimpleName() + " ==" + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.append("\n  ").append(text.getText());
            } else if (text.getHint() != null) {
                texts.append("\n  [").append(text.getHint()).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
