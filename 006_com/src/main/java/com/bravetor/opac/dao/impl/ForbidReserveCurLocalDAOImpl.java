/*
 * Thin repository that passes each lookup straight to the injected ForbidReserveCurLocalMapper
 * with its arguments unchanged and returns the mapper's result as is, adding no SQL, checks or
 * conversions of its own.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ForbidReserveCurLocalDAO;
import com.bravetor.opac.domain.ForbidReserveCurLocal;
import com.bravetor.opac.mapper.ForbidReserveCurLocalMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ForbidReserveCurLocalDAOImpl implements ForbidReserveCurLocalDAO {

    @Autowired
    private ForbidReserveCurLocalMapper mapper;

    @Override
    public ForbidReserveCurLocal getByLocalCodeAndLibCode(String localCode, String libCode){
        return mapper.getByLocalCodeAndLibCode(localCode,libCode);
    }

    @Override
    public ForbidReserveCurLocal getByLocalCode(String localCode){
        return mapper.getByLocalCode(localCode);
    }

    @Override
    public List<String> getCurLocalCodes(){
        return mapper.getCurLocalCodes();
    }
}
