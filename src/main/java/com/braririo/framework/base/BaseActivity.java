/*
 * Base screen that inflates the subclass's layout into root and shows it, then calls handleData
 * before initView, so data work runs after root exists but before view setup.
 */
package com.braririo.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseActivity extends AppCompatActivity {

    protected ViewGroup root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no parent, the layout root's own layout attributes are not applied; setContentView
        // then sizes it to match parent.
        root = (ViewGroup) LayoutInflater.from(this).inflate(getLayoutId(),null,false);
        setContentView(root);
        handleData();
        initView();
    }

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    /**
     * 处理数据
     */
    public abstract void handleData();

    /**
     * 界面初始化相关
     */
    public abstract void initView();
}
