/*
 * Drives the real GameView inside the activity. It calls the renderer as the GL thread would,
 * sends accelerometer and multi-touch events, and checks the lines logged under GameBridge. Other
 * tests check that pausing removes the view's sensor listener and that a focus change sets the
 * immersive flags.
 */
package com.racergame.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welsatec.util.GameView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest extends GameTest {

    private GameView view() {
        // GameView is the only child of the content frame, set by setContentView in onCreate.
        return (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** GameView's renderer, called below as GLSurfaceView's GL thread would call it. */
    private GLSurfaceView.Renderer renderer() throws Exception {
        // The renderer is read from the private mRender field, so renaming that field breaks this
        // test.
        Field render = GameView.class.getDeclaredField("mRender");
        render.setAccessible(true);
        return (GLSurfaceView.Renderer) render.get(view());
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    private void tilt() {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Sends values 1, 2, 3 to every registered accelerometer listener; the expected log shows
        // them as OnAccelerometer 1.0 2.0 3.0.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {1f, 2f, 3f}).build());
    }

    private static MotionEvent touch(int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 5 times the index, so the logs tell an id from an index: the second
            // pointer appears as id 5.
            properties[i].id = 5 * i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both precisions are 1, while meta state, buttons, device, edge flags, source and flags
        // are 0.
        return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void inputReachesTheEngine() throws Exception {
        GLSurfaceView.Renderer renderer = renderer();
        tilt();
        // In the expected log, the first surface change logs init and the second logs resize. The
        // tilt sent before onSurfaceCreated adds no OnAccelerometer line; only the later tilt
        // does.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onSurfaceChanged(null, 1024, 600);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        tilt();
        GameView view = view();
        // With this scale, touch (10, 20) is logged as 20 40. Pointer-down on index 1 logs action
        // 5, id 5, with (30, 40) as 60 80. The two-pointer move logs only pointer 0.
        view.SetSizeScale(2, 1);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 22, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
        assertEquals(List.of("init 800 480", "resize 1024 600 true", "onPause false", "oneframe", "oneframe",
                "OnAccelerometer 1.0 2.0 3.0", "onTouch 0 0 20 40", "onTouch 2 0 22 42", "onTouch 5 5 60 80",
                "onTouch 2 0 24 44", "onTouch 6 5 62 82", "onTouch 1 0 24 44"), logs("GameBridge"));
    }

    @Test
    public void pauseStopsTheEngineAndTheSensor() {
        GameView view = view();
        // Setup has already registered the view and logged nothing to GameBridge, so onPause true
        // is the only line after pausing.
        assertTrue(sensors().hasListener(view));
        controller.pause();
        assertFalse(sensors().hasListener(view));
        assertEquals(List.of("onPause true"), logs("GameBridge"));
        controller.resume();
        assertTrue(sensors().hasListener(view));
    }

    @Test
    public void focusChangeHidesTheSystemBar() {
        View decor = activity.getWindow().getDecorView();
        // Flags are cleared first, so the assertion shows that the focus change itself set them;
        // only the three hiding flags are compared.
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(false);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }
}
