/*
 * Marker for the MPF report query helpers, which implement it. They take no constant from it, so
 * it holds none yet.
 */
package kd.hrgsc.hkd.hsas.constant.mpf;

/**
 * 强积金雇员报表查询常量
 */
public interface HkMpfEeeRptQueryConstants {
}
