/*
 * Passes the debug, info, warn and error overloads, with or without a Throwable, through
 * getDrmException before handing them to the Log4jLogger parent. The logged text is whatever
 * message a DRMToolException built from the same text reports, or the original text when that is
 * blank.
 */
package com.neusoft.drm.logger;

import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.udolink.logger.Log4jLogger;

/**
 * 实现所有的Log方法，利用DRMToolException进行规范
 * 
 */

public class DrmLogger extends Log4jLogger {
	
    public DrmLogger(Class clazz) {
        super(clazz);
    }

    //-------------------------------------------------------
    // Log方法，所有的Message将都进行统一规范
    //-------------------------------------------------------    
    public void debug(Object message) {
    	// A null message throws NullPointerException from toString before anything reaches the
    	// parent logger; the same holds for every overload below.
    	super.debug(this.getDrmException(message.toString()));
    }

    public void debug(Object message, Throwable t) {
    	super.debug(this.getDrmException(message.toString()), t);
    }

    public void info(Object message) {
    	super.info(this.getDrmException(message.toString()));
    }

    public void info(Object message, Throwable t) {
    	super.info(this.getDrmException(message.toString()), t);
    }

    public void warn(Object message) {
    	super.warn(this.getDrmException(message.toString()));
    }

    public void warn(Object message, Throwable t) {
    	super.warn(this.getDrmException(message.toString()), t);
    }

    public void error(Object message) {
    	super.error(this.getDrmException(message.toString()));
    }

    public void error(Object message, Throwable t) {
    	super.error(this.getDrmException(message.toString()), t);
    }

    //-------------------------------------------------------
    // 帮助方法
    //-------------------------------------------------------
    /**
     * 将构造一个DRMToolException，并取其中规范的message来返回
     * 如果不存在一个特定的错误码配置，那么将返回本身的message
     * 
     * @param message
     * @return String 规范后的message
     */
    private String getDrmException(String message) {
    	// 获取唯一的错误码
		DRMToolException exp = new DRMToolException(message);
		// The raw message is the DRMToolException argument, and the text that exception reports
		// becomes the logged line.
		String msg = exp.getMessage();

		// 当不存在错误码的时候，将本身的message参数提交
		if (msg == null || "".equals(msg.trim())){
			// Null or whitespace-only text from the exception, for example "   ", falls back to
			// the caller's message unchanged.
			msg = message;
		}
    	
		return msg;    	
    }
}
