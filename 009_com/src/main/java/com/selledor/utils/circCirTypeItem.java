/*
 * Plain holder for one p_bctype row, filled field by field by circCirType.
 */
package com.selledor.utils;

/*
 *	流通类型表记录数据结构
 */
class circCirTypeItem {
	String libcode;
	String cirtype;
	String descripe;
	String name;

	circCirTypeItem() {
	}
}
