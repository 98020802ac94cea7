// Stand-in for TakePhoto (org.devio.takephoto): picking options.
package org.devio.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;
    private boolean correctImage;

    public boolean isWithOwnGallery() { return withOwnGallery; }
    public boolean isCorrectImage() { return correctImage; }

    public static class Builder {
        private final TakePhotoOptions o = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean v) { o.withOwnGallery = v; return this; }
        public Builder setCorrectImage(boolean v) { o.correctImage = v; return this; }
        public TakePhotoOptions create() { return o; }
    }
}
