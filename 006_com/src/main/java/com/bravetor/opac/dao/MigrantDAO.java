package com.bravetor.opac.dao;

/**
 * libcode may list several codes, so the check spans more than one library.
 */
public interface MigrantDAO {

	/**
	 * 判断读者是否是流动人口，true表示流动人口，false表示非流动人口
	 * 
	 * @param rdid
	 *            读者证卡号
	 * @param libcode
	 *            以,分隔，如：001,002
	 * @return
	 */
	public boolean isExitMigrant(String rdid, String libcode);

}
