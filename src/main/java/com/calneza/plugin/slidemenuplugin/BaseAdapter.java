/*
 * Generic list adapter base that keeps its rows in a mutable list of BaseResult subclasses.
 * Subclasses create rows in getView, and a BaseViewHolder fills each recycled row through
 * bindView. The list is created lazily: getItems, getCount and each mutator replace a null list
 * with an empty one, so readers never get null. Only removeItem refreshes the view itself; after
 * setItem or addItem the caller has to call notifyDataSetChanged.
 */
package com.calneza.plugin.slidemenuplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calneza.common.result.BaseResult;
import com.calneza.common.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T extends BaseResult> extends android.widget.BaseAdapter {

	protected abstract class BaseViewHolder{
		protected View convertView;

		protected BaseViewHolder(View convertView){
			this.convertView=convertView;
		}
		protected abstract void bindView(int position, T rec);
	}

	protected List<T> items;
	protected Context mContext;
	protected final String httpStart = "http";
	protected LayoutInflater mLayoutInflater=null;


	public List<T> getItems(){
		if(items==null){items=new ArrayList<T>();}
		return items;
	}
	/**
	 * Adopts the given list itself rather than copying it, so later mutations go into the caller's
	 * list; a null argument becomes an empty list.
	 */
	public BaseAdapter<T> setItem(List<T> list){
		this.items=list;
		if(this.items==null){this.items=new ArrayList<T>();}
		return this;
	}
	public BaseAdapter<T> setItem(T item){
		this.items=new ArrayList<T>();
		this.items.add(item);
		return this;
	}
	/**
	 * Positions outside 0..size-1, such as -1 or size, are ignored, so this can replace an item
	 * but never grows the list.
	 */
	public BaseAdapter<T> setItem(int position,T item){
		if(this.items==null){this.items=new ArrayList<T>();}
		if(position>-1&&position<this.items.size()){
			this.items.set(position, item);
		}
		return this;
	}

	/**
	 * Unlike setItem(position, item), there is no range check here, so an invalid position throws
	 * from List.remove before the refresh.
	 */
	public BaseAdapter<T> removeItem(int position){
		if(this.items!=null){
			this.items.remove(position);
			notifyDataSetChanged();
		}
		return this;
	}

	/**
	 * 添加数据
	 * @param position
	 * @param list
	 * @return
	 */
	public BaseAdapter<T> addItem(int position,List<T> list){
		if(list!=null){
			if(this.items==null){this.items=new ArrayList<T>();}
			this.items.addAll(position, list);
		}
		return this;
	}

	/**
	 * 添加数据
	 * @param list
	 * @return
	 */
	public BaseAdapter<T> addItem(List<T> list){
		if(list!=null){
			if(this.items==null){this.items=new ArrayList<T>();}
			this.items.addAll(list);
			

		}
		return this;
	}
	/**
	 * 添加数据
	 * @param item
	 * @return
	 */
	public BaseAdapter<T> addItem(T item){
		if(this.items==null){this.items=new ArrayList<T>();}
		this.items.add(item);
		return this;
	}
	
	public BaseAdapter<T> addItem(int position,T item){
		if(this.items==null){this.items=new ArrayList<T>();}
		this.items.add(position,item);
		return this;
	}
	
	@Override
	public T getItem(int position) {
		// Returns null instead of throwing for any index outside 0..count-1; with 3 items,
		// getItem(3) and getItem(-1) are both null.
		return position>-1&&position<getCount() ? items.get(position) : null;
	}

	@Override
	public int getCount() {
		if(items==null){items=new ArrayList<T>();}
		return items.size();
	}

	/**
	 * setContext has to run before rows are inflated, because mLayoutInflater is derived from the
	 * context; the no-argument constructor leaves it null.
	 */
	public BaseAdapter(Context context) {
		setContext(context);
	}
	public void setContext(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	public BaseAdapter(Context context,T item) {
		this(context);
		addItem(item);
		
	}
	/**
	 * 构造
	 * @param context
	 * @param list
	 */
	public BaseAdapter(Context context,List<T> list) {
		this(context);
		setItem(list);

	}

	public BaseAdapter() {super();}

	/**
	 * Exceptions raised while observers react to the change are logged and swallowed, so a refresh
	 * never passes an error to the caller.
	 */
	@Override
	public void notifyDataSetChanged() {
		try {
			super.notifyDataSetChanged();
		} catch (Exception e) {
			LoggerUtils.Console("notifyDataSetChanged",e.getMessage());
		}
	}

}
