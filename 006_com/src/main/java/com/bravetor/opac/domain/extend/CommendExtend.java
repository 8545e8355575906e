/*
 * Extends the Commend record with a table name that decides how the inherited numeric state
 * becomes a display label. getStateDisplayName recomputes the label from tableName and getState()
 * on each call, so tableName must be set before the label is read.
 */
package com.bravetor.opac.domain.extend;

import com.bravetor.opac.domain.Commend;

import java.io.Serializable;

public class CommendExtend extends Commend implements Serializable {

	private static final long serialVersionUID = -8783802324498752257L;
	
	private String stateDisplayName;
	
	private String tableName;
	
	/**
	 * This getter assigns the field on each call before returning it, so a value passed to
	 * setStateDisplayName is overwritten on the next read.
	 */
	public String getStateDisplayName() {
		
		// The "book_commend" table gives every code from 0 to 13 its own label, and any other code
		// falls to the unknown-state label.
		if("book_commend".equals(tableName)){
			switch (this.getState()) {
			case 0:
				stateDisplayName = "未处理";// book_commend
				break;
			case 1:
				stateDisplayName = "不订购";// book_commend
				break;
			case 2:
				stateDisplayName = "已订购";// book_commend
				break;
			case 3:
				stateDisplayName = "验收";// book_commend
				break;
			case 4:
				stateDisplayName = "审校";// book_commend
				break;
			case 5:
				stateDisplayName = "取消";// book_commend
				break;
			case 6:
				stateDisplayName = "不符合馆藏不订购";// book_commend
				break;
			case 7:
				stateDisplayName = "有馆藏不订购";// book_commend
				break;
			case 8:
				stateDisplayName = "采购不到";// book_commend
				break;
			case 9:
				stateDisplayName = "到馆";// book_commend
				break;
			case 10:
				stateDisplayName = "有库存配书中";// book_commend
				break;
			case 11:
				stateDisplayName = "无库存订书中";// book_commend
				break;
			case 12:
				stateDisplayName = "书已到书商";// book_commend
				break;
			case 13:
				stateDisplayName = "书已发到图书馆";// book_commend
				break;
			default:
				stateDisplayName = "未知的状态";
			}
			
		}
		else if("commend".equals(tableName)){
			switch (this.getState()) {
			case 1:
				stateDisplayName = "未处理";// Commend
				break;
			case 2:
				stateDisplayName = "已订购";// Commend
				break;
			case 3:
				stateDisplayName = "订购不到";// Commend
				break;
			case 5:
				stateDisplayName = "取消";// Commend
				break;
			case 6:
				stateDisplayName = "不符合馆藏不订购";// Commend
				break;
			case 7:
				stateDisplayName = "有馆藏不订购";// Commend
				break;
			default:
				stateDisplayName = "未知的状态";
			}
		}
		else{
			stateDisplayName = "未知的状态";
		}

		return stateDisplayName;
	}

	public void setStateDisplayName(String stateDisplayName) {
		this.stateDisplayName = stateDisplayName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
