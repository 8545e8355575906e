/*
 * Runs one HTTP request in its own thread so the caller can keep working, then keeps the status
 * and response text for later polling. `run` builds a `MyHttpConnection` from the URL and charset,
 * copies its `resultCode` and reads its text. Callers start the thread and then read `isFinish`,
 * `getResult` or `mycon`.
 */
package com.selledor.clusterloan;

/*
 *使本线程安全的发送出消息
 * 有
 * 1.能使调用者继续工作,2.返回connection结果,3.提供连接成功的connection结果
 * */
public class SendThread extends Thread{
	public MyHttpConnection mycon ;   //可以供需要更详细的操作做需要;
    private MyUrlEncode myurl;
	private String resultXMl="";
	/**
	 * Stays -1 until `run` copies the connection's code.
	 */
	public int resultCode= -1;
	public String DEFAULT_CHARSET = "ISO-8859-1";
	public String clusterCode = "";
	public SendThread(MyUrlEncode myurl_in){
		clusterCode = myurl_in.clustercode;
		myurl = myurl_in;
		
	}
	
	public SendThread(MyUrlEncode myurl_in,String charset){
		clusterCode = myurl_in.clustercode;
		myurl = myurl_in;
		DEFAULT_CHARSET = charset;
	}
	
	
	public void run(){
		 // The same charset is passed both to the connection and to the text decoding.
		 mycon = new MyHttpConnection(myurl,DEFAULT_CHARSET);
	     resultCode = mycon.resultCode;
	     resultXMl = mycon.getText(DEFAULT_CHARSET);
	     
	}

	
	
	/**
	 * Returns "" until `run` has stored the text.
	 */
	public  String getResult(){
	   return resultXMl;	
	}
	
	
	/**
	 * True only for status 200. Any other status, or a thread that has not finished, gives false.
	 */
	public boolean  isFinish(){
		if(resultCode ==200){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
	}
}
