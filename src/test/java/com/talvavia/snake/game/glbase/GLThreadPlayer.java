package com.talvavia.snake.game.glbase;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test aid: Robolectric gives a GLSurfaceView no surface, so its GL thread never draws (queued
 * events still run there). This plays the GL thread's part for the renderer the view was given, as
 * queued events on that same thread (named "GLThread ..."; the texture loaders check the name), so
 * the frames and the events the game queues (an online match's relay turns) never run at once:
 * surface callbacks, then one onDrawFrame per frame, letting the main looper catch up in between.
 */
public final class GLThreadPlayer implements AutoCloseable {

    private final GLSurfaceView.Renderer renderer;
    private final GLSurfaceView view;

    public GLThreadPlayer(GLSurfaceView view) throws ReflectiveOperationException {
        this.view = view;
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) f.get(view);
    }

    public GLThreadPlayer surface(int width, int height) throws Exception {
        onGl(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
        });
        return this;
    }

    /** Runs a task on the GL thread and waits for it. */
    public void onGl(Runnable task) throws Exception {
        FutureTask<Void> done = new FutureTask<>(task, null);
        view.queueEvent(done);
        done.get(10, TimeUnit.SECONDS);
    }

    public void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            onGl(() -> renderer.onDrawFrame(null));
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** Frames until the condition holds (at most max frames); returns whether it held. */
    public boolean framesUntil(int max, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < max; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frames(1);
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        // the GL thread is the view's
    }
}
