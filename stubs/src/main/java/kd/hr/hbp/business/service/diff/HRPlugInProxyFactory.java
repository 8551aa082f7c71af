// Stand-in for the host's extension-point proxy factory: no extensions are registered here, so the proxy holds none.
package kd.hr.hbp.business.service.diff;

public class HRPlugInProxyFactory {
    public static <T> HRPluginProxy<T> create(T defaultImpl, Class<T> type, String extPointName, Object filter) {
        return new HRPluginProxy<>(null);
    }
}
