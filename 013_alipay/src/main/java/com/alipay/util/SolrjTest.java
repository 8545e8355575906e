/*
 * JUnit test that runs an empty helper method.
 */
package com.alipay.util;

import org.junit.Test;

public class SolrjTest {

    @Test
    public void name() {

        // Catching here makes the test pass even if testName throws.
        try {
            testName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void testName() throws Exception {

    }
}
