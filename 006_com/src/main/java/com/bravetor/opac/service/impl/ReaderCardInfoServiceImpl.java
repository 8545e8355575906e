/*
 * Adds a reader's card record through ReaderCardInfoDao, returning its boolean, and removes card
 * records by reader id through ReaderCardInfoMapper, returning the mapper's int result unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.ReaderCardInfoDao;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.mapper.ReaderCardInfoMapper;
import com.bravetor.opac.service.ReaderCardInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReaderCardInfoServiceImpl implements ReaderCardInfoService{
    @Autowired
    private ReaderCardInfoDao readerCardInfoDao;
    @Autowired
    private ReaderCardInfoMapper readerCardInfoMapper;

    @Override
    public boolean addReaderCardInfo(ReaderCardInfo readerCardInfo) {
        return readerCardInfoDao.addReaderCardInfo(readerCardInfo);
    }

    @Override
    public int removeByRdid(String rdid) {
        return readerCardInfoMapper.deleteByRdid(rdid);
    }
}
