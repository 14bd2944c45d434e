/*
 * Fragment base that resolves a layout id, inflates it and calls the IBaseListener hooks in a
 * fixed order. onBeforeCreate and onAfterCreate run in onCreate, initComponent runs in
 * onCreateView right after inflation, and setComponent runs in onActivityCreated. When
 * onBeforeCreate returns an id below 1, the id comes from the nearest ContentView annotation on
 * the class chain.
 */
package com.calneza.plugin.slidemenuplugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.common.target.ContentView;
import com.calneza.common.utils.LoggerUtils;
import com.plugin.datepicker.ResourceUtils;

public abstract class BaseFragment extends Fragment implements IBaseListener {

	/**
	 * 反射加载布局文件
	 * @return
	 */
	protected int reflectContentView() {
		Class<?> cls = getClass();
		// Walks up from the concrete class; reaching Fragment or Object without finding the
		// annotation yields 0, which later means no layout.
		while (!cls.isAnnotationPresent(ContentView.class)) {
			cls = cls.getSuperclass();
			if(cls==Fragment.class||cls==Object.class){
				return IBaseListener.DEFAULT_LAYOUT_ID;
			}
		}		
		return cls.getAnnotation(ContentView.class).value();
	}  
	protected int layoutResId;
	protected View view;


	
	/* (non-Javadoc)
	 * @see com.calneza.plugin.slidemenuplugin.IBaseListener#findViewById(java.lang.String)
	 */
	@Override
	public View findViewById(String resId){
		int id=ResourceUtils.getViewId(getActivity(), resId);
		if(id>0){
			return findViewById(id);
		}
		return null;
	}

	public View findViewById(int resId) {
		return view!=null?view.findViewById(resId):view;
	}

	public void setContentView(int layoutResId){
		try {
			// Ids of 0 or below are replaced by the annotation value; the field is overwritten
			// only when the result is positive.
			if(layoutResId<1){
				layoutResId=reflectContentView();
			}
			if(layoutResId>IBaseListener.DEFAULT_LAYOUT_ID){
				this.layoutResId=layoutResId;	
			}
		} catch (Exception ex) {
			LoggerUtils.Console(getClass().getName()+"setContentView",ex.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutResId=onBeforeCreate();
		super.onCreate(savedInstanceState);
		setContentView(layoutResId);
		onAfterCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With no positive id nothing is inflated and initComponent is skipped; view stays as it
		// was, so findViewById returns null if nothing was ever inflated.
		if(layoutResId>IBaseListener.DEFAULT_LAYOUT_ID){
			view=inflater.inflate(layoutResId, container, false);
			initComponent();
			return view;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setComponent(savedInstanceState);
	}

}
