/*
 * MyBatis mapper that reads one library record by code and the list of library-location navigator
 * rows.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.vo.LibLocalNavigatorVo;

import java.util.List;

public interface LibcodeMapper {
    Libcode getLibcode(String libCode);
    List<LibLocalNavigatorVo> getLibLocalNavigator();
}
