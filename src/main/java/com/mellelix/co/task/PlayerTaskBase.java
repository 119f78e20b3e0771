/*
 * A Runnable that only stores the TaskCallback it is built with, for subclasses; its own run()
 * does nothing.
 */
package com.mellelix.co.task;

/**
 * Base of the work run on a worker thread before a link is played. Subclasses call super.run()
 * first.
 */
public class PlayerTaskBase implements Runnable {
    protected final TaskCallback taskCallback;

    public PlayerTaskBase(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    @Override
    public void run() {
    }
}
