/*
 * Null-safe list checks: a null list counts as empty and has size 0.
 */
package cn.edu.zalvedor.axx.util;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
