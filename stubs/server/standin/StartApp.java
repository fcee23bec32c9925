package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.activity.AppStart;

/**
 * The start command (stands in for a device's launcher): starts the stand-in server, then the app as
 * Android does under Robolectric, with the account of system property "account" (USER:PASSWORD) saved
 * when given, runs the main looper until the first screen settles, prints that screen and its visible
 * texts, and saves a screenshot to target/start-screen.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=USER:PASSWORD]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("account", "");
        int colon = account.indexOf(':');
        AppDriver driver = AppDriver.start(colon < 0 ? null : account.substring(0, colon),
                colon < 0 ? null : account.substring(colon + 1));

        // AppStart moves on after a delay on the main looper's clock: let that clock run, in steps,
        // until one screen past AppStart has stayed for a second and a half (15 s at most).
        long end = System.currentTimeMillis() + 15000, since = System.currentTimeMillis();
        Activity shown = driver.current();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            driver.settle(2000);
            if (driver.current() != shown) {
                shown = driver.current();
                since = System.currentTimeMillis();
            } else if (!(shown instanceof AppStart) && System.currentTimeMillis() - since > 1500) {
                break;
            }
        }

        System.out.println("Screen: " + (shown == null ? "none" : shown.getClass().getName()));
        for (String text : driver.visibleTexts()) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        driver.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
