/*
 * Row callback that also carries a DSARequest; DataSetAssistantFactory sets that request right
 * after it creates an implementation.
 */
package com.neusoft.udolink.common.dsa;

import com.neusoft.udolink.dataexpress.DataRowCallback;

public interface DataSetAssistant extends DataRowCallback
{
    
    /**
     * 设定DSARequest
     *@param request
     */
    void setDSARequest(DSARequest request);
    
    /**
     * 获取DSARequest
     *@return DSARequest
     */
    DSARequest getDSARequest();
}
