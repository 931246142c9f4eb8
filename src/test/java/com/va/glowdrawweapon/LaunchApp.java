package com.va.glowdrawweapon;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (mvn -q test -Dtest=LaunchApp): Robolectric plays Android's part, the
 * stand-in server the servers' part. The launcher StartActivity is started from the manifest,
 * left to load its grid of advertised apps, and its window is written to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_load_ads);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount()
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_ad_image)).getDrawable() != null);
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start-screen.png");
    }
}
