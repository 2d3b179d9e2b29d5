package com.neusoft.udolink.common.misc;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

/**
 * A utility for invoking other programs
 *
 */

public class SysTool
{
    /**
     * Execute a program, optionally waiting until the program finished
     * 
     * @param executeFile program path name
     * @param sysCommand command
     * @param waitFor wait or not;if wait, wait for the program exit normaly.
     * @return true when no error raised
     */
    public static boolean execute(String executeFile,String sysCommand,boolean waitFor)
    {
        Process p;

        if (!StrTool.isValid(sysCommand)){
            return false;
        }

        try{
            String osname=System.getProperty("os.name");
            // Choose a shell when no execute file is given.
            if(executeFile==null){
                if(osname.indexOf("NT")>-1) executeFile="cmd.com /c";
                if(osname.indexOf("Windows")>-1) executeFile="command.com /c";
                if(osname.equals("Windows 2000")) executeFile="cmd.exe /c";
            }

            p=Runtime.getRuntime().exec(new StringBuffer(String.valueOf(executeFile)).append(" ").append(sysCommand).toString());
            if (waitFor){
                p.waitFor();
            }
            return true;
        }
        catch(Exception e){
        	ExceWorker er = ExceWorkerFactory.newInstance(e);
        	er.setParam("ExecuteFile",executeFile);
        	er.setParam("SysCommand",sysCommand);
        	er.setParam("WaitFor",waitFor);
        	ExceHelper.log(er);
            return false;
        }
    }
    
    /**
     * Execute a program, optionally waiting until the program finished
     * 
     * @param sysCommand command
     * @param waitFor wait or not;if wait, wait for the program exit normaly.
     * @return true when no error raised
     */

    public static boolean execute(String sysCommand,boolean waitFor)
    {
        return SysTool.execute(null,sysCommand,waitFor);
    }
}
