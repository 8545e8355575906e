package com.bravetor.opac.dao;

import com.bravetor.opac.domain.CurrentContent;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RSSData;

import java.util.List;
import java.util.Map;

public interface CurrentContentDAO {
	
	/**
	 * 添加一条当前信息
	 * @param currentContent
	 * @return
	 */
	public boolean addCurrentContent(CurrentContent currentContent);
	
	/**
	 * 根据id获取一条当前信息
	 * @param id
	 * @return
	 */
	public CurrentContent getCurrentContentById(int id);
	
	/**
	 * 更新当前信息
	 * @param currentContent
	 * @return
	 */
	public boolean updateCurrentContent(CurrentContent currentContent);
	
	/**
	 * 根据id删除当前信息
	 * @param id
	 * @return
	 */
	public boolean deleteCurrentContent(int id);
	
	/**
	 * 分页获取当前信息列表
	 * @param isAll
	 * @param paginator
	 * @return
	 */
	public List<CurrentContent> getCurrentContentList(boolean isAll, Paginator paginator);
	
	/**
	 * 根据type获取当前信息列表
	 * @param type: 当前信息的类型
	 * @return
	 */
	public List<CurrentContent> getCurrentContentList(int type);
	
	/**
	 * 获得一个当前信息id到title的对应关系
	 * @return
	 */
	public Map<Integer, String> getCurrentContentMap();
	
	public int getCurrentContentMaxId();
	
	public boolean saveRssData(String url, List<RSSData> rssDataList);
	
	/**
	 * 判断是否已有该Url数据
	 * @param url
	 * @return
	 */
	public boolean checkIfExist(String url);
	
	/**
	 * 根据url更新rss内容
	 */
	public boolean updateRssData(String url, List<RSSData> rssData);
	
	/**
	 * 根据url获取rss内容
	 */
	public void getRssDataList(String url, List<RSSData> rssDataList);
	
	/**
	 * 判断是否需要更新rss
	 * @param url
	 * @return
	 */
	public boolean isNeedUpdateRssData(String url);

}
