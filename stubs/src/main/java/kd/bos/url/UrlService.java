// Stand-in for the host's URL service: the base URL of the running site (a constant here).
package kd.bos.url;

public class UrlService {
    public static String getDomainContextUrl() {
        return "http://localhost/ierp";
    }
}
