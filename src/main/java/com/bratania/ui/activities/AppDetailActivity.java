/*
 * Shows details for the plugin stored in AppSettings.currentPlugin: its icon, name, praise count,
 * and size, publisher and description, each hidden when null or empty. Screenshots are laid out in
 * a row. The share button hands the name and url to a share helper. Install and the back key both
 * finish the activity, with result codes 1 and 2 respectively. Praise taps are gated by the
 * praising flag so only one PraiseTask is started at a time, and resetPraising clears the flag.
 * onResume recomputes the install button from the installed flag and the downloadingApps map.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.model.items.PluginItem;
import com.bratania.settings.AppSettings;
import com.bratania.ui.view.AppCenterTitle;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.DisplayUtils;
import com.bratania.utils.ImageLoader;

import java.util.Map;

public class AppDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	PluginItem plugin;
	private ImageLoader imageLoader;
	private ImageView iconView;
	private TextView nameView;
	private TextView sizeView;
	private TextView publisherView;
	private TextView introduceView;
	private TextView shareView;
	private TextView installButton;
	private ImageView praiseIcon;
	private TextView praiseCountView;
	private RelativeLayout praiseLayout;
	private LinearLayout picsLayout;
	private AppCenterTitle titleBar;

	private int picWidth;
	private int picHeight;
	Map<Integer, Integer> praisedMap = null;

	/**
	 * True from the moment a PraiseTask is started in onClick until resetPraising is called.
	 */
	boolean praising = false;

	// Allows a new praise request once the previous one has finished.
	static boolean resetPraising(AppDetailActivity activity) {
		activity.praising = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance(HHApp.getInstance());
		setContentView(R.layout.app_center_app_detail_layout);

		// Precondition: currentPlugin must be set before this activity starts, because every view
		// below reads from it without a null check.
		plugin = AppSettings.getInstance().currentPlugin;

		praisedMap = AppSettings.getInstance().praisedApps;

		// Get the screen resolution
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Width in dp for the share and install buttons: screen dp minus 180, then halved. A 360
		// dp screen gives 90 dp each, converted back to pixels below. The install button also gets
		// a 20 dp left margin.
		int itemWidth = (DisplayUtils.pxToDip(this, displayMetrics.widthPixels) - 180) / 2;
		iconView = (ImageView) findViewById(R.id.app_icon);
		praiseCountView = (TextView) findViewById(R.id.praise_number);
		nameView = (TextView) findViewById(R.id.app_name);
		sizeView = (TextView) findViewById(R.id.app_size);
		publisherView = (TextView) findViewById(R.id.app_publisher);
		introduceView = (TextView) findViewById(R.id.app_introduce);
		shareView = (TextView) findViewById(R.id.app_share);
		installButton = (TextView) findViewById(R.id.app_install);
		praiseIcon = (ImageView) findViewById(R.id.praise_icon);
		praiseLayout = (RelativeLayout) findViewById(R.id.praise_layout);
		titleBar = (AppCenterTitle) findViewById(R.id.app_detail_title);

		shareView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dipToPx(this, itemWidth), LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(this, itemWidth), LinearLayout.LayoutParams.WRAP_CONTENT);

		lp2.leftMargin = DisplayUtils.dipToPx(this, 20.0f);

		installButton.setLayoutParams(lp2);

		titleBar.setBackBtnOnClickListener(new AppDetailBackClickListener(this));

		praiseLayout.setOnClickListener(this);
		shareView.setOnClickListener(this);
		installButton.setOnClickListener(this);

		imageLoader.displayImage(plugin.getIcon_sm(), null, iconView);
		nameView.setText(plugin.getName());
		updatePraiseState();

		// Null and empty are treated alike; the same check is used for publisher and description.
		if (plugin.getSize() == null || (plugin.getSize() != null && "".equals(plugin.getSize()))) {
			sizeView.setVisibility(View.GONE);
		} else {
			sizeView.setText(getString(R.string.app_detail_size) + plugin.getSize());
		}

		if (plugin.getCompany() == null || (plugin.getCompany() != null && "".equals(plugin.getCompany()))) {
			publisherView.setVisibility(View.GONE);
		} else {
			publisherView.setText(plugin.getCompany());
		}

		if (plugin.getAppdesc() == null || (plugin.getAppdesc() != null && "".equals(plugin.getAppdesc()))) {
			introduceView.setVisibility(View.GONE);
		} else {
			introduceView.setText(plugin.getAppdesc());
		}

		String[] images = plugin.getImages();

		DisplayMetrics displayMetrics2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);

		// Two screenshots fit across the screen after 30 dp of margins, with a 195:325 width to
		// height ratio. For example, a 1080 px screen at density 3 gives (1080 - 90) / 2 = 495 px
		// wide and 495 * 325 / 195 = 825 px high, using integer math.
		picWidth = (displayMetrics2.widthPixels - DisplayUtils.dipToPx(this, 30.0f)) / 2;
		picHeight = picWidth * 325 / 195;

		picsLayout = (LinearLayout) findViewById(R.id.display_pics);

		// Precondition: getImages must return a non-null array. An empty array simply leaves the
		// row with no pictures.
		for (int i = 0; i < images.length; i++) {

			ImageView pic = new ImageView(this);

			LinearLayout.LayoutParams picLp = new LinearLayout.LayoutParams(picWidth, picHeight);
			// A 10 dp left margin separates each picture from the previous one.
			picLp.setMargins(DisplayUtils.dipToPx(this, 10.0f), 0, 0, 0);

			pic.setLayoutParams(picLp);
			pic.setScaleType(ImageView.ScaleType.FIT_XY);

			imageLoader.displayImage(images[i], null, pic);

			picsLayout.addView(pic);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-evaluated on every resume so the button reflects any install or download that
		// happened while the activity was hidden. An installed app shows the installed label. An
		// app whose id is in downloadingApps shows the downloading label and cannot be clicked.
		// Anything else shows the install label.
		if (plugin.isInst()) {
			installButton.setText(getString(R.string.app_detail_btn_installed));
			installButton.setBackgroundColor(this.getResources().getColor(R.color.app_detail_btn_install));
			installButton.setClickable(true);
		} else {

			if (AppSettings.getInstance().downloadingApps.containsKey(plugin.id)) {
				installButton.setText(getString(R.string.app_detail_btn_down));
				installButton.setBackgroundColor(this.getResources().getColor(R.color.result_minor_text));
				installButton.setClickable(false);
			} else {
				installButton.setText(getString(R.string.app_detail_btn_install));
				installButton.setBackgroundColor(this.getResources().getColor(R.color.app_detail_btn_install));
				installButton.setClickable(true);
			}

		}
	}

	/**
	 * When this plugin is in praisedMap, praising is disabled and the count shown is the larger of
	 * the stored count and plugin.getUp(). For example, a stored 12 against up 10 shows 12, and a
	 * stored 9 shows 10. Otherwise getUp is shown and the layout stays clickable.
	 */
	final void updatePraiseState() {

		if (praisedMap.containsKey(plugin.getId())) {
			praiseLayout.setClickable(false);
			praiseIcon.setBackgroundResource(R.drawable.ic_app_praised);

			if (praisedMap.get(plugin.getId()) > plugin.getUp()) {
				praiseCountView.setText("" + String.valueOf(praisedMap.get(plugin.getId())));
			} else {
				praiseCountView.setText("" + plugin.getUp());
			}

		} else {
			praiseLayout.setClickable(true);
			praiseIcon.setBackgroundResource(R.drawable.ic_app_praise);
			praiseCountView.setText("" + plugin.getUp());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.praise_layout:

				// Taps that arrive while a praise request is still pending are ignored.
				if (!praising) {
					praising = true;

					new PraiseTask(this).execute(new Integer[] { 0 });
				}

				break;

			case R.id.app_share:

				ApplicationUtils.shareText(this, plugin.getName(), plugin.getUrl());

				break;

			case R.id.app_install:

				// Result code 1: the user asked to install the app
				setResult(1, new Intent());
				finish();

				break;

			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key after setting result code 2; every other key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 2: the user left with the back key
			setResult(2, new Intent());
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
