package com.melvitia.iBeauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the replacement server, launches
 * LoadingActivity in Robolectric, lets the init request reach the server and goes on to the next
 * screen, then saves a screenshot of it. A returning user reaches MainActivity's salon list;
 * -Dstart.firstRun=true starts as on a first install, which reaches the guide.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen;
        // Boolean.getBoolean reads the system property and is false when it is unset.
        if (Boolean.getBoolean("start.firstRun")) {
            // The intent LoadingActivity started is passed on, so the guide opens as it would from
            // launch.
            Intent next = nextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());
            screen = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        } else {
            screen = launch();
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.salon_listmode_list)).getRefreshableView();
            // More than two rows means the salon reply has added cards.
            waitUntil("the salon list", () -> list.getCount() > 2);
            idleFor(2000);
        }
        View root = screen.getWindow().getDecorView();
        // The qualifiers give 360×640 dp at xhdpi (2×), so about 720×1280 px; NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": " + file);
    }
}
