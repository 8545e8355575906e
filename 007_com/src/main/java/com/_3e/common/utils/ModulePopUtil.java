/*
 * Builds the default ModulePopAuth entries for types 1 to 15, with the four pop and analysis flags
 * all set to 1. Type 6 alone gets a detail map with "dictionary" and "translate" set to 1; every
 * other type gets an empty map.
 */
package com._3e.common.utils;

import com._3e.http.auth.dto.ModulePopAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModulePopUtil {
    public static List<ModulePopAuth> createModulePopAuthList(){
        List<ModulePopAuth> modulePopAuths = new ArrayList<>();
        // The bound is exclusive, giving exactly 15 entries, types 1 through 15.
        for (int i = 1; i < 16; i++) {
            ModulePopAuth modulePopAuth = new ModulePopAuth();
            modulePopAuth.setType(i);
            modulePopAuth.setModuleClickPop(1);
            modulePopAuth.setHideAnalysis(1);
            modulePopAuth.setHomeworkClickPop(1);
            modulePopAuth.setHomeworkHideAnalysis(1);
            if(i == 6){
                Map<String,Integer> detailController = new HashMap<>();
                detailController.put("dictionary",1);
                detailController.put("translate",1);
                modulePopAuth.setDetailController(detailController);
            }else{
                // A fresh map per entry, so later edits to one entry's detailController do not
                // leak into another.
                modulePopAuth.setDetailController(new HashMap<String,Integer>());
            }
            modulePopAuths.add(modulePopAuth);
        }
        return  modulePopAuths;
    }
}
