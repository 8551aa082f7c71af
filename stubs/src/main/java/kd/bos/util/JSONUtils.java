// Stand-in for the host's JSONUtils: JSON text of an object and back, handed on to fastjson.
package kd.bos.util;

import com.alibaba.fastjson.JSON;

public class JSONUtils {
    public static String toString(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T cast(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
