/*
 * Keeps static, process-wide logging settings: the factory that builds loggers, the on/off switch
 * read by every Log4jLogger call, and the file name and level used for the default layout.
 * getILogger is the entry point, and it applies that layout when m_bisConfigure is false.
 */
package com.neusoft.udolink.logger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LoggerController{
  /**
   * Created during class initialisation, so loading this class already runs log4j's basic
   * configuration through the default factory constructor.
   */
  private static ILoggerFactory s_factory=new Log4jLoggerFactory();
  private static boolean m_bLogEnable=true;
  private static String m_strLogFile = "DRMLogger.log";
  private static Level m_eLevel = Level.WARN;
  private static boolean m_bisConfigure = isConfigure();
  private static ArrayList m_arrAppender = new ArrayList();
  /**
   *  将日志工厂进行注册
   * @param factory ILoggerFactory 日志工厂
   */
  public static void registerLoggerFactory(ILoggerFactory factory)
  {
    s_factory = factory != null ? factory : new Log4jLoggerFactory();
  }

  /**
   * 由类获取ILogger
   * @param clazz Class 类
   * @return ILogger 日志对象
   */
  public static ILogger getILogger(Class clazz) {
    // The cast requires the registered factory to return Log4jLogger results.
    Log4jLogger log =  (Log4jLogger)s_factory.createLogger(clazz);
    if (!m_bisConfigure)
    SetDefaultLayOut(log.get_log());
     return log;

  }

  /**
   *  关闭工厂进行释放资源
   */
  public static void shutdown()
  {
    s_factory.shutdown();
  }

  /**
   * 允许记录日志操作
   */
  public static void EnableLogger(){
    m_bLogEnable=true;
  }

  /**
   * 阻止记录日志操作
   */
  public static void DisableLogger()
  {
	  m_bLogEnable=false;

  }

  /**
   * 判断是否记录日志
   * @return boolean 记录日志返回TRUE,不记录日志返回FALSE
   */
  public static boolean IsEnbaleLogger()
  {
    return m_bLogEnable;
  }

  private static void SetDefaultLayOut(Logger log)
  {
    // Existing appenders are removed first because log4j returns the same Logger for each name.
    // Without this, repeated calls for one class would write every message twice.
    log.removeAllAppenders();

	Layout consolelayout = new PatternLayout("UDOLink Log  : %d\t [%t]\t %-5p\t %c\t %m%n");
	Layout filelayout = new PatternLayout("%d\t [%t]\t %-5p\t %c\t %m%n");

    ConsoleAppender consoleAp = new ConsoleAppender(consolelayout,"System.out");
    log.addAppender(consoleAp);

    //传入文件名进行日志输出
    try{
    // The file name is read at this point, so setLogFile only affects loggers configured
    // afterwards. True appends to an existing file, and if opening the file fails the logger keeps
    // console output only.
    RollingFileAppender rollingAp = new RollingFileAppender(filelayout,
    		getDefaultLoggerFile(),
    		true);
    		
    log.addAppender(rollingAp);
    }
    catch(IOException ex)
    {
    }
    log.setLevel(m_eLevel);
  }
  private static boolean isConfigure()
  {
	  return true;
  }
  public static String getLogFile() {
    return m_strLogFile;
  }
  public static void setLogFile( String logFile) {
    m_strLogFile = logFile;
  }
  /**
   * Changes only the root logger; loggers given their own level by SetDefaultLayOut keep that
   * level.
   */
  public static void setRootLogLevel(Level level)
  {
    Logger logger = Logger.getRootLogger();
    logger.setLevel(level);
  }

  public static Level getRootLogLevel()
  {
    Logger logger = Logger.getRootLogger();
    Level level = logger.getLevel();
    return level;
  }
  private static String getDefaultLoggerFile()
  {

    return m_strLogFile;
  }

}
