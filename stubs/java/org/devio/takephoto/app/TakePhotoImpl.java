// Stand-in for TakePhoto (org.devio.takephoto): the system camera (ACTION_IMAGE_CAPTURE into the given Uri)
// and the system picker (ACTION_GET_CONTENT, several images, at most the limit are taken); the
// result's content Uris are resolved to files (copied into the cache where they have no path);
// with compression on, images above the limits are re-encoded as JPEG beside the cache.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    public static final int PICK_MULTIPLE = 1008, PICK_FROM_GALLERY = 1005, PICK_FROM_CAPTURE = 1003;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private int limit = 1;
    private CompressConfig compressConfig;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private PermissionManager.TPermissionType permissionType;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle saved) {
        if (saved != null) {
            outPutUri = saved.getParcelable("outPutUri");
            limit = saved.getInt("limit", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putParcelable("outPutUri", outPutUri);
        out.putInt("limit", limit);
    }

    @Override
    public void permissionNotify(PermissionManager.TPermissionType type) {
        // The type is stored but never read here, whereas the library's pick methods return early
        // while it is WAIT.
        permissionType = type;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored, so no progress dialog appears while compressing, unlike
        // the library.
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // The options are kept but never read, so withOwnGallery and correctImage have no effect
        // here, unlike the library.
        if (options != null) this.options = options;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = Math.max(1, limit);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.limit > 1);
        activity.startActivityForResult(i, PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        limit = 1;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
                PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(i, PICK_FROM_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_MULTIPLE && requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<TImage>();
        try {
            if (requestCode == PICK_FROM_CAPTURE) {
                File f = toFile(outPutUri);
                if (f == null || !f.isFile()) {
                    listener.takeFail(TResult.of(images), "没有拍到照片");
                    return;
                }
                images.add(TImage.of(f.getAbsolutePath(), TImage.FromType.CAMERA));
            } else {
                List<Uri> uris = new ArrayList<Uri>();
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri u : uris) {
                    if (images.size() >= limit) break;
                    File f = toFile(u);
                    if (f != null) images.add(TImage.of(f.getAbsolutePath(), TImage.FromType.OTHER));
                }
                if (images.isEmpty()) {
                    listener.takeFail(TResult.of(images), "没有选择图片");
                    return;
                }
            }
            if (compressConfig != null) {
                for (TImage img : images) compress(img);
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(images), e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(images));
    }

    /** The file behind a Uri: its path, the media store's path, or a copy in the cache. */
    private File toFile(Uri uri) throws IOException {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) return new File(path);
            }
        } catch (RuntimeException ignored) {
            // no data column: copy the stream
        } finally {
            if (c != null) c.close();
        }
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) return null;
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } finally {
            os.close();
            in.close();
        }
        return out;
    }

    private void compress(TImage img) throws IOException {
        File src = new File(img.getOriginalPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (src.length() <= compressConfig.getMaxSize() && longer <= compressConfig.getMaxPixel()) {
            img.setCompressPath(src.getPath());
            img.setCompressed(true);
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        while (longer / (o.inSampleSize * 2) >= compressConfig.getMaxPixel()) o.inSampleSize *= 2;
        Bitmap bmp = BitmapFactory.decodeFile(src.getPath(), o);
        if (bmp == null) throw new IOException("无法解码图片 " + src.getName());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > compressConfig.getMaxSize() && quality > 10);
        File dir = new File(activity.getCacheDir(), "takephoto_compress");
        dir.mkdirs();
        File out = new File(dir, "c_" + src.getName());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
        img.setCompressPath(out.getPath());
        img.setCompressed(true);
    }
}
