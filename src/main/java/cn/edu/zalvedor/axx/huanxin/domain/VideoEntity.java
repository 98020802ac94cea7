/*
 * Public-field record describing one video file: id, path, title, size and duration.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

public class VideoEntity {
    public int ID;
    public String filePath;
    public String title;
    public int size;
    public int duration;
}
