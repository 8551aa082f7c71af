// Stand-in for the host's permission service: every user counts as a super user here.
package kd.swc.hsbp.business.servicehelper;

public class SWCPermissionServiceHelper {
    public static boolean isSuperUser() {
        return true;
    }
}
