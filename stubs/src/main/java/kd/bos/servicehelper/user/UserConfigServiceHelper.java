// Stand-in for the host's user settings: rows of the stand-in entity bos_usersetting (user, key, value).
package kd.bos.servicehelper.user;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import standin.Store;

public class UserConfigServiceHelper {
    public static String getSetting(long userId, String key) {
        List<Map<String, Object>> rows = Store.current().rows("bos_usersetting",
                new QFilter[]{new QFilter("user", "=", userId), new QFilter("key", "=", key)});
        return rows.isEmpty() ? null : (String) rows.get(0).get("value");
    }
}
