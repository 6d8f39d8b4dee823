/*
 * Transparent activity that asks for storage and camera permissions, then opens either a camera
 * screen or an album picker. An album pick is cropped, and the resulting file path is reported
 * through a listener before the activity finishes. choosePicture stores the listener in a static
 * field and starts the activity with a type extra. Granting permission leads to startAction, and
 * album and crop results come back through onActivityResult. A camera photo is reported as taken,
 * without cropping.
 */
package com.braririo.framework.picture;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braririo.commons.utils.FileUtil;
import com.braririo.framework.R;
import com.braririo.framework.base.BaseActivity;
import com.braririo.framework.manager.FileManager;
import com.braririo.framework.picture.camera.GuideViewCameraActivity;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 *
 * 方式1：通过选择相册或者拍照功能
 *
 *
 * 方式2：直接进入相册
 */
public class PictureChooseUtil extends BaseActivity {

    /**
     * Request code for the Matisse album picker, 0x10 or 16, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 0x10;
    public static final String TAG = "PictureChooseUtil";
    /**
     * Chooses the flow: 2 opens the album, 1 opens the camera screen, and any other value shows a
     * toast and finishes.
     */
    private int type;
    public static String KEY_TYPE = "extra_type";
    /**
     * Static so the caller's listener carries over into the new activity. Each choosePicture call
     * replaces the previous listener, and a null listener means results are dropped.
     */
    private static OnChooseListener mListener;

    public interface OnChooseListener {
        void onChoose(List<String> data);

        void onCancel();
    }

    public static void choosePicture(Context context, int type, OnChooseListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, PictureChooseUtil.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    public void handleData() {
        // A missing extra falls back to 1, the camera flow.
        type = getIntent().getIntExtra(KEY_TYPE, 1);
    }

    @Override
    public void initView() {
        // Nothing starts until permissions are granted; startAction runs from the grant callback.
        requestPermission();
    }

    public void startAction() {
        if (type == 2) {
            choosePictureFromAlbum(); // 选择相册
        } else if (type == 1) {
            // The camera screen reports back through this callback rather than onActivityResult.
            // Its onChoose lets the user switch to the album, which then goes on through cropping.
            GuideViewCameraActivity.start(this, new GuideViewCameraActivity.CameraListener() {
                @Override
                public void onPhotoSuccess(String fileName) {
                    Log.i(TAG, "onPhotoSuccess_path:" + fileName);
                    if (mListener != null) {
                        List<String> list = new ArrayList<>();
                        list.add(fileName);
                        mListener.onChoose(list);
                    }
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onChoose() {
                    choosePictureFromAlbum();
                }
            }); // 选择拍照
        } else {
            showToast("未识别的类型");
            finish();
        }
    }

    List<Uri> mSelected;

    public void choosePictureFromAlbum() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int span = 5;
        // Fits five columns across the screen; for example, a width of 1080 px gives 216 px cells.
        int cellSize = screenWidth / span;
        // Any media type is offered, but only one item can be selected; the result comes back to
        // onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .maxSelectable(1)
                .gridExpectedSize(cellSize)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void goPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        //选择图片
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 1. 图片裁切
     *
     * @param inUri
     */
    public void startCropPhoto(Uri inUri) {
        Log.i(TAG, "startCropPhoto:" + inUri);
        // The crop output path is generated in FileManager's image directory with a .jpg suffix.
        String destinationFileName = FileUtil.generateFileName(FileManager.getInstance().getImageFilePath(), ".jpg");
        // Gives an aspect ratio of the square root of 2 to 1, about 1.414 wide per unit of height;
        // with the 1000 px cap, a full-size result is at most about 1000 by 707.
        double length = Math.sqrt(2);
        UCrop.of(inUri, Uri.parse(destinationFileName))
                .withAspectRatio((float) length, 1)
                .withMaxResultSize(1000, 1000)
                .start(this);
    }

    /**
     * 2. 图片压缩
     *
     * @param uri
     */
    public void startCompress(Uri uri) {
        Log.i(TAG, "startCompress:" + uri);
        // Compresses one image into the image directory, reports the compressed file's path
        // through the listener and then finishes; on failure it shows a toast and finishes.
        Luban.with(this)
                .load(uri)
                .ignoreBy(100)
                .setTargetDir(FileManager.getInstance().getImageFilePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths, and paths ending in .gif in any letter case, are skipped by
                        // compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG, "startCompress-onSuccess:" + file.getAbsolutePath());
                        if (mListener != null) {
                            List<String> list = new ArrayList<>();
                            list.add(file.getAbsolutePath());
                            mListener.onChoose(list);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片选择失败,请稍后再试！");
                        System.gc();
                        finish();
                    }
                }).launch();
    }

    public void requestPermission() {
        // All three permissions are requested at once. The grant callback starts the chosen flow,
        // and the denial callback shows a toast and closes the activity.
        AndPermission.with(this)
                .runtime()
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startAction();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.
                        Toast.makeText(PictureChooseUtil.this, "没有存储权限", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album picks go on to cropping and crop results are reported; cancelling either the album
        // or the crop closes the activity.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    mSelected = Matisse.obtainResult(data);
                    // Only the first Uri is cropped, which matches maxSelectable(1).
                    if (mSelected != null && mSelected.size() > 0) {
                        startCropPhoto(mSelected.get(0));
                    }
                } else {
                    finish();
                }
                break;
            case UCrop.REQUEST_CROP:  //裁剪结果回调
                if (resultCode == RESULT_OK) {
                    // The crop output Uri is turned into a file path with getPath and reported as
                    // a one-item list; the activity closes whether or not a listener is set.
                    if (mListener != null) {
                        Uri resultUri = UCrop.getOutput(data);
                        String imgPath = resultUri.getPath();
                        List<String> list = new ArrayList<>();
                        list.add(imgPath);
                        mListener.onChoose(list);
                    }
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
