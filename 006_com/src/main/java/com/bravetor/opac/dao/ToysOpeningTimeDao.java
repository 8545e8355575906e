/*
 * Declares lookups of toy venue opening-time records: by a libcode string, by a parameter map, all
 * rows, or as a string-keyed map.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.ToysOpeningTime;

import java.util.List;
import java.util.Map;

public interface ToysOpeningTimeDao {

    /**
     * 描述：根据多个libcode获取多个场馆路线时间
     *
     * @param libcode
     * @return
     */
    List<ToysOpeningTime> getToysOpeningTimeByLibcodes(String libcode);

	List<ToysOpeningTime> getAllList();

    Map<String, ToysOpeningTime> getToysOpeningTimeMapByLibcodes(String codes);

    List<ToysOpeningTime> getToysOpeningTimeByParams(Map<String, Object> paramsMap);
}
