// Stand-in for Luban's image compression (the one served fork has other listener signatures):
// only the builder members that PictureChooseUtil calls. It works off the main thread and
// answers on it.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    // The longer side of a compressed image is at most this many pixels.
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Uri mUri;
    private int mIgnoreKb = 100;
    private String mTargetDir;
    private CompressionPredicate mPredicate;
    private OnCompressListener mListener;

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(Uri uri) {
        mUri = uri;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        mIgnoreKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * An image the filter rejects, or one not larger than ignoreBy KB, comes back as it is; any
     * other is decoded scaled down and written as a JPEG into the target folder.
     */
    public void launch() {
        mListener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(compress(), null);
                } catch (Exception e) {
                    deliver(null, e);
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        String path = mUri.getPath();
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no image at " + mUri);
        }
        if ((mPredicate != null && !mPredicate.apply(path)) || source.length() <= mIgnoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File target = new File(mTargetDir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private void deliver(final File file, final Throwable error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onError(error);
                } else {
                    mListener.onSuccess(file);
                }
            }
        });
    }
}
