package kd.swc.hsbp.common.util;

import java.util.Objects;

/**
 * Replacement for the SWC base library: string helpers.
 */
public class SWCStringUtils {
    public static boolean equals(String first, String second) {
        return Objects.equals(first, second);
    }
}
