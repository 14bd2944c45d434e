/*
 * Lifecycle hook contract: BaseFragment calls onBeforeCreate for a layout id, then onAfterCreate,
 * then initComponent once the view exists, and setComponent last; views can also be looked up by
 * resource name.
 */
package com.calneza.plugin.slidemenuplugin;

import android.os.Bundle;
import android.view.View;

public interface IBaseListener {
	public static final int DEFAULT_LAYOUT_ID =0;

	/**
	 * 创建activity之前的操作(泛指)
	 * @return 返回activity_xml的资源id
	 */
	public abstract int	onBeforeCreate();
	/**
	 * 创建activity之后的操作(泛指)
	 * @return
	 */
	public abstract boolean onAfterCreate();

	/**
	 * 生命周期中的setContentView之后，实例化组件
	 * 
	 * @return
	 */
	public abstract boolean initComponent();

	/**
	 * 初始化其他组件
	 */
	public abstract void	setComponent(Bundle saveInstanceState);

	public abstract String getTarget();

	/**
	 * @see android.app.Activity#findViewById(int)
	 * @param resId
	 * @return
	 */
	public abstract View findViewById(String resId);

}
