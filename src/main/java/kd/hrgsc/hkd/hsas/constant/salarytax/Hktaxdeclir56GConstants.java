/*
 * Adds the IR56G entity name to the inherited declaration keys. Its value equals
 * SELECT_DECLTABLETYPE_IR56G.
 */
package kd.hrgsc.hkd.hsas.constant.salarytax;

public interface Hktaxdeclir56GConstants extends HkTaxDeclirbaseConstants {
    String HSAS_HKTAXDECLIR56G = "hsas_hktaxdeclir56g";
}
