/*
 * Opens the grade rules view in a Host activity and checks how its pages turn. The right button
 * moves from the rules page to the next-grade page and is invisible there, and the left button
 * returns to the rules page. Two grades are appended to the client's rank config so that there is
 * a next grade to show. level() builds a LevelInfo from a name and a star range.
 */
package com.talvavia.snake.module.qualifying;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QualifyingExpalinViewTest extends TestSupport.WithServersFreshStart {

    private static RankConfig.LevelInfo level(String name, int start, int end) {
        RankConfig.LevelInfo info = new RankConfig.LevelInfo();
        info.name = name;
        info.star_start_num = start;
        info.star_end_num = end;
        return info;
    }

    @Test
    public void theGradeRulesPageTurnsToTheNextGradeAndBack() {
        TestSupport.loginVisitor();
        // A Host activity is used so the shown view can be found under its window's decor view.
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the grades of the client config, in the order the manager keeps them
        ConfigManager.getInstance().getmConfig().rankConfig.level.addAll(Arrays.asList(level("bronze", 0, 9), level("king", 10, 9999)));
        QualifyingExpalinView.show(host, null, null);
        TestSupport.settle();
        QualifyingExpalinView view = TestSupport.find(host.getWindow().getDecorView(), QualifyingExpalinView.class);
        assertNotNull(view);
        assertEquals("升星规则", view.getTitle().getText().toString());

        view.findViewById(R.id.qualilying_right_bt).performClick();
        TestSupport.settle();
        assertEquals("下一段位", view.getTitle().getText().toString());
        // On the next-grade page there is nothing further to the right, so that button is
        // invisible.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.qualilying_right_bt).getVisibility());
        view.findViewById(R.id.qualilying_left_bt).performClick();
        TestSupport.settle();
        assertEquals("升星规则", view.getTitle().getText().toString());
    }
}
