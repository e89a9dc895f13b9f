/*
 * Runs registered tasks in dependency order, each on the main thread or an IO scheduler as the
 * task asks. exec first wires edges from each task's dependency classes, hanging tasks without
 * dependencies off rootTask. checkDAG then consumes the degree counts to reject cycles, and
 * addEndTask joins every leaf to endTask. Execution starts at rootTask: each node's completion
 * callback decrements its successors' inDegree and launches any that reach zero, and endTask's
 * completion fires the ITaskComplete from setCompleteTask. In blocking mode, main-thread tasks
 * pass through a queue that the calling main thread drains itself.
 */
package com.talvavia.snake.arithmetic.dag.task;

import android.os.Looper;
import android.util.ArrayMap;

import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskGraph {
    public final static int EXEC_TYPE_NON_BLOCKING = 1; //执行完所有任务后,不阻塞主线程
    public final static int EXEC_TYPE_WAIT_ALL_TASKS = 2; //阻塞主线程，主线程任务执行完成后才自动解除阻塞

    private boolean isDebug = false;
    private List<TaskNode> taskNodes = new ArrayList<>();
    /**
     * Keyed by task class so that dependencies declared as classes resolve to registered
     * instances. A second task of the same class replaces the first here.
     */
    private ArrayMap<Class, TaskNode> kvMap = new ArrayMap<>();
    private ITaskComplete completeTask;

    private TaskRoot rootTask = new TaskRoot();
    private TaskEnd endTask = new TaskEnd();
    private int mainTaskCount = 0;
    /**
     * Holds main-thread tasks in blocking mode. Completion callbacks fill it from IO threads, and
     * the loop in exec(int) drains it on the main thread.
     */
    private final LinkedBlockingQueue<TaskNode> blockingQueue = new LinkedBlockingQueue<>();

    private TaskGraph() {
    }

    private void addEndTask() {
        List<TaskNode> tail = new ArrayList<>();
        // Leaves are nodes with no successors. For example, root to A, root to B and A to C give
        // tail [C, B] and an endTask degree of 2. With no tasks, the root itself is the only leaf.
        traverseGraph(rootTask, tail);
        for (TaskNode taskNode : tail) {
            taskNode.addNextTask(endTask);
        }
        //tail的count就是endTask的degree
        int degree = tail.size();
        endTask.setDegree(degree);
        tail.clear();
    }

    private void blockingRunTasks(TaskNode node){
        //如果执行过了就不执行
        if (node.isNoExecute() || node.isTaskFail()) {
            if (node.inDegree.get() == 0) { //all task has complete,可以添加任务到队列
                // A node runs only after all its predecessors finish. The callback is set before
                // run, and run calls it from finally, so successors are released even if exec
                // throws.
                node.setTaskComplete(() -> {
                    if (node instanceof TaskEnd) {
                        if (completeTask != null) {
                            completeTask.onComplete();
                        }
                    } else {
                        for (TaskNode nextTask : node.getNextTask()) {
                            if (nextTask.inDegree.decrementAndGet() == 0) {
                                blockingRunTasks(nextTask);
                            }
                        }
                    }
                });
                // Main-thread nodes are queued for the loop in exec(int) instead of run here,
                // because this method may be called from an IO thread.
                if (node.isMainThread()) {
                    blockingQueue.add(node);  //主线程任务加入主线程队列
                } else {
                    RxSchedulers.runMIO(node);
                }
            }
        }
    }

    //遍历图，验证是否有环
    private void checkDAG() {
        Stack<TaskNode> stack = new Stack<>();
        stack.push(rootTask);
        ArrayList<TaskNode> resultList = new ArrayList<>();
        TaskNode poll;
        while (!stack.isEmpty()) {
            poll = stack.pop();
            resultList.add(poll);
            if (poll.getNextTask().size() == 0) {
                continue;
            }
            //后继结点的度递减为0时才入栈
            for (TaskNode next : poll.getNextTask()) {
                // Decrements the plain degree field and leaves inDegree, which setDegree set to
                // the same value, for the run phase.
                next.degree--;
                if (next.degree == 0) {
                    stack.push(next);
                }
            }
        }
        //rootTask加上所有任务都出栈才说明无环
        if (resultList.size() != taskNodes.size() + 1) {
            throw new RuntimeException("task graph has a cycle");
        }
    }

    private void generateGraph() {
        List<TaskNode> pres;
        for (TaskNode taskNode : taskNodes) {
            pres = getPreNodes(taskNode);
            if (pres == null || pres.size() == 0) {
                rootTask.addNextTask(taskNode);
                taskNode.setDegree(1);
                continue;
            }
            int degree = 0;
            for (TaskNode pre : pres) {
                pre.addNextTask(taskNode);
                degree++;
            }
            taskNode.setDegree(degree);
        }
    }

    private List<TaskNode> getPreNodes(TaskNode task) {
        if (task.isNoDepends()) {
            return null;
        }

        List<TaskNode> pres = new ArrayList<>();
        TaskNode taskNode;
        for (Class depends : task.getDependsTask()) {
            taskNode = kvMap.get(depends);
            // A dependency class never passed to addTask is an error, not skipped.
            if (taskNode == null) {
                throw new RuntimeException(depends.getSimpleName() + " is not register task");
            }
            if (taskNodes.contains(taskNode)) {
                pres.add(taskNode);
            }
        }

        return pres;
    }

    private void runTasks(TaskNode node) {
        //如果执行过了就不执行
        if (node.isNoExecute() || node.isTaskFail()) {
            if (node.inDegree.get() == 0) { //all task has complete,可以添加任务到队列
                node.setTaskComplete(() -> {
                    if (node instanceof TaskEnd) {
                        if (completeTask != null) {
                            completeTask.onComplete();
                        }
                    } else {
                        for (TaskNode nextTask : node.getNextTask()) {
                            if (nextTask.inDegree.decrementAndGet() == 0) {
                                runTasks(nextTask);
                            }
                        }
                    }
                });
                // Running inline on the main looper means a chain of main-thread tasks started
                // from the main thread completes synchronously inside exec. From other threads,
                // main-thread tasks are posted to the UI scheduler.
                if (node.isMainThread() && Looper.getMainLooper() == Looper.myLooper()) {
                    node.run();
                } else {
                    if (node.isMainThread()) {
                        RxSchedulers.runUI(node);
                    } else {
                        RxSchedulers.runMIO(node);
                    }
                }
            }
        }
    }

    private void traverseGraph(TaskNode task, List<TaskNode> tail) {
        if (task.isNoNextTask()) {
            if (!tail.contains(task)) {
                tail.add(task);
            }
            return;
        }

        List<TaskNode> next = task.getNextTask();
        for (TaskNode taskNode : next) {
            traverseGraph(taskNode, tail);
        }
    }

    public <T extends TaskNode> TaskGraph addTask(T task) {
        if (task == null) {
            return this;
        }
        if (!taskNodes.contains(task)) {
            taskNodes.add(task);
            kvMap.put(task.getClass(), task);
            if (task.isMainThread()) {
                mainTaskCount++;
            }
        }
        return this;
    }

    /**
     * 开始任务执行，默认非阻塞(非阻塞状态必须主线程+IO线程任务都执行完成，调用此方法的调用者收到任务全部执行完成回调)
     */
    public void exec() {
        exec(EXEC_TYPE_NON_BLOCKING);
    }

    /**
     * 方便重试
     */
    public void restartFailTask() {
        // A failed node qualifies for runTasks because its state is TaskFail and its inDegree
        // already reached zero.
        for (TaskNode taskNode : taskNodes) {
            if (taskNode.isTaskFail()) {
                runTasks(taskNode);
            }
        }
    }

    /**
     * 开始任务执行
     * @param execType {@link #EXEC_TYPE_NON_BLOCKING}{@link #EXEC_TYPE_WAIT_ALL_TASKS}
     */
    public void exec(int execType) {
        generateGraph();

        checkDAG();

        addEndTask();

        // Any execType other than the two constants builds and checks the graph but runs nothing.
        if (execType == EXEC_TYPE_NON_BLOCKING) {
            runTasks(rootTask);
        } else if (execType == EXEC_TYPE_WAIT_ALL_TASKS) {
            // Blocking mode must run on the main thread, because the loop below is what executes
            // the main-thread tasks.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException(
                        "Cannot block on a background thread");
            }
            //阻塞主线程，依次执行队列中的主线程任务，直到endTask执行完成
            blockingQueue.clear();
            blockingRunTasks(rootTask);
            // endTask is a main-thread node, so it is taken from this queue too. The loop exits
            // once it has run and its callback has fired completeTask. Exceptions from take or run
            // are swallowed and the loop continues.
            while (!endTask.isTaskComplete()) {
                try {
                    TaskNode node = blockingQueue.take();
                    node.run();
                } catch (Exception e) {
                    //主线程!!
                }
            }
        }
    }


    public static TaskGraph newBuilder() {
        return new TaskGraph();
    }

    public TaskGraph setCompleteTask(ITaskComplete completeTask) {
        this.completeTask = completeTask;
        return this;
    }

    public TaskGraph setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }
}
