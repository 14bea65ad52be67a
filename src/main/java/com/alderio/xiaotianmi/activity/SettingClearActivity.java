/*
 * Measures the internal and external cache folders recursively and shows their total in readable
 * units. The clear button drops Glide's memory cache and deletes everything inside both folders.
 * It then measures again, so the shown size reflects what is left.
 */
package com.alderio.xiaotianmi.activity;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.io.File;

/**
 * 清除缓存: shows the size of the app's cache folders and empties them.
 */
public class SettingClearActivity extends BaseActivity {
    @BindView(R.id.setting_clear_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.setting_clear_size)
    TextView sizeTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_clear;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        showCacheSize();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }

    private void showCacheSize() {
        // getExternalCacheDir can be null when external storage is unavailable; getFileSize counts
        // that as 0.
        long size = getFileSize(getCacheDir()) + getFileSize(getExternalCacheDir());
        sizeTv.setText(Formatter.formatFileSize(this, size));
    }

    @OnClick(R.id.setting_clear_btn)
    void clickClear() {
        // The image cache lives in the cache folder too; its memory part is dropped here.
        Glide.get(this).clearMemory();
        deleteContents(getCacheDir());
        deleteContents(getExternalCacheDir());
        showCacheSize();
        SystemUtils.showToast(this, getString(R.string.str_clear_cache_done));
    }

    private static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // A folder's size is the sum over its tree: a 10-byte file plus a subfolder holding a
        // 20-byte file gives 30.
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error; that folder then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before they are deleted because File.delete fails on a
                // non-empty folder; the cache folders themselves are kept.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
