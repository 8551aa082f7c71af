// Stand-in for the host's no-code permission helper: the operate option of a call made without a user's permission check.
package kd.bos.permission.nocode.utils;

import kd.bos.dataentity.OperateOption;

public class NoCodePermImplUtils {
    public static OperateOption getOperateOption() {
        return OperateOption.create();
    }
}
