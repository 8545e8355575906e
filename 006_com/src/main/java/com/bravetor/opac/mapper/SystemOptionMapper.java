/*
 * MyBatis mapper for system settings: read, list and update options by name, take the next value
 * of a named database sequence, read the license by id and write it as bytes, and list dictionary
 * items under a parent id; @Param names bind arguments to SQL placeholders.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.SysConfig;
import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.domain.model.SystemDicItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SystemOptionMapper {
    SystemOption getByOptionName(String optionName);
    int updateOptionValueByOptionName(@Param(value ="optionName") String optionName, @Param(value ="optionValue") String optionValue);
    List<SystemOption> getAllList();
    void update(SystemOption systemOption);
    int nextvalOfSequence(@Param(value ="sequence") String sequence);
    SysConfig getLicense(@Param(value="id")Integer id);
    int updateLicense(@Param(value="bs")byte[] bs);
    List<SystemDicItem> getSysDicItemsByPid(Integer pid);

}
