package com.ralsadex.guideon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.guideon.pad.FindDevicesActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs the app under Robolectric with both stand-ins up and the settings
 * pointed at them, launches FindDevicesActivity with the search service it asks for, waits until
 * the TV is listed, then prints the screen's text and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {

    @Test
    public void run() throws Exception {
        startStandIns(51);
        Activity activity = Robolectric.buildActivity(FindDevicesActivity.class).setup().get();
        // FindDevicesActivity asks for the search service during setup. Robolectric only records
        // that request, so the service is started here.
        startNextService();
        ListView list = (ListView) activity.findViewById(R.id.lv_main);
        // The list is filled from the search, after setup has returned.
        idleUntil(() -> list.getChildCount() > 0);
        View screen = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(screen, text);
        System.out.println("Screen text:" + text);
        // setup() has laid out the decor view, so it has a size. NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This expects the target directory to exist already.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // Only visible TextViews count, which includes buttons and other TextView subclasses.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
