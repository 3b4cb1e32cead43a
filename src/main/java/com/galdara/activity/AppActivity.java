package com.galdara.activity;

import android.app.Activity;

/**
 * 应用内普通界面的基类，子类在setContentView之后调用init()查找并初始化控件
 */
public class AppActivity extends Activity {

	/**
	 * 初始化控件，子类重写时先调用super.init()
	 */
	protected void init() {
	}
}
