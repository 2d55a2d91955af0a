/*
 * Runs a Runnable on a thread the implementation chooses.
 */
package com.velsavex.statistics.utils.threading;

public interface IThreading {
    void post(Runnable runnable);
}
