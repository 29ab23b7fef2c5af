/*
 * Lists stored wallpapers in a grid and lets the user pick one, apply it, delete entries, add an
 * image from a picker or open the wallpaper center. Work runs in plain Threads (WallPathRunnable,
 * LoadWallRunnable, ApplyWallRunnable, RefreshWallRunnable, PickedImageTask), while uiHandler and
 * the static helpers take the activity as a parameter and touch its views and fields.
 * isPickingImage, isDownloading and isDeleting mark work in progress, and resetTaskFlag clears
 * them by index. The chosen wallpaper is stored through AdBlockRuleStore by clearing all
 * selections and then selecting one id and type.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.AdBlockRuleStore;
import com.bratania.model.items.WallPaperItem;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;
import com.bratania.utils.ImmersiveUtils;

public class WallManagerActivity extends BaseActivity {

    static final String logTag = WallManagerActivity.class.getSimpleName();
    GridView wallGrid = null;
    View loadingView = null,
            spinnerView = null,
            mainLayout = null;
    WallGridAdapter wallAdapter = null;
    Animation spinAnimation = null;
    int selectedType = -1;
    int selectedCategory = -1;
    AdBlockRuleStore wallDatabase = null;

    Handler uiHandler = new WallManagerHandler(this);
    /**
     * These two flags are static, so they are shared by every instance; onCreate resets both.
     */
    static boolean isDownloading = false;
    static boolean isPickingImage = false;
    boolean isDeleting = false;
    /**
     * -3 means the intent gave no id, and -2 selects the built-in wallpaper in loadWallDrawable.
     */
    long wallId = -3;
    int wallType = 0;

    boolean selectMode = false;

    static Drawable getWallDrawable(final WallManagerActivity activity, final String wallPath) {
        return activity.loadWallDrawable(wallPath);
    }

    static void showRunningSpinner(final WallManagerActivity activity) {
        activity.spinnerView.setVisibility(View.VISIBLE);
        activity.spinnerView.clearAnimation();
        activity.spinnerView.startAnimation(activity.spinAnimation);
    }

    static boolean isCurrentWall(final WallManagerActivity activity, final WallPaperItem wallItem) {
        // && binds tighter than ||, so an item counts as current if it is flagged selected, or if
        // both its id and type match. A matching id with a different type is not enough.
        return wallItem.isselected || wallItem.id == activity.wallId && wallItem.type == activity.wallType;
    }

    static void setTextColors(final WallManagerActivity activity, final int color) {
        activity.applyTextColors(color);
    }

    /**
     * 保存当前选中的壁纸
     */
    static void saveSelectedWall(final WallManagerActivity activity, final WallPaperItem wallItem) {
        // The store is created lazily on first save. Clearing before selecting leaves exactly one
        // selected entry, and the database is closed right after.
        if (activity.wallDatabase == null) {
            activity.wallDatabase = new AdBlockRuleStore(activity);
        }
        activity.wallDatabase.open();
        activity.wallDatabase.clearSelected();
        activity.wallDatabase.select(wallItem.id, wallItem.type);
        activity.wallDatabase.db.close();
    }

    static void hideRunningSpinner(final WallManagerActivity activity) {
        activity.spinnerView.clearAnimation();
        activity.spinnerView.setVisibility(View.GONE);
    }

    static void resetTaskFlag(final WallManagerActivity activity, final int task) {
        // 0 clears the picker flag, 1 clears the download flag, 2 clears the delete flag, and
        // other values are ignored. Only the delete flag belongs to this instance.
        switch (task) {
            case 0:
                isPickingImage = false;
                break;
            case 1:
                isDownloading = false;
                break;
            case 2:
                activity.isDeleting = false;
                break;
            default:
                break;
        }
    }

    static void applyWallpaperAt(final WallManagerActivity activity, final int position) {
        // The adapter position must be valid, and the item is applied with normalApply true.
        activity.applyWallpaper((WallPaperItem) activity.wallAdapter.getItem(position), true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Any exception is printed and swallowed, so a failure partway leaves the screen without
        // the later listeners or the list load.
        try {
            super.onCreate(savedInstanceState);
            if (ImmersiveUtils.isSupported()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImmersiveUtils
                        .setupDecorView(getWindow().getDecorView());
            }
            setContentView(R.layout.wallmanager_activity);

            isDeleting = false;
            Intent intent = getIntent();
            if (intent != null) {
                wallId = intent.getLongExtra("EXTRA_ID_WALL_ID", -3);
                wallType = intent.getIntExtra("EXTRA_ID_WALL_TYPE", 0);
                String path = intent.getStringExtra("EXTRA_ID_WALL_PATH");
                // The path may be null when the intent has no EXTRA_ID_WALL_PATH, and the thread
                // starts before the views below are looked up.
                Thread task = new Thread(new WallPathRunnable(this, path));
                task.start();
            }
            isDownloading = false;
            isPickingImage = false;
            isDeleting = false;
            View addWallBtn = findViewById(R.id.add_button);
            View backBtn = findViewById(R.id.wall_back);
            View downMoreBtn = findViewById(R.id.wall_downmore);
            View nowWallBtn = findViewById(R.id.wall_nowall);
            // Any id above -3, including the built-in -2, switches the title texts to white.
            if (wallId > -3) {
                applyTextColors(Color.WHITE);
            }
            if (mainLayout == null) {
                mainLayout = findViewById(R.id.main_layout);
            }
            if (loadingView == null) {
                loadingView = findViewById(R.id.wall_loading);
            }
            if (spinnerView == null) {
                spinnerView = findViewById(R.id.wall_running);
            }
            if (wallGrid == null) {
                wallGrid = (GridView) findViewById(R.id.wall_gridview);
            }
            if (spinAnimation == null) {
                spinAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.loading_rotate);
            }
            // 注册事件
            wallGrid.setOnItemClickListener(new WallItemClickListener(this));
            wallGrid.setOnTouchListener(new WallGridTouchListener(this));
            wallGrid.setOnItemLongClickListener(new WallItemLongClickListener(this));
            backBtn.setOnClickListener(new WallBackClickListener(this));
            nowWallBtn.setOnClickListener(new NoWallClickListener(this));
            addWallBtn.setOnClickListener(new AddWallClickListener(this));
            downMoreBtn.setOnClickListener(new DownloadMoreClickListener(this));
            // The list load starts only after every listener is set.
            new Thread(new LoadWallRunnable(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openWallCenter() {
        // The current id and type are passed on so the wallpaper center's grids know which wall is
        // in use.
        Intent intent = new Intent(this, WallCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_ID_WALL_ID", wallId);
        intent.putExtra("EXTRA_ID_WALL_TYPE", wallType);
        startActivity(intent);
    }

    private void applyTextColors(final int color) {
        setTextColorById(R.id.wall_Title, color);
        setTextColorById(R.id.wall_downmore_text, color);
        setTextColorById(R.id.wall_nowall_text, color);
        setTextColorById(R.id.wall_back_text, color);
        setTextColorById(R.id.wall_loading, color);
    }

    private void setTextColorById(final int viewId, final int color) {
        TextView text = (TextView) findViewById(viewId);
        text.setTextColor(color);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Only request code 1 with a result is handled. A picked image is processed on its own
        // thread, and is ignored while an earlier pick is still running.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Uri imageUri = data.getData();
                        if (!isPickingImage && imageUri != null) {
                            new Thread(new PickedImageTask(this, imageUri)).start();
                        }
                    }
                    break;
            }
        }
    }

    private Drawable loadWallDrawable(final String wallPath) {
        try {
            Drawable wallDrawable = null;
            // -2 wraps the packaged wall drawable. Otherwise the file is decoded as RGB_565, 2
            // bytes per pixel instead of ARGB_8888's 4, so a 1080x1920 image takes about 4 MB. A
            // missing file returns null.
            if (wallId == -2) {
                wallDrawable = ApplicationUtils.createInsetDrawable(getResources().getDrawable(R.drawable.wall),
                        getResources().getDrawable(R.drawable.shape_transparent_white_bg), 0);
            } else if (FileUtils.exists(wallPath)) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(wallPath, opt);
                wallDrawable = ApplicationUtils.createInsetDrawable(new BitmapDrawable(getResources(), bitmap),
                        getResources().getDrawable(R.drawable.shape_transparent_white_bg), 0);
            }
            return wallDrawable;
        } catch(OutOfMemoryError e){
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    public final void applyWallpaper(final WallPaperItem wallItem, final boolean normalApply) {
        new Thread(new ApplyWallRunnable(this, wallItem, normalApply)).start();
    }

    protected final void refreshWallList(final int wallId) {
        // The parameter shadows the wallId field, and only the argument is passed to the runnable.
        Thread task = new Thread(new RefreshWallRunnable(this, wallId));
        task.start();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves edit mode. Outside edit mode, or before the list has loaded, it
                // falls through to default and the system handles it.
                if (wallAdapter != null && wallAdapter.isEditMode()) {
                    wallAdapter.setEditMode(false);
                    handled = true;
                    break;
                }
                // 非编辑状态时交给系统处理
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }
}
