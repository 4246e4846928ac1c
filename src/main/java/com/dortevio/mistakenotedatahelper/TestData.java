/*
 * Holds one record as public mutable fields, filled either by the eleven-argument constructor or
 * with empty defaults by the no-argument one; neither constructor sets mTimes or mIsSuggest, so
 * these stay 0 and false.
 */
package com.dortevio.mistakenotedatahelper;

public class TestData
{
    public int mtype;
    public String mpath;
    public String mmain;
    public String maddress;
    /**
     * 学科类型
     */
    public int msubject=0;
    public String moracle="";
    public String mbook_id="";
    public String mtestexp="";
    public String mUid;
    public String mstrex="";
    public int mintex=0;
    public int mTimes=0;

    public boolean mIsSuggest = false;
    /**
     * Arguments come in a different order from the fields: address precedes path.
     */
    public TestData(int type, String address, String path,String main, int subject,
                    String oracle,String bookId,String testexp,String uid,String strex,int intex)
    {
        mtype=type;
        mpath=path;
        mmain=main;
        maddress=address;
        msubject=subject;
        moracle=oracle;
        mbook_id=bookId;
        mtestexp=testexp;
        mUid=uid;
        mstrex=strex;
        mintex=intex;
    }

    /**
     * All strings default to empty except mUid, which becomes "0".
     */
    public TestData()
    {
        mtype=0;
        mpath="";
        maddress="";
        mmain="";
        moracle="";
        msubject=0;
        moracle="";
        mbook_id="";
        mtestexp="";
        mUid="0";
        mstrex="";
        mintex=0;
    }



}
