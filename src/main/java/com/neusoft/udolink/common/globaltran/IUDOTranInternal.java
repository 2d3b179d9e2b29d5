package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.UDOLinkTransaction;

/**
 * <code>IUDOTranInternal</code> is an internal subinterface of
 * <code>UDOLinkTransaction</code>.
 */
public interface IUDOTranInternal extends UDOLinkTransaction {
}
