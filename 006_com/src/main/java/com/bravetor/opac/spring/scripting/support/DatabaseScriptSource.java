/*
 * Supplies Spring scripting with a script held in the database and fetched by name through
 * DynamicScriptService. It detects changes by comparing the stored last-updated time with the time
 * captured at the latest read.
 */
package com.bravetor.opac.spring.scripting.support;

import com.bravetor.opac.service.DynamicScriptService;

import java.util.Date;

import org.springframework.scripting.ScriptSource;

/**
 * Groovy script source kept in the database (dynamic_script), looked up by script name.
 */
public class DatabaseScriptSource implements ScriptSource {

    private final String scriptName;
    private final DynamicScriptService dynamicScriptService;
    private Date lastReadTime;

    public DatabaseScriptSource(String scriptName, DynamicScriptService dynamicScriptService) {
        this.scriptName = scriptName;
        this.dynamicScriptService = dynamicScriptService;
    }

    @Override
    public String getScriptAsString() {
        synchronized (this) {
            // The time is captured before the source is fetched, so a change that lands between
            // the two calls leaves a newer stored time, and the next isModified returns true.
            this.lastReadTime = dynamicScriptService.getLastUpdatedByScriptName(scriptName);
        }
        return dynamicScriptService.getScriptSourceByScriptName(scriptName);
    }

    @Override
    public boolean isModified() {
        Date lastUpdated = dynamicScriptService.getLastUpdatedByScriptName(scriptName);
        synchronized (this) {
            // No stored time means not modified; a stored time with no earlier read means
            // modified.
            return lastUpdated != null && (lastReadTime == null || lastUpdated.after(lastReadTime));
        }
    }

    @Override
    public String suggestedClassName() {
        return scriptName;
    }

    @Override
    public String toString() {
        return "DatabaseScriptSource[" + scriptName + "]";
    }
}
