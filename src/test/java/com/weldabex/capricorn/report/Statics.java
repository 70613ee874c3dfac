package com.weldabex.capricorn.report;

import java.lang.reflect.Field;

/** Puts private static fields back to their start values: the Robolectric sandbox keeps statics. */
final class Statics {
    static void reset(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null);
        }
    }
}
