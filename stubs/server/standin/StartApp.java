package standin;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.belterix.sunreading.AppDriver;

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

        Activity shown = driver.current();
        System.out.println("Screen: " + (shown == null ? "none" : shown.getClass().getName()));
        for (String text : driver.visibleTexts()) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        driver.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
