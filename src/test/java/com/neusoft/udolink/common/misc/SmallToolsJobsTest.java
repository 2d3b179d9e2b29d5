/*
 * Checks a set of static helpers against fixed inputs: SQL literals and conditions, splitting a
 * SELECT into parts, money rounding, stream and MD5 helpers, JDBC type mapping and string
 * conversion, reading application properties, and date literals for each database platform. Each
 * assertion pins one exact output string or number. The properties test changes a static file name
 * on ApplicationContext and restores it in a finally block, so later code reads the default file
 * again.
 */
package com.neusoft.udolink.common.misc;

import static org.junit.Assert.*;

import com.neusoft.udolink.ApplicationContext;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.common.dbplatform.DB2Platform;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbplatform.KingBaseESPlatform;
import com.neusoft.udolink.common.sqlstatement.SqlAnalyse;
import com.neusoft.udolink.common.util.AppContext;
import com.neusoft.udolink.common.util.OPTypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmallToolsJobsTest {
	/**
	 * The rule gives each test a fresh directory, deleted afterwards, for the files the stream
	 * test writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sqlToolWritesLiteralsAndPastesConditions() {
		// Single quotes are doubled inside the quoted literal, and a null value becomes the bare
		// word NULL rather than a quoted string.
		assertEquals("'O''Brien'", SQLTool.toSQLVal("O'Brien"));
		assertEquals("NULL", SQLTool.toSQLVal((Integer) null));
		assertEquals(" NAME=42", SQLTool.assemEvaluate("NAME", new Integer(42)));
		// A null value turns the operator into IS NULL; with like, the value is wrapped in % on
		// both sides after quote doubling, so a'b becomes '%a''b%'.
		assertEquals(" NAME IS NULL ", SQLTool.assemCriteria("NAME", "=", (String) null));
		assertEquals(" NAME like '%a''b%' ", SQLTool.assemCriteria("NAME", "like", "a'b"));
		// Months are zero-based in GregorianCalendar, so 0 is January; the value is written as a
		// TO_DATE call with a 24-hour format mask.
		Calendar c = new GregorianCalendar(2004, 0, 31, 13, 5, 9);
		assertEquals("TO_DATE('2004-01-31 13:05:09','YYYY-MM-DD HH24:MI:SS') ", SQLTool.toSQLVal(c.getTime()));
		assertEquals("TO_DATE('20040131','YYYYMMDD') ", SQLTool.strToSQLDateVal("20040131"));

		// pasteSQL adds WHERE when there is none and joins with AND when there is one, and it
		// inserts the condition before group by and order by rather than at the end; the doubled
		// spaces in the expected strings come from that insertion.
		assertEquals("select * from EMP WHERE ID=1", SQLTool.pasteSQL("select * from EMP", "ID=1"));
		assertEquals("select * from EMP where A=2 AND ID=1", SQLTool.pasteSQL("select * from EMP where A=2", "ID=1"));
		assertEquals("select * from EMP  WHERE ID=1 order by ID", SQLTool.pasteSQL("select * from EMP order by ID", "ID=1"));
		assertEquals("select N,count(*) from EMP where A=2  AND ID=1 group by N order by N",
				SQLTool.pasteSQL("select N,count(*) from EMP where A=2 group by N order by N", "ID=1"));

		// a dataset's SQL with an ORDER BY but no WHERE
		SqlAnalyse sa = new SqlAnalyse("select ID, NAME from EMP order by NAME desc");
		assertArrayEquals(new String[] { "EMP" }, sa.getTableNames());
		assertEquals("NAME desc", sa.getOrder());
		// getMainSql is the statement with its order by cut off, and trim drops the space left
		// where the clause was removed.
		assertEquals("select ID, NAME from EMP", sa.getMainSql().trim());
	}

	@Test
	public void mathToolRoundsMoney() {
		// addBigFloat gives exactly 0.3, where plain double addition gives 0.30000000000000004.
		assertEquals(0.3, MathTool.addBigFloat(0.1, 0.2), 0);
		assertEquals(0.3f, MathTool.addFloat(0.1f, 0.2f), 0);
		assertEquals(0.6f, MathTool.addFloat(0.1f, 0.2f, 0.3f), 0);
		// 3790.108 - 105.98 = 3684.128, which rounds to 3684.13 at two places; divideFloat(10, 3)
		// likewise gives 3.333... cut to 3.33.
		assertEquals(3684.13f, MathTool.subFloat(3790.108, 105.98), 0);
		assertEquals(100.5f, MathTool.multiply(1.005, 100), 0);
		assertEquals(3.33f, MathTool.divideFloat(10, 3), 0);
		// The binary double nearest 1.005 lies just below it, so half-up rounding on the exact
		// value would give 1.00; expecting 1.01, and 2.68 for 2.675, pins rounding on the decimal
		// form of the value.
		assertEquals(1.01, MathTool.moneyDouble(1.005), 0);
		assertEquals(2.68, MathTool.roundDouble(2.675, 2), 0);
	}

	@Test
	public void streamAndDigestTools() throws Exception {
		byte[] data = "abc".getBytes("UTF-8");
		// A limit of -1 reads the whole stream, and a limit of 2 reads only the first two bytes.
		assertArrayEquals(data, StreamTool.getArrayFromIS(new ByteArrayInputStream(data), -1));
		assertArrayEquals("ab".getBytes("UTF-8"), StreamTool.getArrayFromIS(new ByteArrayInputStream(data), 2));
		File f = new File(tmp.getRoot(), "s.txt");
		StreamTool.isToFile(new ByteArrayInputStream(data), f);
		assertEquals("abc", StreamTool.getUrlString(f.toURI().toURL()));
		// A URL to a missing file yields null rather than an exception.
		assertNull(StreamTool.getUrlArray(new File(tmp.getRoot(), "missing").toURI().toURL()));

		// The digest is lowercase hex, and the stream overload must give the same text as the
		// string overload.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecureTool.MD5("abc"));
		assertEquals(SecureTool.MD5("abc"), SecureTool.MD5(new ByteArrayInputStream(data)));
	}

	@Test
	public void opTypesConvertNamesValuesDatesAndMoney() throws Exception {
		// Types.DATE is reported as TIMESTAMP, so date columns are handled as timestamps.
		assertEquals("STRING", OPTypes.getTypeStr(Types.VARCHAR));
		assertEquals("TIMESTAMP", OPTypes.getTypeStr(Types.DATE));
		assertEquals("BIGDECIMAL", OPTypes.getTypeStr(Types.DECIMAL));
		assertEquals(OPTypes.LONG, OPTypes.getType(Types.BIGINT));
		assertEquals(OPTypes.STREAM, OPTypes.getType(Types.BLOB));
		assertEquals(OPTypes.DOUBLE, OPTypes.getType(Types.FLOAT)); // as getTypeStr: FLOAT is double precision
		assertEquals(OPTypes.FLOAT, OPTypes.getType(Types.REAL));
		assertEquals(new Integer(42), OPTypes.strToObj("42", OPTypes.INTEGER));
		assertEquals(new BigDecimal("12.50"), OPTypes.strToObj("12.50", OPTypes.NUMBER));
		// An empty string converts to null, while text that is not a number throws OPException, as
		// the try block below shows.
		assertNull(OPTypes.strToObj("", OPTypes.INTEGER));
		Timestamp ts = (Timestamp) OPTypes.strToObj("2004-01-31 13:05:09", OPTypes.TIMESTAMP);
		assertEquals(Timestamp.valueOf("2004-01-31 13:05:09"), ts);
		// A year and month alone parse to midnight on the first day of that month.
		assertEquals(Timestamp.valueOf("2004-01-01 00:00:00"), OPTypes.strToObj("2004-01", OPTypes.TIMESTAMP));
		try {
			OPTypes.strToObj("forty", OPTypes.INTEGER);
			fail();
		} catch (OPException expected) {
		}
		// The pattern letters are read case-insensitively: mm is the month (01) here, not the
		// minutes (05), and HH gives the 24-hour value 13.
		assertEquals("20040131", OPTypes.dateObjToStr(ts, "yyyymmdd"));
		assertEquals("2004-01-31 13:05:09", OPTypes.dateObjToStr(ts, "YYYY-MM-DD HH:MI:SS"));
		// A grouping separator and two fixed decimals turn 1234.5 into 1,234.50.
		assertEquals("1,234.50", OPTypes.moneyObjToStr(new Double(1234.5), "#,##0.00"));
	}

	@Test
	public void appContextReadsEapProperties() {
		// AppContext is fetched as a singleton, so these values reflect whatever it loaded before
		// this call.
		AppContext ctx = AppContext.getInstance();
		assertEquals("udolink/EapTest", ctx.getJndiName());
		assertEquals("t3://localhost:7001", ctx.getUrl());
		assertEquals("weblogic.jndi.WLInitialContextFactory", ctx.getProvider());
		assertTrue(ctx.isWeblogic());
		assertEquals("/opt/udolink", ctx.getUDOLinkHome());
		assertFalse(ctx.isRemote());
		assertTrue(ctx.isInitialized());

		// ApplicationContext reads the same keys from its file
		ApplicationContext app = ApplicationContext.getInsatnce();
		// _filename is static and is read by init, so it is set before init and put back in
		// finally; without the restore, later code in the same JVM would keep the eap values.
		ApplicationContext._filename = "eap.properties";
		try {
			app.init();
			assertEquals("udolink/EapTest", app.getJndiName());
			assertEquals("t3://localhost:7001", app.getUrl());
			assertTrue(app.isWeblogic());
		} finally {
			ApplicationContext._filename = "jndi.properties";
			app.init();
		}
		// After re-init from jndi.properties, the same instance reports the other server type.
		assertTrue(app.isTomcat());
	}

	@Test
	public void platformsWriteADateAsAnIsoLiteral() {
		// All three platforms must produce the same quoted yyyy-MM-dd literal for this day.
		Date day = new GregorianCalendar(2020, Calendar.JANUARY, 15).getTime();
		assertEquals("'2020-01-15'", new DatabasePlatform().getDate(day));
		assertEquals("'2020-01-15'", new DB2Platform().getDate(day));
		assertEquals("'2020-01-15'", new KingBaseESPlatform().getDate(day));
	}
}
