/*
 * Renders matchmaking slots in a RecyclerView and draws each occupied player's snake on a shared
 * RobSnakePreview surface. convert picks the slot background (position 0 is the local player),
 * fills in avatar and name, and sets a rank title. It then queues a snake for the slot once the
 * row's bottom frame has been laid out, so that its window position is known. dynamicSnakeMap
 * records which positions already queued a snake, so rebinding does not add duplicates.
 * notifyMatchDataChanged clears both the surface and the map, while notifySnakeSkinFlush clears
 * only the map, so every eligible slot queues again.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;
import com.talvavia.snake.preview.gl.robcoin.SnakeAddInfo;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RobCoinMatchAdapter extends CommonAdapter<RobcoinUser> {

    private RobSnakePreview surfaceDynamicSnake;
    /**
     * Keys are adapter positions and values the uid whose snake was queued there; only containsKey
     * is consulted, so a position counts as done whatever uid is stored.
     */
    private Map<Integer,String> dynamicSnakeMap;
    private String topUid;//全服第一名
    private RobCoinTitle topTitle;

    public RobCoinMatchAdapter(Context mContext, List<RobcoinUser> datas, RobSnakePreview surfaceDynamicSnake){
        super(mContext, R.layout.robcoin_match_item, datas);
        this.surfaceDynamicSnake = surfaceDynamicSnake;
        dynamicSnakeMap = new HashMap<>();
        // Read once here, so a change of global leader only shows after a new adapter is built.
        topUid = RobCoinManager.getInstance().getGlobalTopUid();
        // Index 0 of the configured title list is the title shown for the global leader.
        topTitle =  ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList.get(0);
    }
    @Override
    protected void convert(ViewHolder holder, RobcoinUser item, int position) {
        LogUtils.d("RobCoinMatchAdapter","convert: "+ position);
        FrameLayout frameMatchItem = holder.getView(R.id.frame_match_item);
        LinearLayout linlayHeader = holder.getView(R.id.linlay_header);
        ImageView ivTitleBg = holder.getView(R.id.iv_title_bg);
        TextView tvRankTitle = holder.getView(R.id.tv_rank_title);
        ImageView ivWaittingHolder = holder.getView(R.id.iv_waitting_holder);
        // An empty uid means the slot is still waiting: the player header is hidden and the
        // waiting placeholder is shown instead.
        visiblePlayerUI(linlayHeader,ivWaittingHolder,TextUtils.isEmpty(item.uid)?View.GONE:View.VISIBLE);
        frameMatchItem.setBackgroundResource(position == 0?R.drawable.robcoin_match_self_bg:R.drawable.robcoin_match_player_bg);
        showProfile(holder,item,position);

        //设置称号
        if (topUid.equals(item.uid)){
            tvRankTitle.setText(topTitle.name);
            ImageLoaderUtil.loadNormalImage(topTitle.bgUrl,ivTitleBg);
        } else {
            tvRankTitle.setText(RobCoinTool.converTitle(1,item.happyCoin));
            ImageLoaderUtil.loadNormalImage(RobCoinTool.convertTitleBgUrl(1, item.happyCoin), ivTitleBg);
        }

        //显示皮肤
        showSnakeSkin(holder,item,position);
    }

    private void showProfile(ViewHolder holder,final RobcoinUser robcoinUser, int postion){
        final HeadIconView iconRankHeader = holder.getView(R.id.icon_rank_header);
        final TextView tvPlayerName = holder.getView(R.id.tv_player_name);
        final String uid = robcoinUser.uid;
        // The uid is stored as a tag so the asynchronous profile callback can tell whether this
        // recycled view still belongs to the same player.
        iconRankHeader.setTag(R.id.icon_rank_header, uid);
        // Slot 0 is always the local player, whose avatar and nickname come from local login state
        // instead of a lookup.
        if (postion == 0){
            iconRankHeader.updateMine();
            tvPlayerName.setText(LoginHelper.getNickname());
        } else if (!TextUtils.isEmpty(uid)) {
            // AI players carry their avatar and name locally
            if(uid.startsWith("robcoin_ai_uioewvzxhucizoawifjakldjflkajflafa_")) {
                iconRankHeader.reset();
                iconRankHeader.updateOnlyAvatar(robcoinUser.avatarResId);
                tvPlayerName.setText(robcoinUser.name);
            } else {
                // Reset and blank the name first, so a recycled row does not show the previous
                // player while the lookup is pending.
                iconRankHeader.reset();
                tvPlayerName.setText("");
                UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                    @Override
                    public void onSuccess(Person person) {
                        // Drop the result if the view has since been rebound to another uid.
                        if (!uid.equals(iconRankHeader.getTag(R.id.icon_rank_header))) {
                            return;
                        }
                        iconRankHeader.update(person);
                        tvPlayerName.setText(person.nickname);
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }
        }
    }

    private void showSnakeSkin(ViewHolder holder, final RobcoinUser robcoinUser, final int postion) {
        final FrameLayout frameBottom = holder.getView(R.id.frame_bottom);
        // A snake is queued only when the skin id is not -2, the slot has a player, and this
        // position has not queued one yet.
        if (robcoinUser.skinId != -2 && !TextUtils.isEmpty(robcoinUser.uid) && !dynamicSnakeMap.containsKey(postion)){
            frameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once; otherwise every later layout
                    // pass would add another snake.
                    frameBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int[] pos = new int[2];
                    frameBottom.getLocationInWindow(pos);

                    SnakeAddInfo info = new SnakeAddInfo();
                    info.skin_id = robcoinUser.skinId;
					info.head_x = pos[0] + ScreenUtil.dip2px(80);
                    info.last_point_y = pos[1] - ScreenUtil.dip2px(2);
                    info.body_radius = ScreenUtil.dip2px(6);
                    // Integer division gives four base segments plus one per 50 of length, e.g.
                    // length 230 gives 230/50+4 = 8 segments and length 40 gives 4.
                    info.body_count = robcoinUser.length / 50 + 4;
                    info.showTail = false;
                    surfaceDynamicSnake.addSnake(info);
                    surfaceDynamicSnake.startRender();
                }
            });
            // The position is marked right away, before the layout callback fires, so a second
            // bind in the same pass does not register another listener.
            dynamicSnakeMap.put(postion,robcoinUser.uid);
        }
    }

    private void visiblePlayerUI(LinearLayout linlayHeader,ImageView ivWaittingHolder, int visibility){
        linlayHeader.setVisibility(visibility);
        ivWaittingHolder.setVisibility(visibility == View.VISIBLE?View.GONE:View.VISIBLE);
    }


    /**
     * Call when the slot list changes: clearing the snakes and the map together lets each occupied
     * slot queue one fresh snake on rebind.
     */
    public void notifyMatchDataChanged(){
        surfaceDynamicSnake.removeAllSnake();
        dynamicSnakeMap.clear();
        notifyDataSetChanged();
    }


    /**
     * Leaves existing snakes on the surface and only forgets which positions were queued, so the
     * next bind adds a snake again for every eligible slot.
     */
    public void notifySnakeSkinFlush() {
        dynamicSnakeMap.clear();
        notifyDataSetChanged();
    }
}
