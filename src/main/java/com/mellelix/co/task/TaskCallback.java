package com.mellelix.co.task;

/**
 * Handed to a PlayerTaskBase by whoever starts it.
 */
public interface TaskCallback {
}
