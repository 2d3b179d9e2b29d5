/*
 * Service-side code integration bean that declares no fields or methods of its own. It joins the
 * data of CodeIntegrationInfoBean with the CodeIntegrationServiceInfo interface and only forwards
 * its constructors.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.CodeIntegrationInfoBean;
import com.neusoft.drm.common.spi.CodeIntegrationServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

public class CodeIntegrationServiceInfoBean extends CodeIntegrationInfoBean implements CodeIntegrationServiceInfo {

	/**
	 * Forwards the thirteen strings to the superclass in the same order: the ID and name, then the
	 * standard-code fields, then the non-standard ones, then the description.
	 */
	public CodeIntegrationServiceInfoBean(
			String sId, 
			String sIntegrationName,
			String sStandardCodeTable, 
			String sStandardCodeFieldName,
			String sStandardCodeNameField,
			String sStandardDataSourceID,
			String sStandardCodeValue, 
			String sNonStandardCodeDS,
			String sNonStandardCodeTable,
			String sNonStandardCodeValue,
			String sNonStandardCodeFieldName,
			String sNonStandardCodeNameField,
			String sDescribe)		  	  
	{
		super(
				sId, 
				sIntegrationName,
				sStandardCodeTable, 
				sStandardCodeFieldName,
				sStandardCodeNameField,
				sStandardDataSourceID,
				sStandardCodeValue, 
				sNonStandardCodeDS,
				sNonStandardCodeTable,
				sNonStandardCodeValue,
				sNonStandardCodeFieldName,
				sNonStandardCodeNameField,
				sDescribe
			);
	}	
	
	/**
	 * Fills every field from a DataSet through the superclass.
	 */
	public CodeIntegrationServiceInfoBean(DataSet dset) {
		super(dset);
	}
}
