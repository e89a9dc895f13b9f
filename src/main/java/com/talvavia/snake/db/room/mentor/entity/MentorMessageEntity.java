package com.talvavia.snake.db.room.mentor.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Entity(tableName = "mentor_message")
public class MentorMessageEntity {

    /**
     * 对方的id
     */
    @SerializedName("uid")
    @ColumnInfo(name = "uid")
    public String uid;

    @ColumnInfo(name = "owner_uid")
    public String ownerId;

    @PrimaryKey(autoGenerate = true)
    public long _id;

    @SerializedName("id")
    @ColumnInfo(name = "msg_id")
    public long id;

    @SerializedName("type")
    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "state")
    public int state;

    @SerializedName("content")
    @ColumnInfo(name = "content")
    public String content;

    /**
     * Equality and hashCode use the same five fields: uid, type, state, content and ownerId.
     * Because _id and id are left out, rows that differ only in their keys compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MentorMessageEntity entity = (MentorMessageEntity) o;

        return type == entity.type
                && state == entity.state
                && Objects.equals(uid, entity.uid)
                && Objects.equals(content, entity.content)
                && Objects.equals(ownerId, entity.ownerId)
                ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid,type,content,state,ownerId);
    }
}
