/*
 * Turns a primary key held either as a DynamicObject or as a Long into a Long, returning null for
 * anything else; the second method reads a property first.
 */
package kd.hrgsc.hkd.hsas.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * DynamicObject获取工具类
 */
public class DynamicObjectUtils {
    /**
     * 获取Id
     */
    public static Long getPkValue(Object obj) {
        if (obj instanceof DynamicObject) {
            return (Long) ((DynamicObject) obj).getPkValue();
        } else if (obj instanceof Long) {
            return (Long)obj;
        } else {
            return null;
        }
    }

    /**
     * 从动态实例中获取字段Id
     */
    public static Long getPkValue(DynamicObject obj,String key) {
        return getPkValue(obj.get(key));
    }
}
