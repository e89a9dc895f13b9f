/*
 * Builds the request body for one report against a target user in one scene. The constructor fixes
 * the target uid and the scene code. Callers then chain addBehaviorId, addImage and setRemark, and
 * call addUserReport to store one JSON block for the reported content under the key that
 * getSceneKey gives. buildPostBody must run after that, because it copies the stored report
 * content, the behavior ids and an "extra" JSON of remark and images into the HTTP body. The scene
 * title, subtitle and content fields are only held here and never reach the post body.
 */
package com.talvavia.snake.model.entity.social.report;

import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天举报实体
 * 每次只 构建一个行为块
 */

public class ReportModel {
    /**
     * Written as a JSON array into "behavior_ids" in insertion order; duplicate ids are kept.
     */
    private List<Integer> behaviorIds = new ArrayList<>();
    public String sceneTitle;
    public String sceneSubTitle;
    public String sceneContent;

    private String remark;
    private List<String> imgList = new ArrayList<>();

    private String reportContent;
    private String targetUid;
    private int scene;

    public ReportModel(String targetUid, int scene) {
        this.targetUid = targetUid;
        this.scene = scene;
    }

    /**
     * Replaces any earlier report content, so only one block is held at a time. Example: with
     * scene 4, type 1 and content "hi", the nested object with uid, nickname, content "hi" and
     * content_type 1 is stored under "single_chat". Returns an Observable that emits this model
     * straight away, so the call can sit inside an Rx chain; person must not be null.
     */
    public Observable<ReportModel> addUserReport(int type, String content, Person person) {
        reportContent = new JsonBuilder()
                .put(getSceneKey(scene), new JsonBuilder()
                        .put("uid", person.uid)
                        .put("nickname", person.nickname)
                        .put("content", content)
                        .put("content_type", type)
                        .build())
                .toJson();
        return Observable.just(this);
    }



    /**
     * The reporter uid comes from LoginHelper, not from this model. reportContent is still null if
     * neither addUserReport nor setReportContent ran before this.
     */
    public void buildPostBody(HttpRqBody body) {
        body.put("uid", LoginHelper.getUid())
                .put("target_uid", targetUid)
                .put("scene", scene)
                .put("report_content", reportContent)
                .put("behavior_ids", GsonExt.get().toJsonTree(behaviorIds))
                .put("extra", new JsonBuilder()
                        .put("remark", remark)
                        .put("img_list", GsonExt.get().toJsonTree(imgList))
                        .toJson());
    }

    public ReportModel addBehaviorId(int id) {
        behaviorIds.add(id);
        return this;
    }

    public ReportModel addImage(String img) {
        imgList.add(img);
        return this;
    }

    public String getReportContent() {
        return reportContent;
    }

    public int getScene() {
        return scene;
    }

    /**
     * Scenes 6 and 7 share "clan_info". Any unlisted code, such as 8 or 11, returns an empty key.
     */
    public String getSceneKey(int scene) {
        String infoKey = "";
        switch (scene) {
            case 1:
                // world_chat
                infoKey = "world_chat";
                break;
            case 2:
                // broadcast
                infoKey = "broadcast";
                break;
            case 3:
                // user_info
                infoKey = "user_info";
                break;
            case 4:
                // single_chat
                infoKey = "single_chat";
                break;
            case 5:
                // clan_chat
                infoKey = "clan_chat";
                break;
            case 6:
            case 7:
                // 战队信息
                infoKey = "clan_info";
                break;
            case 9:
                infoKey = "group_chat";
                break;
            case 10:
                infoKey = "wedding_chat";
                break;
            case 12:
                infoKey = "room_info"; // 游戏房间
                break;
            case 13:
                infoKey = "voice_chat"; // 语音房间
                break;
            case 19:
                infoKey = "voice_user_info"; // 语音房内 个人信息卡片
                break;
            case 52:
                infoKey = "wedding_profile"; // 婚礼详情
                break;
        }
        return infoKey;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public ReportModel setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Overwrites whatever addUserReport built, so a caller can supply report JSON that is already
     * prepared.
     */
    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public ReportModel setSceneContent(String sceneContent) {
        this.sceneContent = sceneContent;
        return this;
    }

    public ReportModel setSceneSubTitle(String sceneSubTitle) {
        this.sceneSubTitle = sceneSubTitle;
        return this;
    }

    public ReportModel setSceneTitle(String sceneTitle) {
        this.sceneTitle = sceneTitle;
        return this;
    }
}
