package com.va.glowdrawweapon;

import android.os.Environment;
import android.os.Looper;

import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.Urls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server on a free loopback port, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static StandInServer server;

    @Before
    public void pointAtStandInServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Urls.BASE_URL = server.base() + "/art_work";
        Urls.ADS_URL = server.base() + "/art_work";
        GlobalData.IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/WeaponDrawing";
    }

    /**
     * Runs the main looper, letting background work (HTTP, downloads) finish, until the condition
     * holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /**
     * Lets the app's timers and animations run for the given time.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
