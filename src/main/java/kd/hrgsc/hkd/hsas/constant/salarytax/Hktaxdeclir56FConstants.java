/*
 * Adds the IR56F entity name to the inherited declaration keys. Its value equals
 * SELECT_DECLTABLETYPE_IR56F.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

public interface Hktaxdeclir56FConstants extends HkTaxDeclirbaseConstants {
    String HSAS_HKTAXDECLIR56F = "hsas_hktaxdeclir56f";
}
