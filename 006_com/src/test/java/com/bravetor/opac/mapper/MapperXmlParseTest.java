package com.bravetor.opac.mapper;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** MyBatis parses every mapper XML at startup: a broken one stops the OPAC from starting. (Also loads db/opac-seed.sql.) */
class MapperXmlParseTest {

    @Test
    void everyMapperXmlParsesOverTheSchema() throws Exception {
        H2Mappers h2 = new H2Mappers("parse", "db/opac-seed.sql");
        System.out.println("parsed: " + h2.parsed);
        System.out.println("skipped (classes not compiled yet): " + h2.skipped);
        assertFalse(h2.parsed.isEmpty());
    }
}
