/*
 * Client model of an eat-club event: banner, rule text, finish flag, selected skin, skin list, and
 * tabs each holding tasks and box rewards. Setting the chosen skin both stores it and notifies the
 * Unity side through an IPC message. Each tab derives its displayed box state from its tasks'
 * states and its stored box_state, and each task caps its reported progress at its required count.
 * lastUnlockedTab is filled only by its setter; nothing here computes it from tab_list.
 */
package com.talvavia.snake.model.entity.eatclub;

import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.List;

public class EatClub {

    /**
     * hasFinish compares finish to exactly this value, so any other number, including the default
     * 0, means unfinished.
     */
    public static final int CLUB_FINISH = 1;
    private String banner_url;
    private int finish;
    private int chosen_skin;
    private String rule;
    private List<TabListBean> tab_list;
    private List<SkinListBean> skin_list;
    private TabListBean lastUnlockedTab;

    public void setChosen_skin(int chosen_skin) {
        this.chosen_skin = chosen_skin;
        // The field is assigned before the message goes out, and a message is sent on every call
        // even when the value is unchanged. The id is sent as its decimal string, e.g. 12 becomes
        // "12".
        new UnityIPCMsg("OnEatClubSkinSelect").sendReqData(chosen_skin + "");
    }

    public String getBanner_url() {
        return banner_url;
    }

    public int getChosen_skin() {
        return chosen_skin;
    }

    public int getFinish() {
        return finish;
    }

    public TabListBean getLastUnlockedTab() {
        return lastUnlockedTab;
    }

    public String getRule() {
        return rule;
    }

    public List<SkinListBean> getSkin_list() {
        return skin_list;
    }

    public List<TabListBean> getTab_list() {
        return tab_list;
    }

