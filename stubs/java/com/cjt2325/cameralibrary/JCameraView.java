// Stand-in for the JCameraView camera library (a camera is a device, not rebuilt here): three
// buttons, capture, left (choose from the album) and right (cancel). With no camera, capture hands
// the listener a plain frame of the view's size.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.braririo.framework.R;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;

    private JCameraListener mCameraListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button(R.string.camera_album, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick();
                }
            }
        }));
        buttons.addView(button(R.string.camera_capture, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraListener != null) {
                    // The library captures a camera photo, but this stub hands over a blank
                    // ARGB_8888 bitmap. The size is at least 1×1, because the width and height are
                    // 0 before layout and createBitmap rejects a zero size.
                    mCameraListener.captureSuccess(Bitmap.createBitmap(
                            Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888));
                }
            }
        }));
        buttons.addView(button(R.string.camera_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick();
                }
            }
        }));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private Button button(int text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    // With no camera, nothing is recorded and no camera error happens: these three keep nothing.
    public void setSaveVideoPath(String path) {
    }

    public void setFeatures(int features) {
    }

    public void setErrorLisenter(ErrorListener listener) {
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
    }
}
