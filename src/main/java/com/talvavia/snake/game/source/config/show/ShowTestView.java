/*
 * Debug dialog for viewing and editing the six show-skill numbers that ShowValue holds. initView
 * inflates the layout, binds one EditText per ShowValue field and fills them through refreshView.
 * Save parses every field into a ShowValue and stores it through ShowValueHelper.saveToPref. The
 * switch stores the flag that makes ShowValueHelper read those stored numbers instead of the level
 * config. Both save and toggle end in refreshView, which reads back through
 * ShowValueHelper.getSelfShowValue. So with the switch off, the fields show the config values
 * again, not what was just saved.
 */
package com.talvavia.snake.game.source.config.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ShowTestView extends DialogContainerView {

    /**
     * Each EditText pairs with the ShowValue field of the same name; the save handler and
     * refreshView both rely on this pairing.
     */
    private EditText lenPlus;
    private EditText revivalLen;
    private EditText foodScope;
    private EditText killAbsorb;
    private EditText magnetTime;
    private EditText shieldTime;
    private Button saveValue;
    private Button exit;
    private Switch useEditSwitch;

    /**
     * Runs from both constructors after super(), so the view exists before inflating into it;
     * findViewById works only after the inflate.
     */
    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.show_test_view, this);

        lenPlus = (EditText) findViewById(R.id.len_plus);
        revivalLen = (EditText) findViewById(R.id.revival_len);
        foodScope = (EditText) findViewById(R.id.food_scope);
        killAbsorb = (EditText) findViewById(R.id.kill_absorb);
        magnetTime = (EditText) findViewById(R.id.magnet_time);
        shieldTime = (EditText) findViewById(R.id.shield_time);
        saveValue = (Button) findViewById(R.id.save_value);
        useEditSwitch = (Switch) findViewById(R.id.use_edit_switch);

        // Needs the six EditTexts bound first, since it writes into each of them.
        refreshView();
        saveValue.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // All six fields are overwritten below, so the fetched value only serves as the
                // object to fill; the level from LoginHelper matters only when the switch is off.
                ShowValue value = ShowValueHelper.getSelfShowValue(LoginHelper.getShow());

                String len_plus_string = lenPlus.getText().toString().trim();
                // Blank or non-numeric text becomes 0 and shows a toast; the save still goes ahead
                // with that 0.
                value.len_plus = parseString(len_plus_string);
                String revival_len_string = revivalLen.getText().toString().trim();
                value.revival_len = parseString(revival_len_string);
                String food_scope_string = foodScope.getText().toString().trim();
                value.food_scope = parseString(food_scope_string);
                String kill_absorb_string = killAbsorb.getText().toString().trim();
                value.kill_absorb = parseString(kill_absorb_string);
                String magnet_time_string = magnetTime.getText().toString().trim();
                value.magnet_time = parseString(magnet_time_string);
                String shield_time_string = shieldTime.getText().toString().trim();
                value.shield_time = parseString(shield_time_string);

                // Saved no matter what the switch says; the following refresh reads from prefs
                // only when the switch is on.
                ShowValueHelper.saveToPref(value);
                refreshView();
            }
        });

        exit = (Button) findViewById(R.id.exit);
        exit.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        // The stored state is applied before the listener is attached, so setting it here does not
        // call switchShow.
        useEditSwitch.setChecked(ShowValueHelper.getSwitch());
        useEditSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persist the flag first so that refreshView reads from the source just selected.
                ShowValueHelper.switchShow(isChecked);
                refreshView();
            }
        });
    }

    /**
     * Parses with Double.valueOf; for example "2.5" gives 2.5, while "" or "abc" throws, shows the
     * exception message as a toast and returns 0.
     */
    private double parseString(String string) {
        double result = 0;
        try {
            result = Double.valueOf(string);
        } catch (Exception e) {
            ToastUtil.show(e.getMessage());
        }

        return result;
    }

    /**
     * Fills the fields with String.valueOf of each double, so a stored 5 shows as "5.0".
     */
    private void refreshView() {
        ShowValue value = ShowValueHelper.getSelfShowValue(LoginHelper.getShow());
        lenPlus.setText(String.valueOf(value.len_plus));
        revivalLen.setText(String.valueOf(value.revival_len));
        foodScope.setText(String.valueOf(value.food_scope));
        killAbsorb.setText(String.valueOf(value.kill_absorb));
        magnetTime.setText(String.valueOf(value.magnet_time));
        shieldTime.setText(String.valueOf(value.shield_time));
    }

    /**
     * Opens a new instance of this view as the content of a dialog built by DialogBuilder.
     */
    public static void show(Context context) {
        DialogBuilder.newBuilder()
                .setContentView(new ShowTestView(context))
                .show();
    }

    public ShowTestView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShowTestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
