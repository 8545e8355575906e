package com.bravetor.opac.spring.rowMapper;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * Maps a row onto a new instance of the given class: column SUBMIT_TIME fills property
 * submitTime (or submit_time), columns without a property are skipped.
 */
public class ObjectRowMapper<T> extends BeanPropertyRowMapper<T> {

    public ObjectRowMapper(Class<T> mappedClass) {
        super(mappedClass);
    }
}
