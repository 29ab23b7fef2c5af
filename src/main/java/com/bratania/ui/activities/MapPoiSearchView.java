/*
 * Shows a map with the user's current position and a panel for searching nearby points of
 * interest. The constructor inflates the layout, wires the search box, three tabs, a category list
 * and a quick-pick grid, and fills their data through initPoiData. showMap attaches a map fragment
 * and connects a LocationClient; once connected it requests updates, and the first fix while
 * locating is true centres the map and disconnects again. Searches go to PoiSearchTask as one
 * "radius,keyword" string. Result markers and their beans are kept in two parallel lists, which
 * the info-window handler uses to look up place details.
 */
package com.bratania.ui.activities;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.model.items.MyGoogleBean;
import com.bratania.utils.ApplicationUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapPoiSearchView extends RelativeLayout implements ConnectionCallbacks,
		OnConnectionFailedListener, LocationListener,
		OnInfoWindowClickListener, OnMarkerClickListener {
	static final String TAG = MapPoiSearchView.class.getSimpleName();

	/*-********************************************
	 * 
	 * 常量信息
	 * 
	 **********************************************/
	// 定位请求对象
	private static final LocationRequest locationRequest = LocationRequest.create()
			.setInterval(5000)
			.setFastestInterval(16)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	Context context = null;

	/*-********************************************
	 * 
	 * 公共信息
	 * 
	 **********************************************/
	Button relocateButton = null;

	/*-********************************************
	 * 
	 * 附近搜索信息
	 * 
	 **********************************************/
	List<String> mainCategories;
	List<List<String>> subCategories;
	List<String> poiNames;
	private List<Integer> poiIconIds;
	List<Integer> categoryIconIds;
	PoiGridAdapter poiAdapters[];

	/**
	 * Created lazily by initLocationClient and reused; connect and disconnect may be called on it
	 * many times.
	 */
	private LocationClient locationClient; // 位置客户端，用于获取最新的当前位置
	/**
	 * Kept after hideMap so that showMap can add the same fragment again.
	 */
	private SupportMapFragment mapFragment = null; // 地图对象
	/**
	 * Null until the fragment's map is ready, and set back to null by hideMap; initMap retries
	 * while it is null.
	 */
	GoogleMap map = null;
	/**
	 * True while waiting for a fix; only then does onLocationChanged redraw the map, and it clears
	 * the flag after the first fix it handles.
	 */
	private boolean locating = true; // 是否正在定位

	/**
	 * Built during field initialisation, so it already exists when the constructor body runs.
	 */
	PoiSearchHelper poiHelper = new PoiSearchHelper(this);

	int smallMargin = ApplicationUtils.dpToPx(6);
	
	//-----------------UI  start---------------------------//
	AutoCompleteTextView searchInput = null;
	ExpandableListView expListView;
	private GridView poiGridView;
	
	private View tabTitle0, tabTitle2;	//选项卡标题
	View tabTitle1;
	private View tabContent; //选项卡内容
	private View tab0, tab2; //选项卡内容
	View tab1;
	
	private TextView tabTxt0, tabTxt1, tabTxt2; //选项卡标题文字
	private ImageView  tabImg0, tabImg1, tabImg2;	//选项卡标题图标	
	
	
	private View placeholderView = null;

	int textColorSelected;	//选中的颜色
	private int textColor;	//未选中的颜色
	int subTextColor;

	int iconSize =  ApplicationUtils.dpToPx(28); // 图标大小
	
	
	//-----------------UI  end 	---------------------------//
		
			
	
	public MapPoiSearchView(Context context) {
		// Each constructor ends up in the three-argument form, which does all the setup.
		this(context, null);
	}

	public MapPoiSearchView(Context paramContext, AttributeSet paramAttrs) {
		this(paramContext, paramAttrs, 0);
	}

	public MapPoiSearchView(Context context, AttributeSet attrs, int defStyle) {
		// All field initialisers, including those written below the constructor, run after super()
		// and before the rest of this body, so editorActionListener is already set when it is
		// attached further down.
		super(context, attrs, defStyle);
		this.context = context;

		// 初始化颜色类型
		textColorSelected = getResources().getColor(R.color.map_text); // 当前选中时的标题颜色
		textColor = getResources().getColor(R.color.map_text_color);//没有选中时的标题颜色
		subTextColor = getResources().getColor(R.color.map_sub_txt_color);//底部文字颜色

		// Always null at this point, because its initialiser runs first, so the page tag is read
		// once per view.
		if ( mCurrentCity == null )
			mCurrentCity = MainActivity.getPageTag();
		
		
		// 首先加载View的布局文件
		LayoutInflater.from(context).inflate( R.layout.map_poisearch_view, this, true);
		
		//查找出搜索输入框
		searchInput = (AutoCompleteTextView) findViewById(R.id.searchkey);
		searchInput.setOnEditorActionListener(editorActionListener);
		
		//按钮监听器
		View searchButton = findViewById(R.id.search);
		searchButton.setOnClickListener( new SearchClickListener(this));			
		
		
		//选项卡标题
		tabTitle0 = findViewById(R.id.map_TabTitle0);
		tabTitle1 = findViewById(R.id.map_TabTitle1);
		tabTitle2 = findViewById(R.id.map_TabTitle2);
		
		//点击监听器
		if ( mapTabOnClickListener == null )
			mapTabOnClickListener = new TabClickListener(this);			
		tabTitle0.setOnClickListener(mapTabOnClickListener);
		tabTitle1.setOnClickListener(mapTabOnClickListener);
		tabTitle2.setOnClickListener(mapTabOnClickListener);
		
		tabContent = findViewById(R.id.map_tab_content);
		
		//三个选项卡
		tab0 = findViewById(R.id.map_tab0);
		tab1 = findViewById(R.id.map_tab1);
		tab2 = findViewById(R.id.map_tab2);
		
		//三个选项卡的图标和文字
		tabImg0 = (ImageView) findViewById(R.id.map_tab_img0);
		tabImg1 = (ImageView) findViewById(R.id.map_tab_img1);
		tabImg2 = (ImageView) findViewById(R.id.map_tab_img2);

		tabTxt0 = (TextView) findViewById(R.id.map_tab_txt0);
		tabTxt1 = (TextView) findViewById(R.id.map_tab_txt1);
		tabTxt2 = (TextView) findViewById(R.id.map_tab_txt2);

		// 重置poi数据对象
		initPoiData();

		// 初始化附近搜索功能，进行初始化配置
		expListView = (ExpandableListView) findViewById(R.id.map_expListView);
		expListView.setAdapter( new PoiExpandableAdapter(this)); // 创建数据适配器
		// Group 0 is opened before the expand listener is attached, so this first expansion does
		// not reach GroupExpandListener.
		expListView.expandGroup(0);
		expListView.setOnGroupExpandListener(new GroupExpandListener(this)); // 设置打开事件监听器

		poiGridView = (GridView) findViewById(R.id.map_ListView);
		poiGridView.setAdapter(new PoiGridAdapter(this, context, poiNames, poiIconIds));
		poiGridView.setOnItemClickListener(new ItemClickListener(this)); // POI项目点击事件监听
		//// -------------------------附近搜索，初始化结束----------------------------------------------------

		// 自动完成地图搜索功能，初始化变量
		relocateButton = (Button) findViewById(R.id.buttonReLocaltion);
		relocateButton.setOnClickListener(new RelocateClickListener(this)); // 设置重新定位按钮的事件监听
						
		// Starts empty; SearchTextWatcher is attached to the same input and works with this
		// adapter.
		suggestAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line);

		searchInput.setAdapter(suggestAdapter); // 设置数据适配器
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	private View.OnClickListener mapTabOnClickListener = null;
	private TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);
	ArrayAdapter<String> suggestAdapter = null;
	private String mCurrentCity = null;
	private TextView hintView = null;
	private boolean nearbyEnabled = true;
	private boolean keywordSelected = false;//选中的关键字标志位
	/**
	 * Value in milliseconds.
	 */
	private int searchDelayMs = 3000;
	private static final int MAP_POI_SEARCH_RADIUS = 5000;
	/**
	 * Kept in step with poiBeans: the marker at index i belongs to the bean at index i.
	 */
	final List<Marker> markers = new ArrayList<Marker>(); // 地图标记集合
	final List<MyGoogleBean> poiBeans = new ArrayList<MyGoogleBean>();


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any exception from the default handling is printed and the touch is reported as not
		// handled.
		try {
			return super.onTouchEvent(event);
		} catch (Exception e)	{
			e.printStackTrace();
		}
		return false;
	}

	public final void setSearchKeyword(String key) {
		// Ignores null or empty keywords. If the input field is missing, the search is still
		// called but returns at once.
		if ((key != null) && ! TextUtils.isEmpty(key) ) {
			if (searchInput != null) {
				searchInput.setText(key);
				this.keywordSelected = true;
			}
			searchButtonProcess(searchInput);
		}
	}
	
	private void initLocationClient() {
		if (this.locationClient == null) {
			this.locationClient = new LocationClient( context.getApplicationContext(), this, this);
		}
	}
	

	/**
	 * 
	 * 初始化地图
	 * 
	 */
	private void initMap() {
		// May run before the fragment is ready, in which case getMap returns null;
		// onLocationChanged calls it again on every fix until a map is obtained.
		if ((map == null) && (mapFragment != null)) {
			map = mapFragment.getMap();
			if (map != null) {
				// The built-in location layer is turned off because onLocationChanged draws its
				// own position marker.
				map.setMyLocationEnabled(false); // 关闭地图自带的当前位置显示
				// 设置标记事件监听
				map.setOnMarkerClickListener(this);

				// 设置标记窗口事件监听
				map.setOnInfoWindowClickListener(this);
			}
		}
	}

	/**
	 * 开始定位 locationClient
	 */
	public final void startLocating() {
		locating = true;
		initLocationClient();

		// locationClient
		if (locationClient != null) {
			if (!locationClient.isConnected()) {
				// connect() is asynchronous, so the check below is usually still false right after
				// it. In that case the request is made in onConnected instead.
				locationClient.connect();
			}
			if (locationClient.isConnected()) {
				locationClient.requestLocationUpdates(locationRequest, this);
			}
		}

		Toast.makeText(context, R.string.poi_locationing, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 地理位置发生变化的处理 locationClient
	 */
	@Override
	public void onLocationChanged(Location local) {
		// Fixes that arrive after the first handled one, or while no map is available yet, are
		// ignored; locating stays true until a map exists.
		if ( locating && local != null ) {
			initMap();
			if (map != null) {
				double lng = local.getLongitude();
				double lat = local.getLatitude();
				// Removes every marker, including search results, before drawing the position
				// marker. The markers and poiBeans lists are not cleared here.
				map.clear();
				
				// 加入当前位置标记
				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(lat, lng));
				options.draggable(false);
				options.visible(true);
				// Anchors the icon at its centre so it sits on the exact coordinate.
				options.anchor(0.5f, 0.5f);
				options.icon(
						BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
				map.addMarker(options);				

				// 将地图移到到当前的位置
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(lat, lng))
						.zoom(15.f).bearing(0).tilt(0)
						.build();
				map.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				// Clearing the flag and disconnecting stops further updates; showMap or
				// startLocating must be called to locate again.
				locating = false;				
				if ((locationClient != null) && locationClient.isConnected())
					locationClient.disconnect();
			}
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	
	/**
	 * locationClient正常连接后，开始定位
	 * 
	 */
	@Override
	public void onConnected(Bundle arg0) {
		// Runs after each successful connect, from showMap or startLocating, so every connection
		// starts receiving fixes.
		locationClient.requestLocationUpdates(locationRequest, this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default behaviour of showing the info window.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		try {
			if (markers != null) {
				// Uses the parallel index into poiBeans. If the marker is not in the list, indexOf
				// gives -1 and get throws; the exception is caught below and only printed.
				int ind = markers.indexOf(marker);
				MyGoogleBean item = poiBeans.get(ind);
				// Looks up the place details by the result's reference string.
				new PoiDetailTask(this).execute(new String[] { item.getReference() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * 停止locationClient定位
	 */
	public final void stopLocating() {
		if (locationClient != null)
			locationClient.disconnect();
	}

	/***
	 * 显示地图 locationClient
	 */
	public final void showMap() {
		// The fragment is created once with a normal map type, compass, rotate and tilt gestures.
		if (mapFragment == null) {
			GoogleMapOptions options = new GoogleMapOptions();
			options.mapType(GoogleMap.MAP_TYPE_NORMAL).compassEnabled(true)
					.rotateGesturesEnabled(true).tiltGesturesEnabled(true);
			mapFragment = SupportMapFragment.newInstance(options);
		}

		// 如果地图为空，则初始化地图
		if (map == null) {
			// Assumes the hosting context is a support FragmentActivity; any other context makes
			// this cast throw.
			android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) context;
			android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

			// After hideMap removes the fragment, isAdded is false, so it is added back into
			// map_layout.
			if (mapFragment.isAdded()) transaction.show(mapFragment); else transaction.add(R.id.map_layout, mapFragment);
			// commit() is applied later, so initMap below may not get a map yet; the next location
			// fix retries it.
			transaction.commit();

			initMap();
		}

		// locationClient
		initLocationClient();
		// Connecting leads to onConnected, which requests updates. locating is set, so the first
		// fix centres the map each time it is shown.
		locating = true;
		this.locationClient.connect();
	}

	/**
	 * 隐藏地图
	 */
	public final void hideMap() {
		if (locationClient != null)
			locationClient.disconnect();

		if (map != null) {
			// Clearing map makes the next showMap run the fragment transaction again.
			map = null;
			if (mapFragment != null) {
				android.support.v4.app.FragmentActivity activity;
				android.support.v4.app.FragmentTransaction transaction = null;
				try {
					activity = (android.support.v4.app.FragmentActivity) context;
					transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.remove(mapFragment);
					transaction.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing if the input is empty. For the keyword "Bank", the task receives the single
	 * string "5000,Bank".
	 */
	public void searchButtonProcess(View v) {
		if ((searchInput == null) || TextUtils.isEmpty(searchInput.getText()) )
			return;
		// Clears focus from the input when a search starts.
		searchInput.clearFocus();
		
		String seartext = searchInput.getText().toString();

		// 附近查找
		new PoiSearchTask(this).execute(new String[] { // nearby
				MAP_POI_SEARCH_RADIUS + "," + seartext });
	}

	/***
	 * 
	 * 选项卡的改变的处理逻辑
	 * 
	 * @param v
	 */
	public void onTabClick(View v) {

		boolean show1 = false;
		boolean show2 = false;
		boolean show3 = false;

		final MapPoiSearchView poiView = this;
		Context context = poiView.context;

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

		// 再次点击已打开的选项卡时将其关闭
		String tag = v.getTag().toString();
		// Each tab title carries its index "0", "1" or "2" as its tag; a non-numeric tag makes
		// valueOf throw.
		int childId = Integer.valueOf(tag);
		// At most one flag can be true. Tapping tag "1" while tab1 is visible sets every flag
		// false, which closes the panel; tapping "2" then opens only tab2.
		show1 = childId == 0 && tab0.getVisibility() != View.VISIBLE;
		show2 = childId == 1 && tab1.getVisibility() != View.VISIBLE;
		show3 = childId == 2 && tab2.getVisibility() != View.VISIBLE;
		

		final boolean viewTab0 = show1;
		final boolean viewTab1 = show2;
		final boolean viewTab2 = show3;

		updateTabs(viewTab0, viewTab1, viewTab2);
	}
	
	
	
	/***
	 * 根据开关条件，决定显示哪个选项卡
	 * @param viewTab0
	 * @param viewTab1
	 * @param viewTab2
	 */
	final void updateTabs( boolean viewTab0, boolean viewTab1,  boolean viewTab2 )	{
		
		//标题颜色
		tabTxt0.setTextColor( viewTab0 ? textColorSelected : textColor);
		tabTxt1.setTextColor( viewTab1 ? textColorSelected : textColor);
		tabTxt2.setTextColor( viewTab2 ? textColorSelected : textColor);
		
		//显示MAP标题选项卡
		tabTitle0.setBackgroundResource( viewTab0 ? R.drawable.map_tab_selected2 : R.color.transparent );
		tabTitle1.setBackgroundResource( viewTab1 ? R.drawable.map_tab_selected2 : R.color.transparent );
		// The third title uses a different selected background from the first two.
		tabTitle2.setBackgroundResource( viewTab2 ? R.drawable.map_tab_selected : R.color.transparent );
		
		//一个选项卡选中时，显示选项卡
		tabContent.setVisibility( (viewTab0 || viewTab1 || viewTab2) ? View.VISIBLE : View.GONE );
		tab0.setVisibility( viewTab0 ? View.VISIBLE : View.GONE );
		tab1.setVisibility( viewTab1 ? View.VISIBLE : View.GONE );
		tab2.setVisibility( viewTab2 ? View.VISIBLE : View.GONE );	
	}

	/**
	 * 初始化POI数据
	 */
	private void initPoiData() {
		{
			// 搜索热词
			poiNames = new ArrayList<String>();
			poiNames.add("Parking lot");
			poiNames.add("Gas station");
			poiNames.add("Subway station");
			poiNames.add("Restaurant");	
			poiNames.add("Toilet");
			poiNames.add("Bank");
			poiNames.add("Hospital");
			poiNames.add("Express inn");
			poiNames.add("Police station");

			// 热词关联图标
			poiIconIds = new ArrayList<Integer>();
			poiIconIds.add(R.drawable.map_00);
			poiIconIds.add(R.drawable.map_01);
			poiIconIds.add(R.drawable.map_02);
			poiIconIds.add(R.drawable.map_03);
			poiIconIds.add(R.drawable.map_12);
			poiIconIds.add(R.drawable.map_05);
			poiIconIds.add(R.drawable.map_06);
			poiIconIds.add(R.drawable.map_07);
			poiIconIds.add(R.drawable.map_13);

		}

		{
			// 附近搜索的主目录
			mainCategories = new ArrayList<String>();
			mainCategories.add("Traffic");
			mainCategories.add("Food");
			mainCategories.add("Entertainment");
			mainCategories.add("Life");
			mainCategories.add("Sports");
			mainCategories.add("Hotel");

			// 附近搜索的主图标
			categoryIconIds = new ArrayList<Integer>();
			categoryIconIds.add(R.drawable.map_02);
			categoryIconIds.add(R.drawable.map_08);
			categoryIconIds.add(R.drawable.map_09);
			categoryIconIds.add(R.drawable.map_10);
			categoryIconIds.add(R.drawable.map_11);
			categoryIconIds.add(R.drawable.map_07);

			// 附近搜索的关联的子目录
			subCategories = new ArrayList<List<String>>(); // 用于扩展显示搜索栏的主副类型

			{ // 交通
				List<String> names = new ArrayList<String>();
				names.add("Parking lot");
				names.add("Gas station");
				names.add("Subway station");
				names.add("4S shop");
				names.add("Bus station");
				names.add("Wash");
				subCategories.add(names);
			}

			{ // 餐饮
				List<String> names = new ArrayList<String>();
				names.add("Hot pot");
				names.add("Buffet");
				names.add("Mcdonalds");
				names.add("KFC");
				names.add("Pizza hut");
				names.add("Sichuan cuisine");
				names.add("Guangzhou cuisine");
				names.add("Hunan cuisine");
				
				names.add("Snack");
				subCategories.add(names);
			}

			{ // 娱乐
				List<String> names = new ArrayList<String>();
				names.add("Cinema");
				names.add("KTV");
				names.add("Bar");
				names.add("Teahouse");
				names.add("Cafe");
				names.add("Park");
				names.add("Pedicures");
				names.add("Barbershop");
				names.add("Beautyshop");
				subCategories.add(names);
			}

			{ // 生活
				List<String> names = new ArrayList<String>();
				names.add("Market");
				names.add("Digital square");
				names.add("Supermarket");
				names.add("Convenience Store");
				names.add("Florist");
				names.add("Pharmacy");
				names.add("Pptical shop");
				names.add("Bank");
				names.add("ATM");
				names.add("Hospital");
				
				subCategories.add(names);
			}

			{ // 运动
				List<String> names = new ArrayList<String>();
				names.add("Natatorium");
				names.add("Badminton court");
				names.add("Fitness center");
				names.add("Yoga");
				names.add("Dance");
				names.add("Basketball court");
				names.add("Tennis court");
				names.add("Football court");
				names.add("Golf Courses");
				names.add("Bowling alley");
				names.add("Billiard");
				names.add("Table Tennis Hall");
				subCategories.add(names);
			}

			{ // 酒店
				List<String> names = new ArrayList<String>();
				names.add("Express inn");
				names.add("Hostel");
				names.add("Apartment hotel");
				names.add("Hilton");
				names.add("Holiday inn");
				names.add("Raffles Hotel");
				names.add("Super 8");
				names.add("Sheraton");
				names.add("Hyatt");
				names.add("Sofitel");
				subCategories.add(names);
			}

			// One grid adapter per main category, built over its sub-list with no icons.
			poiAdapters = new PoiGridAdapter[mainCategories.size()];
			for (int i = 0; i < subCategories.size(); i++) {
				poiAdapters[i] = new PoiGridAdapter(this, context, subCategories.get(i),
						null); // 图标列表为空，不显示图标
			}
		}
	}

}
