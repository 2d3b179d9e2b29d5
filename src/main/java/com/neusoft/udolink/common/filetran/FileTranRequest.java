package com.neusoft.udolink.common.filetran;

import com.neusoft.udolink.common.dsa.RequestImpl;

/**
 * The form fields of a file transfer request, read by name with getParameter.
 */
public class FileTranRequest extends RequestImpl {
}
