/*
 * Tracks the head frames a user owns. The list is kept as JSON under the "head_frames" key in user
 * preferences, and each save also copies every frame's expiry into the matching HeadFrameModelRepo
 * model. Incoming frames are merged with the stored list, and frames that are new or whose time
 * grew are flagged isNew so observers can show an indicator. Expiry checks compare endTime, in
 * seconds, with server-corrected time in milliseconds; they drop expired frames and fall back to
 * DefaultFrameId when the frame in use is gone. The current frame id is read from and written to
 * the user assembly, and writes are reported unless marked local.
 */
package com.talvavia.snake.model.manager.article;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleInfo.HeadFrameInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.eventbus.UserRefreshEvent;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvatarManager {

    /**
     * Frame id that checkHeadFrameExpire and removeAllInvalidFrameData return the user to.
     * checkHeadFrameExpire does nothing while this frame is in use.
     */
    public static final int DefaultFrameId = 40001;

    private static class SingletonHolder {
        static final AvatarManager instance = new AvatarManager();
    }

    public static AvatarManager getInstance() {
        return AvatarManager.SingletonHolder.instance;
    }

    // 获取用户拥有的所有头像框
    public static ArrayList<HeadFrameInfo> getUserHeadFrames() {
        // Builds a fresh list on each call, so callers may change it without touching the stored
        // data. When nothing is stored or the JSON parses to null, the result is an empty list
        // rather than null.
        ArrayList<HeadFrameInfo> list = new ArrayList<>();
        String ret = UserPrefUtil.getInstance().getString("head_frames");
        Gson gson = new Gson();
        ArrayList<HeadFrameInfo> have = gson.fromJson(ret, new TypeToken<ArrayList<HeadFrameInfo>>() {
        }.getType());
        if (have != null) {
            list.addAll(have);
        }
        return list;
    }

    /**
     * Only sets isNew on the incoming list and stores nothing. With no stored frames it returns at
     * once, so a first save flags nothing. For a known boxId the old flag is kept unless the old
     * frame was timed and the new one is permanent or ends later: old endTime 1000 with new 2000
     * gives true, while new 500 keeps the old flag. Unknown boxIds are always flagged.
     */
    public static void processNewHeadFrame(ArrayList<HeadFrameInfo> new_list) {
        ArrayList<HeadFrameInfo> old_list = getUserHeadFrames();
        if (old_list.isEmpty()) {
            return;
        }
        for (HeadFrameInfo new_frame : new_list) {
            boolean find = false;
            for (HeadFrameInfo old_frame : old_list) {
                if (new_frame.boxId == old_frame.boxId) {
                    find = true;
                    // 镜像之前的缓存信息
                    new_frame.isNew = old_frame.isNew;
                    boolean oldFrameHasEndTime = old_frame.endTime > 0;
                    boolean newFrameHasLongerNewTime = new_frame.endTime > 0 && new_frame.endTime > old_frame.endTime;
                    boolean newFrameHasInfinity = new_frame.endTime == 0;
                    if (oldFrameHasEndTime && (newFrameHasLongerNewTime || newFrameHasInfinity)) {
                        // 单限时头像框时长增加，或单限时头像框变为永久头像框
                        new_frame.isNew = true;
                    }
                    break;
                }
            }
            if (!find) {
                // 获得了新头像框时全局小点加上
                new_frame.isNew = true;
            }
        }
    }

    // 将头像框信息存入
    public static void saveUserHeadFrames(ArrayList<HeadFrameInfo> list) {
        saveUserHeadFramesWithCompare(list, false);
    }

    /**
     * When needCompare is true, processNewHeadFrame runs first, so the flags are set before the
     * JSON is written.
     */
    public static void saveUserHeadFramesWithCompare(ArrayList<HeadFrameInfo> list, boolean needCompare) {
        if (needCompare) {
            processNewHeadFrame(list);
        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        UserPrefUtil.getInstance().setString("head_frames", json);
        // 缓存一份头像框的过期时间
        for (HeadFrameInfo info : list) {
            // The repo model for each boxId is updated in place. endTime 0 marks a permanent
            // frame, and any other value is passed on as the expiry time.
            BelongUseableBaseModel model = HeadFrameModelRepo.getInstance().getDataById(info.boxId);
            if (info.endTime == 0) {
                // 永久头像框
                model.getBelongInfo().setForever();
            } else {
                model.getBelongInfo().setLimitWithExpireTime(info.endTime);
            }
        }
    }

    /**
     * Merges incoming frames into the stored list and saves the result. A known frame is updated
     * in place only when its time grew, by the same rule as processNewHeadFrame: it copies the new
     * start and end times and is flagged. Otherwise the incoming entry is dropped. Unknown frames
     * are flagged and collected for insertion.
     */
    public void addNewHeadFrames(ArrayList<HeadFrameInfo> new_list) {
        ArrayList<HeadFrameInfo> old_list = getUserHeadFrames();
        if (old_list.isEmpty()) {
            // After this save the method continues with the same empty old_list. Every incoming
            // frame is then treated as unknown, flagged new and written again by the final save,
            // which replaces this one.
            saveUserHeadFramesWithCompare(new_list, true);
        }
        ArrayList<HeadFrameInfo> toadd_frame_list = new ArrayList<>();
        for (HeadFrameInfo new_frame : new_list) {
            boolean find = false;
            for (HeadFrameInfo old_frame : old_list) {
                if (new_frame.boxId == old_frame.boxId) {
                    find = true;
                    boolean oldFrameHasEndTime = old_frame.endTime > 0;
                    boolean newFrameHasLongerNewTime = new_frame.endTime > 0 && new_frame.endTime > old_frame.endTime;
                    boolean newFrameHasInfinity = new_frame.endTime == 0;
                    if (oldFrameHasEndTime && (newFrameHasLongerNewTime || newFrameHasInfinity)) {
                        // 单限时头像框时长增加，或单限时头像框变为永久头像框
                        old_frame.isNew = true;
                        old_frame.endTime = new_frame.endTime;
                        old_frame.startTime = new_frame.startTime;
                    }
                    break;
                }
            }
            if (!find) {
                // 获得了新头像框时全局小点加上
                new_frame.isNew = true;
                toadd_frame_list.add(new_frame);
            }
        }
        // 将新的增加到原有的集合中
        old_list.addAll(old_list.size() > 1 ? 1 : 0, toadd_frame_list);
        saveUserHeadFrames(old_list);
    }

    // 判断头像框是否过期
    public void checkHeadFrameExpire() {
        // 如果头像框过期了，则自动设为默认头像框
        int curHeadFrameId = getUserFrameId();
        if (curHeadFrameId == DefaultFrameId) {
            return;
        }
        boolean findCurHeadFrame = false;
        // 查找头像框
        ArrayList<HeadFrameInfo> frameList = getUserHeadFrames();
        Iterator<HeadFrameInfo> it = frameList.iterator();
        while (it.hasNext()) {
            HeadFrameInfo info = it.next();
            if (info.boxId == curHeadFrameId) {
                findCurHeadFrame = true;
                //info.endTime 单位为秒
                if (info.endTime > 0 && ServerTimeHelper.getCorrectTime() > info.endTime * 1000L) {
                    // 在限时内到期了,修改为默认头像
                    updateUserFrameId(DefaultFrameId);
                    EventBus.getDefault().post(new UserRefreshEvent());
                    it.remove();
                }
                break;
            }
        }

        // 如果当前使用的头像框不存在，则恢复为默认头像
        if (!findCurHeadFrame) {
            updateUserFrameId(DefaultFrameId);
            EventBus.getDefault().post(new UserRefreshEvent());
        }
        // The list is saved even when nothing changed. The compare pass against the stored copy
        // keeps the existing isNew flags.
        saveUserHeadFramesWithCompare(frameList, true);
    }

    public String getHeadFrameAnimation(int frameId) {
        // Returns an empty string when the repo has no model for the id or the model has no info.
        // Otherwise the info is cast to HeadFrameInfoModel to get its resource URL.
        ArticleBaseModel headFrameModel = HeadFrameModelRepo.getInstance().getDataById(frameId);
        if (headFrameModel == null || headFrameModel.getInfo() == null) {
            return "";
        }
        return ((HeadFrameInfoModel) headFrameModel.getInfo()).getResource_url();
    }

    /**
     * Callback for the new-frame indicator. notifyObserver calls it with whether any stored frame
     * is still flagged isNew.
     */
    public interface IUpdateAvatarIndicator {

        void OnUpdateIndicator(boolean isNew);
    }

    // 是否还有没看过的头像框
    public boolean hasNewFrameItem() {
        // Reads the stored list on each call and returns true as soon as one frame is flagged.
        ArrayList<HeadFrameInfo> have = getUserHeadFrames();
        for (HeadFrameInfo info : have) {
            if (info.isNew) {
                return true;
            }
        }
        return false;
    }

    // 是否有永久头像框
    public boolean isMyForeverAvatar(int boxId) {
        // True only for a stored frame with this boxId and endTime 0. A timed copy of the same
        // frame gives false.
        ArrayList<HeadFrameInfo> have = getUserHeadFrames();
        for (HeadFrameInfo item : have) {
            if (item.boxId == boxId && item.endTime == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain ArrayList with no locking. An observer added twice is called twice. Adding or removing
     * during notifyObserver's loop makes the loop throw ConcurrentModificationException.
     */
    private List<IUpdateAvatarIndicator> observers = new ArrayList<>();

    public void addOberserver(IUpdateAvatarIndicator observer) {
        observers.add(observer);
    }

    public void removeObserver(IUpdateAvatarIndicator observer) {
        observers.remove(observer);
    }

    public void notifyObserver() {
        // The flag is computed once from the stored list, so every observer gets the same value.
        boolean hasNewItem = hasNewFrameItem();
        for (IUpdateAvatarIndicator observer : observers) {
            observer.OnUpdateIndicator(hasNewItem);
        }
    }

    public List<HeadFrameModel> getAllData() {
        return HeadFrameModelRepo.getInstance().getAllDataList();
    }

    public List<HeadFrameModel> getMineList() {
        return HeadFrameModelRepo.getInstance().getMineAllList();
    }

    public String getHeadFrameUrlById(int id) {
        return HeadFrameModelRepo.getInstance().getDataById(id).getGoodInfoModel().getImgurl();
    }

    // 移除过期头像框，如果当前使用的是过期头像框，使用恢复为默认头像框
    public void removeAllInvalidFrameData() {
        // Unlike checkHeadFrameExpire, this sweeps every stored frame and removes each timed frame
        // that is past its end. Saving and notifying happen only if something was removed. The
        // fallback to DefaultFrameId happens only if the frame in use was among the removed ones.
        ArrayList<HeadFrameInfo> frameList = getUserHeadFrames();
        int curFrameId = getUserFrameId();
        boolean invalidCur = false;
        boolean modifyCache = false;
        Iterator<HeadFrameInfo> it = frameList.iterator();
        while (it.hasNext()) {
            HeadFrameInfo info = it.next();
            if (info.endTime > 0 && ServerTimeHelper.getCorrectTime() > info.endTime * 1000L) {
                // 在限时内到期了,删除刚过期的
                if (info.boxId == curFrameId) {
                    invalidCur = true;
                }
                it.remove();
                modifyCache = true;
            }
        }
        // 有过期的，修改头像框缓存
        if (modifyCache) {
            saveUserHeadFramesWithCompare(frameList, true);
            notifyObserver();
        }
        // 已经使用了过期头像框，恢复为默认头像
        if (invalidCur) {
            updateUserFrameId(DefaultFrameId);
            EventBus.getDefault().post(new UserRefreshEvent());
        }
    }

    public int getUserFrameId() {
        // The current frame id lives in the user assembly, found through AssemblyServer, not in
        // the stored frame list.
        return AssemblyServer.get(IUserAssembly.class).getUserHeadFrameId();
    }

    public void saveNewHeadFrame(String head_frame_data) {
        // A null or empty string is ignored. Otherwise it must be a single HeadFrameInfo JSON
        // object, which is merged through addNewHeadFrames as a one-item list.
        if (TextUtils.isEmpty(head_frame_data)) {
            return;
        }
        ArrayList<HeadFrameInfo> new_head_frames = new ArrayList<>();
        new_head_frames.add(new Gson().fromJson(head_frame_data, HeadFrameInfo.class));
        addNewHeadFrames(new_head_frames);
    }

    public void updateUserFrameId(int headFrameId) {
        updateUserFrameId(headFrameId, false);
    }

    /**
     * With local false, the change is first reported through WearResourceReportUtil with the fixed
     * code 12. With local true, only the user assembly is updated. The one-argument form always
     * reports.
     */
    public void updateUserFrameId(int headFrameId, boolean local) {
        if (!local) {
            WearResourceReportUtil.report(12, headFrameId);
        }
        AssemblyServer.get(IUserAssembly.class).updateUserHeadFrame(headFrameId);
    }
}
