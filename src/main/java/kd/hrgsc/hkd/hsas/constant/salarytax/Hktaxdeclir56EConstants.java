/*
 * Adds the IR56E entity name to the inherited declaration keys. Its value equals
 * SELECT_DECLTABLETYPE_IR56E.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

public interface Hktaxdeclir56EConstants extends HkTaxDeclirbaseConstants {
    String HSAS_HKTAXDECLIR56E = "hsas_hktaxdeclir56e";
}
