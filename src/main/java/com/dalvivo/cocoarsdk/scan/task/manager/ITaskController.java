package com.dalvivo.cocoarsdk.scan.task.manager;

/**
 * A task that TaskManager can start and cancel.
 */
public interface ITaskController {
    void executeAction();

    void cancel();
}
