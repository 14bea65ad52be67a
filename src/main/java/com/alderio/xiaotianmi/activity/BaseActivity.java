package com.alderio.xiaotianmi.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens: sets the layout from getLayoutId(), binds the ButterKnife fields, sets up
 * the immersion bar and then calls the init hooks; a subclass overrides one of them.
 */
public abstract class BaseActivity extends AppCompatActivity implements SimpleTitleBar.TitleBarListener {

    protected ImmersionBar immersionBar;

    private Unbinder unbinder;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before binding so the bound views exist. Binding comes before the
        // hooks so the @BindView fields are set inside them.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initImmersionBar();
        // The three hooks run in this order and are empty by default.
        initView();
        initViews();
        initData();
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    /**
     * Returns true when every permission is granted; otherwise asks for the missing ones (the
     * answer arrives in onRequestPermissionsResult) and returns false.
     */
    protected boolean checkPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only the permissions not yet granted are requested. An empty array returns true
            // without asking.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These checks cover an onCreate that threw before either field was set.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
