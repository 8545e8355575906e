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

/**
 * Most lookups here take a Map<String, Object>, so key names and value types are not checked by
 * the compiler, and a misspelt key still compiles.
 */
public interface ParameterDao {
	public Parameter getParameterByParam(Parameter parameter);

	public Parameter getParameterByParaIntAndType(Parameter parameter);

	/**
	 * Returns int, while doSaveAdimissionParameter, which takes the same Parameter type, returns
	 * void.
	 */
	public int insertParameter(Parameter parameter);

	public int deleteStudentJoinClassTime(Map<String, Object> paramArrayListMap);

	public int getSeqParameter();

	public int dogetSeqParameter();

	public int updateJoinClassTime(Map<String, Object> paramListStrMap);

	public Parameter getParameterByParaLongAndValueLong(Map<String, Object> paramMapObject);

	public void doSaveAdimissionParameter(Parameter parameter);

	public Parameter getParameterByTeacherId(Map<String, Object> paramListStrMap);

	public void doUpdateParameterValuestr(Parameter parameter);

	public Parameter findMyAuditing(Map<String, Object> paramListStrMap);

	public void doUpdateMyAuditing(Parameter paramParameter);

	public Parameter getStudentById(Map<String, Object> paramListStrMap);

	/**
	 * Same signature as getStudentById; the two differ only by name, so calling one in place of
	 * the other compiles silently.
	 */
	public Parameter getStudentById_1(Map<String, Object> paramListStrMap);

	public void doUpdateParameterByParaId(int paramInt);

	public void doSaveLogoutUser(Parameter paramParameter);

	public List<Parameter> getStudentByTeacherId(Map<String, Object> paramListStrMap);

	public void doUpdateParameterParaInt(Map<String, Object> paramListStrMap);

	public List<ResComments> getAllComments(Map<String, Object> paramListStrMap);

	public void doUpdateParameterParaInt_1(Map<String, Object> paramListStrMap);

	public List<Parameter> getAllParameters(int paramInt);

	public Parameter getParameterByValuestr(Map<String, Object> paramListStrMap);

	public void deleteStudentJoinClassBy(Map<String, Object> paramArrayListMap);

	public void updateJoinClassApplyStatus(Map<String, Object> paramArrayListMap);

	public List<Parameter> getAllStudentByTeacherId(Map<String, Object> paramListStrMap);

	public int findClassesApplyNum(Map<String, Object> paramListStrMap);

	public List<Parameter> getAllStudentByClassesId(Map<String, Object> paramListStrMap);

	public void doSaveUpdateValuestr(Map<String, Object> paramListStrMap);

	public List<Parameter> getParameterByStudentId(Map<String, Object> paramListStrMap);

	public void doUpdateParameterValuestrByParaId(Parameter paramParameter);

	public List<_3EResExamTag> getExamPaperAllTag(Map<String, Object> paramListStrMap);

	public Parameter getExamIsPay(Map<String, Object> paramListStrMap);

	public List<Parameter> getEditionTag(Map<String, Object> paramListStrMap);

	public List<Parameter> getProvinceList(Map<String, Object> paramListStrMap);

	public List<Parameter> getCityList(Map<String, Object> paramListStrMap);

	/**
	 * Takes a primitive long, so a null id cannot be passed; a Long held at the call site is
	 * unboxed and throws if null.
	 */
	public List<Parameter> getDefaultGoodsidName(long paramLong);

	public Parameter getDefaultClassLevelName(long paramLong);

	/**
	 * Takes the area id as a String, unlike the long ids taken by the neighbouring getDefault
	 * methods.
	 */
	public Parameter getDefaultCityAreaidName(String paramStr);

	public List<String> getValueStrByParaType(int paramInt);

	public List<Integer> getValueIntByValueStr(Map<String, Object> paramListStrMap);

	/**
	 * Returns Integer, so a missing match can come back as null; unboxing it into an int at the
	 * call site throws NullPointerException.
	 */
	public Integer getParaIntByValueStr(Map<String, Object> paramListStrMap);

	public String getCityNameByAreaId(Map<String, Object> paramListStrMap);

	public String getProvinceNameByAreaId(Map<String, Object> paramListStrMap);

	/**
	 * Returns a primitive long, so unlike getParaIntByValueStr it cannot signal no match with
	 * null.
	 */
	public long getParaLongByValueStr(Map<String, Object> paramListStrMap);

	public void updateJoinClassParaint(Map<String, Object> paramListStrMap);

	public List<Long> getParalongByValueLong(Map<String, Object> paramListStrMap);

	public List<String> getReconizecodeByValueLong(Map<String, Object> paramListStrMap);

	public Parameter getBookLessonIdByUid(Map<String, Object> paramListStrMap);

	public void updateBookLessonId(Parameter paramParameter);

	public void doSaveBookLessonId(Parameter paramParameter);

	public Parameter getSchoolIdByIdentifyingCode(Map<String, Object> paramListStrMap);

	public Parameter getParameterByValuestrAndParaInt(Parameter paramParameter);

	public Parameter getParameterByValuestrAndParaIntV1(Parameter paramParameter);

	public List<Integer> getAllLessonId_C(Map<String, Object> paramListStrMap);

	public List<Integer> getAreaIdByPassport(Map<String, Object> paramListStrMap);

	public Parameter getParameterByParaLongAndTypeMap(Map<String, Object> paramListStrMap);

	public List<Parameter> getParameterByStudentIdAndValueInt(Map<String, Object> paramListStrMap);

	/**
	 * Declared with HashMap, so a caller holding only a Map must copy or cast it.
	 */
	public List<DubRegion> getDubPlate(Map<String, Object> paramListStrMap);

	public Parameter getHotSearch(Parameter paramParameter);

	public void doUpdateHotSearchNum(Parameter paramParameter);

	public List<Parameter> getHotSearchPHB(int paramInt);

	public List<Parameter> getDefaultGoodsidName_2(Map<String, Object> paramMapObject);

	public Parameter getDefaultClassLevelName_1(long paramLong);

	/**
	 * Also requires a HashMap, unlike the Map taken by getDefaultGoodsidName_2.
	 */
	public List<Parameter> getDefaultGoodsidName_3(HashMap<String, Object> paramHashMap);

	public List<ResPara> getParameterByParaIntAndTypeAndValueInt(Map<String, Object> paramListStrMap);

	public List<ResGrade> getParameterByParaIntAndType_1(Map<String, Object> paramListStrMap);

	public List<ResVersion> getParameterByParaIntAndTypeAndClassLevel(Map<String, Object> paramListStrMap);

	public Parameter getParaUseNode(Map<String, Object> paramListStrMap);

	/**
	 * Both counts return a primitive int, so the result is never null.
	 */
	public int getCountByValueLongAndType(Map<String, Object> paramListStrMap);

	public int getAllCountByValueLongAndType(Map<String, Object> paramListStrMap);

	public Parameter getDefaultClassLevelName_2(Map<String, Object> paramListStrMap);

	public List<Long> getStudentIdsByRaceId(Map<String, Object> paramListStrMap);

	public List<Parameter> getCertificatesList(Map<String, Object> paramListStrMap);

	public List<Parameter> getModulePopAuths(Map<String, Object> paramListStrMap);

	public List<Parameter> getUserModulePopAuths(Map<String, Object> paramListStrMap);

	public Parameter getSchoolDate(Map<String, Object> paramMapObject);
}
