/*
 * Camera screen like CameraActivity, with left and right buttons and a three-page guide overlay
 * shown once per install. onCreate sets the layout, finds cameraLayout, goes full screen, wires
 * the camera, then checks a SharedPreferences flag; on first run it builds the three guide pages,
 * attaches the first, and sets the flag. Clicking a page's text1 swaps it for the next page; the
 * third just removes itself. A capture is rotated 270 degrees, saved as JPEG and reported as a
 * path; the right button and back report cancel, and the left button reports choose.
 */
package com.braririo.framework.picture.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.braririo.framework.R;
import com.braririo.framework.manager.FileManager;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class GuideViewCameraActivity extends Activity {
    private static final String NO_NEED_TO_SHOW_GUIDEVIEW = "NO_NEED_TO_SHOW_GUIDEVIEW";
    /**
     * Static so the launching code can hand it over in start; only the most recent caller's
     * listener is kept.
     */
    private static CameraListener mListener;
    private FrameLayout cameraLayout = null;
    private View         guideView1;
    private View         guideView2;
    private View         guideView3;
    private View dismissView1;
    private View dismissView2;
    private View dismissView3;

    JCameraView jCameraView;

    public static void start(Context context, CameraListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, GuideViewCameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        // Must be found before checkToShowGuideView, because the guide pages are added to this
        // layout.
        cameraLayout = findViewById(R.id.camera_layout);
        setFullScreen();
        initCameraView();
        // Runs last, so the first guide page is added after the other children of cameraLayout and
        // is drawn above them.
        checkToShowGuideView();
    }

    private void checkToShowGuideView() {
        SharedPreferences sp = this.getSharedPreferences("promotion-new3", Context.MODE_PRIVATE);
        // It reads false on first run, which makes the guide show.
        boolean noNeedToShow = sp.getBoolean(NO_NEED_TO_SHOW_GUIDEVIEW, false);
        if(!noNeedToShow) {
            // 显示引导界面之后再拍照
            initGuideView1();
            // Pages two and three are inflated now but not attached; the text1 listeners on the
            // earlier pages attach them later, so these fields must already be set by then.
            initGuideView2();
            initGuideView3();

            // The flag is saved as soon as the guide is shown, not when its last page is
            // dismissed, so leaving halfway still skips the guide on the next launch.
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(NO_NEED_TO_SHOW_GUIDEVIEW, true);
            editor.apply();
        }
    }

    private void initGuideView1() {
        // Inflated with no parent, so the layout_ attributes on the page's root element are
        // dropped and addView supplies the parameters.
        guideView1 = LayoutInflater.from(this).inflate(R.layout.guideview1_camera, null);
        dismissView1 = guideView1.findViewById(R.id.text1);
        dismissView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraLayout.removeView(guideView1);
                cameraLayout.addView(guideView2);
            }
        });
        // An empty click listener makes the whole page clickable, so taps on it are consumed
        // instead of reaching views underneath.
        guideView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cameraLayout.addView(guideView1);
    }

    private void initGuideView2() {
        guideView2 = LayoutInflater.from(this).inflate(R.layout.guideview2_camera, null);
        dismissView2 = guideView2.findViewById(R.id.text1);
        dismissView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraLayout.removeView(guideView2);
                cameraLayout.addView(guideView3);
            }
        });
        guideView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initGuideView3() {
        guideView3 = LayoutInflater.from(this).inflate(R.layout.guideview3_camera, null);
        dismissView3 = guideView3.findViewById(R.id.text1);
        dismissView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraLayout.removeView(guideView3);
            }
        });
        guideView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setFullScreen() {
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
        jCameraView = findViewById(R.id.jcameraview);
        jCameraView.setSaveVideoPath(FileManager.getInstance().getImageFilePath());
        jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        // Right button: report cancel, then close the screen.
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                if (mListener != null) {
                    mListener.onCancel();
                }
                GuideViewCameraActivity.this.finish();
            }
        });
        // Left button: report choose, then close; the listener decides what choosing means.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                if (mListener != null) {
                    mListener.onChoose();
                }

                GuideViewCameraActivity.this.finish();
            }
        });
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
                // The original bitmap is recycled inside rotateBitmap, so it is reassigned here
                // and only the rotated copy is used from this point on.
                bitmap = rotateBitmap(270, bitmap);
                byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                // Uses this package's FileUtil, so the file is named by the current millisecond
                // time in the image directory.
                String imageFile = FileUtil.generateFileName("jpg");
                FileIOUtils.writeFileFromBytesByStream(imageFile, bytes);
                if (mListener != null) {
                    mListener.onPhotoSuccess(imageFile);
                }
                GuideViewCameraActivity.this.finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }
        });
    }

    /**
     * Rotates the bitmap by the given angle and recycles the source bitmap.
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // A 270-degree turn swaps the dimensions, for example 1280x720 becomes 720x1280; the final
        // true applies filtering while transforming.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Bitmap.createBitmap can return the source itself, for example when the angle is 0, so
        // the source is recycled only when a new bitmap came back.
        if (rotatedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Each way out of the screen fires one of these: a capture fires onPhotoSuccess, the left
     * button onChoose, and the right button or back fires onCancel.
     */
    public interface CameraListener {
        void onPhotoSuccess(String imageFilePath);

        void onChoose();

        void onCancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
