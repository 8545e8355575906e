/*
 * Spring service that stores and looks up WeixinReader bindings through AlipayReaderDAO and turns
 * the DAO's row counts into booleans. insert reports success only when exactly one row is written,
 * and delete when at least one row is removed. find and getOpenIDsByRdid pass their arguments,
 * including the isbranch flag and account name, through unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.AlipayReaderDAO;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Service;

@Service
public class AlipayRaderServiceImpl implements AlipayReaderService {

  @Autowired
  private SystemOptionService systemOptionService;
  @Autowired
  private AlipayReaderDAO alipayReaderDAO;

  @Autowired
  private HttpClient httpClient;

  @Autowired
  private CacheManager cacheManager;

  @Autowired
  private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

  private Logger logger = LoggerFactory.getLogger(getClass());

  @Override
  public boolean insert(WeixinReader wxReader, boolean isbranch) {
    // A count of 0, or of more than one, both give false.
    return alipayReaderDAO.insert(wxReader, isbranch) == 1;
  }

  @Override
  public boolean delete(String rdid) {
    return alipayReaderDAO.delete(rdid) > 0;
  }

  @Override
  public WeixinReader find(String weixinId, boolean isbranch, String wxAccount) {
    return alipayReaderDAO.find(weixinId, isbranch, wxAccount);
  }

  @Override
  public List<String> getOpenIDsByRdid(String rdid, boolean isbranch, String wxAccount) {
    return alipayReaderDAO.getOpenIDsByRdid(rdid, isbranch, wxAccount);
  }

}
