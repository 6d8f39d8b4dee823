/*
 * Checks CameraActivity, GuideViewCameraActivity and OnCaptureActivity under Robolectric by
 * clicking the camera view's buttons and reading the files they write. start launches the chosen
 * camera through its static start method from a host activity, confirms the Intent targets that
 * class, and builds it. Both listeners log each callback into events: photo paths as they are, and
 * cancel or choose by name. Captured files are checked to be JPEGs whose pixel size follows the
 * view: the same size for CameraActivity, with width and height swapped for the guide camera.
 */
package com.braririo.framework.picture.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braririo.framework.R;
import com.braririo.framework.manager.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import static com.braririo.framework.TestHelper.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivitiesTest {
    /**
     * Callbacks in arrival order across every start in one test, so later indexes belong to later
     * starts.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * CameraActivity gets the two-callback listener; any other class is started as
     * GuideViewCameraActivity with the three-callback one.
     */
    private <T extends Activity> T start(Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (type == CameraActivity.class) {
            CameraActivity.start(host, new CameraActivity.CameraListener() {
                @Override
                public void onPhotoSuccess(String imageFilePath) {
                    events.add(imageFilePath);
                }

                @Override
                public void onCancel() {
                    events.add("cancel");
                }
            });
        } else {
            GuideViewCameraActivity.start(host, new GuideViewCameraActivity.CameraListener() {
                @Override
                public void onPhotoSuccess(String imageFilePath) {
                    events.add(imageFilePath);
                }

                @Override
                public void onChoose() {
                    events.add("choose");
                }

                @Override
                public void onCancel() {
                    events.add("cancel");
                }
            });
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Confirms the file begins with the JPEG start marker 0xFF 0xD8. inJustDecodeBounds then fills
     * outWidth and outHeight without decoding the pixels.
     */
    private static BitmapFactory.Options jpegBounds(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    @Test
    public void cameraCaptureSavesAJpegAndBackCancels() throws Exception {
        CameraActivity camera = start(CameraActivity.class);
        View view = camera.findViewById(R.id.jcameraview);
        clickText(view, R.string.camera_capture);
        String path = events.get(0);
        assertEquals(FileManager.getInstance().getImageFilePath(), new File(path).getParent());
        assertTrue(path.endsWith(".jpg"));
        BitmapFactory.Options bounds = jpegBounds(path);
        // The saved picture has the view's exact width and height, so this camera neither scales
        // nor rotates it.
        assertEquals(view.getWidth(), bounds.outWidth);
        assertEquals(view.getHeight(), bounds.outHeight);
        assertTrue(camera.isFinishing());

        camera = start(CameraActivity.class);
        // A back press reports cancel instead of a photo and closes the activity.
        camera.onBackPressed();
        assertEquals("cancel", events.get(1));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void guideShowsOnceAndCaptureIsRotated() throws Exception {
        GuideViewCameraActivity camera = start(GuideViewCameraActivity.class);
        ViewGroup layout = camera.findViewById(R.id.camera_layout);
        // The guide shows three overlays in turn. Each time, the layout holds the camera plus one
        // overlay, and clicking text1 on the overlay moves to the next.
        for (int guide = 1; guide <= 3; guide++) {
            assertEquals(2, layout.getChildCount());
            layout.getChildAt(1).findViewById(R.id.text1).performClick();
        }
        // After the third click only the camera child remains.
        assertEquals(1, layout.getChildCount());

        // A second start shows no overlay, so dismissing the guide is remembered beyond the first
        // activity instance.
        camera = start(GuideViewCameraActivity.class);
        View view = camera.findViewById(R.id.jcameraview);
        assertEquals(1, ((ViewGroup) camera.findViewById(R.id.camera_layout)).getChildCount());
        clickText(view, R.string.camera_capture);
        BitmapFactory.Options bounds = jpegBounds(events.get(0));
        // Width and height are swapped relative to the view: a 480x800 view would give an 800x480
        // picture, so the capture is turned a quarter turn.
        assertEquals(view.getHeight(), bounds.outWidth);
        assertEquals(view.getWidth(), bounds.outHeight);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void guideButtonsChooseAndCancel() {
        GuideViewCameraActivity camera = start(GuideViewCameraActivity.class);
        // The album button reports choose and the cancel button reports cancel; the back press on
        // the third start adds one more cancel, giving the three events checked below.
        clickText(camera.findViewById(R.id.jcameraview), R.string.camera_album);
        assertTrue(camera.isFinishing());
        camera = start(GuideViewCameraActivity.class);
        clickText(camera.findViewById(R.id.jcameraview), R.string.camera_cancel);
        assertTrue(camera.isFinishing());
        camera = start(GuideViewCameraActivity.class);
        camera.onBackPressed();
        assertEquals("[choose, cancel, cancel]", events.toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void onCaptureShowsThePicture() throws Exception {
        CameraActivity camera = start(CameraActivity.class);
        clickText(camera.findViewById(R.id.jcameraview), R.string.camera_capture);
        // OnCaptureActivity takes the picture path from the PICTURE extra; here it is given the
        // file that the capture just wrote.
        Intent intent = new Intent().putExtra("PICTURE", events.get(0));
        OnCaptureActivity capture = Robolectric.buildActivity(OnCaptureActivity.class, intent).setup().get();
        ImageView image = capture.findViewById(R.id.image_capture);
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        // The shown bitmap keeps the captured width, so the picture is displayed without being
        // scaled down.
        assertEquals(camera.findViewById(R.id.jcameraview).getWidth(), drawable.getBitmap().getWidth());
    }
}
