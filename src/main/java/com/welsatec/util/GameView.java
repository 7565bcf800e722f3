/*
 * Hosts the game's OpenGL ES 2.0 surface and feeds it frames, touches and accelerometer readings
 * through GameBridge. init installs a context factory that asks for an ES 2.0 context and a config
 * chooser that matches exact colour sizes and minimum depth and stencil sizes. It also installs a
 * Renderer whose callbacks run GameBridge.init once, then resize, then one frame per draw. The
 * active, focus and focusChanged flags are shared between the view's lifecycle methods and the
 * renderer. onPause pauses the game at once, but resuming waits until a frame is drawn while the
 * view is both resumed and focused.
 */
package com.welsatec.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.racergame.cityracing3d.GameActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLSurfaceView implements SensorEventListener {
    private static String TAG = "GLSurfaceView";
    private Renderer mRender = null;
    private SensorManager mSensorMgr = null;
    private GameActivity m_appActivity;
    private Sensor aSensor = null;
    /**
     * mScale divided by mOrigin is the ratio of render-buffer pixels to view pixels; both start at
     * 1, so touches pass through unscaled until SetSizeScale is called.
     */
    private int mOrigin = 1;
    private int mScale = 1;

    private static class ConfigChooser implements EGLConfigChooser {
        private static int EGL_OPENGL_ES2_BIT = 4;
        /**
         * Minimum filter for eglChooseConfig: at least 4 bits per colour channel and ES 2.0
         * renderable; the exact sizes are then picked from the returned list.
         */
        private static int[] s_configAttribs2 = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        protected int mAlphaSize;
        protected int mBlueSize;
        protected int mDepthSize;
        protected int mGreenSize;
        protected int mRedSize;
        protected int mStencilSize;
        /**
         * One-element out-array shared by every eglGetConfigAttrib query; findConfigAttrib reads
         * it right after each call.
         */
        private int[] mValue = new int[1];

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            this.mRedSize = r;
            this.mGreenSize = g;
            this.mBlueSize = b;
            this.mAlphaSize = a;
            this.mDepthSize = depth;
            this.mStencilSize = stencil;
        }

        /**
         * Returns defaultValue when the query fails, so callers treat an unreadable attribute as 0
         * bits.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, this.mValue)) {
                return this.mValue[0];
            }
            return defaultValue;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first call passes a null array only to learn how many configs match; the second
            // call fills an array of that size.
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);
            int numConfigs = num_config[0];
            if (numConfigs > 0) {
                EGLConfig[] configs = new EGLConfig[numConfigs];
                egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
                EGLConfig config = chooseConfig(egl, display, configs);
                // Retry with a 16-bit depth buffer when no 24-bit config matches
                if (config == null && this.mDepthSize == 24) {
                    // The lowered depth stays in mDepthSize, so any later chooseConfig call on
                    // this chooser starts from 16.
                    this.mDepthSize = 16;
                    config = chooseConfig(egl, display, configs);
                }
                return config;
            }
            // Reached only when no config meets even the minimum filter; when the 24-to-16
            // fallback still finds nothing, null is returned instead.
            throw new IllegalArgumentException("No configs match configSpec");
        }

        /**
         * Returns the first config, in EGL's order, whose depth and stencil are at least the
         * requested sizes and whose red, green, blue and alpha sizes are exactly equal to them.
         * With the GameActivity constructor's values, an 8/8/8/8 config with depth 24 and stencil
         * 8 matches, while one with alpha 0 is skipped.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if (d >= this.mDepthSize && s >= this.mStencilSize) {
                    int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    if (r == this.mRedSize && g == this.mGreenSize && b == this.mBlueSize && findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0) == this.mAlphaSize) {
                        return config;
                    }
                }
            }
            Log.e(TAG, String.format("EGL chooseConfig: no match config."));
            return null;
        }
    }

    private static class ContextFactory implements EGLContextFactory {
        /**
         * EGL attribute key for the requested client API version; the attribute list below pairs
         * it with 2.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 12440;

        private ContextFactory() {
        }

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            Log.w(TAG, "creating OpenGL ES 2.0 context");
            // Drains any error left by earlier EGL calls, so the check after eglCreateContext
            // reports only this call.
            GameView.checkEglError("Before eglCreateContext", egl);
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
            GameView.checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    private static class Renderer implements android.opengl.GLSurfaceView.Renderer {
        /**
         * Set by onResume and cleared by onPause or by the first frame that resumes the game.
         */
        public boolean active = false;
        public boolean focus = false;
        /**
         * Set when the surface is created or window focus changes, passed to GameBridge.resize,
         * and cleared once the game resumes.
         */
        public boolean focusChanged = false;
        private boolean init = false;

        private Renderer() {
        }

        public void onDrawFrame(GL10 gl) {
            // Resumes the game only on a frame drawn after onResume while the window has focus;
            // clearing active makes this happen once per resume.
            if (this.active && this.focus) {
                GameBridge.onPause(false);
                this.active = false;
                this.focusChanged = false;
            }
            // One game frame runs on every draw, including draws while the game is still paused.
            GameBridge.oneframe();
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            this.focusChanged = true;
            Log.d(TAG, "onSurfaceCreated");
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The first size change initialises the game with the surface size; init also gates
            // accelerometer input in onSensorChanged.
            if (!this.init) {
                GameBridge.init(width, height);
                this.init = true;
                return;
            }
            Log.d(TAG, "resize: width " + width + " height " + height);
            GameBridge.resize(width, height, this.focusChanged);
        }
    }

    /**
     * Used by the game activity: translucent 8/8/8/8 colour, 24-bit depth with a 16-bit fallback,
     * and an 8-bit stencil.
     */
    public GameView(Context context, GameActivity app) {
        super(context);
        this.m_appActivity = app;
        this.mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        init(true, 24, 8);
    }

    /**
     * Lets the caller choose translucency and the depth and stencil sizes; an opaque view asks for
     * 5/6/5 colour with no alpha.
     */
    public GameView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        this.mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        init(translucent, depth, stencil);
    }

    private void init(boolean translucent, int depth, int stencil) {
        // The translucent surface format matches the 8-bit alpha config chosen below.
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        // The factory and chooser must be set before setRenderer, because GLSurfaceView throws if
        // they are set after the render thread has started.
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(translucent ? new ConfigChooser(8, 8, 8, 8, depth, stencil) : new ConfigChooser(5, 6, 5, 0, depth, stencil));
        this.mRender = new Renderer();
        setRenderer(this.mRender);
        // The accelerometer is registered at once, but readings are ignored until the renderer has
        // called GameBridge.init.
        this.aSensor = this.mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.mSensorMgr.registerListener(this, this.aSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private static void checkEglError(String prompt, EGL10 egl) {
        // Loops until eglGetError returns EGL_SUCCESS, logging each queued error in hex, so all
        // pending errors are drained.
        while (true) {
            int error = egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS) {
                Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
            } else {
                return;
            }
        }
    }

    /**
     * Sets the render buffer to scale/origin of the current view size while the layout keeps the
     * view size, so the buffer is stretched to fill the view. For a 1280x720 view with scale 2 and
     * origin 3, integer division gives an 853x480 buffer. It reads getWidth and getHeight, so the
     * view must already be laid out.
     */
    public void SetSizeScale(int scale, int origin) {
        int width = getWidth();
        int height = getHeight();
        this.mScale = scale;
        this.mOrigin = origin;
        getHolder().setFixedSize((this.mScale * width) / this.mOrigin, (this.mScale * height) / this.mOrigin);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void onPause() {
        // Sensor updates stop before the GL thread is paused.
        this.mSensorMgr.unregisterListener(this);
        super.onPause();
        // The game is paused right away here, while resuming is left to the renderer.
        GameBridge.onPause(true);
        this.mRender.active = false;
    }

    public void onResume() {
        this.mSensorMgr.registerListener(this, this.aSensor, SensorManager.SENSOR_DELAY_GAME);
        super.onResume();
        // Arms the resume in onDrawFrame; the game restarts only once a frame is drawn with focus.
        this.mRender.active = true;
    }

    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        // Gaining focus after onResume lets the next frame resume the game; focusChanged is also
        // passed on to resize.
        this.mRender.focus = focus;
        this.mRender.focusChanged = true;
        this.m_appActivity.HideSystemBar();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touch positions are scaled into render-buffer pixels with integer maths; with scale 2
        // and origin 3, x 600 becomes 400.
        int x = ((int) event.getX()) * this.mScale / this.mOrigin;
        int y = (((int) event.getY()) * this.mScale) / this.mOrigin;
        int action = event.getActionMasked();
        int pointIndex = event.getActionIndex();
        if (event.getPointerCount() > 0) {
            // Down, up and move report the first pointer's id and position, even when a different
            // finger is the one moving.
            int idx = event.getPointerId(0);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    GameBridge.onTouch(action, idx, x, y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // For a secondary finger going down or up, the id and position come from the
                    // pointer at the action index.
                    GameBridge.onTouch(action, event.getPointerId(pointIndex), ((int) event.getX(pointIndex)) * this.mScale / this.mOrigin, ((int) event.getY(pointIndex)) * this.mScale / this.mOrigin);
                    break;
                default:
                    break;
            }
        } else {
            GameBridge.onTouch(action, 0, x, y);
        }
        // Always consumes the event, so views behind this one never receive touches.
        return true;
    }

    public void onSensorChanged(SensorEvent event) {
        // Readings are dropped until the renderer has run GameBridge.init.
        if (this.mRender.init && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            GameBridge.OnAccelerometer(event.values[0], event.values[1], event.values[2]);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
