/*
 * Gives screens a Back handler that just closes them and an abstract OK handler, both taking the
 * clicked view.
 */
package com.drabevan.brejaapp.activity;

import android.view.View;

/**
 * Every subclass must supply OK handling; Back just finishes.
 */
public abstract class BaseNavigationActivity extends BaseActivity {
    public abstract void handleOKButton(View view);

    public void handleBackButton(View view) {
        finish();
    }
}
