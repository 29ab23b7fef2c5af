/*
 * A two-tab panel that shows bookmarks and history as pages of a swipeable pager, with an animated
 * cursor image under the two tab labels. initViews inflates the layout, gives each tab label a
 * touch listener, builds the two page views and hands them to a GridPagerAdapter; the tab and
 * page-change listeners all receive this view. Page content is filled only when reloadCurrentPage
 * runs: setupTabContent finds the list for the current index, attaches its listeners and starts a
 * TabContentLoader on a new thread. The cursor's size and position come from the cached screen
 * width, so updateCursorLayout has to run after that width changes.
 */
package com.bratania.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.adapters.GridPagerAdapter;
import com.bratania.ui.components.CustomViewPager;
import com.bratania.utils.ApplicationUtils;

import java.util.ArrayList;

public class BookmarkHistoryView extends RelativeLayout {
    private LinearLayout bookmarksView = null;
    private LinearLayout historyView = null;
    CustomViewPager viewPager = null;
    private ArrayList<View> pages = null;
    private final int smallSpacing = ApplicationUtils.dpToPx(3.0F);
    private final int spacing = ApplicationUtils.dpToPx(10.0F);
    /**
     * Read once at construction; only updateCursorLayout refreshes it, and every cursor width and
     * offset is computed from it.
     */
    private int screenWidth = ApplicationUtils.getScreenWidth();
    /**
     * Start position of the cursor slide in setCursorImg, which reads it but never changes it.
     * Package-private, like viewPager and loaded, so other classes in this package can reach it.
     */
    int selectedIndex = 0;
    private GridPagerAdapter pagerAdapter = null;
    /**
     * Set to true by reloadCurrentPage; nothing in this class reads it.
     */
    boolean loaded = false;
    private TextView bookmarkTab;
    private TextView historyTab;
    private ImageView cursorImg;
    private View.OnCreateContextMenuListener contextMenuListener;
    CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
    Context context;

    public BookmarkHistoryView(Context context) {
        super(context);
        initViews(context);
    }

    public BookmarkHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookmarkHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setViewPagerIndex(int index)
    {
        if(viewPager != null)
        {
            viewPager.setCurrentItem(index);
        }
    }



    /**
     * Forwards each event to both tab labels and the pager before the default handling. An
     * IllegalArgumentException from any of these calls is printed, and the method then returns
     * false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            bookmarkTab.onTouchEvent(event);
            historyTab.onTouchEvent(event);
            viewPager.onTouchEvent(event);
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initViews(Context context)
    {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bookmarks_history_view, this, true);

        bookmarkTab = (TextView)findViewById(R.id.bh_bookmark);
        historyTab = (TextView)findViewById(R.id.bh_history);
        cursorImg = (ImageView)findViewById(R.id.bh_currimg);

        bookmarkTab.setOnTouchListener(new BookmarkTabTouchListener(this));
        historyTab.setOnTouchListener(new HistoryTabTouchListener(this));

        if(pages == null)
        {
            pages = new ArrayList<View>();
        }

        if(viewPager == null)
        {
            viewPager = (CustomViewPager) findViewById(R.id.bh_viewpager);
        }

        if(bookmarksView == null)
        {
            bookmarksView = (LinearLayout)inflater.inflate(R.layout.bookmarks_list_activity, null);
        }

        if(historyView == null)
        {
            historyView = (LinearLayout)inflater.inflate(R.layout.history_list_activity, null);
        }

        // The cursor is half the screen wide minus spacing. For example, with a 1080 px screen and
        // a 30 px spacing it is 510 px wide, and the matrix shifts its image 15 px to the right.
        RelativeLayout.LayoutParams cursorLp = (RelativeLayout.LayoutParams) cursorImg.getLayoutParams();
        cursorLp.width = this.screenWidth / 2- spacing;
        cursorImg.setLayoutParams(cursorLp);
        Matrix matrix = new Matrix();
        matrix.postTranslate(spacing/2, 0);
        cursorImg.setImageMatrix(matrix);
        // selectedIndex is still 0 here, so the animation starts and ends at the same x and simply
        // places the cursor under the first tab.
        setCursorImg(0);

        // Bookmarks go in as page 0 and history as page 1, matching the cases in setupTabContent.
        pages.add(bookmarksView);
        pages.add(historyView);

        pagerAdapter = new GridPagerAdapter(pages);

        viewPager.setOnPageChangeListener(new BookmarkPageChangeListener(this));
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Searches the pager's descendants for the lists, so only pages the adapter has already
     * attached can be found. A list that is absent is skipped by the null checks in
     * setupTabContent.
     */
    public final void reloadCurrentPage()
    {
        loaded = true;
        if(viewPager != null)
        {
            int currentIndex = viewPager.getCurrentItem();
            setupTabContent(viewPager, currentIndex);
        }
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener l)
    {
        super.setOnCreateContextMenuListener(l);
        // Also keeps the listener in a field of its own.
        this.contextMenuListener = l;
    }


