/*
 * Stores typed values in one SharedPreferences file, chosen by the first getInstance call, and
 * keeps the friend-group list there as one string of name and code pairs. putData and getData
 * choose a typed getter or setter from the runtime class name of the value or default and use Gson
 * JSON for any other type. The group readers split the string written by saveContactGroupData with
 * the two separator constants. getInstance must run before any other method, because sp stays null
 * until then.
 */
package cn.edu.zalvedor.axx.huanxin.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.zalvedor.axx.huanxin.domain.RosterGroupReturnVO;

import com.google.gson.Gson;
import com.iflytek.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences工具类
 */
public class SpUtils {
    public static final String SP_NAME = "im_contact_group_sp";
    public static final String CONTACT_SEPARATOR = "contact_separator";
    public static final String GROUP_SEPARATRO = "group_separator";
    private static final String TAG = SpUtils.class.getSimpleName();

    private static SpUtils util;
    private static SharedPreferences sp;
    /**
     * 好友分组信息
     */
    public static final String FRIENDGROUPINFO = "friend_group_info";

    private SpUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 获取SpUtils实例
     */
    public static void getInstance(Context context, String name) {
        // Only the first call creates the instance, so a later call with a different name still
        // uses the first file.
        if (util == null) {
            util = new SpUtils(context, name);

        }
    }

    /**
     * 存储数据
     */
    public static boolean putData(String key, Object value) {
        boolean isSuccess = true;
        SharedPreferences.Editor editor = sp.edit();
        // The choice is made by simple class name, so a null value throws here, outside the try;
        // other types such as Double or lists take the default branch and are stored as JSON
        // strings.
        String type = value.getClass().getSimpleName();
        try {
            switch (type) {
                case "String": {
                    editor.putString(key, (String) value);
                    break;
                }
                case "Integer": {
                    editor.putInt(key, (Integer) value);
                    break;
                }
                case "Float": {
                    editor.putFloat(key, (Float) value);
                    break;
                }

                case "Long": {
                    editor.putLong(key, (Long) value);
                    break;
                }
                case "Boolean": {
                    editor.putBoolean(key, (Boolean) value);
                    break;
                }
                default: {
                    Gson gson = new Gson();
                    String json = gson.toJson(value);
                    editor.putString(key, json);
                    break;
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }

        // apply runs even after a failed put and writes whatever the editor already holds; the
        // write to disk is asynchronous, while reads see the new value at once.
        editor.apply();
        return isSuccess;
    }


    public static List<String> getGroupNameList() {
        String data = (String) getData("friend_group_info", "");
        List<String> groupName = new ArrayList<>();
        if (!StringUtils.isEmpty(data)) {
            // The stored form is name + CONTACT_SEPARATOR + code + GROUP_SEPARATRO, repeated;
            // split drops the trailing empty piece, so the three saved groups give three entries.
            String[] strings = data.split(GROUP_SEPARATRO);
            if (strings != null && strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    String[] strings1 = strings[i].split(CONTACT_SEPARATOR);
                    groupName.add(strings1[0]);
                    // Every entry must carry a code, since index 1 is read here for logging.
                    UnicLog.d(TAG, "name = " + strings1[0] + " code = " + strings1[1]);
                }
                return groupName;
            }
        }
        // Gives null rather than an empty list when nothing has been saved.
        return null;
    }

    public static List<String> getGroupCodeList() {
        String data = (String) getData("friend_group_info", "");
        List<String> groupName = new ArrayList<>();
        if (!StringUtils.isEmpty(data)) {
            String[] strings = data.split(GROUP_SEPARATRO);
            if (strings != null && strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    String[] strings1 = strings[i].split(CONTACT_SEPARATOR);
                    // Same parsing as getGroupNameList but keeps the code half, e.g. -777, -888
                    // and -999 for the saved groups.
                    groupName.add(strings1[1]);
                }
                return groupName;
            }
        }
        return null;
    }

    public static void saveContactGroupData(RosterGroupReturnVO result) {
        // The saved string always holds these three fixed groups in this order; the codes are
        // paired with the names by position.
        String buffer = "我的部门" + CONTACT_SEPARATOR + "-777" + GROUP_SEPARATRO;
        buffer = buffer + "我的班级" + CONTACT_SEPARATOR + "-888" + GROUP_SEPARATRO;
        buffer = buffer + "我的好友" + CONTACT_SEPARATOR + "-999" + GROUP_SEPARATRO;
        SpUtils.putData("friend_group_info", buffer);
    }

    /**
     * 获取保存的数据
     */
    public static Object getData(String key, Object defaultValue) {
        Object value = null;
        // The default's class picks the getter and, in the default branch, the Gson target type,
        // so defaultValue must not be null.
        String type = defaultValue.getClass().getSimpleName();

        try {
            switch (type) {
                case "String": {
                    value = sp.getString(key, (String) defaultValue);
                    break;
                }
                case "Integer": {
                    value = sp.getInt(key, (Integer) defaultValue);
                    break;
                }
                case "Float": {
                    value = sp.getFloat(key, (Float) defaultValue);
                    break;
                }

                case "Long": {
                    value = sp.getLong(key, (Long) defaultValue);
                    break;
                }
                case "Boolean": {
                    value = sp.getBoolean(key, (Boolean) defaultValue);
                    break;
                }
                default: {
                    Gson gson = new Gson();
                    String json = sp.getString(key, "");
                    // A missing key or an empty stored string gives back the default object
                    // itself.
                    if (!json.equals("") && json.length() > 0) {
                        value = gson.fromJson(json, defaultValue.getClass());
                    } else {
                        value = defaultValue;
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // Any failure, e.g. a key stored as an int but read with a String default, leaves
            // value null, so callers get null and not the default.
            e.printStackTrace();
        }
        return value;
    }

}
