// Stand-in for the host's UserServiceHelper: a user's main org id, read from the user's "mainorg" in the store (0 when unset).
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class UserServiceHelper {
    public static Long getUserMainOrgId(long userId) {
        DynamicObject user = Store.current().load("bos_user", userId);
        return user == null || !user.containsProperty("mainorg") ? 0L : user.getLong("mainorg");
    }
}