    final void setCursorImg(int index)
    {
        // Slides from the start x of selectedIndex to the start x of index, using integer
        // division. With a 1080 px screen and 30 px spacing, moving from 0 to 1 goes from x 15 to
        // x 555.
        Animation animation = new TranslateAnimation(screenWidth / 2 * selectedIndex + spacing / 2, screenWidth / 2 * index + spacing / 2, 0, 0);
        // Fill-after keeps the cursor at the end position, since the view's own layout position
        // never moves.
        animation.setFillAfter(true);
        animation.setDuration(300);
        // Cancels any slide still running, so the new one starts cleanly from its own start x.
        cursorImg.clearAnimation();
        cursorImg.startAnimation(animation);
    }

    /**
     * Repeats the cursor sizing from initViews with a fresh screen width, then moves the cursor to
     * the pager's current page.
     */
    public final void updateCursorLayout()
    {
        screenWidth = ApplicationUtils.getScreenWidth();
        RelativeLayout.LayoutParams cursorLp = (RelativeLayout.LayoutParams) cursorImg.getLayoutParams();
        cursorLp.width = this.screenWidth / 2 - spacing;
        cursorImg.setLayoutParams(cursorLp);
        Matrix matrix = new Matrix();
        matrix.postTranslate(spacing / 2, 0);
        cursorImg.setImageMatrix(matrix);
        setCursorImg(viewPager.getCurrentItem());
    }

    @SuppressLint("NewApi")
    private void setupTabContent(View layout,final int position)
    {
        // Only positions 0 and 1 have content; any other index does nothing.
        switch(position)
        {
            case 0:
                TextView emptyTextView =  (TextView)layout.findViewById(R.id.BookmarksListActivity_EmptyTextView);
                ListView bookmarkListView = (ListView)layout.findViewById(R.id.BookmarksListActivity_List);
                if(bookmarkListView != null)
                {
                    bookmarkListView.setEmptyView(emptyTextView);
                    bookmarkListView.setOnItemClickListener(new BookmarkItemClickListener(this));
                    bookmarkListView.setOnCreateContextMenuListener(new BookmarkListContextMenuListener(this));
                    loadEntriesAsync(bookmarkListView, emptyTextView,position);
                }
                break;

            case 1:
                TextView historyEmptyTextView =  (TextView)layout.findViewById(R.id.HistoryListActivity_EmptyTextView);
                ExpandableListView historyListView = (ExpandableListView)layout.findViewById(R.id.HistoryListActivity_List);
                if(historyListView != null)
                {
                    historyListView.setEmptyView(historyEmptyTextView);
                    historyListView.setOnChildClickListener(new HistoryChildClickListener(this));
                    historyListView.setOnCreateContextMenuListener(new HistoryListContextMenuListener(this, historyListView));
                    loadEntriesAsync(historyListView, historyEmptyTextView,position);
                }
                break;
        }
    }

    /**
     * Every call starts a new thread, so reloading repeatedly can leave several loaders running at
     * once.
     */
    private void loadEntriesAsync(View list, TextView emptyTextView, int index)
    {
        Thread thread = new Thread(new TabContentLoader(this, list, emptyTextView,index));
        thread.start();
    }

    /**
     * Starts a HistoryLoader for the given parent id on its own thread. Nothing here waits for it
     * or cancels it.
     */
    public final void loadAsync(long parentId, boolean reCreateCachedModel)
    {
        Thread thread = new Thread(new HistoryLoader(this,reCreateCachedModel, parentId));
        thread.start();
    }

}
