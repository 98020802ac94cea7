/*
 * Holds three public strings, fileUrl, imgUrl and id, each null until assigned.
 */
package cn.edu.zalvedor.axx.model;

public class RecordVo {
    public String fileUrl;
    public String imgUrl;
    public String id;
}
