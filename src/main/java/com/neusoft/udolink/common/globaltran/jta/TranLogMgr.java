/*
 * Keeps an in-memory list of a transaction's resources, each wrapped in TResourceInfo, and records
 * the last decision passed to flushLog. Nothing here is written to durable storage, and forgetLog
 * and updateLog only print in debug mode.
 */
package com.neusoft.udolink.common.globaltran.jta;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.util.Helper;

import java.util.Vector;

public class TranLogMgr {
	
    public void addResource(TResource res) {
    	TResourceInfo ri = new TResourceInfo(res);
        resourceLogged.addElement(ri);
    }

    public void flushLog(int decide) {
    	if (OPSysManager.isDebug()){
    		Helper.println("decide="+decide);
    	}
        // Any int is stored as given; DECISION_TO_COMMIT and DECISION_TO_ROLLBACK are the defined
        // values.
        _decision = decide;
    }

    public void forgetLog() {
    	if (OPSysManager.isDebug()){
    		Helper.println("forget log");
    	}
    }

    public void updateLog() {
    	if (OPSysManager.isDebug()){
    		Helper.println("update log");
    	}
    }

    public Vector resourceLogged = new Vector();
    public static final int DECISION_TO_COMMIT = 1;
    public static final int DECISION_TO_ROLLBACK = 2;
    int _decision;
}
