/*
 * Marker for the MPF declaration scheme (hsas_hkmpfdeclsch) plug-ins, which implement it. They
 * write every key as a literal, so it holds no constants yet.
 */
package kd.hrgsc.hkd.hsas.constant.mpf;

/**
 * 强积金申报方案常量 (hsas_hkmpfdeclsch)
 */
public interface HkMpfDeclSchemeConstants {
}
