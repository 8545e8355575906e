package com.bravetor.opac.convert;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.convert.converter.Converter;

/**
 * Binds a request value "a,b,c" to String[]; a blank value gives an empty array.
 */
public class StringToStringArray implements Converter<String, String[]> {

    @Override
    public String[] convert(String source) {
        if (StringUtils.isBlank(source)) {
            return new String[0];
        }
        return StringUtils.split(source, ',');
    }
}
