package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class YzCrashExceptionManagerTest extends StatsHost {
    // A crash sends sys_event_crash with error and stack to ae/elog and saves the use time (ae/duration).
    @Test
    public void crashReportsErrorAndStack() throws Exception {
        start();
        awaitLogin();
        // Given a cause, so the report must reach into the causes.
        Throwable crash = new IllegalStateException("boom", new RuntimeException("root cause"));
        // uncaughtException ends with Process.killProcess and System.exit, which would end the test JVM:
        // call the part before them that makes the report, handleException, by reflection.
        Method handle = YzCrashExceptionManager.class.getDeclaredMethod("handleException", Thread.class, Throwable.class);
        handle.setAccessible(true);
        // Reflection wraps anything the method throws in InvocationTargetException.
        handle.invoke(YzCrashExceptionManager.getIntance(), Thread.currentThread(), crash);

        JSONObject report = server.await("/ae/elog", 10000).body;
        assertEquals(crash.toString(), report.getString("error"));
        String stack = report.getString("error_stack");
        // The stack starts with the throwable's text, then each frame on its own line after "\n at
        // ".
        assertTrue(stack, stack.startsWith(crash + "\n at " + crash.getStackTrace()[0] + "\n"));
        // The cause's line belongs in the same stack text.
        assertTrue(stack, stack.contains("java.lang.RuntimeException: root cause\n at "));
        // A crash also sends the use time.
        assertNotNull(server.await("/ae/duration", 10000));
    }
}
