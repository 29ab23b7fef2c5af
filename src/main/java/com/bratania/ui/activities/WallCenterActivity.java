/*
 * Shows a two-tab wallpaper browser: a ViewPager whose pages createPageView builds, two tab labels
 * and an indicator line slid between them. onCreate reads the current wall id and type from the
 * intent, sizes the indicator from the screen width and starts LoadWallTask for page 1. Tapping a
 * label moves the pager, and switchTab recolors the labels and slides the indicator for a given
 * index.
 */
package com.bratania.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.ui.view.AppCenterTitle;
import com.bratania.ui.view.WallGridView;
import com.bratania.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WallCenterActivity extends BaseActivity implements View.OnClickListener {
    private static String logTag = WallCenterActivity.class.getSimpleName();

    private AppCenterTitle titleBar;
    ViewPager pager;

    ImageView indicatorLine;
    TextView recommendTab,
            babyTab;
    int currentTab = 0;
    int tabWidth;
    int indicatorOffset;
    TranslateAnimation indicatorAnim;
    ProgressBar loadMoreBar;
    List<View> pageViews = null;

    ImageLoader wallDataManager = null;
    /**
     * Stays -3 when the intent has no EXTRA_ID_WALL_ID. The value is passed to every page's grid.
     */
    long wallId = -3;
    int wallType = 0;

    static View createPageView(final WallCenterActivity activity, final List list, final int page) {
        // Inflated without a parent, so the root's layout params apply only once the pager
        // attaches the view. The grid shares the activity's ImageLoader and drives its own page's
        // progress bar. The message text shows when the grid has no items.
        View pageView = LayoutInflater.from(activity).inflate(R.layout.wallpaper_center_page_item, null);
        WallGridView wallGrid = (WallGridView) pageView.findViewById(R.id.wallpaper_grid);
        ProgressBar loadBar = (ProgressBar) pageView.findViewById(R.id.laod_wall_progress);
        wallGrid.setWallData(list, page, activity.wallDataManager, loadBar, activity.wallId, activity.wallType);
        wallGrid.setEmptyView((TextView) pageView.findViewById(R.id.no_paper_msg));
        return pageView;
    }

    /**
     * 切换标签时移动滚动条并更新文字颜色
     */
    static void switchTab(final WallCenterActivity activity, final int index) {
        // A new animation is built only when the tab really changes. Picking the tab already shown
        // replays the last indicatorAnim, which ends at the same place. With tabWidth 540 and
        // offset 90, going from tab 0 to 1 slides from 90 to 630.
        if (index == 0) {
            if (activity.currentTab == 1) {
                activity.indicatorAnim = new TranslateAnimation(activity.tabWidth + activity.indicatorOffset,
                        activity.indicatorOffset, 0, 0);
                activity.babyTab.setTextColor(activity.getResources().getColor(
                        R.color.app_center_page_bar_text_2));
            }
            activity.recommendTab.setTextColor(activity.getResources().getColor(
                    R.color.app_center_page_bar_text_1));
        } else {
            if (activity.currentTab == 0) {
                activity.indicatorAnim = new TranslateAnimation(activity.indicatorOffset,
                        activity.tabWidth + activity.indicatorOffset, 0, 0);
                activity.recommendTab.setTextColor(activity.getResources().getColor(
                        R.color.app_center_page_bar_text_2));
            }
            activity.babyTab.setTextColor(activity.getResources().getColor(
                    R.color.app_center_page_bar_text_1));
        }
        activity.currentTab = index;
        // Fill-after keeps the line drawn at its end position, since a TranslateAnimation does not
        // move the view itself.
        activity.indicatorAnim.setFillAfter(true);
        activity.indicatorAnim.setDuration(300);
        activity.indicatorLine.startAnimation(activity.indicatorAnim);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_center_activity_layout);
        pageViews = new ArrayList<>();
        wallId = this.getIntent().getLongExtra(
                "EXTRA_ID_WALL_ID", -3);
        wallType = this.getIntent().getIntExtra(
                "EXTRA_ID_WALL_TYPE", 0);
        wallDataManager = ImageLoader.getInstance(this);

        titleBar = (AppCenterTitle) findViewById(R.id.wallpaper_title);
        pager = (ViewPager) findViewById(R.id.wall_center_pager);
        indicatorLine = (ImageView) findViewById(R.id.barLine);
        recommendTab = (TextView) findViewById(R.id.bar_wallpaper_recommend);
        babyTab = (TextView) findViewById(R.id.bar_huohou_baby);
        loadMoreBar = (ProgressBar) findViewById(R.id.loadMoreProgressBar);
        recommendTab.setOnClickListener(this);
        babyTab.setOnClickListener(this);
        titleBar.setTitle(getString(R.string.wallpaper_title));
        pager.setOnPageChangeListener(new PageChangeListener(this));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 初始化滚动条的宽度
        tabWidth = dm.widthPixels / 2;
        // 滚动条的初始偏移量
        indicatorOffset = (tabWidth - (dm.widthPixels / 3)) / 2;
        // On a 1080 px wide screen tabWidth is 540 and a third of the width is 360, so the offset
        // is (540 - 360) / 2 = 90. That centers the line under the first tab, and this animation
        // slides it there from 0.
        indicatorAnim = new TranslateAnimation(0, indicatorOffset, 0, 0);
        recommendTab.setTextColor(getResources().getColor(
                R.color.app_center_page_bar_text_1));
        indicatorAnim.setFillAfter(true);
        indicatorAnim.setDuration(300);
        indicatorLine.startAnimation(indicatorAnim);
        LoadWallTask task = new LoadWallTask(this);
        // Loading starts at page 1.
        task.execute(1);
    }

    @Override
    public void onClick(View v) {
        // Only the pager page changes here; label colors and the indicator are not touched in this
        // method.
        switch (v.getId()) {
            case R.id.bar_wallpaper_recommend:
                pager.setCurrentItem(0);
                break;
            case R.id.bar_huohou_baby:
                pager.setCurrentItem(1);
                break;
        }
    }
}
