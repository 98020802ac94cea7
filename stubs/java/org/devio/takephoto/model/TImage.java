// Stand-in for TakePhoto (org.devio.takephoto): one picked or captured image.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    public enum FromType { CAMERA, OTHER }

    private String originalPath;
    private String compressPath;
    private boolean compressed;
    private final FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String p) { originalPath = p; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String p) { compressPath = p; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean c) { compressed = c; }
    public FromType getFromType() { return fromType; }
}
