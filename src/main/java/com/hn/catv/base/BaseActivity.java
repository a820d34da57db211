/*
 * Base class for the app's screens. onCreate sets the layout, registers the screen on EventBus,
 * then calls initData, initView and start in that order, so anything initData prepares is ready
 * when initView runs. onDestroy removes the registration. Permission results are passed on to
 * EasyPermissions, and small helpers show the login dialog and open or close the soft keyboard.
 */
package com.hn.catv.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.classic.common.MultipleStatusView;
import com.hn.catv.event.LoginEvent;
import com.hn.catv.utils.DialogUtils;
import com.hn.catv.utils.Preference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A screen: sets layoutId() as its content, then runs initData, initView and start. Screens are
 * registered on EventBus while they live, and hear of logins through onGetLogin. In Java, as its
 * screens use both the property and the getter/setter forms of its members.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The status view (loading, empty, error) a screen shows its content in, if it has one. */
    protected MultipleStatusView mLayoutStatusView;

    /** The app's preference file (login state, tokens, member info). */
    public Preference getPreference() {
        // Looked up on every call, using the same file name as BaseFragment, so screens and pages
        // read and write the same stored values.
        return Preference.Companion.getInstance(this, "HNTV");
    }

    /**
     * Setter for Kotlin subclasses; BaseActivity only holds the status view and never configures
     * it itself.
     */
    public void setMLayoutStatusView(MultipleStatusView view) {
        mLayoutStatusView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set first, so the init methods can find their views.
        setContentView(layoutId());
        // Registration can't fail for lack of subscriber methods, because every screen inherits
        // the @Subscribe method onGetLogin below.
        EventBus.getDefault().register(this);
        initData();
        initView();
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the only place the screen is unregistered, so it keeps receiving events while it
        // sits in the back stack until it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls back into this screen if the screen implements its callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /** A login or logout happened (LoginEvent, posted by the login dialog and settings). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLogin(LoginEvent message) {
    }

    /** Asks the user to log in. */
    public void showLogin() {
        // Shown with this screen's own fragment manager.
        DialogUtils.INSTANCE.showLoginDialog(getSupportFragmentManager());
    }

    public void openKeyBord(EditText mEditText, Context mContext) {
        // The field is focused first, so the keyboard opens for this field.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeKeyBord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so the keyboard closes for that whole window.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public abstract int layoutId();

    /**
     * Runs first of the three, right after EventBus registration.
     */
    public abstract void initData();

    public abstract void initView();

    public abstract void start();
}
