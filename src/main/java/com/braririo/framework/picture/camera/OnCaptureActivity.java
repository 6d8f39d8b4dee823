/*
 * Shows a saved picture, taking the file path from the PICTURE intent extra and decoding the whole
 * file into one ImageView. The state-saving overrides only call through to the base class.
 */
package com.braririo.framework.picture.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.braririo.framework.R;

public class OnCaptureActivity extends Activity {

    String path;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oncapture);
        mImageView = findViewById(R.id.image_capture);
        path = getIntent().getStringExtra("PICTURE");
        // decodeFile returns null when the path is missing or the file is not an image, and
        // setImageBitmap(null) then leaves the view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        mImageView.setImageBitmap(bitmap);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
