package com.platform.usercenter.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the usercenter's client screens.
 */
public class BaseActivity extends AppCompatActivity {
}
