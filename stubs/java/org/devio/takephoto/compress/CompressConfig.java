// Stand-in for TakePhoto (org.devio.takephoto): compression limits (bytes and pixels of the longer side).
package org.devio.takephoto.compress;

/**
 * Switches the library offers, such as enableReserveRaw, are absent here.
 */
public class CompressConfig {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    public static CompressConfig ofDefaultConfig() { return new CompressConfig(); }

    public int getMaxSize() { return maxSize; }
    public int getMaxPixel() { return maxPixel; }

    public static class Builder {
        private final CompressConfig c = new CompressConfig();

        public Builder setMaxSize(int bytes) { c.maxSize = bytes; return this; }
        public Builder setMaxPixel(int px) { c.maxPixel = px; return this; }
        public CompressConfig create() { return c; }
    }
}
