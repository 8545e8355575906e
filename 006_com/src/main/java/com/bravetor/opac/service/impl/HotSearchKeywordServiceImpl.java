/*
 * Serves search-keyword statistics by forwarding every call to HotSearchKeywordDAO and returning
 * its list unchanged. The calls cover the keyword list for a libcode and pcfield, overall top
 * rankings (optionally from a start date), trend queries limited by last, per-keyword trends and
 * keyword lookups. Counts such as top and last are passed without checks, so what zero or a
 * negative value yields is decided by the DAO alone.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.HotSearchKeywordDAO;
import com.bravetor.opac.domain.HotSearchKeyword;
import com.bravetor.opac.service.HotSearchKeywordService;
import java.util.Date;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HotSearchKeywordServiceImpl implements HotSearchKeywordService {

    @Autowired
    private HotSearchKeywordDAO hotSearchKeywordDAO;

    @Override
    public List<HotSearchKeyword> getHotSearchKeywordList(int libcode, int pcfield) {
        return hotSearchKeywordDAO.getHotSearchKeywordList(libcode, pcfield);
    }

    @Override
    public List<HotSearchKeyword> statAll(int top) {
        return hotSearchKeywordDAO.statAll(top);
    }

    @Override
    public List<HotSearchKeyword> statAllByDate(Date startDate, int top) {
        return hotSearchKeywordDAO.statAllByDate(startDate, top);
    }

    @Override
    public List<HotSearchKeyword> statAllTrend(int last) {
        return hotSearchKeywordDAO.statAllTrend(last);
    }

    @Override
    public List<HotSearchKeyword> statAllTrendBySearchKeyword(String keyword, int last) {
        return hotSearchKeywordDAO.statAllTrendBySearchKeyword(keyword, last);
    }

    @Override
    public List<HotSearchKeyword> getHotSearchKeywordListBySearchKey(String searchKey, int top) {
        return hotSearchKeywordDAO.getHotSearchKeywordListBySearchKey(searchKey, top);
    }

    /**
     * The datetime text is passed through unparsed, so its format must be whatever the DAO
     * expects.
     */
    @Override
    public List<HotSearchKeyword> getKeywordCountbyTime(String datetime, int top) {
        return hotSearchKeywordDAO.getKeywordCountbyTime(datetime, top);
    }
}
