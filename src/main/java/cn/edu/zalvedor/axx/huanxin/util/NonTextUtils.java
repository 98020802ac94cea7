/*
 * Turns file paths into URI strings. Server paths become http URLs on the host held in
 * CoreConfig.FileAddress, and local paths become decoded file URIs. Image URLs are switched
 * between size variants by editing the suffix just before the extension.
 */
package cn.edu.zalvedor.axx.huanxin.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class NonTextUtils {
    private static final String TAG = NonTextUtils.class.getSimpleName();


    /**
     * 根据上传返回的路径来产生可下载URI
     * */
    public static String requestFileUri(String absFilePath){
        // Empty input gives null rather than an empty string.
        if (TextUtils.isEmpty(absFilePath)){
            UnicLog.cat("requestFileUri Get nil");
            absFilePath = null;
        }else{
            if (!absFilePath.startsWith("http")){
                absFilePath = "http://" + CoreConfig.FileAddress + "/" + absFilePath ;
            }
        }
        return absFilePath;
    }

    /**
     * 根据本地路径来产生可直接访问的URI
     * @return  file:///../*.***   的URI
     * */
    public static String requestLocalUri(String localFile){
        String result = null;
        if (TextUtils.isEmpty(localFile)){
            UnicLog.cat("requestLocalUri Get nil");
        }else{
            File file = new File(localFile);
            // A path to a missing file also gives null, the same as empty input.
            if (file.exists()){
                String uriStr = Uri.fromFile(file).toString();
                // Decoding turns percent escapes such as %20 back into plain characters, so the
                // result is readable rather than a strict URI.
                result = Uri.decode(uriStr);
            }
        }
        return result;
    }

    /**
     * 产生基础上传路径
     * */
    public static StringBuilder baseUpUri(){
        return new StringBuilder("http://" + CoreConfig.FileAddress + "/file-web/rest/file/");
    }

    //根据URP获取高清大图的在线URI
    public static String parseHDUri(String uri){
        if (TextUtils.isEmpty(uri)){
            UnicLog.w(TAG, "parseHDUri but uri is nil.");
        }else{
            // Empty input and names with no dot are logged and returned unchanged.
            int index = uri.lastIndexOf(".");
            if (index<0){
                UnicLog.w(TAG, "parseHDUri but index not fixed:"+uri);
            }else{
                String str = uri.substring(0, index);
                // Only the part before the last dot is tested, e.g. "p_thumbnail.jpg" and
                // "p_middle.jpg" both become "p.jpg"; replace removes every occurrence in the
                // whole string, not just the suffix.
                if (str.endsWith("_thumbnail")){
                    uri = uri.replace("_thumbnail", "");
                }else if(str.endsWith("_middle")){
                    uri = uri.replace("_middle", "");
                }
            }
        }
        return uri;
    }

    //根据URP获取中等尺寸的在线URI
    public static String parseMDUri(String uri){
        if (TextUtils.isEmpty(uri)){
            UnicLog.w(TAG, "parseMDUri but uri is nil.");
        }else{
            int index = uri.lastIndexOf(".");
            if (index<0){
                UnicLog.w(TAG, "parseMDUri but index not fixed:"+uri);
            }else{
                String str = uri.substring(0, index);
                if (str.endsWith("_thumbnail")){
                    // A thumbnail becomes the middle size: "p_thumbnail.jpg" gives "p_middle.jpg".
                    uri = uri.replace("_thumbnail", "_middle");
                }else if(!str.endsWith("_middle")){
                    // A plain name gets the suffix added before the extension: "p.jpg" gives
                    // "p_middle.jpg"; a name that already ends in _middle is returned as it is.
                    uri = uri.replace(str, str+"_middle");
                }
            }
        }
        return uri;
    }


}
