/*
 * Chooses one SnakeRender for a snake at construction and forwards every IAppear call to it. The
 * choice depends on whether the head skin uses rule rendering and on bodyRenderType: 1 gives
 * smooth repeat, 3 gives smooth stretch, and anything else gives a default. A parallel team family
 * of renderers uses a team suit's body type when that suit is ready. The renderer and the stored
 * head and body skins are assigned only in the constructors.
 */
package com.talvavia.snake.game.snake;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.gltemplate.snake.RuleRender;
import com.talvavia.snake.game.gltemplate.snake.SmoothRepeatRender;
import com.talvavia.snake.game.gltemplate.snake.SmoothStretchRender;
import com.talvavia.snake.game.gltemplate.snake.SnakeRender;
import com.talvavia.snake.game.gltemplate.snake.TeamNodeFrameRender;
import com.talvavia.snake.game.gltemplate.snake.TeamNodeRuleRender;
import com.talvavia.snake.game.gltemplate.snake.TeamOldFrameRender;
import com.talvavia.snake.game.gltemplate.snake.TeamOldRuleRender;
import com.talvavia.snake.game.gltemplate.snake.TeamSmoothRepeatFrameRender;
import com.talvavia.snake.game.gltemplate.snake.TeamSmoothRepeatRuleRender;
import com.talvavia.snake.game.gltemplate.snake.TeamSmoothStretchFrameRender;
import com.talvavia.snake.game.gltemplate.snake.TeamSmoothStretchRuleRender;
import com.talvavia.snake.game.gltemplate.snake.TextureRepeatRender;
import com.talvavia.snake.game.interf.IAppear;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;

public class SnakeAppear implements IAppear {

    /**
     * The same component is handed to the renderer; getSnakeComponent exposes it.
     */
    private SnakeComponent snakeComponent;
    private SnakeResInfo headSkin;
    private SnakeResInfo bodySkin;
    /**
     * Target of every delegated call; every constructor path assigns it, so it is not null after
     * construction.
     */
    private SnakeRender snakeRender;

    //模版渲染类型创建工厂方法
    private SnakeRender createSnakeRender(SnakeComponent snakeComponent) {
        SnakeRender snakeRender;
        // Uses the head skin's body type, not the body skin's; for example, a head skin with type
        // 3 gives SmoothStretchRender whatever the body skin is.
        int bodyRenderType = snakeComponent.getHeadSkin().snakeResModel.skinModel.bodyRenderType;
        if (bodyRenderType == 1) {
            snakeRender = new SmoothRepeatRender(snakeComponent);
        } else if (bodyRenderType == 3) {
            snakeRender = new SmoothStretchRender(snakeComponent);
        } else {
            snakeRender = new TextureRepeatRender(snakeComponent);
        }
        return snakeRender;
    }

    public SnakeAppear(SnakeComponent snakeComponent) {
        this.snakeComponent = snakeComponent;
        // getHeadSkin runs first; when the head and body ids match, the component fills both
        // fields from that one lookup.
        headSkin = snakeComponent.getHeadSkin();
        bodySkin = snakeComponent.getBodySkin();

        // A zero id on the component or on a resolved skin is reported as a SnakeErrorEvent;
        // construction then continues with whatever skins were resolved.
        if (snakeComponent.getBodySkinId() == 0 || bodySkin.skin_id == 0
                || snakeComponent.getHeadSkinId() == 0 || headSkin.skin_id == 0) {
            PerfStaticsUtil.EventBuilder eventBuilder = new PerfStaticsUtil.EventBuilder();
            eventBuilder.eventId("SnakeErrorEvent")
                    .addParam("SnakeErrorClass", "SnakeAppear")
                    .addParam("SnakeErrorSkinIdcom_head", String.valueOf(snakeComponent.getHeadSkinId()))
                    .addParam("SnakeErrorSkinIdcom_body", String.valueOf(snakeComponent.getBodySkinId()))
                    .addParam("SnakeErrorSkinIdhead", String.valueOf(headSkin.skin_id))
                    .addParam("SnakeErrorSkinIdbody", String.valueOf(bodySkin.skin_id))
                    .excute();
        }

        // Rule-render heads skip the factory and bodyRenderType entirely.
        if (headSkin.isRuleRenderType()) {
            snakeRender = new RuleRender(snakeComponent);
        } else {
            snakeRender = createSnakeRender(snakeComponent);
        }
    }

