/*
 * Plain value holder for one mistake-book row. Fields default to empty text or zero, except Uid,
 * which defaults to "0".
 */
package com.dortevio.mistakenotedatahelper;

public class STBookMarkItem {
	public String Path="";		// path
    public int Type=0;           //题型
    public String Address="";   //address
    public int SubjectID=0;     // Subject
    public String TestSub="";    //testsub main
    public String Date="";       //上次复习日期
    public int State=0;          //状态  表明复习的第几次
    
    public String Oracle="";//试题答案
    public String Book_id="";//题库id
    public String Testexp="";//题目解析
    public String AddData="";//添加时间
    public String Uid="0";
    public String Strex="";
    public int Intex=0;
}
