package kd.bos.logging;

/**
 * Stand-in for the host platform: hands out logs by class.
 */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
