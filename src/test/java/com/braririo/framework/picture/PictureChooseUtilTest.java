/*
 * Drives PictureChooseUtil, which is an Activity, through its camera, album, unknown-type,
 * denied-permission and compress paths under Robolectric. open grants or denies the storage and
 * camera permissions, calls choosePicture from a plain host activity, and builds the chooser from
 * the Intent the host recorded. The listener appends every chosen path to the shared chosen list.
 * Each test then reads the next Intent the chooser starts, builds that activity or feeds a result
 * back, and checks chosen and whether the chooser is finishing.
 */
package com.braririo.framework.picture;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.braririo.framework.R;
import com.braririo.framework.manager.FileManager;
import com.braririo.framework.picture.camera.GuideViewCameraActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.braririo.framework.TestHelper.clickText;
import static com.braririo.framework.TestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureChooseUtilTest {
    /**
     * Paths delivered through onChoose across all open calls in one test; onCancel adds nothing.
     */
    private final List<String> chosen = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tests use type 1 for the camera, 2 for the album, 3 as a type the chooser does not
     * recognise, and 4 as the chooser for direct startCompress calls. Permissions are set before
     * choosePicture so that the chooser sees them.
     */
    private PictureChooseUtil open(int type, boolean granted) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (granted) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureChooseUtil.choosePicture(host, type, new PictureChooseUtil.OnChooseListener() {
            @Override
            public void onChoose(List<String> data) {
                chosen.addAll(data);
            }

            @Override
            public void onCancel() {
            }
        });
        // Robolectric records started activities but does not launch them, so the chooser is built
        // here from the Intent the host recorded.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PictureChooseUtil.class, intent).setup().get();
    }

    /**
     * Polls with idleUntil because the chooser may start its next activity only after queued work
     * or a permission request has run; the one-slot array lets the lambda hand the Intent out.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void cameraTypeTakesAPhotoWithTheGuide() throws Exception {
        PictureChooseUtil chooser = open(1, true);
        Intent camera = nextStarted(chooser);
        assertEquals(GuideViewCameraActivity.class.getName(), camera.getComponent().getClassName());
        GuideViewCameraActivity activity = Robolectric.buildActivity(GuideViewCameraActivity.class, camera).setup().get();
        // Clicking the capture text in the camera view takes a picture; the chooser passes it to
        // the listener as one existing file and then finishes.
        clickText(activity.findViewById(R.id.jcameraview), R.string.camera_capture);
        assertEquals(1, chosen.size());
        assertTrue(new File(chosen.get(0)).isFile());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void albumTypePicksThenCrops() throws Exception {
        PictureChooseUtil chooser = open(2, true);
        Intent album = nextStarted(chooser);
        assertEquals(MatisseActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        // The file need not exist; the test only checks that a crop is started for it.
        picked.add(Uri.fromFile(new File("/sdcard/picked.jpg")));
        // Feeding back the album selection starts UCrop, and the output Uri it is given must be a
        // new .jpg under the image folder.
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));

        Intent crop = shadowOf(chooser).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertTrue(output.getPath().startsWith(FileManager.getInstance().getImageFilePath() + "/"));
        assertTrue(output.getPath().endsWith(".jpg"));
        // Returning the crop result passes the cropped output path to the listener.
        shadowOf(chooser).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertEquals(output.getPath(), chosen.get(0));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void unknownTypeAndDeniedPermissionCloseWithAToast() throws Exception {
        // Type 3 matches no path, so the chooser shows the expected toast and finishes without
        // choosing anything.
        PictureChooseUtil chooser = open(3, true);
        idleUntil(chooser::isFinishing);
        assertEquals("未识别的类型", ShadowToast.getTextOfLatestToast());

        chooser = open(1, false);
        Intent request = nextStarted(chooser);
        // With permissions denied, the request goes through BridgeActivity. Answering -1, which is
        // PERMISSION_DENIED, for each of the three permissions refuses them all.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        String[] permissions = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode,
                permissions, new int[]{-1, -1, -1});
        // chooser was reassigned above, so it cannot be captured by the lambda; this copy can.
        PictureChooseUtil denied = chooser;
        idleUntil(denied::isFinishing);
        assertEquals("没有存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen.isEmpty());
    }

    @Test
    public void compressWritesALargeImageAsJpegAndKeepsAGif() throws Exception {
        // startCompress is then called directly on the chooser opened with type 4.
        PictureChooseUtil chooser = open(4, true);
        File large = new File(app.getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            // A 2000x1500 PNG comes out well over 100 KB, which the next line checks, so the GIF
            // case below is not kept just for being small.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(large.length() > 100 * 1024);
        File gif = new File(app.getCacheDir(), "large.GIF");
        // Even with an upper-case .GIF name the file is treated as a GIF, and its own absolute
        // path is returned unchanged.
        assertTrue(large.renameTo(gif));
        chooser.startCompress(Uri.fromFile(gif));
        idleUntil(() -> chosen.size() == 1);
        assertEquals(gif.getAbsolutePath(), chosen.get(0));

        // The same bytes, renamed back to .png, are compressed into a new .jpg under the image
        // folder, after which the chooser finishes.
        assertTrue(gif.renameTo(large));
        chooser.startCompress(Uri.fromFile(large));
        idleUntil(() -> chosen.size() == 2);
        File compressed = new File(chosen.get(1));
        assertEquals(FileManager.getInstance().getImageFilePath(), compressed.getParent());
        assertTrue(compressed.getName().endsWith(".jpg"));
        assertTrue(chooser.isFinishing());
    }
}
