/*
 * Answers whether the given reference is not null, nothing more.
 */
package com.video;

public class NotNull {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
