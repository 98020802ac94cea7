/*
 * Reads fields from server responses shaped as a JSON object with flag, msg and data. Every method
 * parses the text again. Each falls back to false or "" when the text is null, is not a JSON
 * object, or lacks the field.
 */
package cn.edu.zalvedor.axx.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回解析：{flag, code, msg, data}
 */
public class InterfaceParsUtil {

    /** flag 为 true 时表示请求成功 */
    public static boolean isFlag(String response) {
        JSONObject object = parse(response);
        // A missing flag or a non-boolean flag gives false.
        return object != null && object.optBoolean("flag", false);
    }

    /** 提示信息 msg */
    public static String getMsg(String response) {
        JSONObject object = parse(response);
        return object == null ? "" : object.optString("msg", "");
    }

    /** data 的文本（对象、数组或值） */
    public static String getData(String response) {
        JSONObject object = parse(response);
        // isNull is true both for an absent key and for a JSON null value.
        if (object == null || object.isNull("data")) {
            return "";
        }
        // Objects and arrays come back as compact JSON text, and other values come back as their
        // text. Example: {"data":{"id":5}} returns {"id":5}.
        return object.opt("data").toString();
    }

    /** data 对象中 key 的文本 */
    public static String getDataParam(String response, String key) {
        // data is parsed again as an object, so an array or plain value in data yields "".
        // Example: data {"name":"a","age":3} with key "age" returns "3".
        JSONObject data = parse(getData(response));
        if (data == null || data.isNull(key)) {
            return "";
        }
        return data.opt(key).toString();
    }

    private static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
