/*
 * Eagerly created singleton that builds DataSetAssistant instances by reflection from a class name
 * and attaches the given request. A failure while loading, creating, casting or setting the
 * request is logged together with the class name and the request, and the method then returns
 * whatever dsa holds at that point.
 */
package com.neusoft.udolink.common.dsa;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

public class DataSetAssistantFactory
{
    
      private static DataSetAssistantFactory instance = new DataSetAssistantFactory();

      
      private DataSetAssistantFactory()
      {
         
      }
      public static DataSetAssistantFactory getInstance()
      {
          return instance;
      }

      public DataSetAssistant create(String className, DSARequest dsaRequest)
      {
            // A null class name returns null without logging anything.
            if (className == null)
            {
                return null;
            }
        DataSetAssistant dsa = null;
          
        try
        {
            // The class needs an accessible no-argument constructor; if setDSARequest later
            // throws, the new instance is still returned, without its request.
            dsa = (DataSetAssistant) Class.forName( className ).newInstance();
            
            //设定request
            dsa.setDSARequest( dsaRequest );
        }
        catch (Exception e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance( e );
            er.setParam("ClassName", className);
            er.setParam("DSARequest", dsaRequest);
            ExceHelper.log(er);
        }
        
        return dsa;
    }

    
    
}
