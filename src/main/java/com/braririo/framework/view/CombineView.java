/*
 * FrameLayout base for composite views: a subclass inflates one layout into mInnerView, which
 * fills this view, and reads its custom attributes through the helper methods. Each attribute
 * helper first asks for a resource id, using -1 to mean none. If an id is found it loads the
 * resource from the context; otherwise it reads the raw value with a default. The progress-dialog
 * methods do nothing here.
 */
package com.braririo.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 用来解决多个View融合在一起，并且把多个组合在一起的View当成单独的一个View使用
 * 因为在大部分情况下我们布局都是用LinearLayout、RelativeLayout、FrameLayout等父布局，这样就显得多余
 */
public class CombineView extends FrameLayout {
    protected View mInnerView;
    private String attr;
    private Object data;

    public CombineView(Context context) {
        super(context);
    }

    public CombineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflateView(int layoutId) {
        // Passing this as the parent with attachToRoot false lets the root's layout_ attributes be
        // parsed, but addView below replaces them with MATCH_PARENT in both directions.
        mInnerView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        this.addView(mInnerView, params);
    }

    /**
     * The caller owns the returned TypedArray and should recycle it once its values have been
     * read.
     */
    public TypedArray getTypedArray(AttributeSet attributeSet, int[] attr) {
        return getContext().obtainStyledAttributes(attributeSet, attr);
    }

    public String getAttrString(TypedArray typedArray, int index) {
        // For example, a value of @string/title gives its id, so the string is loaded from
        // resources; a literal "Hi" gives -1 and is returned as written; an unset attribute
        // returns null.
        int resId = typedArray.getResourceId(index, -1);
        if (resId != -1) {
            return getContext().getResources().getString(resId);
        } else {
            return typedArray.getString(index);
        }
    }

    public float getAttrDimension(TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, -1);
        // A literal value such as 16dp is returned already converted to pixels; an unset attribute
        // gives 0.
        if (resId == -1) {
            return typedArray.getDimension(index, 0);
        }

        return getContext().getResources().getDimension(resId);
    }

    public int getAttrColor(TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, -1);
        // An unset attribute gives 0, which is fully transparent black.
        if (resId == -1) {
            return typedArray.getColor(index, 0);
        }

        return getContext().getResources().getColor(resId);
    }

    public int getEnumValue(TypedArray typedArray, int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    protected void showProgressDialog() {

    }

    protected void showProgressDialog(String msg) {

    }

    protected void dismissProgressDialog() {
    }
}
