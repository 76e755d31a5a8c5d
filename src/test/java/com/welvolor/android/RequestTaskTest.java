/*
 * Checks that RequestTask calls onPrepare, runs the work, then passes its result to onResult, each
 * time with the task's id and argument, and that it reports no cancel.
 */
package com.welvolor.android;

import static org.junit.Assert.assertEquals;

import com.tellerel.sdk2.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RequestTaskTest extends SdkTestCase {

    @Test
    public void runsTheWorkAndDeliversTheResultOnTheMainThread() {
        List<String> calls = new ArrayList<>();
        RequestTask task = new RequestTask();
        task.taskId = 7;
        task.argument = "x";
        task.setCallback(new RequestTask.TaskCallback() {
            public Object runInBackground(int taskId, Object arg) {
                return arg + "-done";
            }

            public void onPrepare(int taskId, Object arg) {
                calls.add("prepare " + taskId + " " + arg);
            }

            public void onResult(int taskId, Object result) {
                calls.add("result " + taskId + " " + result);
            }

            public void onCancelled(int taskId) {
                calls.add("cancelled " + taskId);
            }

            public void onProgress(int taskId, Object... args) {
            }
        });
        // Runnable::run runs the background step right on the test thread; idle then drains what
        // the task posted to the main looper, which the result needs in order to arrive.
        task.executeOnExecutor(Runnable::run);
        idle();
        // Comparing the whole list also proves onCancelled did not fire.
        assertEquals(List.of("prepare 7 x", "result 7 x-done"), calls);
    }
}
