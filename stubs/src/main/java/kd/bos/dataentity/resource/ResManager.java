package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform: resources are not looked up, the given text is returned.
 */
public class ResManager {
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        return text;
    }
}
