/*
 * Base for a unit of work in TaskGraph. Subclasses implement exec, may override isMainThread, and
 * declare prerequisites by class with addDepends, while the graph links them to successors. run
 * records progress in taskState and then fires the completion callback the graph installed.
 */
package com.talvavia.snake.arithmetic.dag.task;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskNode implements Runnable {

    public final static int TaskNone = 0;
    public final static int TaskRunning = 1;
    public final static int TaskComplete = 2;
    public final static int TaskFail = 3;
    /**
     * TaskGraph's cycle check consumes degree, while inDegree counts unfinished predecessors at
     * run time; setDegree sets both.
     */
    public int degree;

    protected volatile ITaskComplete taskComplete;
    protected AtomicInteger taskState = new AtomicInteger(TaskNone);

    public AtomicInteger inDegree = new AtomicInteger();

    private List<TaskNode> nextList = new ArrayList<>();
    private List<Class> dependsTask = new ArrayList<>(); //依赖的其他任务

    public abstract void exec();

    public boolean isMainThread() {
        return false;
    }


    public void addDepends(@NonNull Class taskClass) {
        // Classes that are not TaskNode subclasses are ignored without error.
        if (TaskNode.class.isAssignableFrom(taskClass)) {
            dependsTask.add(taskClass);
        }
    }

    public boolean isNoExecute() {
        return taskState.get() == TaskNone;
    }

    public boolean isTaskRunning() {
        return taskState.get() == TaskRunning;
    }

    public boolean isTaskComplete() {
        return taskState.get() == TaskComplete;
    }

    public boolean isTaskFail() {
        return taskState.get() == TaskFail;
    }

    public boolean isNoNextTask() {
        return nextList.isEmpty();
    }

    public boolean isNoDepends() {
        return dependsTask.isEmpty();
    }

    public List<Class> getDependsTask() {
        return dependsTask;
    }

    public List<TaskNode> getNextTask() {
        return nextList;
    }

    public void setTaskComplete(ITaskComplete taskComplete) {
        this.taskComplete = taskComplete;
    }

    public void setDegree(int degree) {
        this.degree = degree;
        inDegree.set(degree);
    }

    public void addNextTask(TaskNode node) {
        nextList.add(node);
    }

    @Override
    public synchronized void run() {
        try {
            taskState.set(TaskRunning);
            exec();
            taskState.set(TaskComplete);
        } catch (Throwable e) {
            taskState.set(TaskFail);
            e.printStackTrace();
        } finally {
            if (taskComplete != null) {
                taskComplete.onComplete();
            }
            taskComplete = null;
        }
    }

}
