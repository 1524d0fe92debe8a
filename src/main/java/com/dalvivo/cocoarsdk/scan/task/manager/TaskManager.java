package com.dalvivo.cocoarsdk.scan.task.manager;

import com.dalvivo.cocoarsdk.util.LogUtil;

import java.util.LinkedList;

/**
 * Runs the added tasks one after another. Every started task reports completed() exactly once,
 * cancelled or not, and only then does the next queued task start. addTask, completed and stop
 * are called on the UI thread; started on the task's worker thread.
 */
public class TaskManager {
    private final LinkedList<ITaskController> queue = new LinkedList<>();
    private volatile ITaskController current;

    public void addTask(ITaskController task) {
        queue.add(task);
        if (current == null) {
            runNext();
        }
    }

    /**
     * The running task has begun its work.
     */
    public void started() {
        LogUtil.d("task started: " + current);
    }

    /**
     * The running task has finished; the next queued one starts.
     */
    public void completed() {
        current = null;
        runNext();
    }

    /**
     * Cancels the running task and drops the queued ones.
     */
    public void stop() {
        queue.clear();
        ITaskController task = current;
        if (task != null) {
            task.cancel();
        }
    }

    private void runNext() {
        current = queue.poll();
        if (current != null) {
            current.executeAction();
        }
    }
}
