// Stand-in for the host's SerializationUtils: JSON text of objects and back, handed on to fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

public final class SerializationUtils {
    private SerializationUtils() {
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        T value = JSON.parseObject(json, type);
        if (value instanceof java.util.Map) {
            // whole numbers of a map come back as Long
            @SuppressWarnings("unchecked")
            java.util.Map<Object, Object> map = (java.util.Map<Object, Object>) value;
            map.replaceAll((k, v) -> v instanceof Integer ? Long.valueOf((Integer) v) : v);
        }
        return value;
    }
}
