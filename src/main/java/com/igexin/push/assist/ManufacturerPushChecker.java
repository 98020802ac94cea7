/*
 * Decides whether a device-vendor push channel can be used, by reflectively calling optional
 * ManufacturePushManager classes and by reading Android system properties. System properties are
 * read in three ways: a `getprop` subprocess, reflection on android.os.SystemProperties, or a
 * lazily created SystemPropertiesReader that is then reused. The vendor name comes from
 * DeviceInfo, with Build.MANUFACTURER as the fallback. Every reflective or I/O failure is
 * swallowed and turns into false or an empty string, so callers never see an exception.
 */
package com.igexin.push.assist;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ManufacturerPushChecker {
    private static final String miuiVersionCodeKey = "ro.miui.ui.version.code";
    private static final String miuiVersionNameKey = "ro.miui.ui.version.name";
    private static final String miuiStorageKey = "ro.miui.internal.storage";
    private static final String emuiVersionKey = "ro.build.version.emui";
    private static final String buildUserKey = "ro.build.user";
    private static final String buildUserAltKey = "ro.build.user";
    private static final String manufacturerPropKey = "ro.product.manufacturer";
    private static final String vivoOsVersionKey = "ro.vivo.os.version";
    private static final String oppoRomVersionKey = "ro.build.version.opporom";
    private static final String letvEuiKey = "ro.letv.eui";
    private static final String manufacturerPropAltKey = "ro.product.manufacturer";
    private static final String brandKey = "ro.product.brand";
    private static final String manufacturePushManagerClassName = "com.igexin.assist.control.stp.ManufacturePushManager";
    /**
     * Stays null until getSystemProps first constructs a reader without an exception; after that
     * the same instance is returned.
     */
    private static SystemPropertiesReader cachedSystemProps = null;

    /**
     * Keys are lower-case vendor names. Each value names the system property that
     * getManufacturerProp reads for that vendor.
     */
    static Map<String, String> manufacturerPropMap = new HashMap<String, String>();
    static {
        try {
            manufacturerPropMap.put("huawei", "ro.build.version.emui");
            manufacturerPropMap.put("xiaomi", "ro.build.version.incremental");
            manufacturerPropMap.put("samsang", "ro.build.version.incremental");
            manufacturerPropMap.put("vivo", "ro.vivo.os.version");
            manufacturerPropMap.put("oppo", "ro.build.version.opporom");
            manufacturerPropMap.put("meizu", "ro.build.display.id");
            manufacturerPropMap.put("lenovo", "ro.build.version.incremental");
            manufacturerPropMap.put("smartisan", "ro.modversion");
            manufacturerPropMap.put("htc", "ro.build.sense.version");
            manufacturerPropMap.put("oneplus", "ro.rom.version");
            manufacturerPropMap.put("yunos", "ro.cta.yunos.version");
            manufacturerPropMap.put("360", "ro.build.uiversion");
            manufacturerPropMap.put("nubia", "ro.build.rom.internal.id");
        } catch (Throwable unused) {
        }

    }

    //从手机里获取关键属性
    private static String getManufacturerProp(String manufacturerName) {
        // A property is returned only when the requested name equals the detected manufacturer,
        // ignoring case. For example, a request for "abc" on a device reporting "ABC" looks up key
        // "abc"; a mismatch or a missing map entry yields "".
        try {
            String manufacturer = readManufacturer();
            if (TextUtils.isEmpty(manufacturer)) return "";

            if (manufacturerName.equalsIgnoreCase(manufacturer)) {
                // The map keys are lower case, so the lookup uses the manufacturer string lower-cased.
                String propName = manufacturerPropMap.get(manufacturer.toLowerCase(Locale.ENGLISH));
                if (!TextUtils.isEmpty(propName)) return getSystemProperty(propName, "");
            }
        } catch (Throwable ignored) {

        }

        return "";
    }

    /**
     * Runs `getprop <propName>` as a child process and joins every output line with no separator.
     * defaultValue is returned only when an exception occurs; if the command prints nothing, the
     * result is "", not defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = "";
        String line;
        StringBuilder propCommand = new StringBuilder().append("getprop").append(" ").append(propName);
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(propCommand.toString());
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = input.readLine()) != null) {
                value += line;
            }
        } catch (Exception e) {
            // Any partial output already read is discarded when an exception occurs.
            value = defaultValue;
        } finally {
            // Closing the reader and destroying the process here covers both the success path and
            // the failure path.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return value;
    }


    /**
     * Returns true when Build.BRAND matches either literal, ignoring case. Otherwise it returns
     * true only if the hidden SystemProperties.get returns a non-empty value for the model
     * property. Any reflection failure gives false.
     */
    private static boolean isMeizuDevice() {
        boolean flag = false;
        try {
            if ("meizu".equalsIgnoreCase(Build.BRAND)
                    || "22c4185e".equalsIgnoreCase(Build.BRAND)) {
                return true;
            }

            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is static, so the receiver argument is ignored.
            String str = (String) get.invoke(clazz, "ro.meizu.product.model");
            if (!TextUtils.isEmpty(str)) flag = true;
        } catch (Throwable ignored) {
        }
        return flag;
    }

    /**
     * First tries the static checkDevice(Context). If that throws any Exception, it falls back to
     * building an instance and calling isSupport(). If both fail, the result is false.
     * getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
     */
    public static boolean isStpSupported(Context context) {
        String tag = "Assist_UPS";
        try {
            Class clz = Class.forName(manufacturePushManagerClassName);
            Method m = clz.getDeclaredMethod("checkDevice", Context.class);
            m.setAccessible(true);
            // The Boolean is unboxed, so a null return throws NullPointerException, which sends
            // control to the fallback.
            boolean flag = (Boolean) m.invoke(null, context);
            Log.i(tag, "isSupportStp: " + flag);
            return flag;
        } catch (Exception e) {
            // Fallback uses the instance check; the result stays false if it fails
            try {
                Class clz = Class.forName(manufacturePushManagerClassName);
                Constructor<?> constructor = clz.getConstructor(Context.class);
                Object object = constructor.newInstance(context);
                Method m = clz.getDeclaredMethod("isSupport");
                m.setAccessible(true);
                boolean flag = (Boolean) m.invoke(object);
                Log.i(tag, "isSupportStp: " + flag);
                return flag;
            } catch (Exception e1) {
            }
        }
        return false;
    }

    /**
     * The class name is built from assistName; for example, "abc" gives
     * com.igexin.assist.control.abc.ManufacturePushManager. Because Throwable is caught, linkage
     * errors also produce false.
     */
    public static boolean isSupportAssist(Context context, String assistName) {
        String tag = "Assist_" + assistName;
        String clzName = "com.igexin.assist.control." + assistName + ".ManufacturePushManager";
        boolean supported = false;
        try {
            Class clz = Class.forName(clzName);
            Constructor<?> constructor = clz.getConstructor(Context.class);
            Object object = constructor.newInstance(context);

            //查找字段
            Field field = clz.getDeclaredField("context");
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            // Writing the field directly means isSupport sees this context even if the constructor
            // did not store it there. The field must be declared on this class itself.
            field.set(object, context);
            // Puts back the field's earlier accessibility flag.
            field.setAccessible(accessible);

            Method m = clz.getDeclaredMethod("isSupport");
            // Unboxing a null result throws, and the catch then leaves supported as false.
            supported = (boolean) m.invoke(object);
            Log.i(tag, "isSupport " + assistName + " = " + supported);
            return supported;
        } catch (Throwable e) {
        }
        return supported;
    }

    /**
     * With a reader, the mere presence of the property counts, even with an empty value. Without
     * one, it falls back to getprop, which also requires the manufacturer to match and the value
     * to be non-empty.
     */
    private static boolean isOppoRom() {
        boolean flag = false;
        try {
            SystemPropertiesReader reader = getSystemProps();
            if (reader != null) {
                // The null default is what separates an absent key from an empty value.
                flag = (reader.properties.getProperty("ro.build.version.opporom", null) != null);
            } else {
                String str = getManufacturerProp("oppo");
                if (!TextUtils.isEmpty(str)) {
                    flag = true;
                }
            }
        } catch (Throwable ignored) {
        }
        return flag;
    }

    /**
     * If the constructor throws an Exception, the method returns null and the cache stays empty,
     * so the next call tries again. An Error is not caught here.
     */
    private static SystemPropertiesReader getSystemProps() {
        try {
            if (cachedSystemProps == null) {
                cachedSystemProps = new SystemPropertiesReader();
            }
            return cachedSystemProps;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Prefers DeviceInfo, and falls back to Build.MANUFACTURER when that value is empty or
     * "unknown". If DeviceInfo throws, the method returns "".
     */
    private static String readManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = DeviceInfo.getDeviceManufacturer();
            if (TextUtils.isEmpty(manufacturer) || manufacturer.equals("unknown"))
                manufacturer = Build.MANUFACTURER;
        } catch (Throwable t) {
        }
        return manufacturer;
    }
}
