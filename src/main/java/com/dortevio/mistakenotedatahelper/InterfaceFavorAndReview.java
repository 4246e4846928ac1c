/*
 * Declares how review book items are checked, added, listed, removed and cleared. The string
 * constants are the column keys for the table named by TableNameReview. getDaysForTest returns a
 * day count for an item, and the two day arrays are shared constants for implementers.
 */
package com.dortevio.mistakenotedatahelper;

import java.util.ArrayList;

public interface InterfaceFavorAndReview
{

	String TableNameReview = "mistakenote";
	
	int BookItemType_Review         = 1;

	/**
	 * Rows are matched by these string values, not by the field names, so a value change breaks
	 * reading of rows stored under the old key.
	 */
	String IFRPath                  = "Path";
	String IFRType                  = "Type";
	String IFRAddress               = "Address";
	String IFRSubID                 = "SubID";
	String IFRTestSub               = "TestSub";
	String IFRDate                  = "Date";
	String IFRState                 = "State";
	String IFROracle                = "Oracle";	
	String IFRBook_id               = "book_id";
	String IFRTestexp               = "testexp";	
    String IFRUID                   = "Uid";	
	String IFRAddDate               = "AddData";
    String IFRStrex                 = "strex";
    String IFRIntex                 = "intex";

	int[] IFRdays_Wen         = {0, 4, 3, 14};
	int[] IFRdays_Li          = {0, 7, 0, 0};
	
    void checkBookItemFile();
    
    void addBookItem(STBookMarkItem item, boolean fromGrade);
    
    ArrayList<STBookMarkItem> getBookItems();
    
    void clearBookItemFile();
    
    void removeBookItemByList(ArrayList<STBookMarkItem> items);
    
    int getDaysForTest(STBookMarkItem item);
}
