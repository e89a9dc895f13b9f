/*
 * Builds one chat message, writes it to protobuf bytes in a two-entry list with a copy whose
 * message id alone differs, parses the bytes back, and checks that the fields survive the round
 * trip.
 */
package MelvaZa;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The chat migration file format: ChatDataMigrateHelper writes message lists with this message
 * class and the new chat store reads them back.
 */
public class ChatMigrateProtoTest {

    @Test
    public void aWrittenMessageListReadsBackFieldForField() throws Exception {
        ChatMigrateProto.MigrateChatMsg msg = ChatMigrateProto.MigrateChatMsg.newBuilder()
                .setMessageId("m-1").setOwnerUid("10").setSenderUid("10").setReceiverUid("20")
                .setSessionType(1).setMediaType(2).setTime(1700000000123L).setIsExpire(true)
                .setContent("你好").setChatId(99L)
                .build();
        byte[] file = ChatMigrateProto.MigrateChatMsgList.newBuilder()
                .addChatMsgList(msg).addChatMsgList(msg.toBuilder().setMessageId("m-2"))
                .build().toByteArray();

        ChatMigrateProto.MigrateChatMsgList read = ChatMigrateProto.MigrateChatMsgList.parseFrom(file);
        assertEquals(2, read.getChatMsgListCount());
        // Generated messages compare every field in equals, so this one check also covers the
        // owner, sender, receiver, both types, the expiry flag and the chat id.
        assertEquals(msg, read.getChatMsgList(0));
        // The second entry came from toBuilder, so its content and time must equal the first
        // entry's even though only the id was set.
        assertEquals("m-2", read.getChatMsgList(1).getMessageId());
        assertEquals("你好", read.getChatMsgList(1).getContent());
        assertEquals(1700000000123L, read.getChatMsgList(1).getTime());
    }
}