    public SnakeAppear(SnakeComponent snakeComponent, int team_id, int teamSuitId) {
        this.snakeComponent = snakeComponent;
        headSkin = snakeComponent.getHeadSkin();
        bodySkin = snakeComponent.getBodySkin();
        SnakeResInfo teamSuit = null;
        // An explicit suit id wins. With none, only the local player's team, where GameStatus
        // team_id equals team_id, falls back to the suit recorded in MyTeamSuitManager, so other
        // teams get a null suit.
        if (teamSuitId != 0) {
            teamSuit = GameTeamSuitManager.getTeamSuit(teamSuitId, team_id);
        } else {
            if (GameStatus.gameInfo.team_id == team_id) {
                teamSuit = GameTeamSuitManager.getTeamSuit(MyTeamSuitManager.getInstance().getRecordAppearanceArticleId(), team_id);
            }
        }
        if (headSkin.isRuleRenderType()) {
            // A suit is used only when it is non-null and ready; otherwise the TeamOld renderer
            // draws from team_id alone. The type mapping matches the non-team factory: 1 is
            // repeat, 3 is stretch, anything else is node.
            if (teamSuit != null && teamSuit.isReady()) {
                int bodyRenderType = teamSuit.snakeResModel.skinModel.bodyRenderType;
                if (bodyRenderType == 1) {
                    snakeRender = new TeamSmoothRepeatRuleRender(snakeComponent, teamSuit);
                } else if (bodyRenderType == 3) {
                    snakeRender = new TeamSmoothStretchRuleRender(snakeComponent, teamSuit);
                } else {
                    snakeRender = new TeamNodeRuleRender(snakeComponent, teamSuit);
                }
            } else {
                snakeRender = new TeamOldRuleRender(snakeComponent, team_id);
            }
        } else {
            // Frame variant of the same selection, for heads that are not rule-rendered.
            if (teamSuit != null && teamSuit.isReady()) {
                int bodyRenderType = teamSuit.snakeResModel.skinModel.bodyRenderType;
                if (bodyRenderType == 1) {
                    snakeRender = new TeamSmoothRepeatFrameRender(snakeComponent, teamSuit);
                } else if (bodyRenderType == 3) {
                    snakeRender = new TeamSmoothStretchFrameRender(snakeComponent, teamSuit);
                } else {
                    snakeRender = new TeamNodeFrameRender(snakeComponent, teamSuit);
                }
            } else {
                snakeRender = new TeamOldFrameRender(snakeComponent, team_id);
            }
        }
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double scaleTmp, ArrayList<? extends GLPoint> totalPoints,
                                              double rotation, int initZPosition) {
        return snakeRender.getRenderPoints(scaleTmp, totalPoints, rotation, initZPosition);
    }

    /**
     * Parameters pass through unchanged; startIndex and endIndex fill the interface's headIdx and
     * bodyIdx slots.
     */
    @Override
    public ArrayList<GLPoint> getRenderPoints(double scaleTmp, ArrayList<? extends GLPoint> totalPoints,
                                              double rotation, int initZPosition, int startIndex, int endIndex) {
        return snakeRender.getRenderPoints(scaleTmp, totalPoints, rotation, initZPosition, startIndex, endIndex);
    }

    @Override
    public void render(MultiSprite snake, double scaleTmp, boolean nickFade) {
        snakeRender.render(snake, scaleTmp, nickFade);
    }

    @Override
    public void render(MultiSprite snake, double scaleTmp, boolean nickFade, boolean isBoss) {
        snakeRender.render(snake, scaleTmp, nickFade, isBoss);
    }


    /**
     * 头部渲染锚点偏移
     */
    @Override
    public double getHeadAnchorDy(double scaleTmp) {
        return snakeRender.getHeadAnchorDy(scaleTmp);
    }

    /**
     * 头部渲染尺寸
     */
    @Override
    public double[] getHeadSize(double snakeScale) {
        return snakeRender.getHeadSize(snakeScale);
    }

    /**
     * 渲染速度状态
     */
    @Override
    public void drawSnakeSpeedState(MultiSprite snake, double dt, boolean isBoss) {
        snakeRender.drawSnakeSpeedState(snake, dt, isBoss);
    }


    /**
     * 中断加速状态
     */
    @Override
    public void interruptSpeed(boolean isBoss) {
        snakeRender.interruptSpeed(isBoss);
    }

    @Override
    public boolean hasSecondNode() {
        return snakeRender.hasSecondNode();
    }

    @Override
    public void resetNick() {
        snakeRender.resetNick();
    }

    @Override
    public GLTextureRegion getTagBodyTexture() {
        return snakeRender.getTagBodyTexture();
    }

    public SnakeComponent getSnakeComponent() {
        return snakeComponent;
    }

    /**
     * The skins resolved at construction; when the ids match, headSkin and bodySkin are the same
     * instance.
     */
    public SnakeResInfo getHeadSkin() {
        return headSkin;
    }

    public SnakeResInfo getBodySkin() {
        return bodySkin;
    }

    /**
     * @return 是否是团队外观
     */
    public boolean isTeamAppear() {
        // True only for the TeamOld and TeamNode renderers; the team smooth-repeat and
        // smooth-stretch renderers, and all non-team ones, return false.
        return snakeRender != null && (snakeRender instanceof TeamOldRuleRender
                || snakeRender instanceof TeamOldFrameRender
                || snakeRender instanceof TeamNodeRuleRender || snakeRender instanceof TeamNodeFrameRender);
    }
}
