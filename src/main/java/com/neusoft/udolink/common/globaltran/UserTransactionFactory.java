package com.neusoft.udolink.common.globaltran;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * UserTransactionFactory
 * 
 * 
 * 
 */
public class UserTransactionFactory implements ObjectFactory {

	/**
	 * getObjectInstance
	 * 
	 * @param objref
	 * @param name
	 * @param ctx
	 * @param env
	 * @return Object
	 * @exception Exception
	 */
	public Object getObjectInstance(Object objref, Name name, Context ctx,
			Hashtable env) throws Exception {
		// objref must be a Reference, otherwise a ClassCastException is thrown.
		Reference ref = (Reference) objref;

		UDOLinkTMImpl ut = null;

		String sName = ref.getClassName();

		// only UserTransaction and UDOLinkTransactionManager references are handled
		if (!(sName.equals(GlobleTransactionService.J2EEUT_NAME) || sName
				.equals("com.neusoft.udolink.common.globaltran.UDOLinkTransactionManager"))) {
			return null;
		}

		// create and populate UDOLinkTMImpl
		ut = new UDOLinkTMImpl();

		// The timeout address must exist and hold an integer, otherwise NullPointerException or
		// NumberFormatException is thrown. A value of 0 keeps the 360 default.
		String timeoutStr = (String) ref.get("udolink.globaltran.timeout")
				.getContent();

		ut.setDefaultTimeout(Integer.parseInt(timeoutStr));

		// A fresh instance, not the getInstance singleton.
		return ut;
	}
}
