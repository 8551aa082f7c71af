// Stand-in for the host's report-display constants interface; the project implements it and reads none of it.
package kd.swc.hsbp.common.constants;

public interface RptDisplayConstants {
}
