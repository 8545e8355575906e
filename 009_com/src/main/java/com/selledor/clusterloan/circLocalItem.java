/*
 * One branch row: library code, branch code, name and reader type.
 */
package com.selledor.clusterloan;

/**
 * 信息类,用于描述一个读者所在分馆.
 * @foronly <code>circLocal</code> 
 */
class circLocalItem {
	String libcode ;  
	String localcode;
	String name ; 
	String cirtype;
}
