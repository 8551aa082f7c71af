// Stand-in for the host's HR data service: the same store access as SWCDataServiceHelper.
package kd.hr.hbp.business.servicehelper;

import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HRBaseServiceHelper extends SWCDataServiceHelper {
    public HRBaseServiceHelper(String entityName) {
        super(entityName);
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }
}
