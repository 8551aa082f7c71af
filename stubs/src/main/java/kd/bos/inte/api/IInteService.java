// Stand-in for the host's internationalisation service: the user's date format (see kd.bos.service.ServiceFactory).
package kd.bos.inte.api;

public interface IInteService {
    String getDateFormat(long userId);
}
