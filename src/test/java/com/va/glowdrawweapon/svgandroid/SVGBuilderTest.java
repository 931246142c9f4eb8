/*
 * Checks that SVGBuilder stores paths that open with a lowercase moveto so that, parsed again,
 * they land where the SVG draws them. The statics that build reads (the context, the database and
 * the app id in share) are set first.
 */
package com.va.glowdrawweapon.svgandroid;

import android.content.Context;
import android.graphics.RectF;
import android.net.ConnectivityManager;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Fragment.HomeFragment;
import com.va.glowdrawweapon.Share.share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SVGBuilderTest {

    @Test
    public void pathsThatOpenWithARelativeMovetoAreStoredWhereTheSvgDrawsThem() {
        Context app = RuntimeEnvironment.getApplication();
        // offline, so the hand-on to the next download ends at once
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeFragment.ctx = app;
        HomeFragment.db = new DBAdapter(app);
        share.app_id = share.current_id;
        String svg = "<svg><path d=\"m12 14 l8 6\"/><path d=\"m30,40 5 5 l5 0\"/></svg>";
        // The two path elements are built under keys "13" and "9".
        new SVGBuilder().readFromResource(new ByteArrayInputStream(svg.getBytes())).build("13", "9", 1, new String[]{"1", "2"});

        RectF bounds = new RectF();
        SVGParser.doPath(HomeFragment.db.getPathData("13", "9").get(0), 0, 0).computeBounds(bounds, true);
        // The first path alone spans 12..20 by 14..20. The second opens with m30,40 from the
        // origin, and its extra pair is an implicit relative line to (35, 45), followed by l5 0 to
        // (40, 45). So the bounds 12..40 by 14..45 show that the first stored entry holds both
        // paths.
        assertEquals(new RectF(12, 14, 40, 45), bounds);
    }
}
