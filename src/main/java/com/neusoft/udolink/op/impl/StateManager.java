/*
 * Keeps an integer persistence state for one DataObjImpl and recomputes it, along with
 * per-attribute state codes, each time makeState is told that an attribute changed. setState
 * remembers the previous code so rollbackInstanceState can restore it. makeState draws on the
 * instance's keys, metadata and database-init flag. getIntegratedStateCheckAgain later promotes
 * state 4 once every key attribute is marked. Only the package constructor binds an instance.
 */
package com.neusoft.udolink.op.impl;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.impl.DataItemImpl;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.util.AppContext;

import java.io.Serializable;

public class StateManager implements Serializable {

	private DataObjImpl _instance;
	

	/**
	 * Default constructor.
	 */
	public StateManager() {
		super();
	}


	StateManager( DataObjImpl instance ){
         super();
         _instance = instance;
	}
	
	
	 int getState(){
		return _state;
	}

    void setState( int state ){
		// This saved code is what rollbackInstanceState restores, and only one level is kept.
		_oldState = _state;
		_state = state;

     }


    int getOldState(){
		return _oldState;
	}
	
    void setOldState( int oldState ){
        _oldState=oldState;

     }

    /**
     * 此方法将回滚状态到旧状态, 这种操作用在当一个方法抛出例外而没有更改用户对
     * 象的状态的情况下.
     */
     void rollbackInstanceState() {
         this._state = this._oldState;
     }



    boolean isDirty(int attrState){
		int currentState = getState();
		if(currentState == 1 ||
		          currentState == 2 ||
		          currentState == 3 ){
			  return true;
	    }else{
		   return false;
	    }
	}

    private MetaData getMetaData(){
        MetaData metadata = null ;
        // The parent's metadata wins, and the AppContext lookup by instance name is only the
        // fallback.
        if (_instance.getParent() != null)
        {
            metadata = _instance.getParent().getMetaData();
        }
        if( metadata  ==null)
            metadata = AppContext.getInstance().getMetaData(_instance.getName());

        return metadata ;
    }

	public int getIntegratedStateCheckAgain(){
		// Example: key attribute states of 100 and 101 promote 4 to 1, while any other value
		// leaves 4. An empty key array also promotes, because i already equals the length.
		if( getState() == 4 ){
              String[] sPks = this._instance.getPrimaryKeys();
              if( sPks != null ){
                   int i = 0;
                   // stop at the first primary key whose attribute state is neither 101 nor 100
                   for(  ;i < sPks.length; i++ ){
                       if ((_instance.getAttrState(sPks[i]) == 101) ||(_instance.getAttrState(sPks[i])==100))
                           ;
                       else break;
                   }
                   if( i == sPks.length )
                   {	
                     setState( 1 );
                   }
			}
		}
		return getState();
	}
	

	
	public void makeState(String attrName ){
		DataItemImpl dataitem = _instance.getAttribute( attrName );

		if( dataitem == null ){
			throw new OPPersistenceException(" makestate error ");
		}

		boolean bIsItemPK = dataitem.isPK();

		// Before database initialisation, each change marks the attribute 101 and forces state 5,
		// skipping every later check.
		if (!_instance.hasDBInited())
        {
            _instance.setAttrState(attrName, 101);
            setState(5);
            return;
        }
   	

		String boName =_instance._strBOName;
		if( boName == null && _instance.getParent() != null ) boName = _instance.getParent().getName();

		if( boName == null || boName.trim().length() == 0 ){
			setState( 7 );  // 如果BO名字为空，则实例应被认为是非法的
			return;
		}

	   boolean isDrm = false;
	   	
	   // In a DRM context missing metadata is allowed, and more than one key counts as multi-key.
	   if (OPSysManager.isDRMContext()) {	    
	    isDrm = true;
	   }
	   
	   MetaData meta = getMetaData();

		if( meta == null && (!isDrm) ){
		  	setState( 7 );  
			return;
		}

		String[] sPks = this._instance.getPrimaryKeys();
		boolean bHasPk = false;
		if( sPks != null && sPks.length > 0 ) bHasPk = true;
        boolean bMPk = false;
        if(isDrm) {
          	if(sPks != null && sPks.length >1) bMPk = true;        	
        }
        	else bMPk = meta.isMutiPrimaryKey();

		Object value, valueOld;

		// States not listed here, such as 1, 2 and 7, leave both the instance and attribute states
		// unchanged.
		switch( getState() ){
			case -1:

			case 3:

			case 5:

			case 8:

			case 9:

			case 11:{
				valueOld = dataitem.getOldValue();
				value = dataitem.getValue();
				
				// Only a real value change marks the attribute 100 and moves the instance to 3.
				if (!_instance.isObjEqual( valueOld, value ) )
                 { 
					_instance.setAttrState( attrName, 100 );
					setState( 3 );
				}
					break;
			}

			case 4:

			case 6:{
				
				_instance.setAttrState( attrName, 100 );

			 if( !bHasPk ){
					setState( 1 );
				 break;
				}
				
				// Single key: with 3 attributes, changing a non-key attribute gives 4, while
				// changing the key, or the only attribute, gives 1.
				if( !bMPk ){
					if( !bIsItemPK ){
						if( _instance.getAttrCounts() > 1 ){
							setState( 4 );
							break;
						}else{
							setState( 1 );
							break;
						}
					}else{	
					    setState( 1 );
						break; //单一主键
					}
				}

				// Multi-key: the result is 1 only when a key attribute changed and hasAllPKSet
				// reports that every key is set.
				if( !bIsItemPK){
					setState( 4 );
					break;
				}

				if( !this._instance.hasAllPKSet() ){
					setState( 4 );
					break;
				}

				setState( 1 );
				break;
			}

			case 10:{
				 throw new OPPersistenceException(" this instance has been deleted from datastore!");
		    }
		}

	}


	private int _state;
	private int _oldState;
	

}
