/*
 * Exercises ActivityCenterManager's tab tree and task progress on plain data, parsed with Gson or
 * built by hand. The manager is a singleton, so setUp clears it and registers this instance on the
 * default EventBus before each test; tearDown unregisters it. events collects every
 * TaskProgressUpdateEvent the manager posts. The first test feeds a two-tab tree, removes entries
 * of sub_type 2 and then empty tabs, and checks findActId before and after. The second moves one
 * task from 2 to its goal of 3 and checks the events, the red-dot flags and the task's new state.
 */
package com.talvavia.snake.module.activitycenter;

import com.google.gson.Gson;
import com.talvavia.snake.model.entity.activity.activity.ActivityProgress;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;
import com.talvavia.snake.model.entity.activitycenter.EventDataModel;
import com.talvavia.snake.model.entity.activitycenter.FirstLevelEventData;
import com.talvavia.snake.model.entity.activitycenter.SecondLevelEventData;
import com.talvavia.snake.model.eventbus.activitycenter.TaskProgressUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The tab tree and task progress are plain data: the app's start (its process-wide task graph) is not needed.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityCenterManagerTest {

    private final List<TaskProgressUpdateEvent> events = new ArrayList<>();

    @Subscribe
    public void onTaskProgress(TaskProgressUpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        ActivityCenterManager.getInstance().clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theNewbieSignInTabIsDroppedAndActivitiesAreFoundInSubTabs() {
        // Tab 1 holds act 11 (type 1, sub_type 2) and a group entry 12 of type 4 with sub-tabs 13
        // (3/5) and 15 (1/2). Tab 2 holds only act 14 (1/2).
        String tabs = "{\"event_nav_list\":["
                + "{\"nav_id\":1,\"list\":[{\"type\":1,\"sub_type\":2,\"act_id\":11},"
                + "{\"type\":4,\"act_id\":12,\"group_list\":[{\"type\":3,\"sub_type\":5,\"act_id\":13},"
                + "{\"type\":1,\"sub_type\":2,\"act_id\":15}]}]},"
                + "{\"nav_id\":2,\"list\":[{\"type\":1,\"sub_type\":2,\"act_id\":14}]}]}";
        EventDataModel model = new Gson().fromJson(tabs, EventDataModel.class);
        ActivityCenterManager manager = ActivityCenterManager.getInstance();
        manager.setEventDataModel(model);
        // Returns 11 although 15 and 14 also match type 1 and sub_type 2.
        assertEquals(11, manager.findActId(1, 2));

        // as the list refresh does while the newbie sign-in is unfinished
        manager.removeTabBySubType(model, 2);
        // Order matters: removing sub_type 2 leaves tab 2 with an empty list, and only this second
        // call then drops it, which the size check of 1 below relies on.
        manager.removeEmptyTab(model);

        // Tab 1 keeps only group 12, its entry 11 gone. 13 is still found inside the group. No
        // type 1/sub_type 2 act remains, 15 inside the group included, so findActId falls back to
        // 0.
        assertEquals(1, model.firstLevelDataList.size());
        assertEquals(1, model.firstLevelDataList.get(0).list.size());
        assertEquals(13, manager.findActId(3, 5));
        assertEquals(0, manager.findActId(1, 2));
        // an entry holding sub-tabs is searched through them, never matched itself
        assertEquals(0, manager.findActId(4, 0));
    }

    @Test
    public void aTaskReachingItsGoalBecomesClaimableAndAsksForARedDot() {
        // One unfinished task needing 3 sits in event e1, under an act of type 3 with id 21,
        // wrapped into the single first-level tab the manager is given.
        TaskDetails task = new TaskDetails();
        task.taskId = "t1";
        task.state = TaskDetails.STATE_NOT_COMPLETE;
        task.needNum = 3;
        SecondLevelEventData.EventDetail detail = new SecondLevelEventData.EventDetail();
        detail.tasks.add(task);
        SecondLevelEventData.ActivityEvent taskEvent = new SecondLevelEventData.ActivityEvent();
        taskEvent.eventId = "e1";
        taskEvent.detail = detail;
        SecondLevelEventData tab = new SecondLevelEventData();
        tab.type = 3;
        tab.act_id = 21;
        tab.task_event = taskEvent;
        FirstLevelEventData first = new FirstLevelEventData();
        first.list = new ArrayList<>(Collections.singletonList(tab));
        EventDataModel model = new EventDataModel();
        model.firstLevelDataList.add(first);
        ActivityCenterManager.getInstance().setEventDataModel(model);

        ActivityProgress progress = new ActivityProgress();
        progress.eventId = "e1";
        progress.taskId = "t1";
        progress.progress = 2;
        // The same progress object is reused. 2 is below the goal and 3 reaches it, each posting
        // one event. Switching eventId to other matches no event, so nothing is posted and the
        // count stays at 2.
        ActivityCenterManager.getInstance().updateTaskProgress(progress);
        progress.progress = 3;
        ActivityCenterManager.getInstance().updateTaskProgress(progress);
        progress.eventId = "other";
        ActivityCenterManager.getInstance().updateTaskProgress(progress);

        assertEquals(2, events.size());
        assertEquals(21, events.get(0).getActId());
        // Only the update that reaches needNum asks for a red dot, and it also moves the task
        // object held in the tree to STATE_CAN_RECEIVE in place.
        assertTrue(!events.get(0).needShowRedDot() && events.get(1).needShowRedDot());
        assertEquals(TaskDetails.STATE_CAN_RECEIVE, task.state);
    }
}
