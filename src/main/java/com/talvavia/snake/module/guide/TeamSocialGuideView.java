/*
 * Dims the screen with a mask and cuts a rounded hole over a highlighted area, walking the user
 * through two tips. checkShowSocialGuide defers creation onto the target view's message queue, and
 * showGuide1 places the hole around the target with a rank tip. A click, or a touch-down inside
 * the hole, moves to showGuide2, which highlights a right-aligned panel. The next advance calls
 * finish. The static isShown flag is set when an instance is built and cleared in onRemoved, so
 * checkShowSocialGuide opens no second overlay meanwhile. setRect drops the mask bitmap, and
 * onDraw rebuilds it lazily at the current view size.
 */
package com.talvavia.snake.module.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class TeamSocialGuideView extends FragmentLayoutWrapper {
    /**
     * Black with alpha 0xCC, filling everything outside the hole.
     */
    private int maskColor = Color.parseColor("#CC000000");
    private Bitmap mMaskBitmap;//遮罩内容
    private TextView gradeGuideTips;
    private TextView socialGuideTips;
    private RectF rect = new RectF();
    private Paint paint = new Paint();

    /**
     * Shared by all instances. It is true from construction until onRemoved.
     */
    private static boolean isShown = false;

    /**
     * Drawing with DST_OUT clears destination pixels wherever the source is opaque, which punches
     * the hole into the filled mask.
     */
    private static final PorterDuffXfermode MODE_DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public TeamSocialGuideView(@NonNull Context context) {
        super(context);
        init();
    }

    public TeamSocialGuideView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    // 组装遮罩bitmap
    private void buildBitmap() {
        // Sized to the current view. Before layout the size is zero and createBitmap throws, which
        // onDraw catches.
        mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mmCanvas = new Canvas(mMaskBitmap);
        mmCanvas.drawColor(maskColor);
        paint.setXfermode(MODE_DST_OUT);
        // The hole has 4 px corner radii and uses rect exactly as last set by setRect.
        mmCanvas.drawRoundRect(rect, 4, 4, paint);
    }

    private void changeGuide() {
        // A visible social tip means the second step is already showing, so the next advance
        // closes the overlay.
        if (socialGuideTips.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showGuide2();
        }
    }

    public static void checkShowSocialGuide(final View targetView) {
        // 已有弹窗显示中
        if (isShown) {
            return;
        }
        // 新手引导规则
        if (!TeamBattleGuideHelper.needShowSocialGuide()) {
            return;
        }
        // Posting runs this after the target has been laid out, so its position and size are
        // valid. isShown is checked again because another post may have opened an overlay in
        // between.
        targetView.post(() -> {
            if (isShown) {
                return;
            }
            TeamSocialGuideView v = new TeamSocialGuideView(targetView.getContext());
            v.showGuide1(targetView);
            FragmentUtil.show(targetView.getContext(), v);

            // 标记显示过引导
            TeamBattleGuideHelper.flagSocialGuideShown();
        });
    }

    private void init() {
        initView();
        // ViewGroups skip onDraw by default, and the mask is drawn there.
        setWillNotDraw(false);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        isShown = true;
    }

    private void initView() {
        inflate(getContext(), R.layout.team_social_guide_layout, this);
        gradeGuideTips = findViewById(R.id.grade_guide_tips);
        socialGuideTips = findViewById(R.id.social_guide_tips);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                changeGuide();
            }
        });
    }

    /**
     * Converts width and height to right and bottom. Clearing the bitmap makes the next onDraw
     * rebuild the mask with the new hole.
     */
    private void setRect(float left, float top, float width, float height) {
        rect.set(left, top, width + left, height + top);
        mMaskBitmap = null;
        postInvalidate();
    }

    private void showGuide1(View rankIconView) {
        int[] loc = new int[2];
        rankIconView.getLocationOnScreen(loc);

        // Grows the hole by 10 dp on every side. With a 10 dp padding of 30 px and a target at
        // (100, 200) sized 50×40, the rect becomes (70, 170)–(180, 270).
        float padding = ScreenUtil.dip2px(10);
        float left = loc[0] - padding;
        float top = loc[1] - padding;
        float width = rankIconView.getWidth();
        float height = rankIconView.getHeight();
        float space = padding * 2;

        setRect(left, top, width + space, height + space);
        Person person = LoginHelper.getLoginPerson();
        // Looks up the level info to show for the logged-in person's star count and challenger
        // status.
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(person.uid, person.grade_info.star, person.grade_info.isChallenger());
        gradeGuideTips.setText(String.format("你当前段位是%s，提升段位可以获得丰厚的奖励", levelInfo.name));
        // The tip sits 30 dp left of the hole's right edge and 30 dp above its top.
        gradeGuideTips.setX(rect.right - ScreenUtil.dip2px(30));
        gradeGuideTips.setY(rect.top - ScreenUtil.dip2px(30));
        gradeGuideTips.setVisibility(View.VISIBLE);
    }

    private void showGuide2() {
        gradeGuideTips.setVisibility(View.GONE);
        // The panel hole is mteam_social_width wide. It starts 51 dp from the top and ends 10 dp
        // above the bottom.
        int width = getResources().getDimensionPixelSize(R.dimen.mteam_social_width);
        //51为顶部偏移，10为底部间隔
        int otherSpace = ScreenUtil.dip2px(51 + 10);
        int height = getHeight() - otherSpace;
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        int padding = ScreenUtil.dip2px(10);
        // The right inset is the reported cutout height, or 10 dp when no cutout provider is
        // returned. For example, with a view width of 2000, a panel of 600 and an inset of 30,
        // left is 1370.
        if (iScreenProvider != null) {
            padding = iScreenProvider.getDisplayCutoutHeightPx();
        }
        // 高亮区域靠右，右侧留出刘海高度或默认间隔
        setRect(getWidth() - width - padding, ScreenUtil.dip2px(51), width, height);
        // The tip is placed left of the hole by qb_px_235 and below its top by qb_px_78.
        socialGuideTips.setX(rect.left - getResources().getDimensionPixelSize(R.dimen.qb_px_235));
        socialGuideTips.setY(rect.top + getResources().getDimensionPixelSize(R.dimen.qb_px_78));
        socialGuideTips.setVisibility(VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // A touch that starts inside the hole advances the guide without reaching children. Touches
        // elsewhere dispatch normally, where the click listener also advances it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && rect.contains(x, y)) {
            changeGuide();
            // Returning false on ACTION_DOWN means this view declines the gesture, so the rest of
            // that gesture is not delivered here.
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any failure while building or drawing the mask is caught, so super.onDraw still runs.
        try {
            if (mMaskBitmap == null) {
                buildBitmap();
            }
            canvas.drawBitmap(mMaskBitmap, 0, 0, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @Override
    public void onRemoved(IFragmentLayoutManager fragmentLayoutManager) {
        super.onRemoved(fragmentLayoutManager);
        // Clearing the flag lets a later checkShowSocialGuide open the guide again.
        isShown = false;
    }

}
