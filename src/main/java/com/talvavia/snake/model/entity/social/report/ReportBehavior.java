package com.talvavia.snake.model.entity.social.report;

/**
 * One report reason as the report screens show it: id and text (from TextConfig.report_behavior_list
 * or built in), plus whether the user ticked it. Equality is identity, as the screens compare the
 * same objects they flag.
 */
public class ReportBehavior {
    public int id;
    public String desc;
    private boolean selected;

    public ReportBehavior(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
