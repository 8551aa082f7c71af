// Stand-in for the host's service factory: IInteService reads the user's date format from the user's bos_user row
// ("dateformat"), default yyyy-MM-dd.
package kd.bos.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.inte.api.IInteService;
import standin.Store;

public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        if (type == IInteService.class) {
            IInteService inte = userId -> {
                DynamicObject user = Store.current().load("bos_user", userId);
                String format = user == null ? null : user.getString("dateformat");
                return format == null || format.isEmpty() ? "yyyy-MM-dd" : format;
            };
            return type.cast(inte);
        }
        throw new IllegalArgumentException("No stand-in for service " + type.getName());
    }
}
