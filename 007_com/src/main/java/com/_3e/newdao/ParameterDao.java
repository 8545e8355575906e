/*
 * Declares the mapper calls for the Parameter entity, one record type reused for many kinds of
 * settings. It also declares a few projections into response types such as comments, exam tags,
 * grades, versions and dub regions. Most methods take a Map of filters whose keys are fixed by the
 * mapped statement, so callers must supply exactly those keys. Methods that take a Parameter use
 * it either as the filter or as the row to write.
 */
package com._3e.newdao;

import com._3e.entity.Parameter;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.essay.dto.ResGrade;
import com._3e.http.essay.dto.ResPara;
import com._3e.http.essay.dto.ResVersion;
import com._3e.http.myspace.dto._3EResExamTag;
import com.zaldenex.entity.DubRegion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ParameterDao {
	/**
	 * Takes a Parameter as the filter and returns a single Parameter, so the statement must match
	 * at most one row.
	 */
	public Parameter getParameterByParam(Parameter parameter);

	public Parameter getParameterByParaIntAndType(Parameter parameter);

	public int insertParameter(Parameter parameter);

	public int deleteStudentJoinClassTime(Map<String, Object> map);

	/**
	 * Both sequence getters take no input and have identical signatures; they differ only by name,
	 * so check the mapping before swapping one for the other.
	 */
	public int getSeqParameter();

	public int dogetSeqParameter();

	public int updateJoinClassTime(Map<String, Object> map);

	public Parameter getParameterByParaLongAndValueLong(Map<String, Object> map);

	public void doSaveAdimissionParameter(Parameter parameter);

	public Parameter getParameterByTeacherId(Map<String, Object> map);

	public void doUpdateParameterValuestr(Parameter parameter);

	public Parameter findMyAuditing(Map<String, Object> map);

	public void doUpdateMyAuditing(Parameter parameter);

	public Parameter getStudentById(Map<String, Object> map);

	/**
	 * Has the same signature as getStudentById but is a separate method, and the same holds for
	 * the other numbered variants below.
	 */
	public Parameter getStudentById_1(Map<String, Object> map);

	/**
	 * Takes a primitive int id, so callers cannot pass null, and the void return gives no count of
	 * changed rows.
	 */
	public void doUpdateParameterByParaId(int paraid);

	public void doSaveLogoutUser(Parameter parameter);

	public List<Parameter> getStudentByTeacherId(Map<String, Object> map);

	public void doUpdateParameterParaInt(Map<String, Object> map);

	public List<ResComments> getAllComments(Map<String, Object> map);

	public void doUpdateParameterParaInt_1(Map<String, Object> map);

	/**
	 * Filters only by a primitive type code, with no map, unlike most reads here.
	 */
	public List<Parameter> getAllParameters(int paratype);

	public Parameter getParameterByValuestr(Map<String, Object> map);

	public void deleteStudentJoinClassBy(Map<String, Object> map);

	public void updateJoinClassApplyStatus(Map<String, Object> map);

	public List<Parameter> getAllStudentByTeacherId(Map<String, Object> map);

	public int findClassesApplyNum(Map<String, Object> map);

	public List<Parameter> getAllStudentByClassesId(Map<String, Object> map);

	public void doSaveUpdateValuestr(Map<String, Object> map);

	public List<Parameter> getParameterByStudentId(Map<String, Object> map);

	public void doUpdateParameterValuestrByParaId(Parameter parameter);

	public List<_3EResExamTag> getExamPaperAllTag(Map<String, Object> map);

	public Parameter getExamIsPay(Map<String, Object> map);

	public List<Parameter> getEditionTag(Map<String, Object> map);

	public List<Parameter> getProvinceList(Map<String, Object> map);

	public List<Parameter> getCityList(Map<String, Object> map);

	public List<Parameter> getDefaultGoodsidName(long uid);

	public Parameter getDefaultClassLevelName(long uid);

	public Parameter getDefaultCityAreaidName(String prefix);

	public List<String> getValueStrByParaType(int paratype);

	/**
	 * The list form allows several matching rows, while getParaIntByValueStr returns one Integer
	 * and so needs at most one.
	 */
	public List<Integer> getValueIntByValueStr(Map<String, Object> map);

	public Integer getParaIntByValueStr(Map<String, Object> map);

	public String getCityNameByAreaId(Map<String, Object> map);

	public String getProvinceNameByAreaId(Map<String, Object> map);

	/**
	 * Returns a primitive long, so unlike getParaIntByValueStr's Integer it cannot report a
	 * missing row as null.
	 */
	public long getParaLongByValueStr(Map<String, Object> map);

	public void updateJoinClassParaint(Map<String, Object> map);

	public List<Long> getParalongByValueLong(Map<String, Object> map);

	public List<String> getReconizecodeByValueLong(Map<String, Object> map);

	public Parameter getBookLessonIdByUid(Map<String, Object> map);

	public void updateBookLessonId(Parameter parameter);

	public void doSaveBookLessonId(Parameter parameter);

	public Parameter getSchoolIdByIdentifyingCode(Map<String, Object> map);

	public Parameter getParameterByValuestrAndParaInt(Parameter parameter);

	public Parameter getParameterByValuestrAndParaIntV1(Parameter parameter);

	public List<Integer> getAllLessonId_C(Map<String, Object> map);

	public List<Integer> getAreaIdByPassport(Map<String, Object> map);

	public Parameter getParameterByParaLongAndTypeMap(Map<String, Object> map);

	public List<Parameter> getParameterByStudentIdAndValueInt(Map<String, Object> map);

	/**
	 * Returns DubRegion rows from another package rather than Parameter.
	 */
	public List<DubRegion> getDubPlate(Map<String, Object> map);

	public Parameter getHotSearch(Parameter parameter);

	public void doUpdateHotSearchNum(Parameter parameter);

	public List<Parameter> getHotSearchPHB(int paratype);

	public List<Parameter> getDefaultGoodsidName_2(Map<String, Object> map);

	public Parameter getDefaultClassLevelName_1(long uid);

	/**
	 * Requires a concrete HashMap, unlike the Map-typed _2 variant, so a caller holding another
	 * Map type must copy it first.
	 */
	public List<Parameter> getDefaultGoodsidName_3(HashMap<String, Object> map);

	public List<ResPara> getParameterByParaIntAndTypeAndValueInt(Map<String, Object> map);

	public List<ResGrade> getParameterByParaIntAndType_1(Map<String, Object> map);

	public List<ResVersion> getParameterByParaIntAndTypeAndClassLevel(Map<String, Object> map);

	public Parameter getParaUseNode(Map<String, Object> map);

	/**
	 * Both return primitive int counts from a Map filter; the All variant is a separate statement.
	 */
	public int getCountByValueLongAndType(Map<String, Object> map);

	public int getAllCountByValueLongAndType(Map<String, Object> map);

	public Parameter getDefaultClassLevelName_2(Map<String, Object> map);

	public List<Long> getStudentIdsByRaceId(Map<String, Object> map);

	public List<Parameter> getCertificatesList(Map<String, Object> map);

	public List<Parameter> getModulePopAuths(Map<String, Object> map);

	public List<Parameter> getUserModulePopAuths(Map<String, Object> map);

	/**
	 * Returns a single Parameter, so the filter must match at most one row.
	 */
	public Parameter getSchoolDate(Map<String, Object> map);
}
