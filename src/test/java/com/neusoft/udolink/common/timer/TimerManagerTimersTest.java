/*
 * Exercises TimerManager timers in real time and the periodic cleanup task of OPSysManager. The
 * first test registers three listeners and relies on sleeps, measured in one-second ticks, to see
 * one-shot, repeating and unset timers fire; it then checks stop, restart and change on the
 * repeating one. The second test marks a kept session and a thread-bound object as long expired by
 * writing into private timestamp maps through reflection, runs doTimerTask on its own thread, and
 * checks that both objects were dropped and closed.
 */
package com.neusoft.udolink.common.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.TimerListener;
import com.neusoft.udolink.UDOLinkTimer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

/**
 * TimerManager timers (one tick is a second) and the background task the start registers.
 */
public class TimerManagerTimersTest {

	/**
	 * Records the last argument and the number of calls; the fields are volatile because timer
	 * threads write them and the test thread reads them.
	 */
	static class Probe implements TimerListener {
		volatile int count;
		volatile Object arg;

		public void doTimerTask(Object obj) {
			arg = obj;
			count++;
		}
	}

	@Test
	public void timersFireOnceOrRepeatedlyAndObeyStopRestartChangeUnset() throws Exception {
		// OPSysManager.getInstance is called before TimerManager is used; its result is not needed
		// here.
		OPSysManager.getInstance();
		TimerManager tm = TimerManager.getInstance();
		Probe once = new Probe(), rep = new Probe(), unset = new Probe();
		// addTimer(listener, ticks, arg, repeat): once fires after one tick and never again, rep
		// fires every tick with "r" passed to doTimerTask, and unset is removed before its two
		// ticks pass.
		tm.addTimer(once, 1, "o", false);
		UDOLinkTimer r = tm.addTimer(rep, 1, "r", true);
		tm.addTimer(unset, 2, "u", true).unset();
		// 4.5 s is more than four ticks, enough for at least two repeats while once stays at
		// exactly one call.
		Thread.sleep(4500);
		assertEquals(1, once.count);
		assertTrue(rep.count >= 2);
		assertEquals("r", rep.arg);
		assertEquals(0, unset.count);

		r.stop();
		Thread.sleep(500); // a firing already handed to the post thread may still run
		// The count is taken after the drain, and 2.5 s more with no increase shows that stop
		// halted the timer.
		int n = rep.count;
		Thread.sleep(2500);
		assertEquals(n, rep.count);
		r.restart();
		Thread.sleep(3000);
		assertTrue(rep.count > n);
		// change replaces both the interval and the argument, so after three ticks the listener
		// must have seen "c".
		r.change(1, "c");
		Thread.sleep(3000);
		assertEquals("c", rep.arg);
	}

	@Test
	public void backgroundTaskOfTheStartExpiresKeptSessionsAndThreadObjects() throws Exception {
		final OPSysManager mgr = OPSysManager.getInstance();
		DBPersistenceManager kept = mgr.getDBPersistenceManager("app");
		DBPersistenceManager threadObj = mgr.getDBPersistenceManager("app");
		String key = mgr.keepObject(kept);
		OPSysManager.setObject(threadObj);
		// both are older than the 10 minutes the task keeps them
		stamps("_timeMgrSessionMap").put(key, Long.valueOf(0));
		stamps("_timeMgrObjCacheMap").put(Thread.currentThread(), Long.valueOf(0));

		// doTimerTask runs on a separate thread, as a timer would call it, and join waits for it
		// to finish before the checks.
		Thread timer = new Thread() {
			public void run() {
				mgr.doTimerTask(null);
			}
		};
		timer.start();
		timer.join();
		// Expiry removes both the kept object and the current thread's object, and closes both
		// persistence managers.
		assertNull(mgr.getObjectKept(key));
		assertTrue(kept.isClosed());
		assertNull(OPSysManager.getObject());
		assertTrue(threadObj.isClosed());
	}

	/**
	 * Reads a private static map of OPSysManager by reflection; the raw Map lets the test put any
	 * key type into it.
	 */
	private static Map stamps(String field) throws Exception {
		Field f = OPSysManager.class.getDeclaredField(field);
		f.setAccessible(true);
		return (Map) f.get(null);
	}
}
