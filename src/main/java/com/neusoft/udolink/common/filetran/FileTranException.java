/*
 * Checked exception that carries only a message, declared by FileBaseBean.makeFileDestinationPath.
 */
package com.neusoft.udolink.common.filetran;

public class FileTranException extends Exception {
    public FileTranException(String desc) {
        super(desc);
    }
}
