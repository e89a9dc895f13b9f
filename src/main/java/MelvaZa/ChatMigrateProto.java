/*
 * Defines four Protocol Buffers message types for migrating chat data: a chat message record with
 * eighteen scalar fields, a conversation record with six, and two wrapper messages that each hold
 * one repeated list of those records under field 1. Each message is immutable once built. Data
 * enters either through the type's PARSER, which reads tagged fields from a CodedInputStream in a
 * loop, or through its Builder, whose buildPartial copies builder state into a fresh instance. The
 * static block at the end turns embedded descriptor data into one FileDescriptor and a field
 * accessor table per type, which the reflective getDescriptor and internalGetFieldAccessorTable
 * methods of every class read. Serialization writes only non-default values, followed by preserved
 * unknown fields, and each instance caches its size and hash code.
 */
package MelvaZa;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Outer holder for the four message types and their shared descriptor statics. The private
 * constructor below stops outside code from creating instances, so every member that matters is
 * static or nested.
 */
public final class ChatMigrateProto {
  private ChatMigrateProto() {}
  /**
   * Registers nothing because the body is empty. Passing any registry, including null, leaves that
   * registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // Casts the full registry to its lite supertype and forwards it, so both overloads share the
    // same empty behaviour.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by MigrateChatMsgList and its Builder. Callers can read the repeated
   * chat message field from either a finished message or a builder in progress through this one
   * interface.
   */
  public interface MigrateChatMsgListOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MelvaZa.MigrateChatMsgList)
      MessageOrBuilder {

    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    List<MigrateChatMsg> 
        getChatMsgListList();
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    MigrateChatMsg getChatMsgList(int index);
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    int getChatMsgListCount();
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    List<? extends MigrateChatMsgOrBuilder> 
        getChatMsgListOrBuilderList();
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    MigrateChatMsgOrBuilder getChatMsgListOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code MelvaZa.MigrateChatMsgList}
   */
  public static final class MigrateChatMsgList extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:MelvaZa.MigrateChatMsgList)
      MigrateChatMsgListOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use MigrateChatMsgList.newBuilder() to construct.
    private MigrateChatMsgList(GeneratedMessageV3.Builder<?> builder) {
      // Used only by buildPartial. The superclass constructor takes the builder's unknown fields,
      // and buildPartial then assigns chatMsgs_ directly on the new instance.
      super(builder);
    }
    private MigrateChatMsgList() {
      // Starts from the shared immutable empty list, so an empty message allocates no list. The
      // parsing constructor replaces it only when at least one field-1 entry appears on the wire.
      chatMsgs_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Reflection hook that the library uses to create a blank instance. The parameter is
      // ignored, and the result has the same empty list as the no-argument constructor.
      return new MigrateChatMsgList();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      // Returns the records whose tags this type does not recognise. They are kept so that writeTo
      // and getSerializedSize can emit them again and a round trip keeps them.
      return this.unknownFields;
    }
    private MigrateChatMsgList(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Runs the no-argument constructor first so chatMsgs_ starts as the empty list. That default
      // survives unchanged if the input holds no field-1 entry.
      this();
        // A null registry fails here with NullPointerException before any byte is read.
        Objects.requireNonNull(extensionRegistry);
      // Collects every tag not handled by the switch. The finally block turns it into
      // this.unknownFields whether parsing succeeds or fails.
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      // Bit 0 records whether chatMsgs_ has been replaced by a private ArrayList. The list is
      // therefore allocated once, on the first entry, and frozen at the end only if it was
      // allocated.
      int mutable_bitField0_ = 0;
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input, which stops the loop. Any other value packs
          // the field number and wire type as (field << 3) | type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is (1 << 3) | 2: field 1 with the length-delimited wire type, holding one
            // embedded MigrateChatMsg. Every occurrence appends, so three such records on the wire
            // give a list of three in wire order.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                // The first entry swaps the shared empty list for a fresh ArrayList. Adding to
                // Collections.emptyList() would throw UnsupportedOperationException.
                chatMsgs_ = new ArrayList<MigrateChatMsg>();
                mutable_bitField0_ |= 0x00000001;
              }
              // readMessage reads a length prefix and parses exactly that many bytes with
              // MigrateChatMsg's own parser, passing the same registry down.
              chatMsgs_.add(
                  input.readMessage(MigrateChatMsg.parser(), extensionRegistry));
              break;
            }
            default: {
              // An unrecognised tag is copied into unknownFields. parseUnknownField returns false
              // for an end-group tag, and that also ends this message.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this partly filled instance to the error. Builder.mergeFrom can then recover
        // and keep every entry read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are wrapped, so this constructor throws only
        // InvalidProtocolBufferException, again with the partial message attached.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike. Even a partial message ends up with an
        // unmodifiable list and built unknown fields.
        if (((mutable_bitField0_ & 0x00000001) != 0)) {
          chatMsgs_ = Collections.unmodifiableList(chatMsgs_);
        }
        this.unknownFields = unknownFields.build();
        // Freezes any extension state held by the base class so the finished message cannot change
        // afterwards.
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reads the descriptor that the outer static block stores for this type, which is message
      // index 2 in the file descriptor.
      return MelvaZa.ChatMigrateProto.migrateChatMsgListDescriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the reflective accessors for the ChatMsgList property to this class and its Builder.
      // ensureFieldAccessorsInitialized does the binding on the first call and returns the same
      // table afterwards.
      return MelvaZa.ChatMigrateProto.migrateChatMsgListFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              MigrateChatMsgList.class, MigrateChatMsgList.Builder.class);
    }

    /**
     * Wire field number of the repeated entry list. writeTo and getSerializedSize pass 1 directly,
     * and hashCode uses this constant.
     */
    public static final int CHAT_MSG_LIST_FIELD_NUMBER = 1;
    /**
     * Holds either the shared empty list or an unmodifiable wrapper. Nothing mutates it after
     * construction, so getters can return it directly without copying.
     */
    private List<MigrateChatMsg> chatMsgs_;
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    @Override
    public List<MigrateChatMsg> getChatMsgListList() {
      // Returns the stored list itself. It is unmodifiable, so a caller that tries to add or
      // remove entries gets UnsupportedOperationException and the message stays unchanged.
      return chatMsgs_;
    }
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    @Override
    public List<? extends MigrateChatMsgOrBuilder> 
        getChatMsgListOrBuilderList() {
      // Returns the same list as getChatMsgListList. Each MigrateChatMsg is its own OrBuilder
      // view, so no conversion is needed.
      return chatMsgs_;
    }
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    @Override
    public int getChatMsgListCount() {
      // Returns 0 for a message parsed from input with no field-1 entries, and also for the
      // default instance.
      return chatMsgs_.size();
    }
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    @Override
    public MigrateChatMsg getChatMsgList(int index) {
      // Throws IndexOutOfBoundsException for any index outside 0 to count minus 1.
      return chatMsgs_.get(index);
    }
    /**
     * <pre>
     * 聊天消息
     * </pre>
     *
     * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
     */
    @Override
    public MigrateChatMsgOrBuilder getChatMsgListOrBuilder(
        int index) {
      return chatMsgs_.get(index);
    }

    /**
     * Three-state cache: -1 means not yet checked, 1 means initialised and 0 means not
     * initialised.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // This type has no required fields to verify, so the first call stores 1 and every later
      // call returns true at once.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes each entry as its own field-1 record in list order, which is how a repeated message
      // field appears on the wire. An empty list writes nothing.
      for (int i = 0; i < chatMsgs_.size(); i++) {
        output.writeMessage(1, chatMsgs_.get(i));
      }
      // Unknown fields go last, after all known fields, so a parse-then-write round trip keeps
      // them but may move them.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize holds -1 until the first computation. The message is immutable, so the cached
      // value stays valid for its lifetime.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < chatMsgs_.size(); i++) {
        // For each entry computeMessageSize counts the tag, the varint length prefix and the
        // nested bytes. A 12-byte entry therefore adds 1 + 1 + 12 = 14.
        size += CodedOutputStream
          .computeMessageSize(1, chatMsgs_.get(i));
      }
      size += unknownFields.getSerializedSize();
      // Caching matters because writing this list as a nested field asks for the size before the
      // bytes are written.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // An object of another type falls back to the base comparison instead of returning false
      // directly.
      if (!(obj instanceof MigrateChatMsgList)) {
        return super.equals(obj);
      }
      MigrateChatMsgList other = (MigrateChatMsgList) obj;

      // List equality compares entries pairwise in order, so the same records in a different order
      // are not equal.
      if (!getChatMsgListList()
          .equals(other.getChatMsgListList())) return false;
      // Two messages whose known fields match but whose unknown bytes differ are not equal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // A stored value of 0 doubles as the not-yet-computed marker, so the cached hash is reused
      // only when it is nonzero.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Seeds the hash with the descriptor's hash so that different message types with equal
      // content tend to hash apart. The primes 19, 37, 53 and 29 then mix in the descriptor, the
      // field number, the field value and the unknown fields in turn.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // The list contributes only when it is non-empty. This matches equals, where any two empty
      // lists are equal.
      if (getChatMsgListCount() > 0) {
        hash = (37 * hash) + CHAT_MSG_LIST_FIELD_NUMBER;
        hash = (53 * hash) + getChatMsgListList().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static MigrateChatMsgList parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Each parseFrom overload for in-memory data delegates to PARSER. Malformed bytes throw
      // InvalidProtocolBufferException, and parseFrom also runs the initialisation check, which
      // always passes for this type.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatMsgList parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatMsgList parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MigrateChatMsgList parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatMsgList parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MigrateChatMsgList parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatMsgList parseFrom(java.io.InputStream input)
        throws IOException {
      // Stream overloads go through parseWithIOException, so a real read failure surfaces as
      // IOException instead of a wrapped protocol error.
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatMsgList parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatMsgList parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Reads a varint length prefix first and then exactly that many bytes. This lets several
      // messages be read one after another from a single stream.
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static MigrateChatMsgList parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatMsgList parseFrom(
        CodedInputStream input)
        throws IOException {
      // Parses from a CodedInputStream the caller already holds, until the end of that stream or
      // an end-group tag.
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatMsgList parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Every new builder starts from the default instance, which toBuilder turns into an empty
      // Builder without merging.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MigrateChatMsgList prototype) {
      // Copies the prototype's entries into a fresh builder through mergeFrom. The builder adopts
      // the prototype's frozen list by reference until its first edit.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so it skips the merge. Any other instance is
      // merged into a new Builder.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Used when this message sits inside another builder. The parent is told about edits through
      // onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code MelvaZa.MigrateChatMsgList}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:MelvaZa.MigrateChatMsgList)
        MigrateChatMsgListOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        // Static twin of getDescriptorForType, returning the same descriptor stored by the outer
        // static block.
        return MelvaZa.ChatMigrateProto.migrateChatMsgListDescriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same lazily bound accessor table as the message's. The builder side supplies the setters
        // and adders that reflection uses.
        return MelvaZa.ChatMigrateProto.migrateChatMsgListFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                MigrateChatMsgList.class, MigrateChatMsgList.Builder.class);
      }

      // Construct using MelvaZa.ChatMigrateProto.MigrateChatMsgList.newBuilder()
      private Builder() {
        // maybeForceBuilderInitialization creates the field builder at once only when the
        // library-wide alwaysUseFieldBuilders flag is set. Otherwise the builder stays in
        // plain-list mode until a method needs child builders.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        // The parent receives change notifications from this builder through onChanged.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          // Creating the field builder here moves the list into it and sets chatMsgs_ to null, so
          // every accessor afterwards takes its field-builder branch.
          getChatMsgListFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        // super.clear resets the unknown fields. The list is then emptied through whichever
        // representation is currently active.
        super.clear();
        if (chatMsgsBuilder_ == null) {
          // Resets to the shared empty list and clears bit 0, because that list is immutable and
          // must be copied before any write.
          chatMsgs_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          // Clears through the field builder, which stays the active representation, so chatMsgs_
          // remains null.
          chatMsgsBuilder_.clear();
        }
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return MelvaZa.ChatMigrateProto.migrateChatMsgListDescriptor;
      }

      @Override
      public MigrateChatMsgList getDefaultInstanceForType() {
        return MigrateChatMsgList.getDefaultInstance();
      }

      @Override
      public MigrateChatMsgList build() {
        // build adds an initialisation check on top of buildPartial. With no required fields,
        // isInitialized always returns true and this never throws.
        MigrateChatMsgList result = buildPartial();
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public MigrateChatMsgList buildPartial() {
        // The new message receives the unknown fields through the builder constructor. The list is
        // assigned by the steps below.
        MigrateChatMsgList result = new MigrateChatMsgList(this);
        int from_bitField0_ = bitField0_;
        if (chatMsgsBuilder_ == null) {
          // If this builder owns a mutable ArrayList, it is wrapped as unmodifiable and bit 0 is
          // cleared. The built message and the builder then share one frozen list, and any later
          // edit on the builder copies it first through ensureChatMsgListIsMutable.
          if (((bitField0_ & 0x00000001) != 0)) {
            chatMsgs_ = Collections.unmodifiableList(chatMsgs_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.chatMsgs_ = chatMsgs_;
        } else {
          // The field builder turns its entries, including any open child builders, into an
          // immutable list of built messages.
          result.chatMsgs_ = chatMsgsBuilder_.build();
        }
        // onBuilt marks this builder clean, so the next edit notifies a parent builder again.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Returns the base class's copy with its type narrowed to Builder.
        return super.clone();
      }

      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        // This reflective override and the four after it only narrow the return type to Builder.
        // All of their logic lives in the base class and works through the accessor table.
        return super.setField(field, value);
      }

      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed merge below. Anything else goes through the
        // reflective base merge, which matches fields by descriptor.
        if (other instanceof MigrateChatMsgList) {
          return mergeFrom((MigrateChatMsgList)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(MigrateChatMsgList other) {
        // Merging the default instance returns at once, without calling onChanged.
        if (other == MigrateChatMsgList.getDefaultInstance()) return this;
        if (chatMsgsBuilder_ == null) {
          // Repeated fields merge by appending. Merging a list of 2 into a builder holding 3 gives
          // 5 entries, with the builder's own entries first.
          if (!other.chatMsgs_.isEmpty()) {
            if (chatMsgs_.isEmpty()) {
              // An empty builder adopts the other message's frozen list without copying. Clearing
              // bit 0 forces a copy before any later change.
              chatMsgs_ = other.chatMsgs_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              // Otherwise the list is copied first, because the current list may be shared with a
              // built message or be the immutable empty list.
              ensureChatMsgListIsMutable();
              chatMsgs_.addAll(other.chatMsgs_);
            }
            onChanged();
          }
        } else {
          if (!other.chatMsgs_.isEmpty()) {
            if (chatMsgsBuilder_.isEmpty()) {
              // An empty field builder is detached and dropped so the other list can be adopted by
              // reference, just as in list mode.
              chatMsgsBuilder_.dispose();
              chatMsgsBuilder_ = null;
              chatMsgs_ = other.chatMsgs_;
              bitField0_ = (bitField0_ & ~0x00000001);
              // A field builder is recreated at once only under alwaysUseFieldBuilders. Otherwise
              // the builder falls back to plain-list mode.
              chatMsgsBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getChatMsgListFieldBuilder() : null;
            } else {
              // A non-empty field builder appends the other message's entries after its own.
              chatMsgsBuilder_.addAllMessages(other.chatMsgs_);
            }
          }
        }
        // Unknown fields are merged as well, so the records kept from both sides survive.
        this.mergeUnknownFields(other.unknownFields);
        // onChanged runs even when the other message's list was empty, because unknown fields may
        // have changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No required fields exist, so a builder is always ready to build.
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        MigrateChatMsgList parsedMessage = null;
        try {
          // parsePartialFrom skips the initialisation check. With no required fields this makes no
          // difference to the result.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error the partly read message is recovered from the exception. The finally
          // block merges it before the error propagates, so the builder keeps every entry that was
          // read.
          parsedMessage = (MigrateChatMsgList) e.getUnfinishedMessage();
          // unwrapIOException rethrows the underlying IOException when a read failure caused the
          // error. Otherwise it returns the protocol exception itself.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            // A successful parse is merged the same way, so parsed entries are appended to any
            // entries already in the builder.
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0 set means chatMsgs_ is an ArrayList owned by this builder that may be changed in
       * place. Bit 0 clear means the list may be shared with a message or be the immutable empty
       * list.
       */
      private int bitField0_;

      /**
       * Active only while chatMsgsBuilder_ is null. getChatMsgListFieldBuilder sets it to null
       * when the list moves into the field builder.
       */
      private List<MigrateChatMsg> chatMsgs_ =
        Collections.emptyList();
      /**
       * Copy-on-write guard that every direct change calls first. After buildPartial shares a
       * 3-entry list with a message, adding one entry copies the 3 into a new ArrayList, so the
       * built message still sees 3.
       */
      private void ensureChatMsgListIsMutable() {
        if (!((bitField0_ & 0x00000001) != 0)) {
          chatMsgs_ = new ArrayList<MigrateChatMsg>(chatMsgs_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Created lazily. Once it is non-null it is the only holder of the list, and every accessor
       * branches on it.
       */
      private RepeatedFieldBuilderV3<
          MigrateChatMsg, MigrateChatMsg.Builder, MigrateChatMsgOrBuilder> chatMsgsBuilder_;

      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public List<MigrateChatMsg> getChatMsgListList() {
        if (chatMsgsBuilder_ == null) {
          // In list mode the list is wrapped read-only, so callers cannot change it behind the
          // mutability bit.
          return Collections.unmodifiableList(chatMsgs_);
        } else {
          // In builder mode this list reflects the current child builders.
          return chatMsgsBuilder_.getMessageList();
        }
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public int getChatMsgListCount() {
        if (chatMsgsBuilder_ == null) {
          // Reports the size of whichever representation is active, so the count stays correct
          // across the switch to field-builder mode.
          return chatMsgs_.size();
        } else {
          return chatMsgsBuilder_.getCount();
        }
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public MigrateChatMsg getChatMsgList(int index) {
        if (chatMsgsBuilder_ == null) {
          // Throws IndexOutOfBoundsException for an index outside the current range in either
          // mode.
          return chatMsgs_.get(index);
        } else {
          return chatMsgsBuilder_.getMessage(index);
        }
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder setChatMsgList(
          int index, MigrateChatMsg value) {
        // Replaces an existing slot, so index must be below the current count. A null value is
        // rejected in list mode before the list is copied.
        if (chatMsgsBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureChatMsgListIsMutable();
          chatMsgs_.set(index, value);
          onChanged();
        } else {
          chatMsgsBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder setChatMsgList(
          int index, MigrateChatMsg.Builder builderForValue) {
        if (chatMsgsBuilder_ == null) {
          ensureChatMsgListIsMutable();
          // The supplied builder is built once, here. Later changes to that builder do not reach
          // this list.
          chatMsgs_.set(index, builderForValue.build());
          onChanged();
        } else {
          chatMsgsBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder addChatMsgList(MigrateChatMsg value) {
        // Appends at the end. onChanged marks this builder dirty for any parent builder.
        if (chatMsgsBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureChatMsgListIsMutable();
          chatMsgs_.add(value);
          onChanged();
        } else {
          chatMsgsBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder addChatMsgList(
          int index, MigrateChatMsg value) {
        // Inserts at index and shifts later entries right. An index equal to the count appends.
        if (chatMsgsBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureChatMsgListIsMutable();
          chatMsgs_.add(index, value);
          onChanged();
        } else {
          chatMsgsBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder addChatMsgList(
          MigrateChatMsg.Builder builderForValue) {
        if (chatMsgsBuilder_ == null) {
          ensureChatMsgListIsMutable();
          // Stores a built snapshot of the given builder, the same as the set variant.
          chatMsgs_.add(builderForValue.build());
          onChanged();
        } else {
          chatMsgsBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder addChatMsgList(
          int index, MigrateChatMsg.Builder builderForValue) {
        if (chatMsgsBuilder_ == null) {
          ensureChatMsgListIsMutable();
          // Inserts a snapshot built from the builder at index, with the same index rules as the
          // plain insert.
          chatMsgs_.add(index, builderForValue.build());
          onChanged();
        } else {
          chatMsgsBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder addAllChatMsgList(
          Iterable<? extends MigrateChatMsg> values) {
        if (chatMsgsBuilder_ == null) {
          ensureChatMsgListIsMutable();
          // Delegates element checks and appending to AbstractMessageLite.Builder.addAll, which
          // appends in iteration order onto the copy made just above.
          AbstractMessageLite.Builder.addAll(
              values, chatMsgs_);
          onChanged();
        } else {
          chatMsgsBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder clearChatMsgList() {
        if (chatMsgsBuilder_ == null) {
          // Resets to the shared empty list instead of clearing in place, because the current list
          // may be shared with a built message.
          chatMsgs_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          chatMsgsBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public Builder removeChatMsgList(int index) {
        if (chatMsgsBuilder_ == null) {
          // Removal shifts later entries down. The list is copied first in case it is shared.
          ensureChatMsgListIsMutable();
          chatMsgs_.remove(index);
          onChanged();
        } else {
          chatMsgsBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public MigrateChatMsg.Builder getChatMsgListBuilder(
          int index) {
        // Returns a live child builder and forces the switch to field-builder mode. Edits to the
        // child appear in the next build.
        return getChatMsgListFieldBuilder().getBuilder(index);
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public MigrateChatMsgOrBuilder getChatMsgListOrBuilder(
          int index) {
        if (chatMsgsBuilder_ == null) {
          // In list mode this returns the plain message. In field-builder mode it returns the
          // child builder if one is open, otherwise the message.
          return chatMsgs_.get(index);  } else {
          return chatMsgsBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public List<? extends MigrateChatMsgOrBuilder> 
           getChatMsgListOrBuilderList() {
        if (chatMsgsBuilder_ != null) {
          // The field builder supplies a live view that mixes built messages and open child
          // builders.
          return chatMsgsBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(chatMsgs_);
        }
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public MigrateChatMsg.Builder addChatMsgListBuilder() {
        // Appends an entry with default values and returns its builder for editing in place. This
        // always switches to field-builder mode.
        return getChatMsgListFieldBuilder().addBuilder(
            MigrateChatMsg.getDefaultInstance());
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public MigrateChatMsg.Builder addChatMsgListBuilder(
          int index) {
        // Inserts the new default entry at index, so index may range from 0 to the current count
        // inclusive.
        return getChatMsgListFieldBuilder().addBuilder(
            index, MigrateChatMsg.getDefaultInstance());
      }
      /**
       * <pre>
       * 聊天消息
       * </pre>
       *
       * <code>repeated .MelvaZa.MigrateChatMsg chat_msg_list = 1;</code>
       */
      public List<MigrateChatMsg.Builder> 
           getChatMsgListBuilderList() {
        // Returns live builders for every entry, which forces field-builder mode and opens a child
        // builder per entry.
        return getChatMsgListFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilderV3<
          MigrateChatMsg, MigrateChatMsg.Builder, MigrateChatMsgOrBuilder> 
          getChatMsgListFieldBuilder() {
        // Hands over the current list together with its ownership bit, so the field builder knows
        // whether it may change that list or must copy it. getParentForChildren and isClean wire
        // child edits into this builder's change notifications.
        if (chatMsgsBuilder_ == null) {
          chatMsgsBuilder_ = new RepeatedFieldBuilderV3<
              MigrateChatMsg, MigrateChatMsg.Builder, MigrateChatMsgOrBuilder>(
                  chatMsgs_,
                  ((bitField0_ & 0x00000001) != 0),
                  getParentForChildren(),
                  isClean());
          // Clearing the old reference ensures no path can read a stale list after the switch.
          chatMsgs_ = null;
        }
        return chatMsgsBuilder_;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only. The base class stores the given set as is.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only. The base class merges the given records into the existing
        // unknown fields.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:MelvaZa.MigrateChatMsgList)
    }

    // @@protoc_insertion_point(class_scope:MelvaZa.MigrateChatMsgList)
    private static final MigrateChatMsgList DEFAULT_INSTANCE;
    static {
      // Created once when the class loads, with an empty list and no unknown fields. newBuilder,
      // toBuilder and mergeFrom compare against it by identity.
      DEFAULT_INSTANCE = new MigrateChatMsgList();
    }

    public static MigrateChatMsgList getDefaultInstance() {
      // Every call returns the same instance, which also serves as the empty message for this
      // type.
      return DEFAULT_INSTANCE;
    }

    private static final Parser<MigrateChatMsgList>
        PARSER = new AbstractParser<MigrateChatMsgList>() {
      @Override
      public MigrateChatMsgList parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Every parse path ends in this constructor. A failure therefore carries the partial
        // message on the thrown exception.
        return new MigrateChatMsgList(input, extensionRegistry);
      }
    };

    public static Parser<MigrateChatMsgList> parser() {
      // Returns the shared stateless parser, which enclosing code can pass to readMessage.
      return PARSER;
    }

    @Override
    public Parser<MigrateChatMsgList> getParserForType() {
      return PARSER;
    }

    @Override
    public MigrateChatMsgList getDefaultInstanceForType() {
      // Returns the same singleton as the static getDefaultInstance.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view over the chat message's eighteen fields, shared by the message and its Builder.
   * Each string field has a String form and a UTF-8 ByteString form.
   */
  public interface MigrateChatMsgOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MelvaZa.MigrateChatMsg)
      MessageOrBuilder {

    /**
     * <pre>
     * 消息唯一性ID
     * </pre>
     *
     * <code>string message_id = 1;</code>
     */
    String getMessageId();
    /**
     * <pre>
     * 消息唯一性ID
     * </pre>
     *
     * <code>string message_id = 1;</code>
     */
    ByteString
        getMessageIdBytes();

    /**
     * <pre>
     * 消息属主ID
     * </pre>
     *
     * <code>string owner_uid = 2;</code>
     */
    String getOwnerUid();
    /**
     * <pre>
     * 消息属主ID
     * </pre>
     *
     * <code>string owner_uid = 2;</code>
     */
    ByteString
        getOwnerUidBytes();

    /**
     * <pre>
     * 发送人ID
     * </pre>
     *
     * <code>string sender_uid = 3;</code>
     */
    String getSenderUid();
    /**
     * <pre>
     * 发送人ID
     * </pre>
     *
     * <code>string sender_uid = 3;</code>
     */
    ByteString
        getSenderUidBytes();

    /**
     * <pre>
     * 接收人ID
     * </pre>
     *
     * <code>string receiver_uid = 4;</code>
     */
    String getReceiverUid();
    /**
     * <pre>
     * 接收人ID
     * </pre>
     *
     * <code>string receiver_uid = 4;</code>
     */
    ByteString
        getReceiverUidBytes();

    /**
     * <code>string session_key = 5;</code>
     */
    String getSessionKey();
    /**
     * <code>string session_key = 5;</code>
     */
    ByteString
        getSessionKeyBytes();

    /**
     * <pre>
     * 会话类型
     * </pre>
     *
     * <code>int32 session_type = 6;</code>
     */
    int getSessionType();

    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 7;</code>
     */
    String getSessionId();
    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 7;</code>
     */
    ByteString
        getSessionIdBytes();

    /**
     * <pre>
     * 媒体类型
     * </pre>
     *
     * <code>int32 media_type = 8;</code>
     */
    int getMediaType();

    /**
     * <pre>
     * 消息子类型
     * </pre>
     *
     * <code>int32 sub_type = 9;</code>
     */
    int getSubType();

    /**
     * <code>int64 time = 10;</code>
     */
    long getTime();

    /**
     * <pre>
     * 消息状态
     * </pre>
     *
     * <code>int32 msg_status = 11;</code>
     */
    int getMsgStatus();

    /**
     * <code>bool is_expire = 12;</code>
     */
    boolean getIsExpire();

    /**
     * <code>string content = 13;</code>
     */
    String getContent();
    /**
     * <code>string content = 13;</code>
     */
    ByteString
        getContentBytes();

    /**
     * <pre>
     * 好友状态
     * </pre>
     *
     * <code>int32 friend_status = 14;</code>
     */
    int getFriendStatus();

    /**
     * <pre>
     * 邀请次数
     * </pre>
     *
     * <code>int32 invite_game_count = 15;</code>
     */
    int getInviteGameCount();

    /**
     * <code>string ext = 16;</code>
     */
    String getExt();
    /**
     * <code>string ext = 16;</code>
     */
    ByteString
        getExtBytes();

    /**
     * <pre>
     * 气泡id
     * </pre>
     *
     * <code>int32 bubbleId = 17;</code>
     */
    int getBubbleId();

    /**
     * <code>int64 chatId = 18;</code>
     */
    long getChatId();
  }
  /**
   * Protobuf type {@code MelvaZa.MigrateChatMsg}
   */
  public static final class MigrateChatMsg extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:MelvaZa.MigrateChatMsg)
      MigrateChatMsgOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use MigrateChatMsg.newBuilder() to construct.
    private MigrateChatMsg(GeneratedMessageV3.Builder<?> builder) {
      // Used only by buildPartial, which then assigns every field directly on the new instance.
      super(builder);
    }
    private MigrateChatMsg() {
      // String fields start as the empty string so that getters never return null. Numeric and
      // boolean fields keep Java's defaults of 0 and false, which are also the wire defaults.
      messageId_ = "";
      ownerUid_ = "";
      senderUid_ = "";
      receiverUid_ = "";
      sessionKey_ = "";
      sessionId_ = "";
      content_ = "";
      ext_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Reflection hook for a blank instance with every field at its default.
      return new MigrateChatMsg();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      // Returns records with unrecognised tags, kept for re-emission by writeTo.
      return this.unknownFields;
    }
    private MigrateChatMsg(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets every field to its default first, so a field absent from the input keeps its default
      // value.
      this();
        // A null registry fails here with NullPointerException before any byte is read.
        Objects.requireNonNull(extensionRegistry);
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Reads one tag per pass. The tag's low 3 bits give the wire type and the rest give the
          // field number.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is (1 << 3) | 2. The string fields 1 to 5 use tags 10, 18, 26, 34 and 42,
            // each with wire type 2.
            case 10: {
              // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with
              // InvalidProtocolBufferException, so parsed strings are stored as decoded String
              // objects.
              String s = input.readStringRequireUtf8();

              // If a tag appears twice, the later value overwrites the earlier one, so the last
              // occurrence wins.
              messageId_ = s;
              break;
            }
            case 18: {
              String s = input.readStringRequireUtf8();

              ownerUid_ = s;
              break;
            }
            case 26: {
              String s = input.readStringRequireUtf8();

              senderUid_ = s;
              break;
            }
            case 34: {
              String s = input.readStringRequireUtf8();

              receiverUid_ = s;
              break;
            }
            case 42: {
              String s = input.readStringRequireUtf8();

              sessionKey_ = s;
              break;
            }
            // Tag 48 is (6 << 3) | 0, field 6 encoded as a varint.
            case 48: {

              sessionType_ = input.readInt32();
              break;
            }
            // Tag 58 is (7 << 3) | 2, the session_id string.
            case 58: {
              String s = input.readStringRequireUtf8();

              sessionId_ = s;
              break;
            }
            // Varint fields 8, 9, 10 and 11 use tags 64, 72, 80 and 88.
            case 64: {

              mediaType_ = input.readInt32();
              break;
            }
            case 72: {

              subType_ = input.readInt32();
              break;
            }
            // Field 10 is read as a 64-bit varint into a long, unlike the 32-bit fields around it.
            case 80: {

              time_ = input.readInt64();
              break;
            }
            case 88: {

              msgStatus_ = input.readInt32();
              break;
            }
            // Tag 96 is (12 << 3) | 0. readBool treats any nonzero varint as true.
            case 96: {

              isExpire_ = input.readBool();
              break;
            }
            // Tag 106 is (13 << 3) | 2, the content string.
            case 106: {
              String s = input.readStringRequireUtf8();

              content_ = s;
              break;
            }
            // Tags 112 and 120 are the varint fields 14 and 15.
            case 112: {

              friendStatus_ = input.readInt32();
              break;
            }
            case 120: {

              inviteGameCount_ = input.readInt32();
              break;
            }
            // Tag 130 is (16 << 3) | 2. From field 16 on, a tag needs two varint bytes, which
            // readTag handles transparently.
            case 130: {
              String s = input.readStringRequireUtf8();

              ext_ = s;
              break;
            }
            // Tag 136 is (17 << 3) | 0.
            case 136: {

              bubbleId_ = input.readInt32();
              break;
            }
            // Tag 144 is (18 << 3) | 0, another 64-bit varint.
            case 144: {

              chatId_ = input.readInt64();
              break;
            }
            default: {
              // A known field number arriving with an unexpected wire type gives a tag outside
              // these cases, so it is kept as unknown instead of being read into the field.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled instance, keeping every field decoded before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps plain I/O errors so callers handle only InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Runs on every exit path, so a partial message still has its unknown fields built.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // This type is message index 3 in the outer file descriptor.
      return MelvaZa.ChatMigrateProto.migrateChatMsgDescriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the eighteen reflective properties to this class and its Builder on the first call.
      return MelvaZa.ChatMigrateProto.migrateChatMsgFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              MigrateChatMsg.class, MigrateChatMsg.Builder.class);
    }

    public static final int MESSAGE_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. It is volatile so the conversion cached by the
     * getters becomes visible to other threads.
     */
    private volatile Object messageId_;
    /**
     * <pre>
     * 消息唯一性ID
     * </pre>
     *
     * <code>string message_id = 1;</code>
     */
    @Override
    public String getMessageId() {
      // If the field holds bytes, they are decoded as UTF-8 once and the String is cached in
      // place, so later calls skip decoding.
      Object ref = messageId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        messageId_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 消息唯一性ID
     * </pre>
     *
     * <code>string message_id = 1;</code>
     */
    @Override
    public ByteString
        getMessageIdBytes() {
      // Reverse cache: a String is encoded to UTF-8 once and the ByteString is stored. The stored
      // form may switch between calls while the value stays the same.
      Object ref = messageId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        messageId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int OWNER_UID_FIELD_NUMBER = 2;
    private volatile Object ownerUid_;
    /**
     * <pre>
     * 消息属主ID
     * </pre>
     *
     * <code>string owner_uid = 2;</code>
     */
    @Override
    public String getOwnerUid() {
      // Uses the same lazy String and ByteString caching as getMessageId, applied to field 2.
      Object ref = ownerUid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        ownerUid_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 消息属主ID
     * </pre>
     *
     * <code>string owner_uid = 2;</code>
     */
    @Override
    public ByteString
        getOwnerUidBytes() {
      // Encodes field 2 once and caches the bytes for repeated serialization.
      Object ref = ownerUid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        ownerUid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SENDER_UID_FIELD_NUMBER = 3;
    private volatile Object senderUid_;
    /**
     * <pre>
     * 发送人ID
     * </pre>
     *
     * <code>string sender_uid = 3;</code>
     */
    @Override
    public String getSenderUid() {
      // Decodes field 3 lazily. A parsed message already holds a String, so it is returned
      // directly.
      Object ref = senderUid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        senderUid_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 发送人ID
     * </pre>
     *
     * <code>string sender_uid = 3;</code>
     */
    @Override
    public ByteString
        getSenderUidBytes() {
      // Encodes field 3 to UTF-8 on first request and caches the result.
      Object ref = senderUid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        senderUid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int RECEIVER_UID_FIELD_NUMBER = 4;
    private volatile Object receiverUid_;
    /**
     * <pre>
     * 接收人ID
     * </pre>
     *
     * <code>string receiver_uid = 4;</code>
     */
    @Override
    public String getReceiverUid() {
      // Same decode-and-cache path as the other string getters, for field 4.
      Object ref = receiverUid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        receiverUid_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 接收人ID
     * </pre>
     *
     * <code>string receiver_uid = 4;</code>
     */
    @Override
    public ByteString
        getReceiverUidBytes() {
      // Encodes field 4 once, after which later calls return the cached ByteString.
      Object ref = receiverUid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        receiverUid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SESSION_KEY_FIELD_NUMBER = 5;
    private volatile Object sessionKey_;
    /**
     * <code>string session_key = 5;</code>
     */
    @Override
    public String getSessionKey() {
      // Same decode-and-cache path, for the session_key field number 5.
      Object ref = sessionKey_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionKey_ = s;
        return s;
      }
    }
    /**
     * <code>string session_key = 5;</code>
     */
    @Override
    public ByteString
        getSessionKeyBytes() {
      // Caches the UTF-8 form of field 5 after the first call.
      Object ref = sessionKey_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionKey_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SESSION_TYPE_FIELD_NUMBER = 6;
    /**
     * Plain int that needs no conversion cache. 0 means the field was absent or explicitly zero,
     * and the two cases cannot be told apart.
     */
    private int sessionType_;
    /**
     * <pre>
     * 会话类型
     * </pre>
     *
     * <code>int32 session_type = 6;</code>
     */
    @Override
    public int getSessionType() {
      return sessionType_;
    }

    public static final int SESSION_ID_FIELD_NUMBER = 7;
    private volatile Object sessionId_;
    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 7;</code>
     */
    @Override
    public String getSessionId() {
      // Same decode-and-cache path, for field 7.
      Object ref = sessionId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionId_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 7;</code>
     */
    @Override
    public ByteString
        getSessionIdBytes() {
      // Encodes field 7 once and caches the bytes.
      Object ref = sessionId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int MEDIA_TYPE_FIELD_NUMBER = 8;
    /**
     * Plain int for field 8, with 0 both as the default and as the absent value.
     */
    private int mediaType_;
    /**
     * <pre>
     * 媒体类型
     * </pre>
     *
     * <code>int32 media_type = 8;</code>
     */
    @Override
    public int getMediaType() {
      return mediaType_;
    }

    public static final int SUB_TYPE_FIELD_NUMBER = 9;
    /**
     * Plain int for field 9, with the same zero-means-absent rule.
     */
    private int subType_;
    /**
     * <pre>
     * 消息子类型
     * </pre>
     *
     * <code>int32 sub_type = 9;</code>
     */
    @Override
    public int getSubType() {
      return subType_;
    }

    public static final int TIME_FIELD_NUMBER = 10;
    /**
     * Signed 64-bit value for field 10. It is 0 when the field is absent.
     */
    private long time_;
    /**
     * <code>int64 time = 10;</code>
     */
    @Override
    public long getTime() {
      return time_;
    }

    public static final int MSG_STATUS_FIELD_NUMBER = 11;
    /**
     * Plain int for field 11. Values outside the int range cannot be held.
     */
    private int msgStatus_;
    /**
     * <pre>
     * 消息状态
     * </pre>
     *
     * <code>int32 msg_status = 11;</code>
     */
    @Override
    public int getMsgStatus() {
      return msgStatus_;
    }

    public static final int IS_EXPIRE_FIELD_NUMBER = 12;
    /**
     * False when the field is absent, because false is never written.
     */
    private boolean isExpire_;
    /**
     * <code>bool is_expire = 12;</code>
     */
    @Override
    public boolean getIsExpire() {
      return isExpire_;
    }

    public static final int CONTENT_FIELD_NUMBER = 13;
    private volatile Object content_;
    /**
     * <code>string content = 13;</code>
     */
    @Override
    public String getContent() {
      // Same decode-and-cache path, for field 13.
      Object ref = content_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        content_ = s;
        return s;
      }
    }
    /**
     * <code>string content = 13;</code>
     */
    @Override
    public ByteString
        getContentBytes() {
      // Encodes field 13 once and caches the bytes.
      Object ref = content_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        content_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int FRIEND_STATUS_FIELD_NUMBER = 14;
    /**
     * Plain int for field 14.
     */
    private int friendStatus_;
    /**
     * <pre>
     * 好友状态
     * </pre>
     *
     * <code>int32 friend_status = 14;</code>
     */
    @Override
    public int getFriendStatus() {
      return friendStatus_;
    }

    public static final int INVITE_GAME_COUNT_FIELD_NUMBER = 15;
    /**
     * Plain int for field 15. A negative value is kept as is and encoded as a 10-byte varint.
     */
    private int inviteGameCount_;
    /**
     * <pre>
     * 邀请次数
     * </pre>
     *
     * <code>int32 invite_game_count = 15;</code>
     */
    @Override
    public int getInviteGameCount() {
      return inviteGameCount_;
    }

    public static final int EXT_FIELD_NUMBER = 16;
    private volatile Object ext_;
    /**
     * <code>string ext = 16;</code>
     */
    @Override
    public String getExt() {
      // Same decode-and-cache path, for field 16.
      Object ref = ext_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        ext_ = s;
        return s;
      }
    }
    /**
     * <code>string ext = 16;</code>
     */
    @Override
    public ByteString
        getExtBytes() {
      // Encodes field 16 once and caches the bytes.
      Object ref = ext_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        ext_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int BUBBLE_ID_FIELD_NUMBER = 17;
    /**
     * Plain int for field 17.
     */
    private int bubbleId_;
    /**
     * <pre>
     * 气泡id
     * </pre>
     *
     * <code>int32 bubbleId = 17;</code>
     */
    @Override
    public int getBubbleId() {
      return bubbleId_;
    }

    public static final int CHAT_ID_FIELD_NUMBER = 18;
    /**
     * Signed 64-bit value for field 18, the second long field alongside time_.
     */
    private long chatId_;
    /**
     * <code>int64 chatId = 18;</code>
     */
    @Override
    public long getChatId() {
      return chatId_;
    }

    /**
     * Three-state cache, with -1 meaning not yet checked.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields exist, so the first call stores 1 and every later call returns true
      // immediately.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes fields in ascending field number and skips any field equal to its default: the
      // empty string, 0 or false. A message with only time set to 5 writes just tag 80 and the
      // varint 5, two bytes, plus any unknown fields.
      if (!GeneratedMessageV3.isStringEmpty(messageId_)) {
        // writeString accepts either stored form. It writes a ByteString as is and encodes a
        // String to UTF-8.
        GeneratedMessageV3.writeString(output, 1, messageId_);
      }
      if (!GeneratedMessageV3.isStringEmpty(ownerUid_)) {
        GeneratedMessageV3.writeString(output, 2, ownerUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(senderUid_)) {
        GeneratedMessageV3.writeString(output, 3, senderUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(receiverUid_)) {
        GeneratedMessageV3.writeString(output, 4, receiverUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionKey_)) {
        GeneratedMessageV3.writeString(output, 5, sessionKey_);
      }
      // Negative int32 values are sign-extended to 64 bits on the wire, so each one takes 10
      // bytes.
      if (sessionType_ != 0) {
        output.writeInt32(6, sessionType_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionId_)) {
        GeneratedMessageV3.writeString(output, 7, sessionId_);
      }
      if (mediaType_ != 0) {
        output.writeInt32(8, mediaType_);
      }
      if (subType_ != 0) {
        output.writeInt32(9, subType_);
      }
      // Compares against 0L because time_ is a long. Any nonzero value, negative included, is
      // written.
      if (time_ != 0L) {
        output.writeInt64(10, time_);
      }
      if (msgStatus_ != 0) {
        output.writeInt32(11, msgStatus_);
      }
      // Only true is ever written. A false value costs no bytes.
      if (isExpire_ != false) {
        output.writeBool(12, isExpire_);
      }
      if (!GeneratedMessageV3.isStringEmpty(content_)) {
        GeneratedMessageV3.writeString(output, 13, content_);
      }
      if (friendStatus_ != 0) {
        output.writeInt32(14, friendStatus_);
      }
      if (inviteGameCount_ != 0) {
        output.writeInt32(15, inviteGameCount_);
      }
      // Field 16 and later need a two-byte tag.
      if (!GeneratedMessageV3.isStringEmpty(ext_)) {
        GeneratedMessageV3.writeString(output, 16, ext_);
      }
      if (bubbleId_ != 0) {
        output.writeInt32(17, bubbleId_);
      }
      if (chatId_ != 0L) {
        output.writeInt64(18, chatId_);
      }
      // Unknown fields are appended after all known fields.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Returns the cached size after the first call. The message is immutable, so the size cannot
      // change.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Each term mirrors a branch in writeTo, so the size matches the bytes actually written.
      // Nested writers rely on that match when they write the length prefix.
      if (!GeneratedMessageV3.isStringEmpty(messageId_)) {
        // computeStringSize counts the tag, the varint length and the UTF-8 bytes. A 10-byte ASCII
        // id adds 1 + 1 + 10 = 12.
        size += GeneratedMessageV3.computeStringSize(1, messageId_);
      }
      if (!GeneratedMessageV3.isStringEmpty(ownerUid_)) {
        size += GeneratedMessageV3.computeStringSize(2, ownerUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(senderUid_)) {
        size += GeneratedMessageV3.computeStringSize(3, senderUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(receiverUid_)) {
        size += GeneratedMessageV3.computeStringSize(4, receiverUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionKey_)) {
        size += GeneratedMessageV3.computeStringSize(5, sessionKey_);
      }
      if (sessionType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(6, sessionType_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionId_)) {
        size += GeneratedMessageV3.computeStringSize(7, sessionId_);
      }
      if (mediaType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(8, mediaType_);
      }
      if (subType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(9, subType_);
      }
      if (time_ != 0L) {
        // Counts one tag byte plus the varint length of time_. A value of 2^40 needs 41 bits, so 6
        // varint bytes, for a total of 7.
        size += CodedOutputStream
          .computeInt64Size(10, time_);
      }
      if (msgStatus_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(11, msgStatus_);
      }
      if (isExpire_ != false) {
        size += CodedOutputStream
          .computeBoolSize(12, isExpire_);
      }
      if (!GeneratedMessageV3.isStringEmpty(content_)) {
        size += GeneratedMessageV3.computeStringSize(13, content_);
      }
      if (friendStatus_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(14, friendStatus_);
      }
      if (inviteGameCount_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(15, inviteGameCount_);
      }
      if (!GeneratedMessageV3.isStringEmpty(ext_)) {
        // Counts 2 tag bytes for field 16, unlike the 1 byte used by fields 1 to 15.
        size += GeneratedMessageV3.computeStringSize(16, ext_);
      }
      if (bubbleId_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(17, bubbleId_);
      }
      if (chatId_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(18, chatId_);
      }
      size += unknownFields.getSerializedSize();
      // Stored so that the next call and any enclosing list's size computation reuse it.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Another type falls back to the base comparison.
      if (!(obj instanceof MigrateChatMsg)) {
        return super.equals(obj);
      }
      MigrateChatMsg other = (MigrateChatMsg) obj;

      // Strings are compared through their getters, so a String and a ByteString holding the same
      // UTF-8 text compare equal.
      if (!getMessageId()
          .equals(other.getMessageId())) return false;
      if (!getOwnerUid()
          .equals(other.getOwnerUid())) return false;
      if (!getSenderUid()
          .equals(other.getSenderUid())) return false;
      if (!getReceiverUid()
          .equals(other.getReceiverUid())) return false;
      if (!getSessionKey()
          .equals(other.getSessionKey())) return false;
      // Numeric fields compare by value. Because defaults are never written, absent and zero
      // values compare equal.
      if (getSessionType()
          != other.getSessionType()) return false;
      if (!getSessionId()
          .equals(other.getSessionId())) return false;
      if (getMediaType()
          != other.getMediaType()) return false;
      if (getSubType()
          != other.getSubType()) return false;
      if (getTime()
          != other.getTime()) return false;
      if (getMsgStatus()
          != other.getMsgStatus()) return false;
      if (getIsExpire()
          != other.getIsExpire()) return false;
      if (!getContent()
          .equals(other.getContent())) return false;
      if (getFriendStatus()
          != other.getFriendStatus()) return false;
      if (getInviteGameCount()
          != other.getInviteGameCount()) return false;
      if (!getExt()
          .equals(other.getExt())) return false;
      if (getBubbleId()
          != other.getBubbleId()) return false;
      if (getChatId()
          != other.getChatId()) return false;
      // Unknown fields must match as well, so extra unrecognised records make two messages
      // unequal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 doubles as the not-computed marker, so the cached value is used only when it is nonzero.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // Every field contributes, defaults included, each paired with its field number, so swapping
      // two equal-typed values between fields changes the hash.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + MESSAGE_ID_FIELD_NUMBER;
      hash = (53 * hash) + getMessageId().hashCode();
      hash = (37 * hash) + OWNER_UID_FIELD_NUMBER;
      hash = (53 * hash) + getOwnerUid().hashCode();
      hash = (37 * hash) + SENDER_UID_FIELD_NUMBER;
      hash = (53 * hash) + getSenderUid().hashCode();
      hash = (37 * hash) + RECEIVER_UID_FIELD_NUMBER;
      hash = (53 * hash) + getReceiverUid().hashCode();
      hash = (37 * hash) + SESSION_KEY_FIELD_NUMBER;
      hash = (53 * hash) + getSessionKey().hashCode();
      hash = (37 * hash) + SESSION_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getSessionType();
      hash = (37 * hash) + SESSION_ID_FIELD_NUMBER;
      hash = (53 * hash) + getSessionId().hashCode();
      hash = (37 * hash) + MEDIA_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getMediaType();
      hash = (37 * hash) + SUB_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getSubType();
      hash = (37 * hash) + TIME_FIELD_NUMBER;
      // Internal.hashLong folds the 64-bit value into an int so both halves of the long affect the
      // hash.
      hash = (53 * hash) + Internal.hashLong(
          getTime());
      hash = (37 * hash) + MSG_STATUS_FIELD_NUMBER;
      hash = (53 * hash) + getMsgStatus();
      hash = (37 * hash) + IS_EXPIRE_FIELD_NUMBER;
      // Internal.hashBoolean maps the flag to a fixed int, since a boolean cannot be added
      // directly.
      hash = (53 * hash) + Internal.hashBoolean(
          getIsExpire());
      hash = (37 * hash) + CONTENT_FIELD_NUMBER;
      hash = (53 * hash) + getContent().hashCode();
      hash = (37 * hash) + FRIEND_STATUS_FIELD_NUMBER;
      hash = (53 * hash) + getFriendStatus();
      hash = (37 * hash) + INVITE_GAME_COUNT_FIELD_NUMBER;
      hash = (53 * hash) + getInviteGameCount();
      hash = (37 * hash) + EXT_FIELD_NUMBER;
      hash = (53 * hash) + getExt().hashCode();
      hash = (37 * hash) + BUBBLE_ID_FIELD_NUMBER;
      hash = (53 * hash) + getBubbleId();
      hash = (37 * hash) + CHAT_ID_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getChatId());
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static MigrateChatMsg parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Parses a complete chat record from a buffer. Malformed bytes throw
      // InvalidProtocolBufferException.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatMsg parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MigrateChatMsg parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      // Parses a complete chat record from a byte array. Trailing bytes after the record are read
      // as more fields, not ignored.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatMsg parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatMsg parseFrom(java.io.InputStream input)
        throws IOException {
      // Reads until the stream ends. Real I/O errors are rethrown as IOException.
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatMsg parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatMsg parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Reads a varint length first, then exactly that many bytes, leaving the stream positioned
      // at the next record.
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static MigrateChatMsg parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatMsg parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // A new builder starts from the default instance, which gives an empty Builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MigrateChatMsg prototype) {
      // Copies the prototype's non-default fields into a fresh builder through mergeFrom.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge for the default instance, because every field there is already at its
      // default.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Builds a child builder whose edits notify the given parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code MelvaZa.MigrateChatMsg}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:MelvaZa.MigrateChatMsg)
        MigrateChatMsgOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return MelvaZa.ChatMigrateProto.migrateChatMsgDescriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return MelvaZa.ChatMigrateProto.migrateChatMsgFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                MigrateChatMsg.class, MigrateChatMsg.Builder.class);
      }

      // Construct using MelvaZa.ChatMigrateProto.MigrateChatMsg.newBuilder()
      private Builder() {
        // Applies the library's eager field-builder setting, which has no effect for this type.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // This type has no message-typed fields, so there is nothing to create up front and the
        // body of the flag check is empty.
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // super.clear resets the unknown fields. Every field below then returns to its wire
        // default.
        super.clear();
        messageId_ = "";

        ownerUid_ = "";

        senderUid_ = "";

        receiverUid_ = "";

        sessionKey_ = "";

        sessionType_ = 0;

        sessionId_ = "";

        mediaType_ = 0;

        subType_ = 0;

        time_ = 0L;

        msgStatus_ = 0;

        isExpire_ = false;

        content_ = "";

        friendStatus_ = 0;

        inviteGameCount_ = 0;

        ext_ = "";

        bubbleId_ = 0;

        chatId_ = 0L;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return MelvaZa.ChatMigrateProto.migrateChatMsgDescriptor;
      }

      @Override
      public MigrateChatMsg getDefaultInstanceForType() {
        return MigrateChatMsg.getDefaultInstance();
      }

      @Override
      public MigrateChatMsg build() {
        // Never throws here, because isInitialized always returns true.
        MigrateChatMsg result = buildPartial();
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public MigrateChatMsg buildPartial() {
        // Copies each field reference as is, so a string field may carry over as a ByteString.
        // Setters replace references instead of changing objects, so later builder edits do not
        // reach the built message.
        MigrateChatMsg result = new MigrateChatMsg(this);
        result.messageId_ = messageId_;
        result.ownerUid_ = ownerUid_;
        result.senderUid_ = senderUid_;
        result.receiverUid_ = receiverUid_;
        result.sessionKey_ = sessionKey_;
        result.sessionType_ = sessionType_;
        result.sessionId_ = sessionId_;
        result.mediaType_ = mediaType_;
        result.subType_ = subType_;
        result.time_ = time_;
        result.msgStatus_ = msgStatus_;
        result.isExpire_ = isExpire_;
        result.content_ = content_;
        result.friendStatus_ = friendStatus_;
        result.inviteGameCount_ = inviteGameCount_;
        result.ext_ = ext_;
        result.bubbleId_ = bubbleId_;
        result.chatId_ = chatId_;
        // Marks this builder clean for its parent's change tracking.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Returns the base class's copy with its type narrowed to Builder.
        return super.clone();
      }

      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        // This reflective override and the four after it only narrow the return type. The base
        // class resolves fields through the accessor table.
        return super.setField(field, value);
      }

      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed merge. Any other message is merged
        // reflectively by descriptor.
        if (other instanceof MigrateChatMsg) {
          return mergeFrom((MigrateChatMsg)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(MigrateChatMsg other) {
        // Merging the default instance returns at once, without calling onChanged.
        if (other == MigrateChatMsg.getDefaultInstance()) return this;
        // Proto3 merge rule: a field is copied only when the other message holds a non-default
        // value, so a merge cannot reset a field. A builder with sessionType 5 merged with
        // sessionType 0 keeps 5; merged with 7 it becomes 7.
        if (!other.getMessageId().isEmpty()) {
          // Copies the raw stored object, String or ByteString, without decoding it.
          messageId_ = other.messageId_;
          onChanged();
        }
        if (!other.getOwnerUid().isEmpty()) {
          ownerUid_ = other.ownerUid_;
          onChanged();
        }
        if (!other.getSenderUid().isEmpty()) {
          senderUid_ = other.senderUid_;
          onChanged();
        }
        if (!other.getReceiverUid().isEmpty()) {
          receiverUid_ = other.receiverUid_;
          onChanged();
        }
        if (!other.getSessionKey().isEmpty()) {
          sessionKey_ = other.sessionKey_;
          onChanged();
        }
        // Numeric fields go through their setters, which also call onChanged.
        if (other.getSessionType() != 0) {
          setSessionType(other.getSessionType());
        }
        if (!other.getSessionId().isEmpty()) {
          sessionId_ = other.sessionId_;
          onChanged();
        }
        if (other.getMediaType() != 0) {
          setMediaType(other.getMediaType());
        }
        if (other.getSubType() != 0) {
          setSubType(other.getSubType());
        }
        if (other.getTime() != 0L) {
          setTime(other.getTime());
        }
        if (other.getMsgStatus() != 0) {
          setMsgStatus(other.getMsgStatus());
        }
        // A false value never overwrites true, so merging cannot turn a set flag back off.
        if (other.getIsExpire() != false) {
          setIsExpire(other.getIsExpire());
        }
        if (!other.getContent().isEmpty()) {
          content_ = other.content_;
          onChanged();
        }
        if (other.getFriendStatus() != 0) {
          setFriendStatus(other.getFriendStatus());
        }
        if (other.getInviteGameCount() != 0) {
          setInviteGameCount(other.getInviteGameCount());
        }
        if (!other.getExt().isEmpty()) {
          ext_ = other.ext_;
          onChanged();
        }
        if (other.getBubbleId() != 0) {
          setBubbleId(other.getBubbleId());
        }
        if (other.getChatId() != 0L) {
          setChatId(other.getChatId());
        }
        // Unknown records from the other message are added to this builder's own.
        this.mergeUnknownFields(other.unknownFields);
        // Called once more at the end, even when only unknown fields changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        MigrateChatMsg parsedMessage = null;
        try {
          // Parses without the initialisation check and then merges. Fields missing from the input
          // do not overwrite values already set.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On failure the partial message is recovered and merged in the finally block, so the
          // builder keeps every field read before the error.
          parsedMessage = (MigrateChatMsg) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Starts empty and holds a String or a ByteString, like the message field. Unlike the
       * message field it is not volatile.
       */
      private Object messageId_ = "";
      /**
       * <pre>
       * 消息唯一性ID
       * </pre>
       *
       * <code>string message_id = 1;</code>
       */
      public String getMessageId() {
        // Decodes a ByteString left by setMessageIdBytes or by a merge, then caches the String.
        Object ref = messageId_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          messageId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 消息唯一性ID
       * </pre>
       *
       * <code>string message_id = 1;</code>
       */
      public ByteString
          getMessageIdBytes() {
        // Encodes a String once and caches the ByteString, so repeated byte access skips
        // re-encoding.
        Object ref = messageId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          messageId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 消息唯一性ID
       * </pre>
       *
       * <code>string message_id = 1;</code>
       */
      public Builder setMessageId(
          String value) {
        // A null value throws NullPointerException. The empty string is accepted, and it means the
        // field is left out of the serialized form.
        Objects.requireNonNull(value);
        
        messageId_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 消息唯一性ID
       * </pre>
       *
       * <code>string message_id = 1;</code>
       */
      public Builder clearMessageId() {
        
        // Resets to the default instance's value, the empty string, which writeTo then skips.
        messageId_ = getDefaultInstance().getMessageId();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 消息唯一性ID
       * </pre>
       *
       * <code>string message_id = 1;</code>
       */
      public Builder setMessageIdBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid
        // UTF-8. This keeps the same rule that parsing enforces with readStringRequireUtf8.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        messageId_ = value;
        onChanged();
        return this;
      }

      private Object ownerUid_ = "";
      /**
       * <pre>
       * 消息属主ID
       * </pre>
       *
       * <code>string owner_uid = 2;</code>
       */
      public String getOwnerUid() {
        // Same decode-and-cache path as getMessageId, for field 2.
        Object ref = ownerUid_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          ownerUid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 消息属主ID
       * </pre>
       *
       * <code>string owner_uid = 2;</code>
       */
      public ByteString
          getOwnerUidBytes() {
        // Encodes field 2 once and caches the bytes in the builder.
        Object ref = ownerUid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          ownerUid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 消息属主ID
       * </pre>
       *
       * <code>string owner_uid = 2;</code>
       */
      public Builder setOwnerUid(
          String value) {
        // Null is rejected. The empty string leaves the field off the wire.
        Objects.requireNonNull(value);
        
        ownerUid_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 消息属主ID
       * </pre>
       *
       * <code>string owner_uid = 2;</code>
       */
      public Builder clearOwnerUid() {
        
        // Resets field 2 to the empty string.
        ownerUid_ = getDefaultInstance().getOwnerUid();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 消息属主ID
       * </pre>
       *
       * <code>string owner_uid = 2;</code>
       */
      public Builder setOwnerUidBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Rejects bytes that are not valid UTF-8 before storing them.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        ownerUid_ = value;
        onChanged();
        return this;
      }

      private Object senderUid_ = "";
      /**
       * <pre>
       * 发送人ID
       * </pre>
       *
       * <code>string sender_uid = 3;</code>
       */
      public String getSenderUid() {
        // Same decode-and-cache path, for field 3.
        Object ref = senderUid_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          senderUid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 发送人ID
       * </pre>
       *
       * <code>string sender_uid = 3;</code>
       */
      public ByteString
          getSenderUidBytes() {
        // Encodes field 3 once and caches the result.
        Object ref = senderUid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          senderUid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 发送人ID
       * </pre>
       *
       * <code>string sender_uid = 3;</code>
       */
      public Builder setSenderUid(
          String value) {
        // Null is rejected. Any other String is stored as is.
        Objects.requireNonNull(value);
        
        senderUid_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 发送人ID
       * </pre>
       *
       * <code>string sender_uid = 3;</code>
       */
      public Builder clearSenderUid() {
        
        // Resets field 3 to the empty default.
        senderUid_ = getDefaultInstance().getSenderUid();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 发送人ID
       * </pre>
       *
       * <code>string sender_uid = 3;</code>
       */
      public Builder setSenderUidBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Validates UTF-8 before storing the raw bytes.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        senderUid_ = value;
        onChanged();
        return this;
      }

      private Object receiverUid_ = "";
      /**
       * <pre>
       * 接收人ID
       * </pre>
       *
       * <code>string receiver_uid = 4;</code>
       */
      public String getReceiverUid() {
        // Same decode-and-cache path, for field 4.
        Object ref = receiverUid_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          receiverUid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 接收人ID
       * </pre>
       *
       * <code>string receiver_uid = 4;</code>
       */
      public ByteString
          getReceiverUidBytes() {
        // Encodes field 4 once and caches the result.
        Object ref = receiverUid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          receiverUid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 接收人ID
       * </pre>
       *
       * <code>string receiver_uid = 4;</code>
       */
      public Builder setReceiverUid(
          String value) {
        // Null is rejected. The value is stored without copying.
        Objects.requireNonNull(value);
        
        receiverUid_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 接收人ID
       * </pre>
       *
       * <code>string receiver_uid = 4;</code>
       */
      public Builder clearReceiverUid() {
        
        // Resets field 4 to the empty default.
        receiverUid_ = getDefaultInstance().getReceiverUid();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 接收人ID
       * </pre>
       *
       * <code>string receiver_uid = 4;</code>
       */
      public Builder setReceiverUidBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Rejects invalid UTF-8 with IllegalArgumentException.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        receiverUid_ = value;
        onChanged();
        return this;
      }

      private Object sessionKey_ = "";
      /**
       * <code>string session_key = 5;</code>
       */
      public String getSessionKey() {
        // Same decode-and-cache path, for field 5.
        Object ref = sessionKey_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          sessionKey_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string session_key = 5;</code>
       */
      public ByteString
          getSessionKeyBytes() {
        // Encodes field 5 once and caches the result.
        Object ref = sessionKey_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sessionKey_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string session_key = 5;</code>
       */
      public Builder setSessionKey(
          String value) {
        // Null is rejected here, because a null string field would break serialization and equals.
        Objects.requireNonNull(value);
        
        sessionKey_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string session_key = 5;</code>
       */
      public Builder clearSessionKey() {
        
        // Resets field 5 to the empty default.
        sessionKey_ = getDefaultInstance().getSessionKey();
        onChanged();
        return this;
      }
      /**
       * <code>string session_key = 5;</code>
       */
      public Builder setSessionKeyBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Validates UTF-8 before storing the raw bytes.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        sessionKey_ = value;
        onChanged();
        return this;
      }

      /**
       * No conversion cache is needed for this plain int. It starts at 0.
       */
      private int sessionType_ ;
      /**
       * <pre>
       * 会话类型
       * </pre>
       *
       * <code>int32 session_type = 6;</code>
       */
      @Override
      public int getSessionType() {
        return sessionType_;
      }
      /**
       * <pre>
       * 会话类型
       * </pre>
       *
       * <code>int32 session_type = 6;</code>
       */
      public Builder setSessionType(int value) {
        
        // Accepts any int, negatives included. Setting 0 cannot be told apart from clearing once
        // the message is serialized.
        sessionType_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话类型
       * </pre>
       *
       * <code>int32 session_type = 6;</code>
       */
      public Builder clearSessionType() {
        
        // Resets to 0, the value writeTo skips.
        sessionType_ = 0;
        onChanged();
        return this;
      }

      /**
       * Holds the string for field 7, in String or ByteString form.
       */
      private Object sessionId_ = "";
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 7;</code>
       */
      public String getSessionId() {
        // Same decode-and-cache path, for field 7.
        Object ref = sessionId_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          sessionId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 7;</code>
       */
      public ByteString
          getSessionIdBytes() {
        // Encodes field 7 once and caches the result.
        Object ref = sessionId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sessionId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 7;</code>
       */
      public Builder setSessionId(
          String value) {
        // Null is rejected. The empty string leaves the field off the wire.
        Objects.requireNonNull(value);
        
        sessionId_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 7;</code>
       */
      public Builder clearSessionId() {
        
        // Resets field 7 to the empty default.
        sessionId_ = getDefaultInstance().getSessionId();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 7;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Rejects bytes that are not valid UTF-8.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        sessionId_ = value;
        onChanged();
        return this;
      }

      private int mediaType_ ;
      /**
       * <pre>
       * 媒体类型
       * </pre>
       *
       * <code>int32 media_type = 8;</code>
       */
      @Override
      public int getMediaType() {
        return mediaType_;
      }
      /**
       * <pre>
       * 媒体类型
       * </pre>
       *
       * <code>int32 media_type = 8;</code>
       */
      public Builder setMediaType(int value) {
        
        // Accepts any int. A value of 0 is not serialized and is ignored by mergeFrom.
        mediaType_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 媒体类型
       * </pre>
       *
       * <code>int32 media_type = 8;</code>
       */
      public Builder clearMediaType() {
        
        // Resets field 8 to 0.
        mediaType_ = 0;
        onChanged();
        return this;
      }

      private int subType_ ;
      /**
       * <pre>
       * 消息子类型
       * </pre>
       *
       * <code>int32 sub_type = 9;</code>
       */
      @Override
      public int getSubType() {
        return subType_;
      }
      /**
       * <pre>
       * 消息子类型
       * </pre>
       *
       * <code>int32 sub_type = 9;</code>
       */
      public Builder setSubType(int value) {
        
        // Accepts any int, with the same rule that zero is not written.
        subType_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 消息子类型
       * </pre>
       *
       * <code>int32 sub_type = 9;</code>
       */
      public Builder clearSubType() {
        
        // Resets field 9 to 0.
        subType_ = 0;
        onChanged();
        return this;
      }

      private long time_;
      /**
       * <code>int64 time = 10;</code>
       */
      @Override
      public long getTime() {
        return time_;
      }
      /**
       * <code>int64 time = 10;</code>
       */
      public Builder setTime(long value) {
        
        // Accepts any long. Only 0L is omitted from the wire and skipped by mergeFrom.
        time_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int64 time = 10;</code>
       */
      public Builder clearTime() {
        
        // Resets field 10 to 0L.
        time_ = 0L;
        onChanged();
        return this;
      }

      private int msgStatus_ ;
      /**
       * <pre>
       * 消息状态
       * </pre>
       *
       * <code>int32 msg_status = 11;</code>
       */
      @Override
      public int getMsgStatus() {
        return msgStatus_;
      }
      /**
       * <pre>
       * 消息状态
       * </pre>
       *
       * <code>int32 msg_status = 11;</code>
       */
      public Builder setMsgStatus(int value) {
        
        // Accepts any int for field 11.
        msgStatus_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 消息状态
       * </pre>
       *
       * <code>int32 msg_status = 11;</code>
       */
      public Builder clearMsgStatus() {
        
        // Resets field 11 to 0.
        msgStatus_ = 0;
        onChanged();
        return this;
      }

      private boolean isExpire_ ;
      /**
       * <code>bool is_expire = 12;</code>
       */
      @Override
      public boolean getIsExpire() {
        return isExpire_;
      }
      /**
       * <code>bool is_expire = 12;</code>
       */
      public Builder setIsExpire(boolean value) {
        
        // Setting false acts like clearing for serialization and merging, because false is never
        // written and mergeFrom never copies it.
        isExpire_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bool is_expire = 12;</code>
       */
      public Builder clearIsExpire() {
        
        // Resets the flag to false.
        isExpire_ = false;
        onChanged();
        return this;
      }

      private Object content_ = "";
      /**
       * <code>string content = 13;</code>
       */
      public String getContent() {
        // Same decode-and-cache path, for field 13.
        Object ref = content_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          content_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string content = 13;</code>
       */
      public ByteString
          getContentBytes() {
        // Encodes field 13 once and caches the result.
        Object ref = content_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          content_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string content = 13;</code>
       */
      public Builder setContent(
          String value) {
        // Null is rejected. Long text is accepted without any length check.
        Objects.requireNonNull(value);
        
        content_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string content = 13;</code>
       */
      public Builder clearContent() {
        
        // Resets field 13 to the empty default.
        content_ = getDefaultInstance().getContent();
        onChanged();
        return this;
      }
      /**
       * <code>string content = 13;</code>
       */
      public Builder setContentBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Rejects bytes that are not valid UTF-8.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        content_ = value;
        onChanged();
        return this;
      }

      private int friendStatus_ ;
      /**
       * <pre>
       * 好友状态
       * </pre>
       *
       * <code>int32 friend_status = 14;</code>
       */
      @Override
      public int getFriendStatus() {
        return friendStatus_;
      }
      /**
       * <pre>
       * 好友状态
       * </pre>
       *
       * <code>int32 friend_status = 14;</code>
       */
      public Builder setFriendStatus(int value) {
        
        // Accepts any int for field 14.
        friendStatus_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 好友状态
       * </pre>
       *
       * <code>int32 friend_status = 14;</code>
       */
      public Builder clearFriendStatus() {
        
        // Resets field 14 to 0.
        friendStatus_ = 0;
        onChanged();
        return this;
      }

      private int inviteGameCount_ ;
      /**
       * <pre>
       * 邀请次数
       * </pre>
       *
       * <code>int32 invite_game_count = 15;</code>
       */
      @Override
      public int getInviteGameCount() {
        return inviteGameCount_;
      }
      /**
       * <pre>
       * 邀请次数
       * </pre>
       *
       * <code>int32 invite_game_count = 15;</code>
       */
      public Builder setInviteGameCount(int value) {
        
        // Accepts any int. A negative value is kept as is and costs 10 bytes when written.
        inviteGameCount_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 邀请次数
       * </pre>
       *
       * <code>int32 invite_game_count = 15;</code>
       */
      public Builder clearInviteGameCount() {
        
        // Resets field 15 to 0.
        inviteGameCount_ = 0;
        onChanged();
        return this;
      }

      private Object ext_ = "";
      /**
       * <code>string ext = 16;</code>
       */
      public String getExt() {
        // Same decode-and-cache path, for field 16.
        Object ref = ext_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          ext_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string ext = 16;</code>
       */
      public ByteString
          getExtBytes() {
        // Encodes field 16 once and caches the result.
        Object ref = ext_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          ext_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string ext = 16;</code>
       */
      public Builder setExt(
          String value) {
        // Null is rejected. The value is stored without copying.
        Objects.requireNonNull(value);
        
        ext_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string ext = 16;</code>
       */
      public Builder clearExt() {
        
        // Resets field 16 to the empty default.
        ext_ = getDefaultInstance().getExt();
        onChanged();
        return this;
      }
      /**
       * <code>string ext = 16;</code>
       */
      public Builder setExtBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Validates UTF-8 before storing the raw bytes.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        ext_ = value;
        onChanged();
        return this;
      }

      private int bubbleId_ ;
      /**
       * <pre>
       * 气泡id
       * </pre>
       *
       * <code>int32 bubbleId = 17;</code>
       */
      @Override
      public int getBubbleId() {
        return bubbleId_;
      }
      /**
       * <pre>
       * 气泡id
       * </pre>
       *
       * <code>int32 bubbleId = 17;</code>
       */
      public Builder setBubbleId(int value) {
        
        // Accepts any int for field 17.
        bubbleId_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 气泡id
       * </pre>
       *
       * <code>int32 bubbleId = 17;</code>
       */
      public Builder clearBubbleId() {
        
        // Resets field 17 to 0.
        bubbleId_ = 0;
        onChanged();
        return this;
      }

      private long chatId_ ;
      /**
       * <code>int64 chatId = 18;</code>
       */
      @Override
      public long getChatId() {
        return chatId_;
      }
      /**
       * <code>int64 chatId = 18;</code>
       */
      public Builder setChatId(long value) {
        
        // Accepts any long for field 18. Only 0L is omitted from the wire.
        chatId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int64 chatId = 18;</code>
       */
      public Builder clearChatId() {
        
        // Resets field 18 to 0L.
        chatId_ = 0L;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only. The given set replaces the builder's unknown fields.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only. The given records are merged into the existing set.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:MelvaZa.MigrateChatMsg)
    }

    // @@protoc_insertion_point(class_scope:MelvaZa.MigrateChatMsg)
    private static final MigrateChatMsg DEFAULT_INSTANCE;
    static {
      // Created once at class load with every field at its default. It serves as the identity
      // check in newBuilder, toBuilder and mergeFrom.
      DEFAULT_INSTANCE = new MigrateChatMsg();
    }

    public static MigrateChatMsg getDefaultInstance() {
      // Returns the shared empty chat record.
      return DEFAULT_INSTANCE;
    }

    private static final Parser<MigrateChatMsg>
        PARSER = new AbstractParser<MigrateChatMsg>() {
      @Override
      public MigrateChatMsg parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // MigrateChatMsgList's parsing constructor also uses this parser, through parser(), to
        // read each nested record.
        return new MigrateChatMsg(input, extensionRegistry);
      }
    };

    public static Parser<MigrateChatMsg> parser() {
      // Returns the shared parser. It holds no state, so callers can reuse it across threads and
      // calls.
      return PARSER;
    }

    @Override
    public Parser<MigrateChatMsg> getParserForType() {
      return PARSER;
    }

    @Override
    public MigrateChatMsg getDefaultInstanceForType() {
      // Returns the same singleton as getDefaultInstance.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view over the repeated conversation field, shared by MigrateChatConversationList and
   * its Builder.
   */
  public interface MigrateChatConversationListOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MelvaZa.MigrateChatConversationList)
      MessageOrBuilder {

    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    List<MigrateChatConversation> 
        getConversationListList();
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    MigrateChatConversation getConversationList(int index);
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    int getConversationListCount();
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    List<? extends MigrateChatConversationOrBuilder> 
        getConversationListOrBuilderList();
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    MigrateChatConversationOrBuilder getConversationListOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code MelvaZa.MigrateChatConversationList}
   */
  public static final class MigrateChatConversationList extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:MelvaZa.MigrateChatConversationList)
      MigrateChatConversationListOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use MigrateChatConversationList.newBuilder() to construct.
    private MigrateChatConversationList(GeneratedMessageV3.Builder<?> builder) {
      // Used only by buildPartial, which assigns the conversation list after this call.
      super(builder);
    }
    private MigrateChatConversationList() {
      // Starts from the shared empty list. The parsing constructor replaces it only when a field-1
      // entry arrives.
      migrateChatConversations_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Reflection hook that returns a blank instance with an empty list.
      return new MigrateChatConversationList();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      // Returns records with unrecognised tags so that writeTo can emit them again.
      return this.unknownFields;
    }
    private MigrateChatConversationList(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Runs the no-argument constructor first so the list default is in place.
      this();
        // A null registry fails here before any read.
        Objects.requireNonNull(extensionRegistry);
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      // Bit 0 tracks whether a private ArrayList has replaced the shared empty list, so the list
      // is allocated once and frozen only if it was allocated.
      int mutable_bitField0_ = 0;
      try {
        boolean done = false;
        while (!done) {
          // Tag 0 marks the end of input. Other tags pack field number and wire type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1, length-delimited: one embedded MigrateChatConversation. Each
            // occurrence appends in wire order.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                // The first entry switches to a mutable ArrayList, because the empty default list
                // cannot be added to.
                migrateChatConversations_ = new ArrayList<MigrateChatConversation>();
                mutable_bitField0_ |= 0x00000001;
              }
              // Parses the nested bytes with MigrateChatConversation's own parser.
              migrateChatConversations_.add(
                  input.readMessage(MigrateChatConversation.parser(), extensionRegistry));
              break;
            }
            default: {
              // Unknown tags are preserved, and an end-group tag ends this message.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partial instance, so the entries read so far can be recovered.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps plain I/O failures into the protocol exception type, with the partial instance
        // attached.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Freezes the list and builds the unknown fields on every exit path, failures included.
        if (((mutable_bitField0_ & 0x00000001) != 0)) {
          migrateChatConversations_ = Collections.unmodifiableList(migrateChatConversations_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // This type is message index 0 in the outer file descriptor.
      return MelvaZa.ChatMigrateProto.migrateChatConversationListDescriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the ConversationList property for reflection on the first call.
      return MelvaZa.ChatMigrateProto.migrateChatConversationListFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              MigrateChatConversationList.class, MigrateChatConversationList.Builder.class);
    }

    /**
     * Field number of the repeated entries, used by hashCode.
     */
    public static final int CONVERSATION_LIST_FIELD_NUMBER = 1;
    /**
     * Holds the shared empty list or an unmodifiable wrapper, never changed after construction.
     */
    private List<MigrateChatConversation> migrateChatConversations_;
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    @Override
    public List<MigrateChatConversation> getConversationListList() {
      // Returns the stored unmodifiable list directly, without copying.
      return migrateChatConversations_;
    }
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    @Override
    public List<? extends MigrateChatConversationOrBuilder> 
        getConversationListOrBuilderList() {
      // Returns the same list, viewed as OrBuilder entries.
      return migrateChatConversations_;
    }
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    @Override
    public int getConversationListCount() {
      // Returns 0 for the default instance and for input with no entries.
      return migrateChatConversations_.size();
    }
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    @Override
    public MigrateChatConversation getConversationList(int index) {
      // Throws IndexOutOfBoundsException for an index outside the list.
      return migrateChatConversations_.get(index);
    }
    /**
     * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
     */
    @Override
    public MigrateChatConversationOrBuilder getConversationListOrBuilder(
        int index) {
      return migrateChatConversations_.get(index);
    }

    /**
     * Three-state cache, where -1 means not yet checked.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields exist, so this always ends up true.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes one field-1 record per conversation in list order. An empty list writes nothing.
      for (int i = 0; i < migrateChatConversations_.size(); i++) {
        output.writeMessage(1, migrateChatConversations_.get(i));
      }
      // Unknown fields follow the entries.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Returns the cached size after the first computation.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < migrateChatConversations_.size(); i++) {
        // Each entry adds its tag, its length prefix and its nested size. An entry of 20 bytes
        // adds 22.
        size += CodedOutputStream
          .computeMessageSize(1, migrateChatConversations_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Another type falls back to the base comparison.
      if (!(obj instanceof MigrateChatConversationList)) {
        return super.equals(obj);
      }
      MigrateChatConversationList other = (MigrateChatConversationList) obj;

      // Order-sensitive list comparison, entry by entry.
      if (!getConversationListList()
          .equals(other.getConversationListList())) return false;
      // Differing unknown records make two messages unequal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 means the hash has not been computed yet.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // The list contributes only when non-empty, so every empty list hashes alike.
      if (getConversationListCount() > 0) {
        hash = (37 * hash) + CONVERSATION_LIST_FIELD_NUMBER;
        hash = (53 * hash) + getConversationListList().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static MigrateChatConversationList parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Parses a whole conversation list from a buffer.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatConversationList parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatConversationList parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MigrateChatConversationList parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatConversationList parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      // Parses from a byte array. Malformed bytes raise InvalidProtocolBufferException.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatConversationList parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatConversationList parseFrom(java.io.InputStream input)
        throws IOException {
      // Reads until the end of the stream. Real I/O errors stay IOException.
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatConversationList parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatConversationList parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Reads a varint length prefix and then exactly that many bytes.
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static MigrateChatConversationList parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatConversationList parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatConversationList parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Every new builder starts empty, from the default instance.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MigrateChatConversationList prototype) {
      // Seeds a fresh builder by merging the prototype's entries.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge when there is nothing to copy.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a builder that reports edits to the given parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code MelvaZa.MigrateChatConversationList}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:MelvaZa.MigrateChatConversationList)
        MigrateChatConversationListOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        // Returns the same descriptor as getDescriptorForType.
        return MelvaZa.ChatMigrateProto.migrateChatConversationListDescriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // The accessor table shared with the message class, used here for the setters.
        return MelvaZa.ChatMigrateProto.migrateChatConversationListFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                MigrateChatConversationList.class, MigrateChatConversationList.Builder.class);
      }

      // Construct using MelvaZa.ChatMigrateProto.MigrateChatConversationList.newBuilder()
      private Builder() {
        // Creates the field builder at once only under the library's alwaysUseFieldBuilders flag.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        // Keeps the parent so that edits are reported up the builder tree.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          // Moves the list into a field builder and sets the plain-list field to null.
          getConversationListFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        // Resets unknown fields, then empties whichever list representation is active.
        super.clear();
        if (migrateChatConversationsBuilder_ == null) {
          // Falls back to the shared empty list and clears the ownership bit, so the next write
          // copies.
          migrateChatConversations_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          // Clears through the field builder, which stays active.
          migrateChatConversationsBuilder_.clear();
        }
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return MelvaZa.ChatMigrateProto.migrateChatConversationListDescriptor;
      }

      @Override
      public MigrateChatConversationList getDefaultInstanceForType() {
        return MigrateChatConversationList.getDefaultInstance();
      }

      @Override
      public MigrateChatConversationList build() {
        // The check that follows build never fails here, because no field is required.
        MigrateChatConversationList result = buildPartial();
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public MigrateChatConversationList buildPartial() {
        // The unknown fields come across through the builder constructor.
        MigrateChatConversationList result = new MigrateChatConversationList(this);
        int from_bitField0_ = bitField0_;
        if (migrateChatConversationsBuilder_ == null) {
          // Freezes an owned ArrayList and clears bit 0, so the message and the builder share it
          // until the builder's next edit copies it.
          if (((bitField0_ & 0x00000001) != 0)) {
            migrateChatConversations_ = Collections.unmodifiableList(migrateChatConversations_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.migrateChatConversations_ = migrateChatConversations_;
        } else {
          // Builds any open child builders into an immutable list of messages.
          result.migrateChatConversations_ = migrateChatConversationsBuilder_.build();
        }
        // Marks this builder clean for its parent's change tracking.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Returns the base copy with its type narrowed to Builder.
        return super.clone();
      }

      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        // This reflective override and the four after it only narrow the return type. The base
        // class does the work.
        return super.setField(field, value);
      }

      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public Builder mergeFrom(Message other) {
        // Uses the typed merge for this exact type and the descriptor-driven base merge for
        // anything else.
        if (other instanceof MigrateChatConversationList) {
          return mergeFrom((MigrateChatConversationList)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(MigrateChatConversationList other) {
        // Merging the default instance changes nothing and notifies nobody.
        if (other == MigrateChatConversationList.getDefaultInstance()) return this;
        if (migrateChatConversationsBuilder_ == null) {
          // Appends the other message's conversations after this builder's own. Merging 4 entries
          // into 2 gives 6.
          if (!other.migrateChatConversations_.isEmpty()) {
            if (migrateChatConversations_.isEmpty()) {
              // An empty builder adopts the other frozen list by reference, with bit 0 cleared so
              // the next edit copies it.
              migrateChatConversations_ = other.migrateChatConversations_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              // A non-empty list is copied first, because it may be shared.
              ensureConversationListIsMutable();
              migrateChatConversations_.addAll(other.migrateChatConversations_);
            }
            onChanged();
          }
        } else {
          if (!other.migrateChatConversations_.isEmpty()) {
            if (migrateChatConversationsBuilder_.isEmpty()) {
              // Detaches and drops an empty field builder so the other list can be adopted by
              // reference.
              migrateChatConversationsBuilder_.dispose();
              migrateChatConversationsBuilder_ = null;
              migrateChatConversations_ = other.migrateChatConversations_;
              bitField0_ = (bitField0_ & ~0x00000001);
              // Recreates the field builder at once only under alwaysUseFieldBuilders.
              migrateChatConversationsBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getConversationListFieldBuilder() : null;
            } else {
              // A non-empty field builder appends the other entries.
              migrateChatConversationsBuilder_.addAllMessages(other.migrateChatConversations_);
            }
          }
        }
        // Unknown records from both sides are combined.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        MigrateChatConversationList parsedMessage = null;
        try {
          // Parses without the initialisation check, then merges the result.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Recovers the partial message from the exception. The finally block merges it before
          // the error escapes.
          parsedMessage = (MigrateChatConversationList) e.getUnfinishedMessage();
          // Rethrows the underlying IOException when a read failure caused the error.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0 set means the list is an ArrayList owned by this builder. Bit 0 clear means the list
       * is shared or immutable.
       */
      private int bitField0_;

      /**
       * Active only while the field builder is null.
       */
      private List<MigrateChatConversation> migrateChatConversations_ =
        Collections.emptyList();
      /**
       * Copy-on-write guard called before every direct change. It copies the current entries into
       * a private ArrayList and sets bit 0.
       */
      private void ensureConversationListIsMutable() {
        if (!((bitField0_ & 0x00000001) != 0)) {
          migrateChatConversations_ = new ArrayList<MigrateChatConversation>(migrateChatConversations_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Created lazily. Once it exists it holds the whole list, and every accessor branches on it.
       */
      private RepeatedFieldBuilderV3<
          MigrateChatConversation, MigrateChatConversation.Builder, MigrateChatConversationOrBuilder> migrateChatConversationsBuilder_;

      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public List<MigrateChatConversation> getConversationListList() {
        if (migrateChatConversationsBuilder_ == null) {
          // Read-only wrapper, so callers cannot change the list behind the ownership bit.
          return Collections.unmodifiableList(migrateChatConversations_);
        } else {
          return migrateChatConversationsBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public int getConversationListCount() {
        // Counts whichever representation is active.
        if (migrateChatConversationsBuilder_ == null) {
          return migrateChatConversations_.size();
        } else {
          return migrateChatConversationsBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public MigrateChatConversation getConversationList(int index) {
        // Index must be within 0 to count minus 1.
        if (migrateChatConversationsBuilder_ == null) {
          return migrateChatConversations_.get(index);
        } else {
          return migrateChatConversationsBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder setConversationList(
          int index, MigrateChatConversation value) {
        // Replaces an existing slot. Null is rejected in list mode before copying.
        if (migrateChatConversationsBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureConversationListIsMutable();
          migrateChatConversations_.set(index, value);
          onChanged();
        } else {
          migrateChatConversationsBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder setConversationList(
          int index, MigrateChatConversation.Builder builderForValue) {
        if (migrateChatConversationsBuilder_ == null) {
          ensureConversationListIsMutable();
          // The given builder is built now, so its later edits are not seen.
          migrateChatConversations_.set(index, builderForValue.build());
          onChanged();
        } else {
          migrateChatConversationsBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder addConversationList(MigrateChatConversation value) {
        // Appends at the end and marks this builder dirty.
        if (migrateChatConversationsBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureConversationListIsMutable();
          migrateChatConversations_.add(value);
          onChanged();
        } else {
          migrateChatConversationsBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder addConversationList(
          int index, MigrateChatConversation value) {
        // Inserts at index, which may range from 0 to the current count inclusive.
        if (migrateChatConversationsBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureConversationListIsMutable();
          migrateChatConversations_.add(index, value);
          onChanged();
        } else {
          migrateChatConversationsBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder addConversationList(
          MigrateChatConversation.Builder builderForValue) {
        if (migrateChatConversationsBuilder_ == null) {
          ensureConversationListIsMutable();
          // Stores a built snapshot of the given builder.
          migrateChatConversations_.add(builderForValue.build());
          onChanged();
        } else {
          migrateChatConversationsBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder addConversationList(
          int index, MigrateChatConversation.Builder builderForValue) {
        if (migrateChatConversationsBuilder_ == null) {
          ensureConversationListIsMutable();
          // Inserts a snapshot built from the builder at index.
          migrateChatConversations_.add(index, builderForValue.build());
          onChanged();
        } else {
          migrateChatConversationsBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder addAllConversationList(
          Iterable<? extends MigrateChatConversation> values) {
        if (migrateChatConversationsBuilder_ == null) {
          ensureConversationListIsMutable();
          // Appends every element in iteration order onto the copy made above.
          AbstractMessageLite.Builder.addAll(
              values, migrateChatConversations_);
          onChanged();
        } else {
          migrateChatConversationsBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder clearConversationList() {
        if (migrateChatConversationsBuilder_ == null) {
          // Swaps in the shared empty list instead of clearing in place, because the old list may
          // be shared.
          migrateChatConversations_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          migrateChatConversationsBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public Builder removeConversationList(int index) {
        if (migrateChatConversationsBuilder_ == null) {
          // Copies first, then removes and shifts later entries down.
          ensureConversationListIsMutable();
          migrateChatConversations_.remove(index);
          onChanged();
        } else {
          migrateChatConversationsBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public MigrateChatConversation.Builder getConversationListBuilder(
          int index) {
        // Returns a live child builder and forces field-builder mode.
        return getConversationListFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public MigrateChatConversationOrBuilder getConversationListOrBuilder(
          int index) {
        if (migrateChatConversationsBuilder_ == null) {
          // Returns the message in list mode, or the child builder if one is open in field-builder
          // mode.
          return migrateChatConversations_.get(index);  } else {
          return migrateChatConversationsBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public List<? extends MigrateChatConversationOrBuilder> 
           getConversationListOrBuilderList() {
        if (migrateChatConversationsBuilder_ != null) {
          // Live mixed view of messages and open child builders.
          return migrateChatConversationsBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(migrateChatConversations_);
        }
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public MigrateChatConversation.Builder addConversationListBuilder() {
        // Appends a default conversation and returns its builder for editing in place.
        return getConversationListFieldBuilder().addBuilder(
            MigrateChatConversation.getDefaultInstance());
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public MigrateChatConversation.Builder addConversationListBuilder(
          int index) {
        // Inserts a default conversation at index and returns its builder.
        return getConversationListFieldBuilder().addBuilder(
            index, MigrateChatConversation.getDefaultInstance());
      }
      /**
       * <code>repeated .MelvaZa.MigrateChatConversation conversation_list = 1;</code>
       */
      public List<MigrateChatConversation.Builder> 
           getConversationListBuilderList() {
        // Opens builders for every entry and forces field-builder mode.
        return getConversationListFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilderV3<
          MigrateChatConversation, MigrateChatConversation.Builder, MigrateChatConversationOrBuilder> 
          getConversationListFieldBuilder() {
        // Passes the list and whether this builder owns it, so the field builder copies the list
        // only if it is shared.
        if (migrateChatConversationsBuilder_ == null) {
          migrateChatConversationsBuilder_ = new RepeatedFieldBuilderV3<
              MigrateChatConversation, MigrateChatConversation.Builder, MigrateChatConversationOrBuilder>(
                  migrateChatConversations_,
                  ((bitField0_ & 0x00000001) != 0),
                  getParentForChildren(),
                  isClean());
          // Clears the old reference so that no path reads a stale list after the switch.
          migrateChatConversations_ = null;
        }
        return migrateChatConversationsBuilder_;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:MelvaZa.MigrateChatConversationList)
    }

    // @@protoc_insertion_point(class_scope:MelvaZa.MigrateChatConversationList)
    private static final MigrateChatConversationList DEFAULT_INSTANCE;
    static {
      // Singleton empty conversation list, compared by identity in several methods.
      DEFAULT_INSTANCE = new MigrateChatConversationList();
    }

    public static MigrateChatConversationList getDefaultInstance() {
      // Returns the shared empty conversation list.
      return DEFAULT_INSTANCE;
    }

    private static final Parser<MigrateChatConversationList>
        PARSER = new AbstractParser<MigrateChatConversationList>() {
      @Override
      public MigrateChatConversationList parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // All parse paths end in the parsing constructor.
        return new MigrateChatConversationList(input, extensionRegistry);
      }
    };

    public static Parser<MigrateChatConversationList> parser() {
      // Returns the shared stateless parser.
      return PARSER;
    }

    @Override
    public Parser<MigrateChatConversationList> getParserForType() {
      return PARSER;
    }

    @Override
    public MigrateChatConversationList getDefaultInstanceForType() {
      // Returns the same singleton as the static getDefaultInstance.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view over the six conversation fields, shared by the message and its Builder. The
   * three string fields each offer String and ByteString forms.
   */
  public interface MigrateChatConversationOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MelvaZa.MigrateChatConversation)
      MessageOrBuilder {

    /**
     * <pre>
     * 会话属主ID
     * </pre>
     *
     * <code>string owner_uid = 1;</code>
     */
    String getOwnerUid();
    /**
     * <pre>
     * 会话属主ID
     * </pre>
     *
     * <code>string owner_uid = 1;</code>
     */
    ByteString
        getOwnerUidBytes();

    /**
     * <code>string session_key = 2;</code>
     */
    String getSessionKey();
    /**
     * <code>string session_key = 2;</code>
     */
    ByteString
        getSessionKeyBytes();

    /**
     * <pre>
     * 会话类型
     * </pre>
     *
     * <code>int32 session_type = 3;</code>
     */
    int getSessionType();

    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 4;</code>
     */
    String getSessionId();
    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 4;</code>
     */
    ByteString
        getSessionIdBytes();

    /**
     * <pre>
     * 会话列表排序的排名
     * </pre>
     *
     * <code>int32 order_index = 5;</code>
     */
    int getOrderIndex();

    /**
     * <pre>
     * 未读消息数
     * </pre>
     *
     * <code>int32 unread_count = 6;</code>
     */
    int getUnreadCount();
  }
  /**
   * Protobuf type {@code MelvaZa.MigrateChatConversation}
   */
  public static final class MigrateChatConversation extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:MelvaZa.MigrateChatConversation)
      MigrateChatConversationOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use MigrateChatConversation.newBuilder() to construct.
    private MigrateChatConversation(GeneratedMessageV3.Builder<?> builder) {
      // Used only by buildPartial, which assigns all six fields afterwards.
      super(builder);
    }
    private MigrateChatConversation() {
      // String fields start empty so that getters never return null. The three int fields default
      // to 0.
      ownerUid_ = "";
      sessionKey_ = "";
      sessionId_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Reflection hook that returns a blank conversation.
      return new MigrateChatConversation();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      // Returns unrecognised records, kept for re-emission.
      return this.unknownFields;
    }
    private MigrateChatConversation(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Applies all defaults first, so fields missing from the input keep them.
      this();
        // A null registry fails before any read.
        Objects.requireNonNull(extensionRegistry);
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Tag 0 ends the loop. Field numbers here are this type's own, so the same tag can mean
          // a different field than in MigrateChatMsg.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1, a string, and tag 18 is field 2, also a string.
            case 10: {
              // Invalid UTF-8 is rejected, so a String is stored.
              String s = input.readStringRequireUtf8();

              ownerUid_ = s;
              break;
            }
            case 18: {
              String s = input.readStringRequireUtf8();

              sessionKey_ = s;
              break;
            }
            // Tag 24 is (3 << 3) | 0, a varint. In MigrateChatMsg the same session_type field
            // number is 6, tag 48.
            case 24: {

              sessionType_ = input.readInt32();
              break;
            }
            // Tag 34 is (4 << 3) | 2, the session_id string.
            case 34: {
              String s = input.readStringRequireUtf8();

              sessionId_ = s;
              break;
            }
            // Tag 40 is (5 << 3) | 0, the order index varint.
            case 40: {

              orderIndex_ = input.readInt32();
              break;
            }
            // Tag 48 is (6 << 3) | 0. In this type it carries unread_count, not session_type.
            case 48: {

              unreadCount_ = input.readInt32();
              break;
            }
            default: {
              // Unknown tags are preserved, and an end-group tag stops parsing.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partial conversation to the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Wraps plain I/O failures with the partial message attached.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Builds the unknown fields on every exit path.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // This type is message index 1 in the outer file descriptor.
      return MelvaZa.ChatMigrateProto.migrateChatConversationDescriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the six reflective properties on the first call.
      return MelvaZa.ChatMigrateProto.migrateChatConversationFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              MigrateChatConversation.class, MigrateChatConversation.Builder.class);
    }

    public static final int OWNER_UID_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString, volatile so the cached conversions become visible across
     * threads.
     */
    private volatile Object ownerUid_;
    /**
     * <pre>
     * 会话属主ID
     * </pre>
     *
     * <code>string owner_uid = 1;</code>
     */
    @Override
    public String getOwnerUid() {
      // Decodes bytes as UTF-8 on first use and caches the String.
      Object ref = ownerUid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        ownerUid_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 会话属主ID
     * </pre>
     *
     * <code>string owner_uid = 1;</code>
     */
    @Override
    public ByteString
        getOwnerUidBytes() {
      // Encodes the String once and caches the ByteString.
      Object ref = ownerUid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        ownerUid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SESSION_KEY_FIELD_NUMBER = 2;
    private volatile Object sessionKey_;
    /**
     * <code>string session_key = 2;</code>
     */
    @Override
    public String getSessionKey() {
      // Same decode-and-cache path, for field 2.
      Object ref = sessionKey_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionKey_ = s;
        return s;
      }
    }
    /**
     * <code>string session_key = 2;</code>
     */
    @Override
    public ByteString
        getSessionKeyBytes() {
      // Encodes field 2 once and caches the bytes.
      Object ref = sessionKey_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionKey_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SESSION_TYPE_FIELD_NUMBER = 3;
    /**
     * Plain int with no conversion cache.
     */
    private int sessionType_;
    /**
     * <pre>
     * 会话类型
     * </pre>
     *
     * <code>int32 session_type = 3;</code>
     */
    @Override
    public int getSessionType() {
      return sessionType_;
    }

    public static final int SESSION_ID_FIELD_NUMBER = 4;
    private volatile Object sessionId_;
    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 4;</code>
     */
    @Override
    public String getSessionId() {
      // Same decode-and-cache path, for field 4.
      Object ref = sessionId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionId_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 会话id
     * </pre>
     *
     * <code>string session_id = 4;</code>
     */
    @Override
    public ByteString
        getSessionIdBytes() {
      // Encodes field 4 once and caches the bytes.
      Object ref = sessionId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ORDER_INDEX_FIELD_NUMBER = 5;
    /**
     * Plain int that is 0 when absent. A zero rank and a missing rank look the same.
     */
    private int orderIndex_;
    /**
     * <pre>
     * 会话列表排序的排名
     * </pre>
     *
     * <code>int32 order_index = 5;</code>
     */
    @Override
    public int getOrderIndex() {
      return orderIndex_;
    }

    public static final int UNREAD_COUNT_FIELD_NUMBER = 6;
    /**
     * Plain int that is 0 when absent. Negative values are stored as given.
     */
    private int unreadCount_;
    /**
     * <pre>
     * 未读消息数
     * </pre>
     *
     * <code>int32 unread_count = 6;</code>
     */
    @Override
    public int getUnreadCount() {
      return unreadCount_;
    }

    /**
     * Three-state cache, where -1 means not yet checked.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields exist, so this ends up true.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes only non-default fields in field-number order. A conversation with just unreadCount
      // 3 writes tag 48 and the varint 3, two bytes.
      if (!GeneratedMessageV3.isStringEmpty(ownerUid_)) {
        GeneratedMessageV3.writeString(output, 1, ownerUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionKey_)) {
        GeneratedMessageV3.writeString(output, 2, sessionKey_);
      }
      // Written only when nonzero. A negative value takes 10 bytes.
      if (sessionType_ != 0) {
        output.writeInt32(3, sessionType_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionId_)) {
        GeneratedMessageV3.writeString(output, 4, sessionId_);
      }
      if (orderIndex_ != 0) {
        output.writeInt32(5, orderIndex_);
      }
      if (unreadCount_ != 0) {
        output.writeInt32(6, unreadCount_);
      }
      // Unknown fields come last.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Returns the cached size after the first computation.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Mirrors writeTo branch by branch, so the size equals the bytes actually written.
      if (!GeneratedMessageV3.isStringEmpty(ownerUid_)) {
        size += GeneratedMessageV3.computeStringSize(1, ownerUid_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionKey_)) {
        size += GeneratedMessageV3.computeStringSize(2, sessionKey_);
      }
      if (sessionType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(3, sessionType_);
      }
      if (!GeneratedMessageV3.isStringEmpty(sessionId_)) {
        size += GeneratedMessageV3.computeStringSize(4, sessionId_);
      }
      if (orderIndex_ != 0) {
        // Counts one tag byte plus the varint length. An orderIndex of 300 needs 2 varint bytes,
        // for 3 in total.
        size += CodedOutputStream
          .computeInt32Size(5, orderIndex_);
      }
      if (unreadCount_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(6, unreadCount_);
      }
      size += unknownFields.getSerializedSize();
      // Caches the size for later calls and for an enclosing list's size.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Another type falls back to the base comparison.
      if (!(obj instanceof MigrateChatConversation)) {
        return super.equals(obj);
      }
      MigrateChatConversation other = (MigrateChatConversation) obj;

      // Strings are compared through their getters, so String and ByteString forms of the same
      // text compare equal.
      if (!getOwnerUid()
          .equals(other.getOwnerUid())) return false;
      if (!getSessionKey()
          .equals(other.getSessionKey())) return false;
      if (getSessionType()
          != other.getSessionType()) return false;
      if (!getSessionId()
          .equals(other.getSessionId())) return false;
      if (getOrderIndex()
          != other.getOrderIndex()) return false;
      if (getUnreadCount()
          != other.getUnreadCount()) return false;
      // Unknown records must also match.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 marks a hash not yet computed.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Mixes the descriptor, then each field number with its value, then the unknown fields.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + OWNER_UID_FIELD_NUMBER;
      hash = (53 * hash) + getOwnerUid().hashCode();
      hash = (37 * hash) + SESSION_KEY_FIELD_NUMBER;
      hash = (53 * hash) + getSessionKey().hashCode();
      hash = (37 * hash) + SESSION_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getSessionType();
      hash = (37 * hash) + SESSION_ID_FIELD_NUMBER;
      hash = (53 * hash) + getSessionId().hashCode();
      hash = (37 * hash) + ORDER_INDEX_FIELD_NUMBER;
      hash = (53 * hash) + getOrderIndex();
      hash = (37 * hash) + UNREAD_COUNT_FIELD_NUMBER;
      hash = (53 * hash) + getUnreadCount();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static MigrateChatConversation parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Parses one conversation from a buffer.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatConversation parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatConversation parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MigrateChatConversation parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatConversation parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      // Parses one conversation from a byte array.
      return PARSER.parseFrom(data);
    }
    public static MigrateChatConversation parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MigrateChatConversation parseFrom(java.io.InputStream input)
        throws IOException {
      // Reads until the end of the stream. Real I/O errors stay IOException.
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatConversation parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatConversation parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      // Reads a length prefix, then that many bytes.
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static MigrateChatConversation parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static MigrateChatConversation parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static MigrateChatConversation parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Every new builder starts from the default instance, which gives an empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MigrateChatConversation prototype) {
      // Copies the prototype's non-default fields through mergeFrom.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance needs no merge.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a child builder that reports edits to the given parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code MelvaZa.MigrateChatConversation}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:MelvaZa.MigrateChatConversation)
        MigrateChatConversationOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        // Returns the same descriptor as getDescriptorForType.
        return MelvaZa.ChatMigrateProto.migrateChatConversationDescriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // The accessor table shared with the message class.
        return MelvaZa.ChatMigrateProto.migrateChatConversationFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                MigrateChatConversation.class, MigrateChatConversation.Builder.class);
      }

      // Construct using MelvaZa.ChatMigrateProto.MigrateChatConversation.newBuilder()
      private Builder() {
        // Applies the library's eager field-builder setting, which has no effect for this type.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // No message-typed fields exist, so the flag check has an empty body.
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        super.clear();
        // super.clear has already reset the unknown fields. Each field now returns to its wire
        // default.
        ownerUid_ = "";

        sessionKey_ = "";

        sessionType_ = 0;

        sessionId_ = "";

        orderIndex_ = 0;

        unreadCount_ = 0;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return MelvaZa.ChatMigrateProto.migrateChatConversationDescriptor;
      }

      @Override
      public MigrateChatConversation getDefaultInstanceForType() {
        return MigrateChatConversation.getDefaultInstance();
      }

      @Override
      public MigrateChatConversation build() {
        // Never throws, because isInitialized always returns true.
        MigrateChatConversation result = buildPartial();
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public MigrateChatConversation buildPartial() {
        // Copies each reference or value as is. String fields may carry over as ByteString.
        MigrateChatConversation result = new MigrateChatConversation(this);
        result.ownerUid_ = ownerUid_;
        result.sessionKey_ = sessionKey_;
        result.sessionType_ = sessionType_;
        result.sessionId_ = sessionId_;
        result.orderIndex_ = orderIndex_;
        result.unreadCount_ = unreadCount_;
        // Marks this builder clean for its parent.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Returns the base copy with its type narrowed to Builder.
        return super.clone();
      }

      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        // This reflective override and the four after it only narrow the return type.
        return super.setField(field, value);
      }

      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public Builder mergeFrom(Message other) {
        // Typed merge for this exact type, reflective merge for anything else.
        if (other instanceof MigrateChatConversation) {
          return mergeFrom((MigrateChatConversation)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(MigrateChatConversation other) {
        // Merging the default instance is a no-op.
        if (other == MigrateChatConversation.getDefaultInstance()) return this;
        // Copies a field only when the other side holds a non-default value, so merging cannot
        // reset a field.
        if (!other.getOwnerUid().isEmpty()) {
          // Copies the stored object, String or ByteString, without decoding it.
          ownerUid_ = other.ownerUid_;
          onChanged();
        }
        if (!other.getSessionKey().isEmpty()) {
          sessionKey_ = other.sessionKey_;
          onChanged();
        }
        if (other.getSessionType() != 0) {
          setSessionType(other.getSessionType());
        }
        if (!other.getSessionId().isEmpty()) {
          sessionId_ = other.sessionId_;
          onChanged();
        }
        // An orderIndex of 0 on the other side keeps this builder's current rank. Any nonzero rank
        // replaces it.
        if (other.getOrderIndex() != 0) {
          setOrderIndex(other.getOrderIndex());
        }
        // An unreadCount of 0 is never copied, so merging cannot reset a count to zero.
        if (other.getUnreadCount() != 0) {
          setUnreadCount(other.getUnreadCount());
        }
        // Unknown records from the other message are added.
        this.mergeUnknownFields(other.unknownFields);
        // Fires even when nothing but unknown fields changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No required fields exist, so the builder is always ready to build.
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        MigrateChatConversation parsedMessage = null;
        try {
          // Parses without the initialisation check, then merges only non-default fields.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Recovers the partial conversation. The finally block merges it before the error
          // propagates.
          parsedMessage = (MigrateChatConversation) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Starts empty and holds String or ByteString. It is not volatile.
       */
      private Object ownerUid_ = "";
      /**
       * <pre>
       * 会话属主ID
       * </pre>
       *
       * <code>string owner_uid = 1;</code>
       */
      public String getOwnerUid() {
        // Decodes bytes on first access and caches the String.
        Object ref = ownerUid_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          ownerUid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 会话属主ID
       * </pre>
       *
       * <code>string owner_uid = 1;</code>
       */
      public ByteString
          getOwnerUidBytes() {
        // Encodes the String once and caches the bytes.
        Object ref = ownerUid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          ownerUid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 会话属主ID
       * </pre>
       *
       * <code>string owner_uid = 1;</code>
       */
      public Builder setOwnerUid(
          String value) {
        // Null is rejected. The empty string leaves the field off the wire.
        Objects.requireNonNull(value);
        
        ownerUid_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话属主ID
       * </pre>
       *
       * <code>string owner_uid = 1;</code>
       */
      public Builder clearOwnerUid() {
        
        // Resets to the empty default.
        ownerUid_ = getDefaultInstance().getOwnerUid();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话属主ID
       * </pre>
       *
       * <code>string owner_uid = 1;</code>
       */
      public Builder setOwnerUidBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Throws IllegalArgumentException for bytes that are not valid UTF-8.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        ownerUid_ = value;
        onChanged();
        return this;
      }

      private Object sessionKey_ = "";
      /**
       * <code>string session_key = 2;</code>
       */
      public String getSessionKey() {
        // Same decode-and-cache path, for field 2.
        Object ref = sessionKey_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          sessionKey_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string session_key = 2;</code>
       */
      public ByteString
          getSessionKeyBytes() {
        // Encodes field 2 once and caches the bytes.
        Object ref = sessionKey_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sessionKey_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string session_key = 2;</code>
       */
      public Builder setSessionKey(
          String value) {
        // Null is rejected. The value is stored without copying.
        Objects.requireNonNull(value);
        
        sessionKey_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string session_key = 2;</code>
       */
      public Builder clearSessionKey() {
        
        // Resets field 2 to the empty default.
        sessionKey_ = getDefaultInstance().getSessionKey();
        onChanged();
        return this;
      }
      /**
       * <code>string session_key = 2;</code>
       */
      public Builder setSessionKeyBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Validates UTF-8 before storing the raw bytes.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        sessionKey_ = value;
        onChanged();
        return this;
      }

      /**
       * Plain int that starts at 0.
       */
      private int sessionType_ ;
      /**
       * <pre>
       * 会话类型
       * </pre>
       *
       * <code>int32 session_type = 3;</code>
       */
      @Override
      public int getSessionType() {
        return sessionType_;
      }
      /**
       * <pre>
       * 会话类型
       * </pre>
       *
       * <code>int32 session_type = 3;</code>
       */
      public Builder setSessionType(int value) {
        
        // Accepts any int. Zero is indistinguishable from cleared once serialized.
        sessionType_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话类型
       * </pre>
       *
       * <code>int32 session_type = 3;</code>
       */
      public Builder clearSessionType() {
        
        // Resets field 3 to 0.
        sessionType_ = 0;
        onChanged();
        return this;
      }

      /**
       * Holds field 4 in String or ByteString form.
       */
      private Object sessionId_ = "";
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 4;</code>
       */
      public String getSessionId() {
        // Same decode-and-cache path, for field 4.
        Object ref = sessionId_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
          sessionId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 4;</code>
       */
      public ByteString
          getSessionIdBytes() {
        // Encodes field 4 once and caches the bytes.
        Object ref = sessionId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sessionId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 4;</code>
       */
      public Builder setSessionId(
          String value) {
        // Null is rejected. The empty string is allowed.
        Objects.requireNonNull(value);
        
        sessionId_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 4;</code>
       */
      public Builder clearSessionId() {
        
        // Resets field 4 to the empty default.
        sessionId_ = getDefaultInstance().getSessionId();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话id
       * </pre>
       *
       * <code>string session_id = 4;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        Objects.requireNonNull(value);
        // Rejects bytes that are not valid UTF-8.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        
        sessionId_ = value;
        onChanged();
        return this;
      }

      /**
       * Plain int that starts at 0.
       */
      private int orderIndex_ ;
      /**
       * <pre>
       * 会话列表排序的排名
       * </pre>
       *
       * <code>int32 order_index = 5;</code>
       */
      @Override
      public int getOrderIndex() {
        return orderIndex_;
      }
      /**
       * <pre>
       * 会话列表排序的排名
       * </pre>
       *
       * <code>int32 order_index = 5;</code>
       */
      public Builder setOrderIndex(int value) {
        
        // Accepts any int, negatives included. No range or uniqueness check is made against other
        // conversations.
        orderIndex_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 会话列表排序的排名
       * </pre>
       *
       * <code>int32 order_index = 5;</code>
       */
      public Builder clearOrderIndex() {
        
        // Resets the rank to 0, which is then omitted from the wire.
        orderIndex_ = 0;
        onChanged();
        return this;
      }

      /**
       * Plain int that starts at 0.
       */
      private int unreadCount_ ;
      /**
       * <pre>
       * 未读消息数
       * </pre>
       *
       * <code>int32 unread_count = 6;</code>
       */
      @Override
      public int getUnreadCount() {
        return unreadCount_;
      }
      /**
       * <pre>
       * 未读消息数
       * </pre>
       *
       * <code>int32 unread_count = 6;</code>
       */
      public Builder setUnreadCount(int value) {
        
        // Accepts any int. No check ties the count to the number of messages.
        unreadCount_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 未读消息数
       * </pre>
       *
       * <code>int32 unread_count = 6;</code>
       */
      public Builder clearUnreadCount() {
        
        // Resets the count to 0.
        unreadCount_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Narrows the return type only.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:MelvaZa.MigrateChatConversation)
    }

    // @@protoc_insertion_point(class_scope:MelvaZa.MigrateChatConversation)
    private static final MigrateChatConversation DEFAULT_INSTANCE;
    static {
      // Created once at class load with every field at its default.
      DEFAULT_INSTANCE = new MigrateChatConversation();
    }

    public static MigrateChatConversation getDefaultInstance() {
      // Returns the shared empty conversation.
      return DEFAULT_INSTANCE;
    }

    private static final Parser<MigrateChatConversation>
        PARSER = new AbstractParser<MigrateChatConversation>() {
      @Override
      public MigrateChatConversation parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // The conversation list's parsing constructor also uses this parser, through parser(), for
        // each nested entry.
        return new MigrateChatConversation(input, extensionRegistry);
      }
    };

    public static Parser<MigrateChatConversation> parser() {
      // Returns the shared stateless parser.
      return PARSER;
    }

    @Override
    public Parser<MigrateChatConversation> getParserForType() {
      return PARSER;
    }

    @Override
    public MigrateChatConversation getDefaultInstanceForType() {
      // Returns the same singleton as the static getDefaultInstance.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Set once in the static block below. Each nested class reads its descriptor and accessor table
   * pair through getDescriptor and internalGetFieldAccessorTable.
   */
  private static final Descriptors.Descriptor
    migrateChatConversationListDescriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable migrateChatConversationListFieldAccessorTable;
  private static final Descriptors.Descriptor
    migrateChatConversationDescriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable migrateChatConversationFieldAccessorTable;
  private static final Descriptors.Descriptor
    migrateChatMsgListDescriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable migrateChatMsgListFieldAccessorTable;
  private static final Descriptors.Descriptor
    migrateChatMsgDescriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable migrateChatMsgFieldAccessorTable;

  /**
   * Returns the file-level descriptor that owns all four message descriptors.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return fileDescriptor;
  }
  /**
   * Assigned exactly once, by the static block that follows.
   */
  private static  Descriptors.FileDescriptor
      fileDescriptor;
  static {
    // Serialized file descriptor split into string chunks that the library joins and parses. Its
    // contents must agree with the field numbers, types and names fixed in the parsers, writers
    // and accessor tables above.
    String[] descriptorData = {
      "\n\021ChatMigrate.proto\022\tMelvaZa\"\\\n\033Migra" +
      "teChatConversationList\022=\n\021conversation_" +
      "list\030\001 \003(\0132\".MelvaZa.MigrateChatConve" +
      "rsation\"\226\001\n\027MigrateChatConversation\022\021\n\to" +
      "wner_uid\030\001 \001(\t\022\023\n\013session_key\030\002 \001(\t\022\024\n\fs" +
      "ession_type\030\003 \001(\005\022\022\n\nsession_id\030\004 \001(\t\022\023\n" +
      "\013order_index\030\005 \001(\005\022\024\n\014unread_count\030\006 \001(\005" +
      "\"F\n\022MigrateChatMsgList\0220\n\rchat_msg_list\030",
      "\001 \003(\0132\031.MelvaZa.MigrateChatMsg\"\355\002\n\016Mig" +
      "rateChatMsg\022\022\n\nmessage_id\030\001 \001(\t\022\021\n\town" +
      "er_uid\030\002 \001(\t\022\022\n\nsender_uid\030\003 \001(\t\022\024\n\frece" +
      "iver_uid\030\004 \001(\t\022\023\n\013session_key\030\005 \001(\t\022\024\n\f" +
      "session_type\030\006 \001(\005\022\022\n\nsession_id\030\007 \001(\t\022" +
      "\022\n\nmedia_type\030\010 \001(\005\022\020\n\010sub_type\030\t \001(\005\022\014" +
      "\n\004time\030\n \001(\003\022\022\n\nmsg_status\030\013 \001(\005\022\021\n\tis_e" +
      "xpire\030\014 \001(\010\022\017\n\007content\030\r \001(\t\022\025\n\rfriend_" +
      "status\030\016 \001(\005\022\031\n\021invite_game_count\030\017 \001(\005\022" +
      "\013\n\003ext\030\020 \001(\t\022\020\n\010bubbleId\030\021 \001(\005\022\016\n\006chatId",
      "\030\022 \001(\003b\006proto3"
    };
    // No dependency files are passed, so the descriptor can resolve only types declared in this
    // same file.
    fileDescriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Message types are looked up by position, not by name: index 0 is the conversation list, 1
    // the conversation, 2 the chat message list and 3 the chat message. This order differs from
    // the nested class order above, and a wrong index would bind a class to the wrong descriptor.
    migrateChatConversationListDescriptor =
      getDescriptor().getMessageTypes().get(0);
    // Each property name is a camel-cased field name from which reflection derives method names.
    // For a repeated field it appends List, so ConversationList resolves to
    // getConversationListList and getConversationListCount.
    migrateChatConversationListFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        migrateChatConversationListDescriptor,
        new String[] { "ConversationList", });
    migrateChatConversationDescriptor =
      getDescriptor().getMessageTypes().get(1);
    // Names follow field-number order, from OwnerUid for field 1 to UnreadCount for field 6, and
    // each must match a getter and a setter on the class and its Builder.
    migrateChatConversationFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        migrateChatConversationDescriptor,
        new String[] { "OwnerUid", "SessionKey", "SessionType", "SessionId", "OrderIndex", "UnreadCount", });
    migrateChatMsgListDescriptor =
      getDescriptor().getMessageTypes().get(2);
    // ChatMsgList resolves to getChatMsgListList, addChatMsgList and the related methods through
    // reflection.
    migrateChatMsgListFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        migrateChatMsgListDescriptor,
        new String[] { "ChatMsgList", });
    migrateChatMsgDescriptor =
      getDescriptor().getMessageTypes().get(3);
    // Eighteen names, one per field in field-number order. IsExpire, for example, maps to
    // getIsExpire and setIsExpire.
    migrateChatMsgFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        migrateChatMsgDescriptor,
        new String[] { "MessageId", "OwnerUid", "SenderUid", "ReceiverUid", "SessionKey", "SessionType", "SessionId", "MediaType", "SubType", "Time", "MsgStatus", "IsExpire", "Content", "FriendStatus", "InviteGameCount", "Ext", "BubbleId", "ChatId", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
