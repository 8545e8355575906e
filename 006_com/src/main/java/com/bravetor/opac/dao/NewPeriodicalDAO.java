package com.bravetor.opac.dao;

import com.bravetor.opac.domain.NewPeriodical;

import java.util.List;

/**
 * New periodicals from the last days days, narrowed by classno.
 */
public interface NewPeriodicalDAO {
	/**
	 * 获取新增期刊陈列架信息
	 * @param days 天数
	 * @param classno 分类名称
	 * @return 新增期刊列表
	 */
	public List<NewPeriodical> getNewPeriodicals(int days, String classno);

}
