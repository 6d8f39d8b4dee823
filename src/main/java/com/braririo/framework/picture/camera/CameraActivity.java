/*
 * Hosts a capture-only camera screen and reports the result through a listener kept in a static
 * field. A caller uses start to store the listener and launch the activity; onCreate sets the
 * layout, hides the system bars and wires the camera view. A captured bitmap is JPEG-encoded,
 * written to a new file in the image directory, passed to the listener as a path, and the activity
 * then finishes. A back press reports onCancel instead.
 */
package com.braririo.framework.picture.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.braririo.framework.R;
import com.braririo.framework.manager.FileManager;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class CameraActivity extends Activity {
    /**
     * Static because the Intent built in start carries no extras, so the callbacks can reach the
     * caller only through this field; each call to start replaces the listener stored by the
     * previous one.
     */
    private static CameraListener mListener;

    public static void start(Context context, CameraListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setFullScreen();
        initCameraView();
    }

    public void setFullScreen() {
        // KitKat and later get sticky immersive mode with both status and navigation bars hidden;
        // older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void initCameraView() {
        JCameraView jCameraView = findViewById(R.id.jcameraview);
        jCameraView.setSaveVideoPath(FileManager.getInstance().getImageFilePath());
        // Capture-only mode, so recordSuccess below is never given real work and the save-video
        // path only names the directory the library is handed.
        jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
            }

            @Override
            public void AudioPermissionError() {
            }
        });
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                // The name comes from the commons FileUtil, not this package's FileUtil, given the
                // image directory and the extension.
                String imageFile = com.braririo.commons.utils.FileUtil.generateFileName(
                        FileManager.getInstance().getImageFilePath(), "jpg");
                FileIOUtils.writeFileFromBytesByStream(imageFile, bytes);
                // The listener is null if the activity was launched without going through start,
                // in which case the file is still written but nobody is told.
                if (mListener != null) {
                    mListener.onPhotoSuccess(imageFile);
                }
                CameraActivity.this.finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }
        });
    }

    public interface CameraListener {

        void onPhotoSuccess(String imageFilePath);

        void onCancel();
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported only after the default back handling has run.
        super.onBackPressed();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
