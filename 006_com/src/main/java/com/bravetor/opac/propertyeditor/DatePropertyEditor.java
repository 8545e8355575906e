/*
 * Parses strictly and picks the pattern by input length. getAsText always writes the seconds form,
 * so a date bound from "yyyy-MM-dd" comes back with 00:00:00.
 */
package com.bravetor.opac.propertyeditor;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Binds request dates written "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; blank
 * binds null.
 */
public class DatePropertyEditor extends PropertyEditorSupport {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    @Override
    public void setAsText(String text) {
        if (StringUtils.isBlank(text)) {
            setValue(null);
            return;
        }
        String value = text.trim();
        for (String pattern : PATTERNS) {
            // Only a pattern of the same length is tried: a 16-character input can only match
            // "yyyy-MM-dd HH:mm", and a 17-character input matches none of the patterns.
            if (value.length() != pattern.length()) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Strict parsing rejects impossible values such as month 13 instead of rolling them
            // over into the next year.
            format.setLenient(false);
            try {
                setValue(format.parse(value));
                return;
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("Could not parse date: " + text);
    }

    @Override
    public String getAsText() {
        Date value = (Date) getValue();
        return value == null ? "" : new SimpleDateFormat(PATTERNS[0]).format(value);
    }
}
