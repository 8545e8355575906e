/*
 * Declares a single lookup with no arguments that returns a list of DubRegion entities.
 */
package com._3e.dubdao;

import com.zaldenex.entity.DubRegion;

import java.util.List;

public interface DubRegionDao {

    List<DubRegion> findByType();

}
