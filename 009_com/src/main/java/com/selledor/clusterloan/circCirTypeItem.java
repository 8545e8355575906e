/*
 * One reader type row: library code, type code, description and name.
 */
package com.selledor.clusterloan;

/**
 * 信息类,用于描述一个读者类型.
 * @foronly <code>circCirType</code> 
 */
class circCirTypeItem {
	String libcode ;   
	String cirtype ; 
	String descripe ; 
	String name;
}
