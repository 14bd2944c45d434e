/*
 * Left slide-menu fragment that relays taps from a native menu to a Cordova plugin callback. Its
 * layout comes from the ContentView annotation because onBeforeCreate returns 0. initComponent
 * builds a list with a header (avatar, name, scan button) and the five fixed entries in
 * itemResults. When SlideMenuPlugin has stored the static callbackContext, a tap on an entry or on
 * the header block sends a JSON {"type": ...} result and closes the menu. Avatar and name are read
 * from preferences on resume and whenever the ACTION_INIT broadcast arrives; the receiver is
 * registered in onAfterCreate and unregistered in onDestroy.
 */
package com.calneza.plugin.slidemenuplugin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sydario.arrowlock.R;
import com.calneza.common.result.BaseResult;
import com.calneza.common.target.ContentView;
import com.plugin.datepicker.ResourceUtils;
import com.calneza.module.zxing.CaptrueCodeActivtiy;

import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.layout_left_menu)
public class MenuFragmentLeft extends BaseFragment implements AdapterView.OnItemClickListener {
	public static final String ACTION_INIT="com.calneza.petnewshop.init";

	@Override
	public int onBeforeCreate() {
		// Returning 0 makes BaseFragment fall back to the ContentView annotation, here
		// layout_left_menu.
		return DEFAULT_LAYOUT_ID;
	}
	static enum FuntionEnum{
		/**
		 * 添加新门锁
		 */
		SIDE_ADDLOCK,
		/**
		 * 我的门锁
		 */
		SIDE_MYLOCK,
		/**
		 * 开锁记录
		 */
		SIDE_LOGS,
		/**
		 * 消息
		 */
		SIDE_MSG,
		/**
		 * 设置
		 */
		SIDE_SET
	};
	/**
	 * Row model for one menu entry: icon drawable id, label and the action the entry triggers.
	 */
	static class ItemResult extends BaseResult{
		private static final long serialVersionUID = 722871665638735052L;
		public ItemResult(int res_icon,String text,FuntionEnum position_funtion) {
			this.res_icon=res_icon;
			this.text=text;
			this.funtion=position_funtion;
		}
		int res_icon;
		String text;
		FuntionEnum funtion;
	}
	/**
	 * Fixed menu contents; array order is the row order under the header, and each entry's funtion
	 * picks the type string that menuItemClick sends.
	 */
	static ItemResult[] itemResults=new ItemResult[]{
		new ItemResult(R.drawable.addlock,"添加新门锁",FuntionEnum.SIDE_ADDLOCK),
		new ItemResult(R.drawable.mylock,"我的门锁",FuntionEnum.SIDE_MYLOCK),
		new ItemResult(R.drawable.sidebarhistory,"开锁记录",FuntionEnum.SIDE_LOGS),
		new ItemResult(R.drawable.sidebarinfo,"消息",FuntionEnum.SIDE_MSG),
		new ItemResult(R.drawable.sidebarconfig,"设置",FuntionEnum.SIDE_SET),
	};

	BroadcastReceiver broadcastReceiver;


	ImageView menu_icon;
	TextView tv_name;
	android.widget.ImageView iv_scan;
	ListView list;
	LinearLayout linear_header;

	@Override
	public String getTarget() {
		return null;
	}

