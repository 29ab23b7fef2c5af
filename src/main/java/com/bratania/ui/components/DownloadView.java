/*
 * A download manager view with two tabbed pages, in-progress and finished, shown in a custom view
 * pager with a cursor that slides under the tab labels. init must run once before use: it inflates
 * the layout, wires the tab and button listeners, builds both list pages and attaches them to the
 * pager. onEvent takes download events by name. Progress and pause events update the matching
 * row's widgets in place on the calling thread. Finish handling, reloads and page data loads each
 * run on a new thread through runnables that get this view. startDownload checks for an existing
 * task and an existing file before it asks the user to confirm a new download.
 */
package com.bratania.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.download.DownloadItem;
import com.bratania.download.DownloadTask;
import com.bratania.model.DownloadDatabase;
import com.bratania.model.adapter.DownloadListAdapter;
import com.bratania.model.adapters.GridPagerAdapter;
import com.bratania.ui.activities.DownloadsActivity;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;
import com.bratania.utils.SizeFormatter;
import com.bratania.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadView extends RelativeLayout {
    
    /** 日志标签 */
    final static String TAG = DownloadView.class.getSimpleName();
    /** 上下文对象 */
    Context context;
    /** 正在下载tab栏的文字，便于设置事件 */
    TextView downTextView;
    /** 下载完成tab栏的文字，便于设置事件 */
    TextView finishTextView;
    /** 下载页列表ExpandableListView的父对象LinearLayout */
    private LinearLayout downloadListView = null;
    /** 已完成列表评ExpandableListView的父对象LinearLayout */
    private LinearLayout finishListView = null;
    /** 页面容器 */
    CustomViewPager viewPager = null;
    /** 页面容器的页面视图对象集合 */
    private ArrayList<View> pageViews = null;
    /** 小间隔 */
    private final int smallPaddingPx = ApplicationUtils.dpToPx(0.5f * 6);
    /** 大间隔 */
    private final int largePaddingPx = ApplicationUtils.dpToPx(0.5f * 20);
    /** 屏幕宽度 */
    private final int screenWidth = ApplicationUtils.getScreenWidth();
    /** 游标起始位置 */
    int cursorIndex = 0;
    /** 游标图 */
    private ImageView cursorImg;
    /** 正在下载进度条 */
    ProgressBar progressBar;
    /** 页面适配器 */
    private GridPagerAdapter pagerAdapter = null;
    /** 是否正在下载，默认不是 */
    boolean isDownloading = false;
    /** View.OnClickListener */
    View.OnClickListener finishBtnClickListener = null;
    /**
     * setupPage declares a local variable with the same name, so it never assigns this field.
     */
    TextView countTextView;
    TextView infoTextView;
    /**
     * 两个列表各自展开的分组位置（正在下载、已完成）
     */
    int downloadPageIndex = 0, finishPageIndex = 0;
    
    /**
     * Receives the messages built by sendDelayedMessage, whose what field carries a code and whose
     * obj carries a DownloadTask.
     */
    Handler handler = new DownloadViewHandler(this);
    
    /**
     * 更新tab栏上的任务个数，负数表示不更新
     */
    static void updateTabCounts(DownloadView view, int downCount, int finishCount) {
        // A negative count leaves that tab untouched; for example, updateTabCounts(v, 3, -1)
        // appends (3) to the downloading tab's text and keeps the finished tab's label as it was.
        if (downCount >= 0) {
            view.downTextView.setText(view.context.getString(R.string.download_downtext) + "(" + downCount + ")");
        }
        if (finishCount >= 0) {
            view.finishTextView.setText(view.context.getString(R.string.download_finishtext) + "(" + finishCount + ")");
        }
    }
    
    /**
     * 延迟发送下载任务消息
     */
    static void sendDelayedMessage(DownloadView view, int what, DownloadTask task, int delayMillis) {
        // Message.obtain takes a message from the shared pool instead of allocating one; the
        // handler gets it once delayMillis has passed.
        Message message = Message.obtain();
        message.what = what;
        message.obj = task;
        view.handler.sendMessageDelayed(message, delayMillis);
    }
    
    /**
     * Lets other classes in this package run the private instance setupPage.
     */
    static void setupPage(DownloadView view, View page, int position) {
        view.setupPage(page, position);
    }
    
    /**
     * 展开上次记录的分组，超出分组个数时展开第一个
     */
    static void expandSavedGroup(DownloadView view, ExpandableListView listView, int groupCount, boolean isFinish) {
        // isFinish picks which list's saved group index is used, finishPageIndex or
        // downloadPageIndex.
        int groupPosition;
        if (isFinish) {
            groupPosition = view.finishPageIndex;
        } else {
            groupPosition = view.downloadPageIndex;
        }
        // A saved index past the end falls back to group 0; for example, a saved 4 with 3 groups
        // expands group 0.
        listView.expandGroup(groupPosition >= groupCount ? 0 : groupPosition);
    }
    
    /**
     * Clears isDownloading; the return value is always false.
     */
    static boolean resetDownloading(DownloadView view) {
        view.isDownloading = false;
        return false;
    }
    
    /**
     * None of the constructors build the layout; init(Context) must run before the tabs, the pager
     * or the cursor are used.
     */
    public DownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public DownloadView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public DownloadView(Context context){
        super(context);
    }
    
    /**
     * 更改当前页面
     */
    public void setViewPagerIndex(int position){
        // viewPager stays null until init, so calls made earlier are ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }
    
    /**
     * Reports page 0 while the pager does not exist yet.
     */
    public int getViewPagerIndex(){
        if (viewPager == null) {
            return 0;
        } else {
            return viewPager.getCurrentItem();
        }
    }
    
    /**
     * 获取文件信息块
     */
    private static View findFileInfoView(View progressBar){
        // Expects the progress bar's direct parent to be the row LinearLayout that also holds the
        // file info block; any other parent type throws ClassCastException.
        LinearLayout downloadrow = (LinearLayout) progressBar.getParent();
        return downloadrow.findViewById(R.id.downloadrow_fileinfo);
    }
    
    /**
     * Dispatches on the exact event name string, and unknown names are ignored. Every branch
     * except the start event ignores a null eventArgs.
     */
    public final void onEvent(String event, Object eventArgs) {
        if (event.equals("EVT_DOWNLOAD_ON_START")) {
            //事件类型-下载开始
            if (viewPager != null) {
                this.isDownloading = true;
                // Only the downloading page is rebuilt here; passing the pager makes setupPage
                // search the pager's whole child tree for the list.
                if (viewPager.getCurrentItem() == 0) {
                    //当前页为正在下载页则刷新界面
                    setupPage(viewPager, 0);
                }
                
                //页面已经建立 刷新数据
                reloadData();
                
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
            //事件类型-某项下载进度变化
            if (eventArgs != null) {
                // eventArgs must be a DownloadTask in this branch, or the cast throws
                // ClassCastException.
                DownloadTask downloadTask = (DownloadTask) eventArgs;
                // When the downloading list is not attached under the pager, the event is dropped.
                ExpandableListView downloadView = (ExpandableListView) viewPager
                        .findViewById(R.id.download_List);
                if (downloadView != null) {
                    //下载页
                    final DownloadListAdapter downloadAdapter = (DownloadListAdapter) downloadView
                            .getExpandableListAdapter();
                    if (downloadAdapter != null) {
                        // When the adapter returns no progress bar for this task id, nothing is
                        // updated.
                        ProgressBar progressBar = downloadAdapter.getProgressBar(downloadTask.taskId);
                        if (progressBar != null) {
                            // Progress is counted in bytes. For example, progress 1024 plus an
                            // increment of 512 shows 1536 formatted against item.totalSize.
                            // incrementProgressBy clamps the value at the bar's maximum.
                            progressBar.incrementProgressBy(downloadTask.progressIncrement);
                            // The bar's tag holds the row's DownloadItem; when it is null, the
                            // total size is shown as 0.
                            DownloadItem item = (DownloadItem) progressBar.getTag();
                            LinearLayout fileInfoView = (LinearLayout) findFileInfoView(progressBar);
                            // 更新下载文件新大小
                            TextView fileSizeTextView = (TextView) fileInfoView
                                    .findViewById(R.id.downloadrow_filesize);
                            fileSizeTextView.setText(new StringBuilder(SizeFormatter
                                    .formatSize(progressBar.getProgress())).append("/")
                                    .append(SizeFormatter.formatSize(item == null ? 0L : item.totalSize))
                                    .toString());
                            // 显示-"下载中"的按钮样式
                            LinearLayout downloadRowView = (LinearLayout) downloadAdapter
                                    .getRowView(downloadTask.taskId);
                            // The row tag holds a state code, and a row without a tag keeps its
                            // style. Code 2 is drawn as downloading, so the icon and text are
                            // rewritten only on the first progress event after a different state.
                            if (downloadRowView.getTag() != null) {
                                // The tag may be an Integer or a String; going through toString
                                // handles both, but any non-numeric tag throws
                                // NumberFormatException.
                                int state = Integer.parseInt(downloadRowView.getTag().toString());
                                if (state != 2) {
                                    //设置样式-进度条
                                    downloadRowView.setTag(2);
                                    ImageView stateBtnImg = (ImageView) downloadRowView
                                            .findViewById(R.id.DownloadRow_StateBtnImg);
                                    stateBtnImg.setImageResource(R.drawable.down_pause);
                                    // 显示-"下载中"字样
                                    TextView textView = (TextView) fileInfoView
                                            .findViewById(R.id.downloadrow_statetext);
                                    textView.setText(R.string.download_downtext);
                                    //修改状态标识
                                    if (item != null) item.state = 2;
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_PAUSE")) {
            //事件类型-下载暂停
            if (eventArgs != null) {
                DownloadTask downloadTask = (DownloadTask) eventArgs;
                
                // Looks up the row in the same way as the progress branch.
                ExpandableListView downloadView = (ExpandableListView) viewPager
                        .findViewById(R.id.download_List);
                if (downloadView != null) {
                    //下载页面
                    final DownloadListAdapter downloadAdapter = (DownloadListAdapter) downloadView
                            .getExpandableListAdapter();
                    if (downloadAdapter != null) {
                        ProgressBar progressBar = downloadAdapter.getProgressBar(downloadTask.taskId);
                        if (progressBar != null) {
                            DownloadItem item = (DownloadItem) progressBar.getTag();
                            // 显示-"下载停止的"的按钮样式
                            LinearLayout downloadRowView = (LinearLayout) downloadAdapter
                                    .getRowView(downloadTask.taskId);
                            if (downloadRowView.getTag() != null) {
                                int state = Integer.parseInt(downloadRowView.getTag().toString());
                                // A row already tagged 3 is left alone. Otherwise the tag takes
                                // the task's state, but the icon and text change only when that
                                // state is 3, which is drawn as paused.
                                if (state != 3) {
                                    //设置样式-文件下载
                                    downloadRowView.setTag(downloadTask.state);
                                    ImageView stateSrc = (ImageView) downloadRowView
                                            .findViewById(R.id.DownloadRow_StateBtnImg);
                                    if (downloadTask.state == 3) {
                                        stateSrc.setImageResource(R.drawable.down_downing);
                                        // 显示-"下载停止"字样
                                        TextView textView = (TextView) ((LinearLayout) findFileInfoView(
                                                progressBar)).findViewById(
                                                R.id.downloadrow_statetext);
                                        textView.setText(R.string.download_puasetext);
                                        //修改状态标识
                                        if (item != null) item.state = 3;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
            //事件类型-某项下载完成
            if (eventArgs != null) {
                DownloadTask downloadTask = (DownloadTask) eventArgs;
                // onEvent returns without waiting for FinishedRunnable, which handles the finished
                // task on its own thread.
                new Thread(new FinishedRunnable(this, downloadTask)).start();
            }
        } else if (event.equals("EVT_DOWNLOAD_ON_RQ_UI")) {
            //事件类型-由监听器回调要求更新界面
            if (eventArgs != null) {
                // eventArgs is read through toString as a page index; for example, Integer 1 or
                // "1" selects the finished page, and a non-numeric value throws
                // NumberFormatException.
                int page = Integer.parseInt(eventArgs.toString());
                updateUi(page);
                //刷新下载中或已完成页面提示消息
                refreshDownloads();
            }
        }
    }
    
    /**
     * Passes each touch event to both tab labels and then to the pager before the layout handles
     * it itself. Any exception is printed and the event is reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            downTextView.onTouchEvent(e);
            
            finishTextView.onTouchEvent(e);
            
            viewPager.onTouchEvent(e);
            
            return super.onTouchEvent(e);
        }
        
        catch (Exception se) {
            se.printStackTrace();
            return false;
        }
        
    }
    
    /**
     * Changes the page only when idx differs from the current one; viewPager must already be set
     * by init.
     */
    public void setPageTo(int idx) {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage != idx) {
            viewPager.setCurrentItem(idx);
        }
        
    }
    
    /**
     * 页面初始化
     */
    public final void init(Context context) {
        // Kept for string lookups in updateTabCounts, for the inflater and for the dialogs and
        // intents in startDownload.
        this.context = context;
        
        //加载视图
        LayoutInflater miniLayoutInflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views as children of this layout, which is why the
        // findViewById calls below find them.
        miniLayoutInflater.inflate(R.layout.download_main_view, this, true);
        //初始化试图组件
        downTextView = (TextView) findViewById(R.id.down_downtext);
        finishTextView = (TextView) findViewById(R.id.down_finishtext);
        cursorImg = (ImageView) findViewById(R.id.down_currimg);
        
        //回退按钮
        View downBackView = findViewById(R.id.down_back);
        downBackView.setOnClickListener(new BackClickListener(this, context));
        
        //浏览按钮
        View downloadExplorer = findViewById(R.id.down_explorer);
        downloadExplorer.setOnClickListener(new ExplorerClickListener(this));
        
        //重新加载下载
        refreshDownloads();
        
        //切换按钮-正在下载和已完成
        TabTouchListener tabTouchListener = new TabTouchListener(this);
        // One shared listener serves both tabs.
        downTextView.setOnTouchListener(tabTouchListener);
        finishTextView.setOnTouchListener(tabTouchListener);
        
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        if (viewPager == null) {
            viewPager = (CustomViewPager) findViewById(R.id.down_viewpager);
        }
        if (downloadListView == null) {
            // Inflated without a parent, so they can be handed to the pager adapter as page views.
            downloadListView = (LinearLayout) miniLayoutInflater.inflate(R.layout.download_list_view,
                    null);
        }
        if (finishListView == null) {
            finishListView = (LinearLayout) miniLayoutInflater.inflate(
                    R.layout.download_finish_list_view, null);
        }
        //游标
        RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorImg
                .getLayoutParams();
        // The cursor is half the screen wide minus the large padding; for example, a 1080 px
        // screen with 30 px of padding gives 510 px.
        cursorLayoutParams.width = screenWidth / 2 - largePaddingPx;
        cursorImg.setLayoutParams(cursorLayoutParams);
        
        Matrix matrix = new Matrix();
        // Shifts the cursor image by half the padding, so it sits centred under the first tab: 15
        // px on each side in the example above.
        matrix.postTranslate(largePaddingPx / 2, 0);
        cursorImg.setImageMatrix(matrix);
        
        //设置默认项为-正在下载
        setCursorImg(0);
        
        // The order fixes the page indexes: 0 is the downloading list and 1 is the finished list,
        // matching the cases in setupPage and the tab order.
        pageViews.add(downloadListView);
        pageViews.add(finishListView);
        
        pagerAdapter = new GridPagerAdapter(pageViews);
        
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        
        // The pager shows the two pages only once the adapter is set, after the page change
        // listener is in place.
        viewPager.setAdapter(pagerAdapter);
    }
    
    private void refreshDownloads(){
        // Starts a new thread on each call; overlapping calls are not merged.
        new Thread(new ReloadAllRunnable(this)).start();
    }
    
    public final void reloadData() {
        new Thread(new ReloadDataRunnable(this)).start();
    }
    
    public final void reloadAll() {
        // -1 never equals a page index, so the current page is rebuilt and its data reloaded
        // without switching pages.
        updateUi(-1);
    }
    
    /**
     * Sets isDownloading, rebuilds the current page, then either switches to the requested page or
     * reloads data. For example, on page 0 with page 1 it rebuilds page 0 and switches, without
     * calling reloadData here. With page 0, or with -1, it calls reloadData.
     */
    public final void updateUi(int page) {
        isDownloading = true;
        if (viewPager != null) {
            // The page's own view: the pager may not have made its pages yet.
            setupPage(pageViews.get(viewPager.getCurrentItem()), viewPager.getCurrentItem());
            if (page >= 0) {
                if (viewPager.getCurrentItem() != page) {
                    viewPager.setCurrentItem(page);
                } else {
                    reloadData();
                }
            } else {
                reloadData();
            }
        } else {
            // Without a pager only the data reload runs.
            reloadData();
        }
    }
    
    
    /**
     * 滑动切换
     */
    final void setCursorImg(int pageIndex){
        TextView[] textViews = new TextView[] {downTextView, finishTextView};
        
        int from = cursorIndex * (screenWidth / 2) + largePaddingPx / 2;
        int to = pageIndex * (screenWidth / 2) + largePaddingPx / 2;
        
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        
        // Without fillAfter the cursor would jump back to its start position when the animation
        // ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        
        // Cancels any slide still running so that the new one starts cleanly.
        cursorImg.clearAnimation();
        
        cursorImg.startAnimation(animation);
        
        for (int i = 0; i < textViews.length; i++) {
            if (pageIndex == i) {
                // The selected tab gets 0xff888888 and the other tab gets 0xff929292.
                textViews[i].setTextColor(0xff888888);
            } else {
                textViews[i].setTextColor(0xff929292);
            }
        }
    }
    
    @SuppressLint("NewApi")
    private void setupPage(View v, int position){
        ExpandableListView expandableListView = null;
        TextView countTextView = null;
        switch (position) {
            case 0:
                countTextView = (TextView) v.findViewById(R.id.downloadExp_EmptyTextView);
                expandableListView = (ExpandableListView) v.findViewById(R.id.download_List);
                if (expandableListView != null) {
                    //设置emptyview
                    expandableListView.setEmptyView(countTextView);
                    
                    setupGroupExpand(expandableListView, false);
                    
                    // Only the downloading list reacts to child clicks.
                    expandableListView.setOnChildClickListener(new ChildClickListener(this));
                    
                    expandableListView.setOnCreateContextMenuListener(new ContextMenuListener(this,
                            expandableListView));
                    
                    // Listeners are attached before the load thread starts, so they are in place
                    // when its data arrives.
                    loadPageData(expandableListView, countTextView, position);
                }
                break;
            case 1:
                countTextView = (TextView) v.findViewById(R.id.download_EmptyTextView);
                expandableListView = (ExpandableListView) v.findViewById(R.id.download_finish_List);
                if (expandableListView != null) {
                    //设置emptyview
                    expandableListView.setEmptyView(countTextView);
                    
                    setupGroupExpand(expandableListView, true);
                    
                    expandableListView.setOnCreateContextMenuListener(new FinishContextMenuListener(
                            this, expandableListView));
                    
                    loadPageData(expandableListView, countTextView, position);
                }
                break;
            case 2:
                loadPageData(null, null, position);
                break;
        }
    }
    
    /**
     * 更新列表数据
     */
    private void loadPageData(View adapterView, TextView countTextView, int pageIndex){
        // Each call starts a separate thread, so repeated calls for the same page load it more
        // than once.
        Thread thread = new Thread(new LoadPageRunnable(this, countTextView, adapterView, pageIndex));
        thread.start();
    }
    
    /**
     * 视图扩展事件，互斥展开
     *
     * @param expandableListView
     *            列表视图
     * @param isFinish
     *            是否已完成列表
     */
    private void setupGroupExpand(ExpandableListView expandableListView, boolean isFinish){
        // isFinish is passed so the listener knows which of the two lists it serves.
        expandableListView.setOnGroupExpandListener(
                new GroupExpandListener(this, expandableListView, isFinish));
    }
    
    public final void setupWebView(CustomWebView webView){
        // Switches the web view into download mode and routes its download, page and chrome
        // callbacks to helpers that hold this view.
        webView.downloadMode = true;
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 监听下载事件
        webView.setDownloadListener(new WebDownloadListener(this));
        // 重写WebviewClient以处理其他网页事件
        webView.setWebViewClient(new DownloadWebViewClient(this));
        // 重写ChromeClient以处理其他网页事件
        webView.setWebChromeClient(new DownloadChromeClient(this));
    }
    
    /**
     * 开始下载
     *
     * @param downloadURL
     *            下载URL，可能包含参数
     */
    public final void startDownload(String downloadURL){
        // The flag is set before the canDownload check, so it stays true even when no download
        // starts.
        isDownloading = true;
        
        if (ApplicationUtils.canDownload(context)) {
            // An existing task is found by its exact URL string.
            DownloadItem item = DownloadDatabase.getInstance(context).getItemByUrl(downloadURL);
            
            if (item != null) {
                Toast.makeText(context, context.getString(R.string.download_taskexiststips),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, DownloadsActivity.class);
                // EXTRA_ID_OPEN carries the page to open: 1, the finished list, when the task is
                // done, and 0 otherwise.
                intent.putExtra("EXTRA_ID_OPEN", item.finished ? 1 : 0);
                context.startActivity(intent);
            } else {
                String fileName = UrlUtils.extractFileName(downloadURL);
                // For example, a file name of b.zip under a download directory of /d gives
                // /d/b.zip.
                final String filePath = FileUtils.getDownloadDir().toString() + File.separator
                        + fileName;
                /*
                 * 是否开始下载逻辑： 1、文件目录下存在相同文件，提示重新下载 或
                 * 2、否则提示确认新建下载
                 */
                if (FileUtils.exists(filePath)) {
                    //文件已存在
                    ApplicationUtils.showNoticeDialog(context,
                            R.string.download_filetexiststips, R.string.download_redowntext,
                            new RedownloadClickListener(this, filePath, downloadURL));
                } else {
                    AlertDialogBuilder downloadBuilder = new AlertDialogBuilder(context);
                    CancelDownloadListener cancelDownloadListener = new CancelDownloadListener(this);
                    ConfirmDownloadListener confirmDownloadListener = new ConfirmDownloadListener(
                            this, fileName, downloadURL, filePath);
                    
                    // fileName fills the format argument of the dialog's message text; the confirm
                    // listener gets the name, the URL and the full path.
                    downloadBuilder.setTitle(R.string.Commons_download).setIcon(R.drawable.question)
                            .setPositiveButton(R.string.Commons_download, confirmDownloadListener)
                            .setNegativeButton(R.string.Commons_Cancel, cancelDownloadListener)
                            .setMessage(
                                    String.format(context.getString(R.string.Commons_downloadtext),
                                            fileName));
                    downloadBuilder.create().show();
                }
            }
        }
    }
    
    /**
     * Sets a downloading row's progress bar to the given bytes.
     */
    final void updateItemProgress(int taskId, int progress) {
        // Sets an absolute progress value, unlike the progress event, which adds an increment. It
        // does nothing when the list, the adapter or the bar is missing.
        ExpandableListView downloadList = (ExpandableListView) viewPager.findViewById(R.id.download_List);
        DownloadListAdapter adapter = downloadList == null ? null
                : (DownloadListAdapter) downloadList.getExpandableListAdapter();
        ProgressBar bar = adapter == null ? null : adapter.getProgressBar(taskId);
        if (bar != null) {
            bar.setProgress(progress);
        }
    }

    public View.OnClickListener getOnFinishBtnClickListener(){
        return finishBtnClickListener;
    }
    
    public void setOnFinishBtnClickListener(View.OnClickListener onFinishBtnClick){
        this.finishBtnClickListener = onFinishBtnClick;
    }
    
}
