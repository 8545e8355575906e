package com._3e.http.auth.service;
import com._3e.common.utils.ModulePopUtil;
import com._3e.entity.Classes;
import com._3e.entity.Parameter;
import com._3e.http.auth.dto.ModulePopAuth;
import com._3e.newdao.ParameterDao;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cache.CacheHelper;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl  implements _3EAuthServiceIF {
    @Autowired
    private ParameterDao parameterDao;

    private List<ModulePopAuth> getModulePopAuths(Integer userSource, Integer userAreaId, Long userSchoolId, Long userClassesId){
        List<ModulePopAuth> modulePopAuths = ModulePopUtil.createModulePopAuthList();
        //查询模块弹窗权限设置 缓存起来
        String popAuthKey = "MODULE_POP_AUTH";
        com.alibaba.fastjson.JSONObject resultJSON = new com.alibaba.fastjson.JSONObject();
        Map<String, Object> map = new HashMap<>();
        map.put("paraType",44);
        if(CacheHelper.hasKey(popAuthKey)){
            String stringMap = (String) CacheHelper.get(popAuthKey);
            // Parsing the cached string gives a fresh object on every call, so the description
            // overrides below only change this call's copy.
            resultJSON = com.alibaba.fastjson.JSONObject.parseObject(stringMap);
        }else {
            JSONArray homeWorkArray = new JSONArray();
            JSONArray array = new JSONArray();
            List<Parameter> parameters = parameterDao.getModulePopAuths(map);
            for(Parameter parameter : parameters){
                // Paraint below 10000 is a homework entry. Paraint from 10000 up is a module entry
                // with 10000 taken off its type, for example 10003 becomes module type 3.
                if(parameter.getParaint() < 10000){
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("type", parameter.getParaint());
                    jsonObject.put("name", parameter.getValuestr());
                    jsonObject.put("description", parameter.getDescription());
                    homeWorkArray.add(jsonObject);
                }else{
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("type", parameter.getParaint() - 10000);
                    jsonObject.put("name", parameter.getValuestr());
                    jsonObject.put("description", parameter.getDescription());
                    array.add(jsonObject);
                }
            }
            resultJSON.put("homeworkAuth", homeWorkArray);
            resultJSON.put("moduleAuth", array);
            // The cached value holds only the defaults built from paraType 44 rows. It is written
            // before the per-user overrides below, so those overrides never reach the cache.
            CacheHelper.put(popAuthKey, resultJSON.toJSONString(), Long.valueOf(60 * 60 * 24 * 30));
        }
        JSONArray homeworkAuth = resultJSON.getJSONArray("homeworkAuth");
        JSONArray moduleAuth = resultJSON.getJSONArray("moduleAuth");
        //先查询出userSource所有的弹窗设置
        map.put("userSource", userSource);
        map.put("userAreaId", userAreaId);
        map.put("userSchoolId", userSchoolId);
        map.put("userClassesId", userClassesId);
        List<Parameter> userParameters = parameterDao.getUserModulePopAuths(map);
        // A null or empty result leaves every default description as it was.
        if(userParameters != null && userParameters.size() > 0){
            Map<Integer, List<Parameter>> groupedByValueInt = userParameters.stream()
                    .collect(Collectors.groupingBy(Parameter::getParaint));
            // Rows are grouped by paraint, so the same 10000 split applies here as in the
            // defaults.
            groupedByValueInt.forEach((key, value) -> {
            if(key < 10000){
                int isOpen = 0;
                String description1 = "{}";
                // Rows whose isopen is not 1 never override. If several rows have isopen 1, the
                // last one in query order wins. Its whole description replaces the default one.
                for(Parameter parameter : value){
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(parameter.getDescription());
                    if(jsonObject.getIntValue("isopen") == 1){
                        isOpen = 1;
                        description1 = parameter.getDescription();
                    }
                }
                //如果isOpen等于1 覆盖默认的description
                if(isOpen == 1){
                    for(int index = 0; index < homeworkAuth.size(); index++){
                        com.alibaba.fastjson.JSONObject jsonObject = homeworkAuth.getJSONObject(index);
                        if(jsonObject.getIntValue("type") == key){
                            jsonObject.put("description", description1);
                        }
                    }
                }
            }else{
                int isOpen = 0;
                String description1 = "{}";
                for(Parameter parameter : value){
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(parameter.getDescription());
                    if(jsonObject.getIntValue("isopen") == 1){
                        isOpen = 1;
                        description1 = parameter.getDescription();
                    }
                }
                //如果isOpen等于1 覆盖默认的description
                if(isOpen == 1){
                    for(int index = 0; index < moduleAuth.size(); index++){
                        com.alibaba.fastjson.JSONObject jsonObject = moduleAuth.getJSONObject(index);
                        if(jsonObject.getIntValue("type") == key - 10000){
                            jsonObject.put("description", description1);
                        }
                    }
                }
            }
        });
        }
        for(ModulePopAuth modulePopAuth : modulePopAuths){
            Integer type = modulePopAuth.getType();
            // Only the first module entry whose type matches is used, because of the break.
            for(int index = 0; index < moduleAuth.size(); index++){
                com.alibaba.fastjson.JSONObject jsonObject = moduleAuth.getJSONObject(index);
                if(jsonObject.getIntValue("type") == type){
                    String description = jsonObject.getString("description");
                    com.alibaba.fastjson.JSONObject descriptionJson = com.alibaba.fastjson.JSONObject.parseObject(description);
                    int isopen = descriptionJson.getIntValue("isopen");
                    // getIntValue gives 0 for a missing key, so a description without isopen
                    // counts as closed. Types 1 to 15 then get 2. Any other type keeps whatever
                    // value ModulePopAuth already had.
                    if(isopen == 1){
                        modulePopAuth.setModuleClickPop(1);
                    }else if(type == 1){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 2){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 3){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 4){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 5){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 6){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 7){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 8){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 9){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 10){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 11){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 12){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 13){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 14){
                        modulePopAuth.setModuleClickPop(2);
                    }else if(type == 15){
                        modulePopAuth.setModuleClickPop(2);
                    }
                    //判断有没有analysis参数 如果没有 就是1
                    if(descriptionJson.containsKey("analysis")){
                        modulePopAuth.setHideAnalysis(descriptionJson.getIntValue("analysis"));
                    }else{
                        modulePopAuth.setHideAnalysis(1);
                    }
                    Map<String, Integer> stringIntegerHashMap = new HashMap<>();
                    // dictionary and translate are added only when present, so the map can be
                    // empty but is never null.
                    if(descriptionJson.containsKey("dictionary")){
                        stringIntegerHashMap.put("dictionary", descriptionJson.getIntValue("dictionary"));
                    }
                    if(descriptionJson.containsKey("translate")){
                        stringIntegerHashMap.put("translate", descriptionJson.getIntValue("translate"));
                    }
                    modulePopAuth.setDetailController(stringIntegerHashMap);
                    break;
                }
            }
            for(int index = 0; index < homeworkAuth.size(); index++){
                com.alibaba.fastjson.JSONObject jsonObject = homeworkAuth.getJSONObject(index);
                if(jsonObject.getIntValue("type") == type){
                    String description = jsonObject.getString("description");
                    com.alibaba.fastjson.JSONObject descriptionJson = com.alibaba.fastjson.JSONObject.parseObject(description);
                    // A missing isopen gives 0 here, with no fallback to 2 as on the module side.
                    modulePopAuth.setHomeworkClickPop(descriptionJson.getIntValue("isopen"));
                    //判断有没有analysis参数 如果没有 就是1
                    if(descriptionJson.containsKey("analysis")){
                        modulePopAuth.setHomeworkHideAnalysis(descriptionJson.getIntValue("analysis"));
                    }else{
                        modulePopAuth.setHomeworkHideAnalysis(1);
                    }
                    Map<String, Integer> stringIntegerHashMap = new HashMap<>();
                    if(descriptionJson.containsKey("dictionary")){
                        stringIntegerHashMap.put("dictionary", descriptionJson.getIntValue("dictionary"));
                    }
                    if(descriptionJson.containsKey("translate")){
                        stringIntegerHashMap.put("translate", descriptionJson.getIntValue("translate"));
                    }
                    modulePopAuth.setDetailController(stringIntegerHashMap);
                    break;
                }
            }
        }
        return modulePopAuths;
    }
    /**
     * Returns true only strictly between Feb 16 00:00:00.000 and Aug 31 23:59:59.999 of the
     * current year. Calendar months are 0-based, so 1 is February and 7 is August.
     */
    private boolean isNext(Date date) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // 设置start为当前年的2月16日
        start.set(Calendar.MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, 16);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // 设置end为当前年的8月31日
        end.set(Calendar.MONTH, 7);
        end.set(Calendar.DAY_OF_MONTH, 31);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        // 判断date在start和end之间
        boolean isBetween = date.after(start.getTime()) && date.before(end.getTime());

        return isBetween;
    }


    /**
     * Both ends are inclusive. A null date, or any date outside the current year in the system
     * default zone, gives false.
     */
    public static boolean isInJan1ToFeb16(Date date) {
        if (date == null) {
            return false;
        }

        // 转换Date到LocalDate
        LocalDate localDate = date.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();

        // 获取当前年份
        int currentYear = LocalDate.now().getYear();

        // 判断日期是否属于当前年份
        if (localDate.getYear() != currentYear) {
            return false;
        }

        // 创建1月1日和2月16日的LocalDate对象
        LocalDate startDate = LocalDate.of(currentYear, 1, 1);
        LocalDate endDate = LocalDate.of(currentYear, 2, 16);

        // 判断当前日期是否在此区间内（包含边界）
        return !localDate.isBefore(startDate) && !localDate.isAfter(endDate);
    }
    
    /**
     * Removes entries from the caller's list in place through the iterator, so the list must be
     * modifiable. Any classlevel other than 2, 3 or 4 leaves grade at 0, so that class is never
     * removed.
     */
    public void delGradeClasses(List<Classes> classesBySchoolID) {
        // 移除年级超过6的班级
        Iterator<Classes> iterator = classesBySchoolID.iterator();
        while (iterator.hasNext()) {
            Classes classes = iterator.next();
            int classlevel = classes.getClasslevel();
            Date date = new Date();
            // Feb 16 is in this window and in the Jan 1 to Feb 16 check, so only Sep 1 to Dec 31
            // falls through to the +1 branches.
            boolean next = isNext(date);
            int grade = 0;
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String now = df.format(date);
            int year = Integer.parseInt(now.substring(0, 4));
            if (classlevel == 2) {
                //先判断是否在2月16日到8月31日之间 如果不是，再判断是否在1月1日到2月16日之间
                if(next){
                    // Worked number: schoolyear 2020 in March 2026 gives 2026 - 2020 = 6, which is
                    // kept. In October 2025 it gives 2025 - 2020 + 1 = 6, which is also kept.
                    grade = year - classes.getSchoolyear();
                }else{
                    boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                    if(inJan1ToFeb16){
                        grade = year - classes.getSchoolyear();
                    }else{
                        grade = year - classes.getSchoolyear() + 1;
                    }
                }
            } else if (classlevel == 3) {
                if(next){
                    grade = year - classes.getSchoolyear() + 3;
                }else{
                    boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                    if(inJan1ToFeb16){
                        grade = year - classes.getSchoolyear() + 3;
                    }else{
                        grade = year - classes.getSchoolyear() + 4;
                    }
                }
            } else if (classlevel == 4) {
                if(next){
                    grade = year - classes.getSchoolyear() + 3;
                }else{
                    boolean inJan1ToFeb16 = isInJan1ToFeb16(date);
                    if(inJan1ToFeb16){
                        grade = year - classes.getSchoolyear() + 3;
                    }else{
                        grade = year - classes.getSchoolyear() + 4;
                    }
                }
            }
            if (grade > 6) {
                iterator.remove();
            }
        }
    }
}
