/*
 * Field holder for one p_local row, filled directly by circLocal.
 */
package com.selledor.utils;

class circLocalItem{

	String libcode;
	String localcode;
	String name;
	String cirtype;

	circLocalItem(){
	}
}
