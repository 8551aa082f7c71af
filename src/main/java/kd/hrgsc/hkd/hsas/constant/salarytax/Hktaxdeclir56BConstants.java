/*
 * Adds the IR56B entity name to the inherited declaration keys. Its value equals
 * SELECT_DECLTABLETYPE_IR56B.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

public interface Hktaxdeclir56BConstants extends HkTaxDeclirbaseConstants {
    String HSAS_HKTAXDECLIR56B = "hsas_hktaxdeclir56b";
}
