/*
 * Reads tab-separated reader/barcode lines from a file in groups of 10. Each group becomes
 * alternating return and loan messages, and one Client thread per group is started against
 * localhost:6260, each repeating its list 10 times. At most 20 threads start, and lines after the
 * last full group are never sent.
 */
package com.bravetor.ACS.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class moreClientTest {

	public static void main(String[] args)throws IOException {
		
		BufferedReader bufferedreader = new BufferedReader(new FileReader("C:\\test.txt"));		
		Client cl = null;
		String lineStr="";
		int allRows =0;
		int rowOneThread = 10;
		int maxThread = 20;
		int maxSeqTimes = 10;
		int curThread=0;
		Date startDate = new Date();
		
		//每个线程要处理的行，每行为读者编号和条码，以制表符分隔
		ArrayList oneThreadRows =new ArrayList();

        for (int i=0;(lineStr = bufferedreader.readLine())!=null;) {
        	
	     	allRows++;
        	
        	if(allRows%rowOneThread!=0){
        		oneThreadRows.add(lineStr);
        		continue;
        	}
        	// The 21st full group stops the loop before its thread starts, so its lines are
        	// dropped.
        	if(++curThread>maxThread) break;
        	
        	oneThreadRows.add(lineStr);
        	oneThreadRows =arrToCmds(oneThreadRows);
        	System.out.println(allRows+"  "+lineStr+" "+oneThreadRows+" size:"+oneThreadRows.size()+" "+oneThreadRows);
    		cl = new Client("localhost", 6260,oneThreadRows,maxSeqTimes);
    		cl.setName("t"+curThread);
    		cl.start();
    		oneThreadRows = new ArrayList();
        	
        }
        Date endDate = new Date();
        long totalms = endDate.getTime()-startDate.getTime();
		// This runs right after the threads start, not after they finish. If the file is empty,
		// allRows is 0 and the integer division throws ArithmeticException.
		System.out.println("over totalTimes:"+(totalms)+"ms. avg:"+((totalms)/(allRows*maxSeqTimes)));
	}
	
	
	public static ArrayList arrToCmds(ArrayList readerAndBooks){
		ArrayList al = new ArrayList();
		
		String[] tmpArr=null;
		String tmpReader= "";
		String tmpBarcode= "";
		String tmpOneStr="";
		for(int i=0;i<readerAndBooks.size();i++){
			//第一个为读者编号，第二个为条码
			tmpOneStr = readerAndBooks.get(i)+"";
			// Each line needs a tab, or tmpArr[1] throws. "R001\tB123" yields a return for B123,
			// then a loan of B123 to R001, so 10 lines give 20 commands.
			tmpArr = tmpOneStr.split("\t");
			tmpReader = tmpArr[0];
			tmpBarcode = tmpArr[1];
				al.add(getReturnStr(tmpBarcode));
				al.add(getLoanStr(tmpReader,tmpBarcode));
				System.out.println(tmpReader+"|"+tmpBarcode);			
		}
		return al;
	}
	public static String getReturnStr(String barcode){
		String msg = "09N20141116    10483220141116    104832AOGT|AB"+barcode+"|ACH005|BIN|AY5AZEEED";
		return msg;
	}
	public static String getLoanStr(String reader,String barcode){
		String msg = "11YN19960212   10051419960212   100514AO|AA"+reader
				+"|AB"+barcode+"|AC|AY3AZEDB7";
		return msg;
	}
}
