/*
 * Stores each run's sport record as its own JSON file under a "sport" folder in the app's private
 * files directory. saveSportData writes or overwrites a file by name. getSportData gathers every
 * readable file into one JSON array, and deleteSportFile or clearSportCache remove files. sportDir
 * creates the folder on demand, so any method works before anything has been saved.
 */
package cn.edu.zalvedor.axx.util;

import android.text.TextUtils;

import cn.edu.zalvedor.axx.app.SocialApplication;

import com.iflytek.core.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 未上传的跑步数据：每次跑步一个文件（以开始时间命名），上传成功后删除
 */
public class FileUtil {

    private static File sportDir() {
        // SocialApplication.applicationContext must already be set when any method here runs.
        File dir = new File(SocialApplication.applicationContext.getFilesDir(), "sport");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 保存（覆盖）一次跑步的数据，json 为一个 JSON 对象 */
    public static void saveSportData(String name, String json) {
        // The false flag means the file is overwritten rather than appended to.
        FileUtils.writeFileFromString(new File(sportDir(), name).getPath(), json, false);
    }

    /** 删除一次跑步的数据 */
    public static void deleteSportFile(String name) {
        File file = new File(sportDir(), name);
        if (file.exists()) {
            file.delete();
        }
    }

    /** 所有未上传的跑步数据，JSON 数组文本；没有时为空串 */
    public static String getSportData() {
        File[] files = sportDir().listFiles();
        // listFiles returns null on an I/O error, which is treated the same as having no files.
        if (files == null || files.length == 0) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (File file : files) {
            String text = readText(file);
            if (TextUtils.isEmpty(text)) {
                // Empty or unreadable files are skipped, and so are files whose text is not a JSON
                // object. A single bad file therefore does not stop the others from being
                // collected.
                continue;
            }
            try {
                array.put(new JSONObject(text));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns "" rather than "[]" when nothing could be parsed, matching the contract above.
        return array.length() == 0 ? "" : array.toString();
    }

    /** 删除全部未上传的跑步数据 */
    public static boolean clearSportCache() {
        boolean cleared = true;
        File[] files = sportDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // `&=` keeps deleting after a failure and reports false if any delete failed. The
                // result is true when the folder is empty.
                cleared &= file.delete();
            }
        }
        return cleared;
    }

    private static String readText(File file) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks. Joining the lines still leaves valid JSON, because
                // line breaks in JSON are only whitespace between tokens.
                builder.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, which may be empty.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
