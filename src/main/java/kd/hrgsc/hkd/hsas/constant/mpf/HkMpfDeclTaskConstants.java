/*
 * Marker for the MPF declaration task (hsas_hkmpfdecltask) list plug-in, which implements it. The
 * plug-in writes every key as a literal, so it holds no constants yet.
 */
package kd.hrgsc.hkd.hsas.constant.mpf;

/**
 * 强积金申报任务常量 (hsas_hkmpfdecltask)
 */
public interface HkMpfDeclTaskConstants {
}
