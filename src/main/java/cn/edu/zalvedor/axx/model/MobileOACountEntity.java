/*
 * Holds three counts and a url, all as strings. hiCount, myExeCount and runCount are not parsed
 * here, so a caller that needs numbers must convert them and handle null or non-numeric text.
 */
package cn.edu.zalvedor.axx.model;

public class MobileOACountEntity {
    private String hiCount;
    private String myExeCount;
    private String runCount;
    private String url;

    public String getRunCount() {
        return runCount;
    }

    public void setRunCount(String runCount) {
        this.runCount = runCount;
    }

    public String getHiCount() {
        return hiCount;
    }

    public void setHiCount(String hiCount) {
        this.hiCount = hiCount;
    }

    public String getMyExeCount() {
        return myExeCount;
    }

    public void setMyExeCount(String myExeCount) {
        this.myExeCount = myExeCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
