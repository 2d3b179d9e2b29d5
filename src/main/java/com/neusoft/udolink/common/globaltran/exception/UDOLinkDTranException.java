package com.neusoft.udolink.common.globaltran.exception;

/**
 * Exception of the UDOLink distributed transaction manager. Its constants are the messages the
 * coordinator reports.
 */
@SuppressWarnings("serial")
public class UDOLinkDTranException extends Exception {

    /** Message used when a resource reports a heuristic commit during rollback. */
    public static final String HeuristicCommitException = "HeuristicCommitException";
}
