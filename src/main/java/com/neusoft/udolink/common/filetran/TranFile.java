package com.neusoft.udolink.common.filetran;

/**
 * A file received by a file transfer request, whose destination path FileBaseBean prepares.
 */
public class TranFile {
}
