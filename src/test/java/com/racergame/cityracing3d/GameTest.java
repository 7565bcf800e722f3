/*
 * Each test gets a fresh backend and a freshly created GameActivity: setUpGame resets HMSAgent,
 * starts CKBackend, then calls startGame. startGame clears the SDK singletons and makes sure an
 * accelerometer exists. It then creates, resumes and focuses the activity and drains the main
 * looper. The helpers drive Robolectric's main looper, wait for posted results and read captured
 * log lines by tag.
 */
package com.racergame.cityracing3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.HuaWeiSDK;
import com.ck.server.CKBackend;
import com.huawei.android.hms.agent.HMSAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/** Starts the game as the host does, with the backend stand-in behind the proxy setting. */
public abstract class GameTest {
    protected CKBackend backend;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void setUpGame() throws Exception {
        HMSAgent.reset();
        backend = CKBackend.start();
        startGame();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A fresh process's start: no SDK state is kept from an earlier one. */
    protected void startGame() throws Exception {
        // Nulling each static instance field makes the next CKSDK.getInstance build a new object,
        // so settings, listener and adapter from an earlier test do not carry over.
        for (Class<?> singleton : new Class<?>[] {CKSDK.class, HuaWeiSDK.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // GameViewTest expects the GameView to listen to the accelerometer, so one is added when
        // the shadow sensor manager lacks it.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // setup runs create, start, post-create, resume and visible, and focus is then given as a
        // device would.
        controller = Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until done holds, as a background task posts its result there. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, idling the looper each time so a posted
        // onPostExecute can run; past the limit the test fails.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** How many log lines of tag hold part. */
    protected static long count(String tag, String part) {
        return logs(tag).stream().filter(line -> line.contains(part)).count();
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
