// Stand-in for the ixvito host framework (host of 005_pay): JSON mapping.
package cn.ixvito.helper;

import com.google.gson.Gson;

public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String fromObject(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
