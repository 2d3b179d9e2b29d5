/*
 * Sends log output through LoggerController to a log4j WriterAppender on the root logger, then
 * checks which lines reached the buffer. The order of calls matters: the level is raised to ERROR,
 * then logging is disabled and re-enabled, and shutdown at the end removes the root logger's
 * appenders, including the one added here.
 */
package com.neusoft.udolink.logger;

import static org.junit.Assert.*;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LoggerControllerJobsTest {

	@Test
	public void loggerControllerLogsThroughLog4j() {
		ILogger log = LoggerController.getILogger(LoggerControllerJobsTest.class);
		StringWriter sw = new StringWriter();
		// The pattern %p %c %m%n writes the level, the logger name and the message, which the
		// startsWith and contains checks below match.
		Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%p %c %m%n"), sw));
		log.info("one");
		LoggerController.setRootLogLevel(Level.ERROR);
		assertEquals(Level.ERROR, LoggerController.getRootLogLevel());
		// At ERROR level the warn line is dropped, while the error line still passes.
		log.warn("two");
		log.error("three");
		// Disabled logging drops even errors and reports info as off.
		LoggerController.DisableLogger();
		log.error("four");
		assertFalse(log.isInfoEnabled());
		LoggerController.EnableLogger();
		// ExceHelper logs the wrapped exception at ERROR under its own logger; the line holds
		// Thread= plus the context text and the exception message.
		ExceHelper.log(ExceWorkerFactory.newInstance(new IllegalStateException("boom"), "while testing"));
		String out = sw.toString();
		assertTrue(out, out.startsWith("INFO " + LoggerControllerJobsTest.class.getName() + " one"));
		assertFalse(out, out.contains("two"));
		assertTrue(out, out.contains("ERROR " + LoggerControllerJobsTest.class.getName() + " three"));
		assertFalse(out, out.contains("four"));
		assertTrue(out, out.contains(" , while testing , boom"));
		assertTrue(out, out.contains("ERROR " + ExceHelper.class.getName() + " Thread="));

		// shutdown must leave the root logger with no appenders at all.
		LoggerController.shutdown();
		assertFalse(Logger.getRootLogger().getAllAppenders().hasMoreElements());
	}
}
