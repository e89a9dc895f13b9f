/*
 * Tests the task graph on its own with small TaskNode subclasses. Each node states its
 * dependencies by class in its constructor and, when run, records its thread and its class name in
 * the shared order list. The tests check that tasks run after their dependencies, that main-thread
 * tasks run on the main looper thread, that the completion callback fires, that the blocking mode
 * waits for all tasks, that a failed task releases its successors and can be rerun, and that bad
 * graphs are refused. The main looper is paused, so settle pumps it while it polls.
 */
package com.talvavia.snake.arithmetic.dag.task;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// The graph is tested on its own: the app's start-up (which runs its own graph) is not wanted here.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskGraphTest {

    /**
     * Static so every node, whatever its instance, adds to one list. Copy-on-write because worker
     * threads and the main thread add at once. Each test clears it before building its graph.
     */
    static final List<String> order = new CopyOnWriteArrayList<>();

    static abstract class Recording extends TaskNode {
        /**
         * Volatile because the running thread writes it and the test thread reads it.
         */
        volatile Thread ranOn;

        @Override
        public void exec() {
            ranOn = Thread.currentThread();
            // The simple name, such as "KvIo", is what the order checks look up.
            order.add(getClass().getSimpleName());
        }
    }

    static class KvIo extends Recording {
    }

    static class PreIo extends Recording {
        PreIo() {
            // A dependency is named by class, not by instance, so the graph must hold a task of
            // that class; badGraphsAreRefused shows what happens when it doesn't.
            addDepends(KvIo.class);
        }
    }

    static class OtherIo extends Recording {
    }

    /**
     * Waits for PreIo and OtherIo, and PreIo waits for KvIo, so this is always the last of the
     * four.
     */
    static class UiAfterBoth extends Recording {
        UiAfterBoth() {
            addDepends(PreIo.class);
            addDepends(OtherIo.class);
        }

        @Override
        public boolean isMainThread() {
            // The only node that asks for the main thread; the first test checks that KvIo and
            // PreIo run elsewhere.
            return true;
        }
    }

    static class Failing extends Recording {
        /**
         * Volatile because the test thread clears it before the restart while a worker reads it.
         */
        volatile boolean fail = true;

        @Override
        public void exec() {
            // Records before throwing, so a failed run still shows up in order.
            super.exec();
            if (fail) {
                throw new IllegalStateException("boom");
            }
        }
    }

    static class AfterFailing extends Recording {
        AfterFailing() {
            addDepends(Failing.class);
        }
    }

    @Test
    public void tasksRunAfterTheirDependenciesOnTheirThreadsThenTheGraphCompletes() throws InterruptedException {
        order.clear();
        KvIo kv = new KvIo();
        PreIo pre = new PreIo();
        OtherIo other = new OtherIo();
        UiAfterBoth ui = new UiAfterBoth();
        AtomicBoolean done = new AtomicBoolean();

        // Tasks are added against their dependency order, so the run order must come from the
        // dependencies, not from the order of addTask calls.
        TaskGraph.newBuilder().addTask(ui).addTask(pre).addTask(kv).addTask(other)
                .setCompleteTask(() -> done.set(true)).exec();
        // exec returns before the tasks finish; settle runs the looper until the completion
        // callback has fired.
        settle(() -> done.get());

        assertTrue(done.get());
        assertEquals(4, order.size());
        assertTrue(order.indexOf("KvIo") < order.indexOf("PreIo"));
        // Index 3 is the last of the four entries.
        assertEquals("UiAfterBoth", order.get(3));
        Thread mainThread = Looper.getMainLooper().getThread();
        assertEquals(mainThread, ui.ranOn);
        assertNotEquals(mainThread, kv.ranOn);
        assertNotEquals(mainThread, pre.ranOn);
    }

    @Test
    public void waitAllTasksBlocksTheMainThreadUntilEveryTaskHasRun() {
        order.clear();
        KvIo kv = new KvIo();
        PreIo pre = new PreIo();
        UiAfterBoth ui = new UiAfterBoth();
        OtherIo other = new OtherIo();

        TaskGraph.newBuilder().addTask(kv).addTask(pre).addTask(other).addTask(ui)
                .exec(TaskGraph.EXEC_TYPE_WAIT_ALL_TASKS);

        // no looper was run: exec itself ran the main-thread task after the IO tasks it waited for
        assertEquals(4, order.size());
        // The Robolectric test thread is the main looper's thread, so the main-thread task ran on
        // the caller of exec.
        assertEquals(Thread.currentThread(), ui.ranOn);
        assertTrue(kv.isTaskComplete() && pre.isTaskComplete() && other.isTaskComplete() && ui.isTaskComplete());
    }

    @Test
    public void aFailedTaskStillReleasesItsSuccessorsAndCanBeRestarted() throws InterruptedException {
        order.clear();
        Failing failing = new Failing();
        AfterFailing after = new AfterFailing();
        AtomicBoolean done = new AtomicBoolean();
        TaskGraph graph = TaskGraph.newBuilder().addTask(failing).addTask(after)
                .setCompleteTask(() -> done.set(true));

        // AfterFailing depends on Failing, yet it must still complete once Failing has thrown.
        graph.exec();
        settle(() -> done.get());
        assertTrue(done.get());
        assertTrue(failing.isTaskFail());
        assertTrue(after.isTaskComplete());

        failing.fail = false;
        // With fail now false, the rerun of Failing succeeds and marks it complete.
        graph.restartFailTask();
        settle(failing::isTaskComplete);
        assertTrue(failing.isTaskComplete());
    }

    @Test
    public void badGraphsAreRefused() throws Exception {
        try {
            // PreIo depends on KvIo, which was never added
            TaskGraph.newBuilder().addTask(new PreIo()).exec();
            fail("a dependency that is not a task of the graph must be refused");
        } catch (RuntimeException expected) {
            // The refusal names the missing dependency's class.
            assertTrue(expected.getMessage().contains("KvIo"));
        }

        AtomicBoolean refused = new AtomicBoolean();
        // A plain thread, not the main looper's thread, asks for the blocking mode.
        Thread worker = new Thread(() -> {
            try {
                TaskGraph.newBuilder().addTask(new OtherIo()).exec(TaskGraph.EXEC_TYPE_WAIT_ALL_TASKS);
            } catch (IllegalStateException e) {
                refused.set(true);
            }
        });
        worker.start();
        // The join is bounded, so a graph that blocks here instead of throwing fails the asserts
        // rather than hanging the run.
        worker.join(20000);
        assertTrue("blocking wait off the main thread is refused", refused.get());
        assertFalse(worker.isAlive());
    }

    private interface Cond {
        boolean ok();
    }

    private static void settle(Cond until) throws InterruptedException {
        // Polls for up to 30 s of real time. Each round moves the main looper's clock 20 ms and
        // runs what is due, then sleeps 10 ms so worker threads can progress. On timeout it
        // returns quietly and the caller's assert fails.
        for (long end = System.currentTimeMillis() + 30000; !until.ok() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
