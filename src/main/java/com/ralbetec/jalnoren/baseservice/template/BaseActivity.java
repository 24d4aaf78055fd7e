package com.ralbetec.jalnoren.baseservice.template;

import android.app.Activity;

/**
 * DESC: 组件页面的基类
 */
public class BaseActivity extends Activity {
}
