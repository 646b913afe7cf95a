/*
 * Reaches the hidden android.os.SystemProperties through reflection, the same way
 * KeyCustomConstants.getHWModel does. A getter that cannot reach it returns the given default; a
 * failed set is printed and ignored.
 */
package com.veldazo.accessibility.keycustom.util;

import java.lang.reflect.Method;

public class SystemPropertiesProxy {

    public static int getInt(String key, int def) {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static void set(String key, String val) {
        try {
            Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
            set.invoke(null, key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
