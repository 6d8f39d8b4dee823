/*
 * Abstract base for composite views that drive video playback through an IControlVideo; subclasses
 * read mControlPoint, which stays null until setControlPoint is called, so their code must allow
 * for that.
 */
package com.braririo.framework.ijk.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.braririo.framework.ijk.base.IControlVideo;
import com.braririo.framework.view.CombineView;

public abstract class AbsCombinView extends CombineView {

    protected IControlVideo mControlPoint;

    public AbsCombinView(Context context) {
        super(context);
    }

    public AbsCombinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControlPoint(IControlVideo controlPoint) {
        this.mControlPoint = controlPoint;
    }
}
