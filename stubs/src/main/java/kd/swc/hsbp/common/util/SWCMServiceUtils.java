// Stand-in for the host's micro-service call: records each call (app, service, method, arguments) as a printed line and answers null.
package kd.swc.hsbp.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import standin.Out;

public class SWCMServiceUtils {
    public static Object invokeSWCService(String app, String service, String method, Object... args) {
        Out.line("service " + app + "." + service + "." + method + " " + JSON.toJSONString(args, SerializerFeature.MapSortField));
        return null;
    }
}
