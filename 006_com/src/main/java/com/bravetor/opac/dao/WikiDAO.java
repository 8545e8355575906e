package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Wiki;

/**
 * Returns one Wiki per keyword. Passing a library code selects the branch-specific overload.
 */
public interface WikiDAO {    

   /**
     * 根据关键字查询帮助、新闻、活动等 不分馆
     * @param keyword
     * @return
     */
    public  Wiki getWikiByKeyword(String keyword);
    
    /**
     * 根据关键字查询帮助、新闻、活动等 分馆
     * */
    public Wiki getWikiByKeyword(String keyword,String libcode);
    

}
