/*
 * Passes script storage operations keyed by script name straight to DynamicScriptDAO, turning
 * affected-row counts into booleans. insertOrUpdateByScriptName joins the existence check, update,
 * re-read and insert in one call.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.DynamicScriptDAO;
import com.bravetor.opac.domain.DynamicScript;
import com.bravetor.opac.service.DynamicScriptService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicScriptServiceImpl implements DynamicScriptService{

    @Autowired
    private DynamicScriptDAO dynamicScriptDAO;

    @Override
    public DynamicScript insert(DynamicScript dynamicScript) {
        // Returns the object the DAO gives back, which may be a different instance from the
        // argument.
        dynamicScript = dynamicScriptDAO.insert(dynamicScript);
        return dynamicScript;
    }

    @Override
    public boolean updateByScriptName(DynamicScript dynamicScript) {
        int count = dynamicScriptDAO.updateByScriptName(dynamicScript);
        // Returns true when at least one row matched the name; an unknown name affects zero rows
        // and gives false.
        return count > 0;
    }

    @Override
    public DynamicScript findByScriptName(String scriptName) {
        DynamicScript dynamicScript = dynamicScriptDAO.findByScriptName(scriptName);
        return dynamicScript;
    }

    @Override
    public String getScriptSourceByScriptName(String scriptName) {
        String scriptSource = dynamicScriptDAO.getScriptSourceByScriptName(scriptName);
        return scriptSource;
    }

    @Override
    public Date getLastUpdatedByScriptName(String scriptName) {
        Date lastUpdated = dynamicScriptDAO.getLastUpdatedByScriptName(scriptName);
        return lastUpdated;
    }

    @Override
    public boolean deleteByScriptName(String scriptName) {
        // Returns true only if a row with this name was deleted, so deleting an unknown name
        // returns false.
        int count = dynamicScriptDAO.deleteByScriptName(scriptName);
        return count > 0;
    }

    @Override
    public boolean existByScriptName(String scriptName) {
        boolean exist = dynamicScriptDAO.existByScriptName(scriptName);
        return exist;
    }

    /**
     * Checks existence first. An existing name is updated and then re-read, so the caller gets the
     * stored row. A new name is inserted and the argument itself is returned, not the DAO result
     * that insert returns. The check and the write are separate DAO calls.
     */
    @Override
    public DynamicScript insertOrUpdateByScriptName(DynamicScript dynamicScript) {
        boolean exist = dynamicScriptDAO.existByScriptName(dynamicScript.getScriptName());
        if (exist) {
            dynamicScriptDAO.updateByScriptName(dynamicScript);
            dynamicScript = dynamicScriptDAO.findByScriptName(dynamicScript.getScriptName());
        } else {
            dynamicScriptDAO.insert(dynamicScript);
        }
        return dynamicScript;
    }
}
