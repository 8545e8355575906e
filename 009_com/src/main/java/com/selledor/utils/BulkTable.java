package com.selledor.utils;

import java.io.Serializable;
import java.util.Vector;

/**
 * 表结构,用于存放临时数据
 */
public class BulkTable implements Serializable {

	private Vector rows                  = new Vector();
	private int ColumnCount              =0;
	private int RowCount                 = 0;

   public BulkTable() {
         ColumnCount = 0;
   }
   /**
    * get object under a row by its col name
    * @param row int
    * @param colName String
    * @return Object
    */
   public Object getValue(int row,String colName){
         if(rows!=null){
            if(row>=rows.size()) return null;
            RowHash hash = (RowHash)rows.elementAt(row);
            if(hash!=null) return hash.get(colName);
            else return null;
         }
         return null;
   }
   /**
    * The column count is stored as given and is not checked against the rows.
    */
   public void setColumnCount(int Count) {
         ColumnCount = Count;
   }
      public void putValueByRow(RowHash row){
         rows.addElement(row);
   }
   /**
    * get row counts
    * @return int
    */
   public int getRowCounts(){
       return rows.size();
   }
   /**
    * get a row info,the first one is 1
    * @param row int
    * @return RowHash
    */
   public RowHash getRow(int row){
       // row is 1-based, so getRow(1) is the first element.
       return (RowHash)rows.elementAt(row-1);
   }
   /**
    * get col counts
    * @return int
    */
   public int getColumnCounts(){
       return ColumnCount;
   }

   public boolean isNull(){
     if(rows.size()==0)
       return true;
     else
       return false;
   }
}
