/*
 * Exercises DBAdapter on a Robolectric application with native graphics, so real PNG encoding and
 * decoding run. Step rows are keyed by an app id and an image id. The tests check that rows come
 * back in position order and that a repeat save at a position changes only its path. They also
 * check that the painting and progress stored by updateCountAndImg are read back through
 * getPaintBitmap, which sets share.count and share.bitmap as it reads, and that favourite rows can
 * be marked and unmarked.
 */
package com.va.glowdrawweapon.Database;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.va.glowdrawweapon.Share.share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DBAdapterTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own adapter on that
     * test's application.
     */
    private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());

    /**
     * PNG is lossless, so quality 100 has no effect; the byte count depends only on how well the
     * pixels compress, which is what the blank-painting rule measures.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void stepRowsAreKeptInPositionOrderAndASecondDownloadOnlyReplacesThePath() {
        // Positions are saved out of order (2 before 1), with step counts 3 and 1; image "2" is a
        // separate key and must not show up in image "1"'s lists.
        db.savePathData("13", "1", "M2 2", 2, 0, null, null, 3, null, false);
        db.savePathData("13", "1", "M1 1", 1, 0, null, null, 1, null, false);
        db.savePathData("13", "2", "M9 9", 1, 0, null, null, 1, null, false);
        assertEquals(Arrays.asList("M1 1", "M2 2"), db.getPathData("13", "1"));
        assertEquals(Arrays.asList(1, 3), db.getStepCountData("13", "1"));
        assertEquals(2, db.gettablesize("13", "1"));

        // Position 2 is saved again with count 7: the path becomes "M5 5" but the stored count
        // stays 3.
        db.savePathData("13", "1", "M5 5", 2, 0, null, null, 7, null, false);
        assertEquals(Arrays.asList("M1 1", "M5 5"), db.getPathData("13", "1"));
        assertEquals(Arrays.asList(1, 3), db.getStepCountData("13", "1"));
    }

    @Test
    public void progressAndPaintingLiveOnTheFirstStepRowUntilReset() {
        db.savePathData("13", "1", "M1 1", 1, 0, null, null, 1, null, false);
        db.savePathData("13", "1", "M2 2", 2, 0, null, null, 1, null, false);
        // Before any update there is no painting, and getPaintBitmap leaves share.count at 0.
        assertNull(db.getPaintBitmap("13", "1"));
        assertEquals(0, share.count);

        Bitmap painting = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Fixed seed 1 and 2000 scattered pixels of varying red give the PNG enough noise to stay
        // above the blank size.
        Random random = new Random(1);
        for (int i = 0; i < 2000; i++) {
            painting.setPixel(random.nextInt(100), random.nextInt(100), Color.rgb(random.nextInt(256), 255, 0));
        }
        // Progress 2 is reported back as share.count when the painting is read.
        db.updateCountAndImg("13", "1", 2, png(painting), null, "{}");
        Bitmap stored = db.getPaintBitmap("13", "1");
        assertNotNull(stored);
        assertEquals(100, stored.getWidth());
        assertEquals(2, share.count);

        // a painting that compresses to 1250 bytes or less counts as blank
        db.updateCountAndImg("13", "1", 1, png(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)), null, "{}");
        assertNull(db.getPaintBitmap("13", "1"));
        assertEquals(1, share.count);

        db.resetdata("13", "1");
        // after another image's background, the reset image shows none
        db.savePathData("13", "2", "M1 1", 1, 0, null, painting, 1, null, false);
        db.getPaintBitmap("13", "2");
        assertNotNull(share.bitmap);
        // Reading the reset image must clear share.bitmap and share.count rather than keep the
        // values left by image "2".
        assertNull(db.getPaintBitmap("13", "1"));
        assertNull(share.bitmap);
        assertEquals(0, share.count);
        // The reset keeps the step paths; only progress and painting go.
        assertEquals(Arrays.asList("M1 1", "M2 2"), db.getPathData("13", "1"));
    }

    @Test
    public void aPictureHasOneFavouriteRowThatIsMarkedAndUnmarked() {
        assertFalse(db.is_fav("/pictures/a.jpeg"));
        assertFalse(db.is_available_INFAVLIST("/pictures/a.jpeg"));
        // The second add with false does not change the first row's mark, so the picture is still
        // a favourite.
        db.addFavdata("/pictures/a.jpeg", true);
        db.addFavdata("/pictures/a.jpeg", false);
        assertTrue(db.is_fav("/pictures/a.jpeg"));
        db.updateFav("/pictures/a.jpeg", false);
        assertFalse(db.is_fav("/pictures/a.jpeg"));
        // Unmarking keeps the row; only is_fav changes.
        assertTrue(db.is_available_INFAVLIST("/pictures/a.jpeg"));
        db.updateFav("/pictures/a.jpeg", true);
        assertTrue(db.is_fav("/pictures/a.jpeg"));
        assertFalse(db.is_fav("/pictures/b.jpeg"));
    }
}