	@Override
	public boolean onAfterCreate() {

		// Builds options before anything calls loadImage; a drawable looked up by name serves as
		// the placeholder, the empty-uri image and the failure image.
		initImage(ResourceUtils.getDrawableId(getActivity(),"viewpager"));

		// Refreshes the header when the plugin's init action broadcasts after saving new values;
		// tv_name is null-checked because the receiver is registered in onCreate, before
		// initComponent has built the header.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if (ACTION_INIT.equals(action)) {
						loadImage(menu_icon, PreferenceUtils.getPrefString(getActivity(), "user_image", ""));
						if(tv_name!=null){
							tv_name.setText(PreferenceUtils.getPrefString(getActivity(), "user_name",""));
						}
					}
				}
			}

		};

		// Registered on the activity and paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter(ACTION_INIT));


		return false;
	}

	@Override
	public boolean initComponent() {
		// The list and the header views are resolved by resource name at runtime rather than
		// through R.id constants.
		list=(ListView) findViewById(ResourceUtils.getViewId(getActivity(),"menu_list"));
		list.setOnItemClickListener(this);
		list.setHeaderDividersEnabled(false);
		// The header is inflated without a parent and attached with addHeaderView below; it shifts
		// list positions by one, which onItemClick handles through parent.getItemAtPosition.
		View v=  getActivity().getLayoutInflater().inflate(ResourceUtils.getLayoutId(getActivity(),"menu_header_view"), null);

		tv_name = (TextView)v.findViewById(ResourceUtils.getViewId(getActivity(),"tv_name"));
		menu_icon = (ImageView)v.findViewById(ResourceUtils.getViewId(getActivity(),"menu_icon"));
		iv_scan=(android.widget.ImageView) v.findViewById(ResourceUtils.getViewId(getActivity(),"iv_scan"));
		linear_header=(LinearLayout) v.findViewById(ResourceUtils.getViewId(getActivity(),"linear_header"));
		// A tap on the header outside its clickable children only closes the menu.
		v.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CordovaActivity.closeLeftMenu();
			}
		});
		// Opens the scan screen with the scan image uri last saved by the plugin's init action.
		iv_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String scan_image=PreferenceUtils.getPrefString(getActivity(), SlideMenuPlugin.KEY_SCAN_IMAGE, "");
				CaptrueCodeActivtiy.open(getActivity(),scan_image);
			}
		});
		// The header block sends type side_center and closes the menu, but only once a callback
		// has been stored.
		linear_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callbackContext!=null){
					PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,	returnStr("side_center"));
					if(mPlugin!=null){
						mPlugin.setKeepCallback(true);
						callbackContext.sendPluginResult(mPlugin);
					}
					CordovaActivity.closeLeftMenu();
				}
			}
		});
		// addHeaderView runs before setAdapter, the order older ListView versions require.
		list.addHeaderView(v);
		list.setAdapter(new MemuAdapter(getActivity()));

		return false;
	}

	private PopupWindow pop_scan;

	android.widget.ImageView iv_scan1;

	/**
	 * Builds the popup on first use as a square whose side is four fifths of the screen width in
	 * integer arithmetic: a 1082-pixel width gives 1082/5 = 216, then 216*4 = 864. Later calls
	 * toggle it and reload the scan image each time it opens.
	 */
	private void showPop() {
		if (pop_scan == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.layout_pop_scan, null);
			iv_scan1 = (android.widget.ImageView) view.findViewById(R.id.iv_scan1);
			int h=(getActivity().getWindowManager().getDefaultDisplay().getWidth());
			h=h/5*4;
			pop_scan = new PopupWindow(view,h ,
					h);
			pop_scan.setOutsideTouchable(true);
			pop_scan.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_all_corner_bg10));
		}
		if (pop_scan.isShowing()) {
			pop_scan.dismiss();
		} else {
			String scan_image=PreferenceUtils.getPrefString(getActivity(), SlideMenuPlugin.KEY_SCAN_IMAGE, "");
			loadImage(iv_scan1, scan_image);
			pop_scan.showAtLocation(list, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onPause() {
		// Dismisses the popup on pause so it does not stay open over a screen that is no longer
		// active.
		if (pop_scan != null && pop_scan.isShowing()) {
			pop_scan.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads avatar and name from preferences each time the fragment resumes, so values
		// saved in the meantime are shown.
		loadImage(menu_icon, PreferenceUtils.getPrefString(getActivity(), SlideMenuPlugin.KEY_USER_IMAGE, ""));
		if(tv_name!=null){
			tv_name.setText(PreferenceUtils.getPrefString(getActivity(), SlideMenuPlugin.KEY_USER_NAME,""));
		}
	}


	@Override
	public void setComponent(Bundle saveInstanceState) {

	}

	/**
	 * Adapter over the static itemResults array; Arrays.asList gives a fixed-size list, so calls
	 * on this adapter that add or remove rows throw UnsupportedOperationException.
	 */
	class MemuAdapter extends BaseAdapter<ItemResult>{

		public MemuAdapter(Context context) {
			super(context);
			setItem(Arrays.asList(itemResults));
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick ignores the id.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view recycling: a new row stores its ViewHolder as the tag, and a recycled
			// row reuses that holder, so the child lookups run once per row view.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.layout_menu_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindView(position, getItem(position));
			// The listener is set again on each bind so it captures this row's position; that
			// position comes from the adapter and has no header offset, so getItem(position) is
			// the matching entry.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuItemClick(getItem(position).funtion);
				}
			});
			return convertView;
		}    

		class ViewHolder extends BaseAdapter<ItemResult>.BaseViewHolder {
			android.widget.ImageView icon;
			TextView text;
			protected ViewHolder(View convertView) {
				super(convertView);
				icon=(android.widget.ImageView) convertView.findViewById(R.id.menu_icon);
				text=(TextView) convertView.findViewById(R.id.menu_title);
			}
			@Override
			protected void bindView(int position, ItemResult record) {
				icon.setImageResource(record.res_icon);
				text.setText(record.text);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		// position counts the header row, so the entry is read through parent.getItemAtPosition,
		// which allows for that offset.
		menuItemClick(((ItemResult)parent.getItemAtPosition(position)).funtion);
	}

	public static  CallbackContext callbackContext;
	/**
	 * Builds {"type": type}; for example returnStr("side_logs") gives {"type":"side_logs"}. On a
	 * JSON error the exception message is returned instead of JSON.
	 */
	protected String returnStr(String type){
		JSONObject json=new JSONObject();
		try {
			json.put("type", type);
		} catch (JSONException e) {
			return e.getMessage();
		}
		return json.toString();
	}

	/**
	 * Maps each entry to its type string and sends it with keepCallback set, so the same
	 * JavaScript callback keeps receiving later taps; without a stored callback nothing happens,
	 * and the menu does not close either.
	 */
	private void menuItemClick(FuntionEnum funtion){
		if(callbackContext!=null){
			PluginResult mPlugin=null;
			switch (funtion){
			case SIDE_ADDLOCK:
				mPlugin = new PluginResult(PluginResult.Status.OK,	returnStr("side_addlock"));
				break;
			case SIDE_MYLOCK:
				mPlugin = new PluginResult(PluginResult.Status.OK,returnStr("side_mylock"));
				break;
			case SIDE_LOGS:
				mPlugin = new PluginResult(PluginResult.Status.OK,returnStr("side_logs"));
				break;
			case SIDE_MSG:
				mPlugin = new PluginResult(PluginResult.Status.OK,returnStr("side_msg"));
				break;
			case SIDE_SET:
				mPlugin = new PluginResult(PluginResult.Status.OK,	returnStr("side_set"));
				break;
			default:
				break;

			}
			if(mPlugin!=null){
				mPlugin.setKeepCallback(true);
				callbackContext.sendPluginResult(mPlugin);
			}
			CordovaActivity.closeLeftMenu();
		}

	}


	DisplayImageOptions options;
	int drawable_default;

	/**
	 * One drawable serves as placeholder while loading, for empty uris and on failure; images are
	 * cached in memory and on disc and stretched exactly to the target size.
	 */
	protected void initImage(int drawable_default){
		options = new DisplayImageOptions.Builder()
		.showStubImage(drawable_default)
		.showImageForEmptyUri(drawable_default)
		.showImageOnFail(drawable_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(false)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		this.drawable_default= drawable_default;
	}

	protected void loadImage(android.widget.ImageView view,String uri){

		ImageLoader.getInstance().displayImage(uri, view, options);

	}

	protected void loadImage(ImageView view, String uri,
			DisplayImageOptions options) {

		ImageLoader.getInstance().displayImage(uri, view, options);

	}

	public void loadImage(ImageView view, String uri,
			ImageSize imageSize) {
		// Loads without binding a view to the loader; the listener then paints the bitmap, or
		// drawable_default on a null result or failure, into the given view.
		ImageLoader.getInstance().loadImage(uri, imageSize, options, new AnimateFirstDisplayListener(view,drawable_default));

	}



	@Override
	public void onLowMemory() {
		// Guarded by isInited because ImageLoader calls need a configured loader.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().clearMemoryCache();
		super.onLowMemory();
	}
	@Override
	public void onDestroy() {
		// stop halts the shared ImageLoader singleton, not only this fragment's requests; the
		// receiver from onAfterCreate is then unregistered and any open popup is closed.
		ImageLoader.getInstance().stop();


		if (broadcastReceiver != null)
			getActivity().unregisterReceiver(broadcastReceiver);
		if (pop_scan != null && pop_scan.isShowing()) {
			pop_scan.dismiss();
		}

		super.onDestroy();
	}

}