    public boolean hasFinish() {
        return finish == CLUB_FINISH;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setLastUnlockedTab(TabListBean lastUnlockedTab) {
        this.lastUnlockedTab = lastUnlockedTab;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSkin_list(List<SkinListBean> skin_list) {
        this.skin_list = skin_list;
    }

    public void setTab_list(List<TabListBean> tab_list) {
        this.tab_list = tab_list;
    }

    /**
     * One tab: its id, unlock value, stored box_state, tasks and box rewards.
     */
    public static class TabListBean {

        // 未完成所有任务--0
        public static final int BOX_STATE_INITIAL = 0;
        // 已完成所有任务和完成领取奖励--1
        public static final int BOX_STATE_COMPLETE = 1;
        // 已解锁且完成任务 该状态是界面表现的过渡状态，数据状态上为初始状态 --2
        public static final int BOX_STATE_TASK_COMPLETE_NOT_OPEN = 2;

        // 已解锁
        public static int STATUS_UNLOCKED = 1;



        private int tab_id;
        private int unlock;
        /**
         * getBoxStateConsiderComplete only tests this against BOX_STATE_INITIAL, so any other
         * stored value reads as complete once all tasks are claimed.
         */
        private int box_state;
        private List<TaskListBean> task_list;
        private List<BoxRewardBean> box_reward;

        /**
         * 获取当前Tab的盒子状态(考虑任务完成情况)
         *
         * @return 盒子状态
         */
        public int getBoxStateConsiderComplete() {
            // task_list must be non-null, since the count loop iterates it first. With three tasks
            // in states 3, 3, 2, the count of 2 is below 3 and gives BOX_STATE_INITIAL. With all
            // three at 3, a stored box_state of 0 gives BOX_STATE_TASK_COMPLETE_NOT_OPEN and any
            // other value gives BOX_STATE_COMPLETE. An empty list counts as all done.
            if (getCompleteTaskCount() < task_list.size()) {
                return BOX_STATE_INITIAL;
            } else {
                if (getBox_state() == BOX_STATE_INITIAL) {
                    return BOX_STATE_TASK_COMPLETE_NOT_OPEN;
                } else {
                    return BOX_STATE_COMPLETE;
                }
            }
        }

        /**
         * 获取已完成(已领取奖励)的任务的数量
         */
        public int getCompleteTaskCount() {
            int finishCount = 0;
            // Throws NullPointerException if task_list is null.
            for (TaskListBean bean : getTask_list()) {
                // Only states above TASK_STATE_COMPLETE count, so a done but unclaimed task (2) is
                // skipped while a claimed one (3) is counted.
                if (bean.getState() > TaskListBean.TASK_STATE_COMPLETE) {
                    finishCount++;
                }
            }
            return finishCount;
        }

        public List<BoxRewardBean> getBox_reward() {
            return box_reward;
        }

        public int getBox_state() {
            return box_state;
        }

        public int getTab_id() {
            return tab_id;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public int getUnlock() {
            return unlock;
        }

        public void setBox_reward(List<BoxRewardBean> box_reward) {
            this.box_reward = box_reward;
        }

        public void setBox_state(int box_state) {
            this.box_state = box_state;
        }

        public void setTab_id(int tab_id) {
            this.tab_id = tab_id;
        }

        public void setTask_list(List<TaskListBean> task_list) {
            this.task_list = task_list;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }

        /**
         * One task: description, link, serial flag, required count, state, mark image, rewards,
         * raw progress, and a client-side lock flag.
         */
        public static class TaskListBean {

            // 进行中--1
            public static final int TASK_STATE_INITIAL = 1;
            // 完成但未领取--2
            public static final int TASK_STATE_COMPLETE = 2;
            // 已领取--3
            public static final int TASK_STATE_FINISH = 3;

            private int task_id;
            private String desc;
            private String link;
            private int is_serial;
            private int need_num;
            private int state;
            private String mark_url;
            private List<RewardInfo> reward;
            /**
             * Raw count; read it through getProgress, which clamps it.
             */
            private int progress;
            //是否被锁定
            private boolean isLocked;

            /**
             * Only this setter changes the lock flag, which starts false.
             */
            public void setLocked(boolean locked) {
                isLocked = locked;
            }

            public RewardInfo getFirstReward() {
                // Returns null when CollectionUtil.isEmpty reports no rewards, so callers must
                // handle null.
                if (CollectionUtil.isEmpty(reward)) {
                    return null;
                } else {
                    return reward.get(0);
                }
            }

            public String getDesc() {
                return desc;
            }

            public String getLink() {
                return link;
            }

            public String getMark_url() {
                return mark_url;
            }

            public int getNeed_num() {
                return need_num;
            }

            /**
             * 获取任务进度，不超过所需数量
             */
            public int getProgress() {
                // Example: progress 7 with need_num 5 returns 5, and progress 3 returns 3. Only
                // the upper bound is clamped.
                if (progress > need_num) {
                    return need_num;
                } else {
                    return progress;
                }
            }

            public List<RewardInfo> getReward() {
                return reward;
            }

            public int getState() {
                return state;
            }

            public int getTask_id() {
                return task_id;
            }

            public boolean isLocked() {
                return isLocked;
            }

            public boolean serial() {
                // Any non-zero is_serial counts as serial, not only 1.
                return is_serial != 0;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setIs_serial(int is_serial) {
                this.is_serial = is_serial;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setMark_url(String mark_url) {
                this.mark_url = mark_url;
            }

            public void setNeed_num(int need_num) {
                this.need_num = need_num;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public void setReward(List<RewardInfo> reward) {
                this.reward = reward;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }
        }

        /**
         * Reward entry for a tab's box, pairing a skin id with its reward list.
         */
        public static class BoxRewardBean {
            private int skin_id;
            private List<RewardInfo> reward;

            public List<RewardInfo> getReward() {
                return reward;
            }

            public int getSkin_id() {
                return skin_id;
            }

            public void setReward(List<RewardInfo> reward) {
                this.reward = reward;
            }

            public void setSkin_id(int skin_id) {
                this.skin_id = skin_id;
            }
        }
    }

    /**
     * Entry in skin_list holding a skin id plus imgUrl and icon_url strings.
     */
    public static class SkinListBean {
        private int skin_id;
        private String imgUrl;
        private String icon_url;

        public String getIcon_url() {
            return icon_url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getSkin_id() {
            return skin_id;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setSkin_id(int skin_id) {
            this.skin_id = skin_id;
        }
    }
}
