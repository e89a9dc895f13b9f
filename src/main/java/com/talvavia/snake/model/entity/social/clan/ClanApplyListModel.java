package com.talvavia.snake.model.entity.social.clan;

public class ClanApplyListModel {
}
