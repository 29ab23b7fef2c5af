/*
 * A panel view that pages between three fixed pages inflated at startup and any number of nav-grid
 * pages, behind an indicator strip that grows and shrinks as the panel opens and closes. The three
 * fixed pages hold a grid, voice search and a text search box. The search state (searchEngineIndex
 * for the search type, searchEngineSelections for each type's engine) picks a URL template from
 * the parallel static tables, and performSearch hands the built URL to MainActivity. Setup runs on
 * background threads, while page insertion and timed messages go through a handler bound to the
 * main looper. pageViews and indicatorViews grow and shrink together, one indicator per page.
 */
package com.bratania.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.adapter.NineGridAdapter;
import com.bratania.model.adapter.SearchEngineAdapter;
import com.bratania.model.items.NineItem;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.SearchConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomUrlNavView extends RelativeLayout {
    static final String TAG = CustomUrlNavView.class.getSimpleName();
    /**
     * One preference key per search type, in the same type order as the engine tables below.
     */
    static final String[] searchIndexKeys = {"UD_SEARCH_WEB_IDX", "UD_SEARCH_VIODE_IDX", "UD_SEARCH_IMG_IDX", "UD_SEARCH_SHOPPING_IDX"};
    public static final int expandedHeight = ApplicationUtils.dpToPx(225.0f);
    static final int collapsedHeight = ApplicationUtils.dpToPx(40.0f);
    /**
     * Engine tables indexed first by search type (0 to 3), then by engine within that type. All
     * four tables share one shape: three engines for type 0 and one each for the rest.
     */
    static final int[][] searchEngineIcons = {new int[]{R.drawable.ud_search_google, R.drawable.ud_search_bing, R.drawable.ud_search_yahoo}, new int[]{R.drawable.ud_search_youtube}, new int[]{R.drawable.ud_search_google}, new int[]{R.drawable.ud_search_amazon}};
    static final int[][] searchEngineNames = {new int[]{R.string.ud_s_e_gg, R.string.ud_s_e_bing, R.string.ud_s_e_yh}, new int[]{R.string.ud_s_e_youtube}, new int[]{R.string.ud_s_e_gg}, new int[]{R.string.ud_s_e_amazon}};
    static final int[][] searchEngineColors = {new int[]{-12950567, -12611332, -12671183}, new int[]{-12950567}, new int[]{-12950567}, new int[]{-12950567}};
    /**
     * URL templates with one %s slot, which performSearch fills with the encoded query. Type 0
     * holds three templates and the other types one each, matching the tables above.
     */
    private static final String[][] searchUrls = {new String[]{SearchConfig.googleSearchUrl, "http://www.bing.com/search?q=%s", "https://search.yahoo.com/search?p=%s"}, new String[]{"https://www.youtube.com/results?search_query=%s"}, new String[]{"http://www.google.com/search?newwindow=1&safe=strict&site=webhp&source=lnms&tbm=isch&q=%s"}, new String[]{"http://www.amazon.com/gp/aw/s/ref=is_box_?k=%s"}};
    static final int[] navIcons = {R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9};
    /**
     * Static, so it is shared by every instance; reloadNavItems calls loadConfig only while this
     * is still null.
     */
    static String[] navTopNames = null;
    public static final int[] vosTitleIds = new int[]{R.string.ud_v_t1, R.string.ud_v_t2, R.string.nc_t3, R.string.ud_v_t3, R.string.ud_v_t4, R.string.ud_v_t5, R.string.ud_v_t7, R.string.ud_v_t8};
    static boolean noGame = false;
    Resources resources;
    Context context;
    boolean visible;
    private final int hideDelay = 5000;
    CustomNavViewPager viewPager = null;
    ArrayList<View> pageViews = null;
    ArrayList<ImageView> indicatorViews = null;
    LinearLayout leftIndicator = null;
    private LinearLayout centerIndicator = null;
    LinearLayout rightIndicator = null;
    LinearLayout hotContainer = null;
    CustomHorizontalScrollView horizontalScroll = null;
    private ImageView centerImage = null;
    TextView hintText = null;
    EditText searchInput = null;
    LayoutInflater inflater = null;
    private View dropUpButton = null;
    /**
     * Id of the page now shown. It starts at 3, the first nav-grid page; dismiss and showPage
     * treat 1 and 2 specially.
     */
    int currPageId = 3;
    int vosSelectedId = 0;
    int searchEngineIndex = 0;
    /**
     * Engine chosen inside each of the four search types, used as the second index into the engine
     * tables.
     */
    int[] searchEngineSelections = {0, 0, 0, 0};
    int[] lastSearchSelections = {0, 0, 0, 0};
    /**
     * Set by showPage on each call; -1 when the panel is opened without a chosen item.
     */
    int selectedItemId = -1;
    boolean hotPopupShown = false;
    private Drawable navBackground = null;
    private LayerDrawable clearBtnDrawable = null;
    private LayerDrawable voiceBtnDrawable = null;
    private ArrayList<String[]> searchHotList = null;
    SearchHotRunnable searchHotTask = null;
    NavRefreshRunnable navRefreshTask = null;
    /**
     * Cache for getHotDef. It stays null until a fetch succeeds, so a failed fetch is tried again.
     */
    String[] hotDefaults = null;
    int hPadding = ApplicationUtils.dpToPx(5.0f);
    int vPadding = ApplicationUtils.dpToPx(2.0f);
    boolean enabled = true;
    List<NineItem> navItems = null;
    VoiceRecognizer vosRecognizer = null;
    private Animation vosTitleAnimation = null;
    UiHandler handler = null;
    boolean dataLoaded = false;
    /**
     * Distance animateDistance runs across; it is read once at the start of each animation.
     */
    int animDistance = 0;

    // Shows the clear button while text is entered, the voice button otherwise
    final void updateSearchInputIcons() {
        Editable text = this.searchInput.getEditableText();
        int selection;
        // An index past the selection array falls back to engine 0 for the left icon.
        if (this.searchEngineIndex < this.searchEngineSelections.length) {
            selection = this.searchEngineSelections[this.searchEngineIndex];
        } else {
            selection = 0;
        }
        if (text != null) {
            if (text.length() > 0) {
                this.searchInput.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(searchEngineIcons[this.searchEngineIndex][selection]), null, getSearchClearBtn(), null);
            } else {
                this.searchInput.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(searchEngineIcons[this.searchEngineIndex][selection]), null, getSearchVoiceBtn(), null);
            }
        }
    }

    final void showSearchEnginePopup() {
        View popupView = this.inflater.inflate(R.layout.popwin_search, null);
        ListView listView = (ListView) popupView.findViewById(R.id.item_listview);
        // The list shows only the engines of the current search type, with their names, icons and
        // colours in matching order.
        listView.setAdapter(new SearchEngineAdapter(this.context, searchEngineNames[this.searchEngineIndex], searchEngineIcons[this.searchEngineIndex], searchEngineColors[this.searchEngineIndex]));
        // The transparent background drawable gives the popup a background of its own, which
        // lets it handle outside touches.
        PopupWindow popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(R.style.AnimationPopWin);
        popup.showAsDropDown(this.searchInput, 0, 0);
        // Focus and outside touch are set after the popup is shown, so the update() that follows
        // is what applies them.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        // Both listeners get the popup so they can close it themselves; item clicks are handled
        // outside this class.
        listView.setOnKeyListener(new PopupDismissKeyListener(this, popup));
        listView.setOnItemClickListener(new PopupItemClickListener(this, popup));
    }

    final boolean hasSearchText() {
        // A null input counts as empty, so callers need not check for an inflated search page.
        return this.searchInput != null && !TextUtils.isEmpty(this.searchInput.getText());
    }

    final TextView createHotWordView(String text) {
        TextView tv = new TextView(this.context);
        tv.setSingleLine(true);
        // Horizontal padding is doubled against the vertical, e.g. 10 dp by 2 dp with the 5 dp and
        // 2 dp fields.
        tv.setPadding(this.hPadding * 2, this.vPadding, this.hPadding * 2, this.vPadding);
        tv.setFocusable(true);
        tv.setClickable(true);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14.0f);
        return tv;
    }

    final void setupHotItemView(View item) {
        // Hot items made by createHotWordView get their padding reset here to single hPadding on
        // each side.
        item.setPadding(this.hPadding, this.vPadding, this.hPadding, this.vPadding);
        item.setOnClickListener(new HotWordClickListener(this));
    }

    // Scales via view properties where available, otherwise through the layout params
    final void scaleImageView(ImageView iv, float scale, int width, int height) {
        if (Build.VERSION.SDK_INT >= 11) {
            iv.setScaleX(scale);
            iv.setScaleY(scale);
        } else if (iv.getParent() != null && iv.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            // On the fallback path the base size is scaled and truncated to an int, e.g. width 100
            // at scale 1.5 gives lp.width 150.
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);
            iv.setLayoutParams(lp);
        } else if (iv.getParent() != null && iv.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);
            iv.setLayoutParams(lp);
        }
    }

    final void animateDistance(boolean forward) {
        int distance = this.animDistance;
        // Runs 0 to animDistance when forward, else back down to 0, over one second. The distance
        // is captured so the end listener sees the value this run began with.
        ValueAnimator va = ValueAnimator.ofFloat(forward ? 0.0f : distance, forward ? distance : 0.0f);
        va.setDuration(1000);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new DistanceAnimUpdateListener(this));
        va.addListener(new DistanceAnimListener(this, forward, distance));
        va.start();
    }

    final void startVoiceSearch(View page) {
        // Without a network only a centred toast is shown, and nothing is started.
        if (!ApplicationUtils.isNetworkAvailable(this.context)) {
            Toast toast = Toast.makeText(this.context, R.string.vos_error_net, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            View mic = page.findViewById(R.id.ud_search_vos_mic);
            // The mic toggle listener is set again on every call; the recognizer below is made
            // only once and kept.
            mic.setOnClickListener(new VoiceToggleClickListener(this));
            if (this.vosRecognizer == null) {
                View micView = page.findViewById(R.id.ud_search_vos_mic);
                this.vosRecognizer = new VoiceRecognizer(this.context);
                this.vosRecognizer.setListener(new VoiceRecognizerListener(this, micView, page));
            }
            if (this.vosRecognizer != null) {
                try {
                    if (!ApplicationUtils.isVisible(mic)) {
                        mic.setVisibility(VISIBLE);
                    }
                    TextView errText = (TextView) page.findViewById(R.id.ud_search_vos_err_text);
                    errText.setText(R.string.vos_error_ready);
                    errText.setVisibility(VISIBLE);
                    // A session that is still running is stopped first, so each call begins a
                    // fresh listen. Any failure is printed and the call simply ends.
                    if (this.vosRecognizer.isListening()) {
                        this.vosRecognizer.stopListening();
                    }
                    this.vosRecognizer.startListening();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    final void searchWithCurrentEngine(String text) {
        performSearch(text, this.searchEngineIndex);
    }

    final void searchWeb(String text) {
        // Always searches in type 0, using whichever engine is selected within that type.
        performSearch(text, 0);
    }

    public final void reloadNavItems(boolean removeExtraPages) {
        if (removeExtraPages) {
            // Removes from the end down to index 3, which keeps the three fixed pages and their
            // indicators aligned with each other.
            for (int i = this.pageViews.size() - 1; i >= 3; i--) {
                this.pageViews.remove(i);
                this.indicatorViews.remove(i);
            }
        }
        if (navTopNames == null) {
            loadConfig();
        }
        this.navItems = new ArrayList<>();
        if (navTopNames != null) {
            int count = navIcons.length;
            for (int i = 0; i < count; i++) {
                // Top item ids run negative: with the nine icons the ids are i - 10, so -10 to -2.
                // This keeps them apart from the -1 of the final item.
                NineItem item = new NineItem(i - count - 1, null, navTopNames[i], navIcons[i]);
                this.navItems.add(item);
            }
        }
        // Database items come after the top items. The final item with id -1 always comes last, so
        // the last page is never empty.
        loadNineItems();
        NineItem moreItem = new NineItem(-1, null, "http://m.nav-portal.example/en/nav/", -1);
        this.navItems.add(moreItem);
        buildNavPages();
    }

    final void loadHotWordsAsync() {
        new Thread(new HotWordsRunnable(this)).start();
    }

    final void resetSideIndicators() {
        this.leftIndicator.removeAllViews();
        this.rightIndicator.removeAllViews();
        // The strips are emptied here on the caller's thread, then refilled by a background
        // runnable.
        new Thread(new IndicatorFillRunnable(this)).start();
    }

    final void resetHotSearch() {
        if (this.hotContainer != null) {
            this.hotContainer.removeAllViews();
        }
        if (this.navRefreshTask != null) {
            // Setting the cancelled flag is how a running refresh is told to stop; the thread
            // itself is not interrupted.
            this.navRefreshTask.cancelled = true;
            this.navRefreshTask = null;
        }
        this.hotPopupShown = false;
    }

    final void toggleNav() {
        // The pager's visibility decides whether the panel is open, not the visible field.
        if (ApplicationUtils.isVisible(this.viewPager)) {
            dismiss(false);
        } else {
            showPage(-1, -1);
        }
    }

    final void restartSearchHotTask() {
        if (this.searchHotTask != null) {
            this.searchHotTask.cancelled = true;
            // Any pending post of the old task is removed too, so a stale run can't land after the
            // new one starts.
            this.handler.removeCallbacks(this.searchHotTask);
            this.searchHotTask = null;
        }
        if (this.searchHotTask == null) {
            this.searchHotTask = new SearchHotRunnable(this);
        }
        new Thread(this.searchHotTask).start();
    }

    public CustomUrlNavView(Context context) {
        super(context);
        init(context);
    }

    public CustomUrlNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomUrlNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        try {
            this.context = context;
            if (this.handler == null) {
                // Bound to the main looper whatever thread builds the view, so background
                // runnables can post UI work through it.
                this.handler = new UiHandler(this, Looper.getMainLooper());
            }
            this.resources = context.getResources();
            this.inflater = LayoutInflater.from(context);
            // The layout is inflated into this view itself, so the findViewById calls below search
            // this panel.
            this.inflater.inflate(R.layout.custom_url_nav_main, this);
            this.leftIndicator = (LinearLayout) findViewById(R.id.ud_indicator_left);
            this.centerIndicator = (LinearLayout) findViewById(R.id.ud_indicator_center);
            this.rightIndicator = (LinearLayout) findViewById(R.id.ud_indicator_right);
            this.centerImage = (ImageView) findViewById(R.id.ud_center_img);
            this.dropUpButton = findViewById(R.id.ud_drop_up);
            setupTouchListener(this.centerIndicator);
            setupTouchListener(this.leftIndicator);
            setupTouchListener(this.rightIndicator);
            this.dropUpButton.setOnClickListener(new DropUpClickListener(this));
            this.viewPager = (CustomNavViewPager) findViewById(R.id.ud_viewpager);
            this.pageViews = new ArrayList<>();
            this.indicatorViews = new ArrayList<>();
            int[] pageLayouts = {R.layout.ud_spec_view, R.layout.ud_vos_view, R.layout.ud_search_view};
            // Each fixed page gets its indicator at the same index. Index i is passed to its setup
            // runnable so it knows which page to fill.
            for (int i = 0; i < pageLayouts.length; i++) {
                View view = this.inflater.inflate(pageLayouts[i], null);
                this.pageViews.add(view);
                this.indicatorViews.add(getIndicatorView());
                switch (i) {
                    case 0:
                        new Thread(new GridSetupRunnable(this, i)).start();
                        break;
                    case 1:
                        new Thread(new VosSetupRunnable(this, i)).start();
                        break;
                    case 2:
                        new Thread(new UrlNavSetupRunnable(this, i)).start();
                        break;
                }
            }
            new Thread(new NavInitRunnable(this)).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void hide() {
        dismiss(false);
    }

    public final void dismiss(boolean isHomeFocus) {
        // The collapse animation and hiding the side strips happen only when the pager is showing,
        // so a second dismiss does not animate again.
        if (this.centerIndicator != null && ApplicationUtils.isVisible(this.viewPager)) {
            animateIndicators(false);
            updateIndicatorVisibility(false);
        }
        // Leaving page 1 (the voice page) is reported to the activity before the state is reset.
        if (this.currPageId == 1) {
            MainActivity.instance.onNavDismiss();
        }
        if (this.navRefreshTask != null) {
            this.navRefreshTask.cancelled = true;
            this.navRefreshTask = null;
        }
        if (this.vosRecognizer != null) {
            // Pages the recognizer listener, which was given the voice page when it was created.
            this.vosRecognizer.notifyListener();
        }
        this.visible = false;
        if (isHomeFocus) {
            // Only a dismiss with isHomeFocus true hides the center indicator too; hide() passes
            // false.
            setCenterIndicatorVisible(false);
        }
    }

    public final void setCenterIndicatorVisible(boolean visible) {
        boolean centerIndicatorVisible = ApplicationUtils.isVisible(this.centerIndicator);
        if (!visible && centerIndicatorVisible) {
            this.centerIndicator.setVisibility(GONE);
        } else if (visible && !centerIndicatorVisible) {
            this.centerIndicator.setVisibility(VISIBLE);
        }
    }

    public final void showPage(int whichPage, int id) {
        this.selectedItemId = id;
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        }
        if (!ApplicationUtils.isVisible(this.centerIndicator)) {
            this.centerIndicator.setVisibility(VISIBLE);
        }
        // The expand animation, the side strips and the hot-word restart run only on a
        // closed-to-open change.
        if (this.centerIndicator != null && !ApplicationUtils.isVisible(this.viewPager)) {
            animateIndicators(true);
            updateIndicatorVisibility(true);
            // Shown again: the default hot words, and so the hint, are fetched anew.
            restartSearchHotTask();
        }
        // A whichPage of -1, or any page out of range, keeps the current page, as show() and
        // toggleNav do.
        if (whichPage >= 0 && whichPage < this.pageViews.size() && whichPage != this.viewPager.getCurrentItem()) {
            this.viewPager.setCurrentItem(whichPage);
        }
        // On the search page the hot words are refreshed only if their bar was open, and the input
        // takes focus.
        if (this.currPageId == 2) {
            if (this.hotPopupShown) {
                refreshHotSearchTask();
            }
            searchInput.requestFocus();
        }
        this.visible = true;
    }

    final void setIndicatorShow(boolean toTop) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.centerIndicator.getLayoutParams();
        if (toTop) {
            // A rule value of 0 removes that rule. A true argument pins the center indicator to
            // the parent's bottom, a false one to its top.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        this.centerIndicator.setLayoutParams(lp);
    }

    public final void show() {
        showPage(-1, -1);
    }

    public final View getViewItem() {
        // Returns page 1, the voice page, or null while fewer than two pages exist.
        if (this.pageViews == null || 1 >= this.pageViews.size()) {
            return null;
        }
        return this.pageViews.get(1);
    }

    private void animateIndicators(boolean expanding) {
        // Animates between 40 dp and 225 dp over 400 ms; the overshoot used only when expanding
        // lets the strip bounce past its open height.
        ValueAnimator va = ValueAnimator.ofFloat(expanding ? collapsedHeight : expandedHeight, expanding ? expandedHeight : collapsedHeight);
        va.setDuration(400);
        va.setInterpolator(expanding ? new OvershootInterpolator() : new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new IndicatorAnimListener(this));
        va.addListener(new IndicatorVisibilityListener(this, expanding));
        va.start();
    }

    private void setupTouchListener(LinearLayout layout) {
        layout.setOnTouchListener(new LayoutTouchListener(this));
    }

    private void updateIndicatorVisibility(boolean open) {
        if (open) {
            if (!ApplicationUtils.isVisible(this.leftIndicator)) {
                this.leftIndicator.setVisibility(VISIBLE);
            }
            if (!ApplicationUtils.isVisible(this.rightIndicator)) {
                this.rightIndicator.setVisibility(VISIBLE);
            }
            if (!ApplicationUtils.isVisible(this.dropUpButton)) {
                this.dropUpButton.setVisibility(VISIBLE);
            }
        } else {
            if (ApplicationUtils.isVisible(this.leftIndicator)) {
                this.leftIndicator.setVisibility(GONE);
            }
            if (ApplicationUtils.isVisible(this.rightIndicator)) {
                this.rightIndicator.setVisibility(GONE);
            }
            if (ApplicationUtils.isVisible(this.dropUpButton)) {
                this.dropUpButton.setVisibility(GONE);
            }
        }
        // The center image switches along with the strips, so it also shows the open or closed
        // state.
        this.centerImage.setImageResource(open ? R.drawable.ud_sel : R.drawable.ud_drop_down);
    }

    private ImageView getIndicatorView() {
        ImageView iv = new ImageView(this.context);
        iv.setImageResource(R.drawable.ud_nosel);
        iv.setLayoutParams(getLinearLayoutParams());
        int padding = ApplicationUtils.dpToPx(5.0f);
        // Padding only on the sides spaces the dots apart without changing their row height.
        iv.setPadding(padding, 0, padding, 0);
        return iv;
    }

    private LinearLayout.LayoutParams getLinearLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    final LayerDrawable getSearchVoiceBtn() {
        if (this.voiceBtnDrawable == null) {
            // Built once and then cached, the voice icon layered over the button background at 40
            // dp.
            this.voiceBtnDrawable = ApplicationUtils.createInsetDrawable(this.resources.getDrawable(R.drawable.ud_search_vos), this.resources.getDrawable(R.drawable.ud_search_btn), ApplicationUtils.dpToPx(40.0f));
        }
        return this.voiceBtnDrawable;
    }

    final LayerDrawable getSearchClearBtn() {
        if (this.clearBtnDrawable == null) {
            this.clearBtnDrawable = ApplicationUtils.createInsetDrawable(this.resources.getDrawable(R.drawable.ud_search_clear), this.resources.getDrawable(R.drawable.ud_search_btn), ApplicationUtils.dpToPx(40.0f));
        }
        return this.clearBtnDrawable;
    }

    private void performSearch(String text, int type) {
        // The query is URI-encoded before it fills the template, e.g. "red shoes" becomes
        // "red%20shoes". The engine comes from the selection stored for that type, which is not
        // always the current type.
        String url = String.format(searchUrls[type][this.searchEngineSelections[type]], Uri.encode(text));
        dismiss(false);
        MainActivity.instance.loadHome(url);
    }

    public int getVosSelectedId() {
        return this.vosSelectedId;
    }

    protected final void setupVosMenu(CustomVosArcMenu customVosArcMenu) {
        // Runs only while the menu's tag is "0" and then sets the tag to 1, so the eight items are
        // added once per menu.
        if (customVosArcMenu.getTag() != null && "0".equals(customVosArcMenu.getTag().toString())) {
            int[] iconImg = new int[]{R.drawable.ud_v1, R.drawable.ud_v2, R.drawable.nc_3, R.drawable.ud_v3, R.drawable.ud_v4, R.drawable.ud_v5, R.drawable.ud_v7, R.drawable.ud_v8};
            int[] ctIds = new int[]{R.string.ud_v_t1, R.string.ud_v_t2, R.string.nc_t3, R.string.ud_v_t3, R.string.ud_v_t4, R.string.ud_v_t5, R.string.ud_v_t7, R.string.ud_v_t8};
            for (int i = 0; i < iconImg.length; i++) {
                ImageView iv = new ImageView(this.context);
                iv.setImageResource(iconImg[i]);
                if (i == 0) {
                    // Item 0 starts with the selected background, matching vosSelectedId's
                    // starting value of 0.
                    iv.setBackgroundResource(R.drawable.ud_v_bg_sel);
                } else {
                    iv.setBackgroundResource(R.drawable.ud_v_bg);
                }
                iv.setClickable(true);
                iv.setTag(i);
                // Each listener gets the title ids, its own index and the menu, so a click can
                // update the title and move the selected background.
                customVosArcMenu.addItem(iv, new VosItemClickListener(this, ctIds, i, customVosArcMenu));
            }
            customVosArcMenu.setTag(1);
        }
    }

    final Animation getVosTitleAnim() {
        if (this.vosTitleAnimation == null) {
            // Pivots of 0.5 relative to itself scale it about the center, up to 1.5x over 400 ms.
            // A single cached instance is shared by every caller.
            this.vosTitleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.vosTitleAnimation.setDuration(400);
            this.vosTitleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return this.vosTitleAnimation;
    }

    public final void loadHotSearchAsync() {
        new Thread(new HotSearchLoader(this)).start();
    }

    protected final void loadConfig() {
        JSONObject json = ApplicationUtils.loadNavJson(getContext());
        if (json != null) {
            try {
                // A missing or null "nogame" leaves games on; only the value 1 turns them off.
                // noGame is set before navtop is read, so a bad navtop array still leaves it
                // updated.
                noGame = !json.isNull("nogame") && json.getInt("nogame") == 1;
                navTopNames = ApplicationUtils.toStringArray(json.getJSONArray("navtop"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    final void loadNineItems() {
        List<NineItem> items = NineDatabaseHelper.getInstance(this.context).getNineItems();
        // A null or empty result from the database adds nothing.
        if (items != null && items.size() > 0) {
            for (NineItem item : items) {
                this.navItems.add(item);
            }
        }
    }

    final void buildNavPages() {
        int pageId = 3;
        OnClickListener l = getNavOnClickListener();
        List<NineItem> items = null;
        int maxCounter = this.navItems.size();
        // Items go into pages of eight, each new page starting at id 3. For example, 9 top items
        // plus the final item make pages 3 (items 1 to 8) and 4 (items 9 and 10).
        int counter = 1;
        for (NineItem ni : this.navItems) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(ni);
            if ((counter % 8 == 0 || counter >= maxCounter) && items != null) {
                NineGridAdapter adapter = new NineGridAdapter(this.context, items, l);
                this.indicatorViews.add(getIndicatorView());
                // Each indicator is added here right away, but its page is added later on the main
                // looper through the handler.
                this.handler.post(new PageAddRunnable(this, adapter, pageId));
                items = null;
                pageId++;
            }
            counter++;
        }
        // Message 18 is delayed 60 ms, so the main looper handles it after the page additions
        // posted above.
        this.handler.sendEmptyMessageDelayed(18, 60);
    }

    private OnClickListener getNavOnClickListener() {
        return new NavItemClickListener(this);
    }

    public final boolean isNavVisible() {
        return this.visible;
    }

    public int getCurrPageId() {
        return this.currPageId;
    }

    public final void setNavBackgroundDrawable(Drawable drawable, boolean isTransparentColor) {
        this.navBackground = drawable;
        if (this.viewPager == null) {
            return;
        }
        // The drawable is stored even when the colour is made transparent, so setNavBackground(-3)
        // can bring it back later.
        if (isTransparentColor) {
            this.viewPager.setBackgroundColor(Color.TRANSPARENT);
        } else {
            ApplicationUtils.setBackground(this.viewPager, drawable);
        }
    }

    public void setNavBackground(int navBgId) {
        if (this.viewPager != null) {
            // -3 restores the stored drawable, if any, and -2 makes the pager transparent. -1 uses
            // the default ud_bg, and 0 or more is used as a resource id. Values below -3 do
            // nothing.
            if (navBgId == -3) {
                if (this.navBackground != null) {
                    ApplicationUtils.setBackground(this.viewPager, this.navBackground);
                }
            } else if (navBgId == -2) {
                this.viewPager.setBackgroundColor(Color.TRANSPARENT);
            } else if (navBgId >= -1) {
                viewPager.setBackgroundResource(navBgId < 0 ? R.drawable.ud_bg : navBgId);
            }
        }
    }

    public final boolean hasBackground() {
        return this.navBackground != null;
    }

    String[] getSearchHotItems(int searchEngineId) {
        String[] o = null;
        try {
            // Once the list is loaded, the entry at searchEngineId is returned. An index out of
            // range is caught and printed, and null is returned.
            if (this.searchHotList != null && this.searchHotList.size() > 0) {
                o = this.searchHotList.get(searchEngineId);
            } else {
                // The first call only starts a fetch on the calling thread and returns null. Later
                // calls read the stored list.
                this.searchHotList = getApiSearchHot();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return o;
    }

    final String[] getHotDef() {
        String[] o = null;
        try {
            if (this.hotDefaults != null) {
                o = this.hotDefaults;
            } else {
                o = getApiHotDef();
                this.hotDefaults = o;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return o;
    }

    final void refreshHotSearchTask() {
        if (this.navRefreshTask != null) {
            this.navRefreshTask.cancelled = true;
            this.handler.removeCallbacks(this.navRefreshTask);
            this.navRefreshTask = null;
        }
        if (this.navRefreshTask == null) {
            this.navRefreshTask = new NavRefreshRunnable(this);
        }
        new Thread(this.navRefreshTask).start();
    }

    private ArrayList<String[]> getApiSearchHot() throws JSONException {
        ArrayList<String[]> temp = null;
        // No fetch is made unless the network type is above 0, and in that case null is returned.
        if (ApplicationUtils.getNetworkType(this.context) > 0) {
            JSONArray arr = ApplicationUtils.getHotKeywords(2, -1);
            if (arr != null) {
                temp = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Each element of the outer array becomes one String[], so list index i
                    // matches position i in the response.
                    temp.add(parseStringArray(arr.getJSONArray(i)));
                }
            }
        }
        return temp;
    }

    private String[] getApiHotDef() throws JSONException {
        if (ApplicationUtils.getNetworkType(this.context) > 0) {
            // A failed fetch gives null, so getHotDef tries again on its next call.
            JSONArray words = ApplicationUtils.getHotKeywords(5, 0);
            return words == null ? null : parseStringArray(words);
        }
        return null;
    }

    private static String[] parseStringArray(JSONArray arr) throws JSONException {
        String[] temp;
        // A null or empty array yields an empty String[] rather than null.
        if (arr == null || arr.length() <= 0) {
            temp = new String[0];
        } else {
            temp = new String[arr.length()];
            for (int k = 0; k < arr.length(); k++) {
                temp[k] = arr.getString(k);
            }
        }
        return temp;
    }

    /**
     * While the box is in its normal state (tag 0), its hint is the default hot word of the search
     * type, or the chosen engine's name when there are none.
     */
    static void updateSearchHint(CustomUrlNavView nv) {
        // The hint is left alone whenever the input's tag is anything other than "0", including no
        // tag.
        if (nv.searchInput == null || !"0".equals(String.valueOf(nv.searchInput.getTag()))) {
            return;
        }
        String[] words = nv.hotDefaults;
        if (words != null && words.length > 0) {
            // A word list shorter than the search type index falls back to word 0. For example, 2
            // words with index 3 gives words[0].
            nv.searchInput.setHint(words[nv.searchEngineIndex < words.length ? nv.searchEngineIndex : 0]);
        } else {
            // Without hot words the hint is the string resource of the engine selected for the
            // current type.
            nv.searchInput.setHint(searchEngineNames[nv.searchEngineIndex][nv.searchEngineSelections[nv.searchEngineIndex]]);
        }
    }

    static void setupHotButton(CustomUrlNavView nv, View hotBtn) {
        // The tag of 0 marks the button's starting state for its toggle listener.
        hotBtn.setTag(0);
        hotBtn.setOnClickListener(new HotToggleClickListener(nv));
    }

    static void showHotBar(CustomUrlNavView nv) {
        setHotBarVisible(nv, true);
    }

    static void setHotBarVisible(CustomUrlNavView nv, boolean visible) {
        nv.horizontalScroll.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            nv.hotPopupShown = true;
        } else {
            // Hiding also clears the hot words, cancels any refresh and resets hotPopupShown, so
            // showPage won't refresh a hidden bar.
            nv.resetHotSearch();
        }
    }

    /** Games are switched off by the configuration while pages are already shown. */
    static void reportNoGame() {
        // Only writes an info line to the log and changes no state.
        android.util.Log.i(TAG, "games are off in this configuration");
    }
}
