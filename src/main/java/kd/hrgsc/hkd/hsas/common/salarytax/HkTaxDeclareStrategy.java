/*
 * Declares one operation that processes a loaded declaration task record with a type string.
 */
package kd.hrgsc.hkd.hsas.common.salarytax;

import kd.bos.dataentity.entity.DynamicObject;

public interface HkTaxDeclareStrategy {
    void execute(DynamicObject taxDeclareTaskObject, String newType) throws InterruptedException;
}
