/*
 * Money arithmetic on float and double values. Each operand is turned into its decimal string,
 * computed with BigDecimal, rounded to two places with HALF_UP and converted back; moneyFloat and
 * moneyDouble apply the final two-place rounding.
 */
package com.neusoft.udolink.common.misc;

import java.math.BigDecimal;

public class MathTool
{
    public static double addBigFloat(double d1,double d2)
{
        
        return  addBigFloat(Double.toString(d2),Double.toString(d1));

    }
    public static double addBigFloat(double d1,float f2)
    {
        
        return  addBigFloat(Float.toString(f2),Double.toString(d1));

    }
    public static double addBigFloat(float f2,double d1)
    {
        
        return  addBigFloat(Float.toString(f2),Double.toString(d1));

    }
    public static double addBigFloat(float f1,float f2)
    {
        
        return  addBigFloat(Float.toString(f1),Float.toString(f2));

    }
    /**
     * Rounds each operand to two places before adding, so 0.005 + 0.005 becomes 0.01 + 0.01 =
     * 0.02. Building from the string keeps 0.1 as exactly 0.1 instead of its binary expansion.
     */
    private static double addBigFloat(String str1,String str2)
    {
        BigDecimal b1=new BigDecimal(str1).setScale(2,BigDecimal.ROUND_HALF_UP);
        BigDecimal b2=new BigDecimal(str2).setScale(2,BigDecimal.ROUND_HALF_UP);
        return b1.add(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    /**
     * Adds through the string-based double path, then narrows the result to float and rounds it
     * once more with moneyFloat.
     */
    public static float addFloat( float f1, float f2 )
    {
        float f=(float)  addBigFloat(Float.toString(f2),Float.toString(f1));
        return moneyFloat(f);
    }

    public static float addFloat( float f1, float f2 ,float f3)
    {
        float f=addFloat( f1,addFloat( f2, f3 ));
        return moneyFloat(f);
    }
    public static float addFloat( float f1, float f2,float f3,float f4 )
    {
        // Each pair is summed and rounded, the two float results are added in plain float
        // arithmetic, and that sum is rounded to two places.
        float f=addFloat( f1,f2  )+addFloat(  f3,f4 );
        return moneyFloat(f);
    }
    /**
     * Divides with the quotient rounded to two places, so 10 / 3 gives 3.33; a zero divisor makes
     * BigDecimal.divide throw ArithmeticException.
     */
    public static float divideFloat(double d1,double d2)
    {
          String str1=Double.toString(d1);
          String str2=Double.toString(d2);
          BigDecimal b1=new BigDecimal(str1);
          BigDecimal b2=new BigDecimal(str2);
          return moneyFloat((float)b1.divide(b2,2,BigDecimal.ROUND_HALF_UP).doubleValue());
    }
    public static void main(String[] string)
    {

           float f1=200000.98F;
           float f2=200000.94F;
      	double f[]={870.33,30.62,30.62,30.62,40.16};
          double   j=1;
          double i=0.00;
          for(int x=0;x<f.length;x++)	{
       	  i =i+f[x];}

  	   subFloat(3790.108,105.98 );


    }
    public static  double moneyDouble(double d){
        return roundDouble( d, 2 );
    }
    public static float moneyFloat(float f){
        return roundFloat( f, 2 );
    }
    public static float multiply(double d1,double d2)
   {
          String str1=Double.toString(d1);
          String str2=Double.toString(d2);
          BigDecimal b1=new BigDecimal(str1);
          BigDecimal b2=new BigDecimal(str2);
          return moneyFloat((float)b1.multiply(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());

   }

    /**
     * Rounds from the decimal text given by Double.toString, so 2.345 becomes 2.35.
     */
    public static double roundDouble(double base,int afterDotLength)
    {
        BigDecimal bd = new BigDecimal(Double.toString(base));
        return bd.setScale(afterDotLength,BigDecimal.ROUND_HALF_UP).doubleValue();

    }
    /**
     * Uses the same rounding through Float.toString, so 1.005f becomes 1.01 before floatValue
     * narrows it back.
     */
    public static float roundFloat(float base,int afterDotLength)
    {
        BigDecimal bd = new BigDecimal(Float.toString(base));
        return bd.setScale(afterDotLength,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float subFloat(double d1,double d2)
    {
                         String str1=Double.toString(d1);
         				String str2=Double.toString(d2);
           				BigDecimal b1=new BigDecimal(str1);
          				BigDecimal b2=new BigDecimal(str2);
       return moneyFloat((float)b1.subtract(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());


    }
  }
