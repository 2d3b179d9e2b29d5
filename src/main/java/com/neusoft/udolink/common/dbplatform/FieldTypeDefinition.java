package com.neusoft.udolink.common.dbplatform;

/**
 * <p>Title: FieldTypeDefinition.java</p>
 * <p>Description: class of the definition of a field type</p>
 */
public class FieldTypeDefinition
{
     /** default length of the field */
    protected int defaultSize = 10;
     /** default scale of the field */
    protected int defaultSubSize;
     /** determines if the field allows a size */
    protected boolean isSizeAllowed;
     /** determines if the field is required to enter size */
    protected boolean isSizeRequired = false;
    /** determines the maximum precision of platform */
    protected int maxPrecision;
    /** determines the minimum scale of platform */
    protected int minScale;
    /** determines the maximum scale of platform */
    protected int maxScale;
    /** name of the field type */
    protected String name;

  /**
  * constructs a FieldTypeDefinition with size allowed, maximum precision 10 and scale 0
  */
    public FieldTypeDefinition()
    {
    	// Together with the field initializers this gives defaultSize 10 and defaultSubSize 0,
    	// caps precision at 10 and fixes scale at 0. A size is allowed but not required.
    	isSizeAllowed = true;
    	maxPrecision = 10;
    	minScale = 0;
    	maxScale = 0;
    }

  /**
  * constructs a FieldTypeDefinition with the name of field type
  * @ param name - a String denotes the name of type
  */
    public FieldTypeDefinition(String name)
    {
    	// Calling this() first gives name-only types the same defaults, so the name is the only
    	// value changed.
    	this();
    	this.name = name;
    }

  /**
  * constructs a FieldTypeDefinition with the name and length of field type
  * @ param name - a String denotes the name of type
  * @ param fieldSize - a int denotes the length of field type
  */
    public FieldTypeDefinition(String name, int fieldSize)
    {
    	this();
    	this.name = name;
    	// The given size becomes both the default and the cap, so ("x", 255) gives defaultSize 255
    	// and maxPrecision 255. A size must then be given.
    	defaultSize = fieldSize;
    	isSizeRequired = true;
    	setMaxPrecision(fieldSize);
    }

  /**
  * constructs a FieldTypeDefinition with the name, length and scale of field type
  * @ param name - a String denotes the name of type
  * @ param fieldSize - a int denotes the length of field type
  * @ param fieldSubSize - a int denotes the scale of field type
  */
    public FieldTypeDefinition(String name, int fieldSize, int fieldSubSize)
    {
    	this();
    	this.name = name;
    	defaultSize = fieldSize;
    	// The scale becomes both the default and the maximum, while minScale stays 0. ("x", 15, 2)
    	// allows precision up to 15 and scale from 0 to 2.
    	defaultSubSize = fieldSubSize;
    	isSizeRequired = true;
    	setMaxPrecision(fieldSize);
    	setMaxScale(fieldSubSize);
    }

  /**
  * constructs a FieldTypeDefinition with the name and whether a length is allowed
  * @ param name - a String denotes the name of type
  * @ param sizeAllowed - a boolean denotes the length is allowed
  */
    public FieldTypeDefinition(String name, boolean sizeAllowed)
    {
    	this();
    	this.name = name;
    	// Only the allowed flag changes, so defaultSize and maxPrecision keep 10 and the size
    	// stays not required.
    	isSizeAllowed = sizeAllowed;
    }

    /**
    * return default length of the field type
    * @ return int
    */
    public int getDefaultSize()
    {
        return defaultSize;
    }

    /**
    * return default scale of the field
    * @ return int
    */
    public int getDefaultSubSize()
    {
        return defaultSubSize;
    }

    /**
    * return maximum lenth of the field allowed
    * @ return int
    */
    public int getMaxPrecision()
    {
        return maxPrecision;
    }

    /**
    * return maximum scale of the field allowed
    * @ return int
    */
    public int getMaxScale()
    {
        return maxScale;
    }

    /**
    * return minimum scale of the field allowed
    * @ return int
    */
    public int getMinScale()
    {
        return minScale;
    }

    /**
    * return the String value of the field type
    * @return String
    */

    public String getName()
    {
        return name;
    }

  /** 
    * return <b>true</b> if the length is allowed
    * @return boolean
    */

    public boolean isSizeAllowed()
    {
        return isSizeAllowed;
    }

  /** 
    * return  <b>true</b> if the length is required
    * @return boolean
    */

    public boolean isSizeRequired()
    {
        return isSizeRequired;
    }

    /**
    * set the default length of field to the dbplatform
    * @ param defaultSize - a int denotes the default size of the field
    */
    public void setDefaultSize(int defaultSize)
    {
        this.defaultSize = defaultSize;
    }

    /**
    * set the default scale of field to the dbplatform
    * @ param defaultSubSize - a int denotes the default scale of the field
    */
    public void setDefaultSubSize(int defaultSubSize)
    {
        this.defaultSubSize = defaultSubSize;
    }

    /**
    * set the field length is allowed 
    * @ param sizeAllowed - a boolean denotes the field length is allowed
    */

    public void setIsSizeAllowed(boolean sizeAllowed)
    {
        isSizeAllowed = sizeAllowed;
    }

    /**
    * set the field length is required 
    * @ param sizeRequired - a boolean denotes the field length is required
    */
    public void setIsSizeRequired(boolean sizeRequired)
    {
        isSizeRequired = sizeRequired;
    }

    /**
    * Set all of the limits for this database type. FieldTypeDefinition it self will be return
    * @ param maxPrecision - a int denotes the maximum precision
    * @ param minScale - a int denotes the minimum scale
    * @ param maxScale - a int denotes the maximum scale
    * @ return FieldTypeDefinition
    */
    public FieldTypeDefinition setLimits(int maxPrecision, int minScale, int maxScale)
    {
    	// Values are stored as given, with no check that minScale is at most maxScale or that any
    	// value is non-negative. Returning this lets the call be chained onto a constructor.
    	setMaxPrecision(maxPrecision);
    	setMinScale(minScale);
    	setMaxScale(maxScale);
    	return this;
    }

    /**
    * set the maximum precision required 
    * @ param maxPrecision - a int denotes the maximum precision
    */
    public void setMaxPrecision(int maxPrecision)
    {
        this.maxPrecision = maxPrecision;
    }

    /**
    * set the maximum scale required 
    * @ param maxScale - a int denotes the maximum scale
    */
    public void setMaxScale(int maxScale)
    {
        this.maxScale = maxScale;
    }

    /**
    * set the minimum scale required 
    * @ param minScale - a int denotes the minimum scale
    */
    public void setMinScale(int minScale)
    {
        this.minScale = minScale;
    }

  /** 
    * set name of this type
    * @ param name - a String denotes the name
    */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
    * disallow a size for this field definition
    */
    public void setSizeDisallowed()
    {
        // isSizeRequired is left as it was, so a type marked required before stays required here.
        setIsSizeAllowed(false);
    }

    /**
    * allow a size for this field definition without requiring it
    */
    public void setSizeOptional()
    {
        // Clearing required before allowing leaves the definition allowed and optional, whatever
        // its earlier state.
        setIsSizeRequired(false);
        setIsSizeAllowed(true);
    }

    /**
     * isSizeAllowed is not touched, so a definition disallowed before stays disallowed while
     * becoming required.
     */
    public void setSizeRequired()
    {
        setIsSizeRequired(true);
    }

}
