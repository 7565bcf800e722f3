/*
 * Runs one start with the log sent to stdout, for watching the game start by hand; nothing is
 * asserted.
 */
package com.racergame.cityracing3d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part of the game's start: the backend stand-in behind the proxy setting, a device
 * with an accelerometer, GameActivity created, started, resumed and focused; 12 s of the main
 * looper's time, then pause and destroy. Run it with `mvn test -Dtest=StartGame`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends GameTest {

    @Override
    public void setUpGame() throws Exception {
        // Set before super.setUpGame() so that the setup's own logging is printed too.
        ShadowLog.stream = System.out;
        super.setUpGame();
    }

    @Test
    public void run() {
        idleFor(12);
        controller.pause().stop().destroy();
    }
}
