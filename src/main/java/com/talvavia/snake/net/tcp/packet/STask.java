/*
 * Defines one wire message, EventTask, with its Builder, a read interface shared by both, and the
 * TaskState enum, all described by a file descriptor built once in the static block at the bottom.
 * Incoming bytes go through PARSER into the private stream constructor, which fills the fields tag
 * by tag and freezes the reward list. Outgoing data goes through writeTo, which skips fields at
 * their default values. Code builds a message by setting values on a Builder, and buildPartial
 * copies them into a new message. The static descriptor and accessor table are shared by the
 * message, the Builder and the enum, so the static initializer must finish before any descriptor
 * or reflective call; it depends on SConfig's descriptor being built first.
 */
package com.talvavia.snake.net.tcp.packet;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no instance state, and the private constructor keeps it from being created. Callers use only
 * its nested types and its static descriptor accessors.
 */
public final class STask {
  private STask() {}
  /**
   * Casts the full registry to the lite type and forwards it, so both overloads share one body.
   */
  public static void registerAllExtensions(
          ExtensionRegistry registry) {
    registerAllExtensions(
            (ExtensionRegistryLite) registry);
  }
  /**
   * Has an empty body. No extensions are declared here, so registering adds nothing to the
   * registry.
   */
  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }
  /**
   * Immutable message with eleven single fields and one repeated reward list. Instances come from
   * PARSER, from Builder.buildPartial or from DEFAULT_INSTANCE. After construction only the lazy
   * String/ByteString caches and the memoized size and hash change.
   */
  public static final class EventTask extends
          GeneratedMessageV3 implements EventTaskOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Used only by buildPartial, which assigns every field right after this returns.
     */
    private EventTask(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Sets the string fields to empty and the list to an immutable empty list, and leaves the
     * numbers at Java's zero. Every field therefore starts at its wire default. DEFAULT_INSTANCE
     * and the parsing constructor both start from here.
     */
    private EventTask() {
      desc_ = "";
      btnLink_ = "";
      btnType_ = "";
      state_ = 0;
      rewardItemList_ = java.util.Collections.emptyList();
      filterArgs_ = "";
    }

    /**
     * Gives the library a fresh empty message of this type and ignores its parameter.
     */
    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new EventTask();
    }

    /**
     * Holds fields read from the wire under tags this parser has no case for, kept so writeTo can
     * emit them again unchanged.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }

    /**
     * Reads tags until the input ends. Each tag is the field number shifted left three bits, plus
     * the wire type. So 8 is field 1 as a varint (1<<3|0), and 34 is field 4 as a length-delimited
     * string (4<<3|2).
     */
    private EventTask(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      this();
      // The registry is required even though no extensions exist here. A null fails before any
      // byte is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      // Bit 0 records that rewardItemList_ was replaced by a private ArrayList during this parse,
      // so the finally block knows to freeze it.
      int mutableBitField = 0;
      UnknownFieldSet.Builder unknownFieldsBuilder =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of the input, which ends the loop normally.
            case 0:
              done = true;
              break;
            case 8: {
              // A field that appears more than once keeps the last value read, since each case
              // simply assigns.
              taskId_ = input.readInt32();
              break;
            }
            case 16: {
              eventId_ = input.readInt32();
              break;
            }
            case 24: {
              needNum_ = input.readInt64();
              break;
            }
            case 34: {
              // readStringRequireUtf8 fails the parse with InvalidProtocolBufferException when the
              // bytes are not valid UTF-8.
              desc_ = input.readStringRequireUtf8();
              break;
            }
            case 42: {
              btnLink_ = input.readStringRequireUtf8();
              break;
            }
            case 50: {
              btnType_ = input.readStringRequireUtf8();
              break;
            }
            case 56: {
              // Stores the raw number without checking it against TaskState. Unknown values
              // survive, and getState maps them to UNRECOGNIZED.
              state_ = input.readEnum();
              break;
            }
            case 64: {
              progressNum_ = input.readInt64();
              break;
            }
            // Tag 74 is field 9, length-delimited (9<<3|2). Each occurrence carries one
            // CRewardItem, and repeated occurrences append in wire order.
            case 74: {
              // The first item swaps the shared empty list for a new ArrayList, and later items
              // reuse it.
              if ((mutableBitField & 0x00000001) == 0) {
                rewardItemList_ = new ArrayList<SConfig.CRewardItem>();
                mutableBitField |= 0x00000001;
              }
              rewardItemList_.add(
                      input.readMessage(SConfig.CRewardItem.parser(), extensionRegistry));
              break;
            }
            case 80: {
              filterType_ = input.readInt32();
              break;
            }
            case 88: {
              filterId_ = input.readInt32();
              break;
            }
            case 98: {
              filterArgs_ = input.readStringRequireUtf8();
              break;
            }
            // Tags with no case go into the unknown-field set. parseUnknownField returns false on
            // a tag that ends a group, which stops the loop.
            default: {
              if (!parseUnknownField(
                      input, unknownFieldsBuilder, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so callers such as
        // Builder.mergeFrom can keep the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are wrapped the same way, so every failure leaves this constructor as
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike. Even the unfinished message therefore carries an
        // unmodifiable list and a built unknown-field set.
        if ((mutableBitField & 0x00000001) != 0) {
          rewardItemList_ = Collections.unmodifiableList(rewardItemList_);
        }
        this.unknownFields = unknownFieldsBuilder.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Reads the static descriptor, which exists only after STask's static initializer has run.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
      return STask.internal_static_snakecommon_EventTask_descriptor;
    }

    /**
     * Links the descriptor's fields to the accessor methods by name, for reflective access. The
     * links are resolved on first use.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
      return STask.internal_static_snakecommon_EventTask_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      EventTask.class, EventTask.Builder.class);
    }

    /**
     * Holds either a String or a ByteString. The getters convert on demand and store the converted
     * form back; volatile makes that swap visible to other threads.
     */
    private volatile Object desc_;
    public static final int TASK_ID_FIELD_NUMBER = 1;
    private int taskId_;

    public int getTaskId() {
      return taskId_;
    }
    public static final int EVENT_ID_FIELD_NUMBER = 2;
    private int eventId_;

    public int getEventId() {
      return eventId_;
    }
    public static final int NEED_NUM_FIELD_NUMBER = 3;
    private long needNum_;

    public long getNeedNum() {
      return needNum_;
    }
    public static final int DESC_FIELD_NUMBER = 4;

    /**
     * If the field still holds bytes from parsing, decodes them as UTF-8 once and caches the
     * String, so later calls skip the decoding.
     */
    public String getDesc() {
      Object ref = desc_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        desc_ = s;
        return s;
      }
    }

    /**
     * The reverse of getDesc: encodes a String to UTF-8 and caches the ByteString, so writeTo and
     * size computation reuse the bytes.
     */
    public ByteString
    getDescBytes() {
      Object ref = desc_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8((String) ref);
        desc_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    public static final int BTN_LINK_FIELD_NUMBER = 5;
    /**
     * Same String-or-ByteString cache as desc_, here for field 5.
     */
    private volatile Object btnLink_;

    public String getBtnLink() {
      Object ref = btnLink_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        btnLink_ = s;
        return s;
      }
    }

    public ByteString
    getBtnLinkBytes() {
      Object ref = btnLink_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8((String) ref);
        btnLink_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    public static final int BTN_TYPE_FIELD_NUMBER = 6;
    /**
     * Same String-or-ByteString cache as desc_, here for field 6.
     */
    private volatile Object btnType_;

    public String getBtnType() {
      Object ref = btnType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        btnType_ = s;
        return s;
      }
    }

    public ByteString
    getBtnTypeBytes() {
      Object ref = btnType_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8((String) ref);
        btnType_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    public static final int STATE_FIELD_NUMBER = 7;
    private int state_;

    /**
     * Returns the raw wire number, including numbers TaskState does not define.
     */
    public int getStateValue() {
      return state_;
    }

    /**
     * forNumber gives null for an undefined number, and that case becomes UNRECOGNIZED rather than
     * null. For example, a stored 7 yields UNRECOGNIZED while getStateValue still returns 7.
     */
    public TaskState getState() {
      TaskState result = TaskState.valueOf(state_);
      return result == null ? TaskState.UNRECOGNIZED : result;
    }
    public static final int PROGRESS_NUM_FIELD_NUMBER = 8;
    private long progressNum_;

    public long getProgressNum() {
      return progressNum_;
    }
    public static final int REWARD_ITEM_LIST_FIELD_NUMBER = 9;
    /**
     * Parsing and buildPartial store this either wrapped as unmodifiable or as the shared empty
     * list. The getters below return it directly, without a copy.
     */
    private List<SConfig.CRewardItem> rewardItemList_;

    public List<SConfig.CRewardItem> getRewardItemListList() {
      return rewardItemList_;
    }

    /**
     * Returns the same list under a wider element type, since each CRewardItem is also a
     * CRewardItemOrBuilder.
     */
    public List<? extends SConfig.CRewardItemOrBuilder>
    getRewardItemListOrBuilderList() {
      return rewardItemList_;
    }

    public int getRewardItemListCount() {
      return rewardItemList_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to count minus 1, as List.get does.
     */
    public SConfig.CRewardItem getRewardItemList(int index) {
      return rewardItemList_.get(index);
    }

    public SConfig.CRewardItemOrBuilder getRewardItemListOrBuilder(
            int index) {
      return rewardItemList_.get(index);
    }
    public static final int FILTER_TYPE_FIELD_NUMBER = 10;
    private int filterType_;

    public int getFilterType() {
      return filterType_;
    }
    public static final int FILTER_ID_FIELD_NUMBER = 11;
    private int filterId_;

    public int getFilterId() {
      return filterId_;
    }
    public static final int FILTER_ARGS_FIELD_NUMBER = 12;
    /**
     * Same String-or-ByteString cache as desc_, here for field 12.
     */
    private volatile Object filterArgs_;

    public String getFilterArgs() {
      Object ref = filterArgs_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        filterArgs_ = s;
        return s;
      }
    }

    public ByteString
    getFilterArgsBytes() {
      Object ref = filterArgs_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8((String) ref);
        filterArgs_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * There are no required fields to check, so the first call stores 1 and every call returns
     * true.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in ascending number order and skips any field equal to its default (0, empty
     * string, UnDef). A message with every field at its default and no unknown fields therefore
     * writes zero bytes.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
      if (taskId_ != 0) {
        output.writeInt32(1, taskId_);
      }
      if (eventId_ != 0) {
        output.writeInt32(2, eventId_);
      }
      if (needNum_ != 0L) {
        output.writeInt64(3, needNum_);
      }
      if (!GeneratedMessageV3.isStringEmpty(desc_)) {
        GeneratedMessageV3.writeString(output, 4, desc_);
      }
      if (!GeneratedMessageV3.isStringEmpty(btnLink_)) {
        GeneratedMessageV3.writeString(output, 5, btnLink_);
      }
      if (!GeneratedMessageV3.isStringEmpty(btnType_)) {
        GeneratedMessageV3.writeString(output, 6, btnType_);
      }
      // UnDef's number is 0, so this compares state_ against zero. An unrecognized raw number is
      // still written as stored.
      if (state_ != TaskState.UnDef.getNumber()) {
        output.writeEnum(7, state_);
      }
      if (progressNum_ != 0L) {
        output.writeInt64(8, progressNum_);
      }
      // Each reward item goes out as its own tag-9 record, the same layout the parser's case 74
      // reads back.
      for (int i = 0; i < rewardItemList_.size(); i++) {
        output.writeMessage(9, rewardItemList_.get(i));
      }
      if (filterType_ != 0) {
        output.writeInt32(10, filterType_);
      }
      if (filterId_ != 0) {
        output.writeInt32(11, filterId_);
      }
      if (!GeneratedMessageV3.isStringEmpty(filterArgs_)) {
        GeneratedMessageV3.writeString(output, 12, filterArgs_);
      }
      // Unknown fields follow the known ones, so data this code does not understand passes
      // through.
      unknownFields.writeTo(output);
    }

    /**
     * memoizedSize is -1 until the first computation. The message does not change, so the cached
     * total stays valid. Each condition here must match the one in writeTo, or the reported size
     * would differ from the bytes written.
     */
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (taskId_ != 0) {
        size += CodedOutputStream
                .computeInt32Size(1, taskId_);
      }
      if (eventId_ != 0) {
        size += CodedOutputStream
                .computeInt32Size(2, eventId_);
      }
      if (needNum_ != 0L) {
        size += CodedOutputStream
                .computeInt64Size(3, needNum_);
      }
      if (!GeneratedMessageV3.isStringEmpty(desc_)) {
        size += GeneratedMessageV3.computeStringSize(4, desc_);
      }
      if (!GeneratedMessageV3.isStringEmpty(btnLink_)) {
        size += GeneratedMessageV3.computeStringSize(5, btnLink_);
      }
      if (!GeneratedMessageV3.isStringEmpty(btnType_)) {
        size += GeneratedMessageV3.computeStringSize(6, btnType_);
      }
      if (state_ != TaskState.UnDef.getNumber()) {
        size += CodedOutputStream
                .computeEnumSize(7, state_);
      }
      if (progressNum_ != 0L) {
        size += CodedOutputStream
                .computeInt64Size(8, progressNum_);
      }
      // computeMessageSize counts the tag, the length prefix and the item's own serialized size.
      for (int i = 0; i < rewardItemList_.size(); i++) {
        size += CodedOutputStream
                .computeMessageSize(9, rewardItemList_.get(i));
      }
      if (filterType_ != 0) {
        size += CodedOutputStream
                .computeInt32Size(10, filterType_);
      }
      if (filterId_ != 0) {
        size += CodedOutputStream
                .computeInt32Size(11, filterId_);
      }
      if (!GeneratedMessageV3.isStringEmpty(filterArgs_)) {
        size += GeneratedMessageV3.computeStringSize(12, filterArgs_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    /**
     * Compares field by field through the getters. A desc_ held as bytes and one held as a String
     * with the same text are therefore equal.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      // Objects that are not an EventTask go to the library's descriptor-based comparison instead
      // of returning false at once.
      if (!(obj instanceof EventTask)) {
        return super.equals(obj);
      }
      EventTask other = (EventTask) obj;

      if (getTaskId()
              != other.getTaskId()) return false;
      if (getEventId()
              != other.getEventId()) return false;
      if (getNeedNum()
              != other.getNeedNum()) return false;
      if (!getDesc()
              .equals(other.getDesc())) return false;
      if (!getBtnLink()
              .equals(other.getBtnLink())) return false;
      if (!getBtnType()
              .equals(other.getBtnType())) return false;
      // Compares raw numbers, so two different unrecognized values are unequal even though both
      // map to UNRECOGNIZED.
      if (state_ != other.state_) return false;
      if (getProgressNum()
              != other.getProgressNum()) return false;
      if (!getRewardItemListList()
              .equals(other.getRewardItemListList())) return false;
      if (getFilterType()
              != other.getFilterType()) return false;
      if (getFilterId()
              != other.getFilterId()) return false;
      if (!getFilterArgs()
              .equals(other.getFilterArgs())) return false;
      // Unknown fields count too: two messages with the same known fields but different unknown
      // data are unequal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    /**
     * A memoizedHashCode of 0 means not yet computed, so a real hash of 0 is simply recomputed on
     * each call. The hash starts from 41 and the descriptor hash. Each field then mixes in its
     * number times 37 and its value times 53, and int overflow wraps.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + TASK_ID_FIELD_NUMBER;
      hash = (53 * hash) + getTaskId();
      hash = (37 * hash) + EVENT_ID_FIELD_NUMBER;
      hash = (53 * hash) + getEventId();
      hash = (37 * hash) + NEED_NUM_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
              getNeedNum());
      hash = (37 * hash) + DESC_FIELD_NUMBER;
      hash = (53 * hash) + getDesc().hashCode();
      hash = (37 * hash) + BTN_LINK_FIELD_NUMBER;
      hash = (53 * hash) + getBtnLink().hashCode();
      hash = (37 * hash) + BTN_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getBtnType().hashCode();
      hash = (37 * hash) + STATE_FIELD_NUMBER;
      hash = (53 * hash) + state_;
      hash = (37 * hash) + PROGRESS_NUM_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
              getProgressNum());
      // The list contributes only when it is non-empty, so an empty list adds nothing to the hash.
      if (getRewardItemListCount() > 0) {
        hash = (37 * hash) + REWARD_ITEM_LIST_FIELD_NUMBER;
        hash = (53 * hash) + getRewardItemListList().hashCode();
      }
      hash = (37 * hash) + FILTER_TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getFilterType();
      hash = (37 * hash) + FILTER_ID_FIELD_NUMBER;
      hash = (53 * hash) + getFilterId();
      hash = (37 * hash) + FILTER_ARGS_FIELD_NUMBER;
      hash = (53 * hash) + getFilterArgs().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * All parseFrom overloads delegate to PARSER. The ByteString, byte array and ByteBuffer forms
     * report bad input as InvalidProtocolBufferException.
     */
    public static EventTask parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventTask parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EventTask parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventTask parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream forms go through parseWithIOException, so a read error from the stream surfaces
     * as an IOException.
     */
    public static EventTask parseFrom(InputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
    }
    public static EventTask parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then that many bytes, so several messages can follow
     * one another on one stream.
     */
    public static EventTask parseDelimitedFrom(InputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input);
    }
    public static EventTask parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static EventTask parseFrom(
            CodedInputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
    }
    public static EventTask parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static EventTask parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventTask parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, whose toBuilder returns a blank Builder.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-default fields into a blank builder through mergeFrom.
     */
    public static Builder newBuilder(EventTask prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance skips the merge, since it would add nothing. Any other message is
     * merged into the new builder.
     */
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
              ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder tied to a parent builder, so changes made here are reported to that
     * parent.
     */
    @Override
    protected Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }

    /**
     * Mutable counterpart of EventTask. Setters record values and call onChanged, and build or
     * buildPartial copies them into a new message. The reward list lives either in a plain list
     * or, once nested builders are asked for, in a RepeatedFieldBuilderV3, never in both.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            EventTaskOrBuilder {
      public static final Descriptors.Descriptor
      getDescriptor() {
        return STask.internal_static_snakecommon_EventTask_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return STask.internal_static_snakecommon_EventTask_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        EventTask.class, EventTask.Builder.class);
      }

      /**
       * Standalone builder with no parent.
       */
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag alwaysUseFieldBuilders is set, switches the reward list to
       * field-builder mode right away instead of on first use.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          getRewardItemListFieldBuilder();
        }
      }
      /**
       * Resets every field to its default. In field-builder mode the field builder is kept and
       * only emptied.
       */
      @Override
      public Builder clear() {
        super.clear();
        taskId_ = 0;

        eventId_ = 0;

        needNum_ = 0L;

        desc_ = "";

        btnLink_ = "";

        btnType_ = "";

        state_ = 0;

        progressNum_ = 0L;

        if (rewardItemListBuilder_ == null) {
          rewardItemList_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          rewardItemListBuilder_.clear();
        }
        filterType_ = 0;

        filterId_ = 0;

        filterArgs_ = "";

        return this;
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return STask.internal_static_snakecommon_EventTask_descriptor;
      }

      public EventTask getDefaultInstanceForType() {
        return EventTask.getDefaultInstance();
      }

      /**
       * isInitialized always returns true for this message, so this never throws and returns what
       * buildPartial returns.
       */
      public EventTask build() {
        EventTask result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies each field into a new message. String fields are shared as stored; both String and
       * ByteString are immutable, so the builder and message cannot affect each other through
       * them.
       */
      public EventTask buildPartial() {
        EventTask result = new EventTask(this);
        result.taskId_ = taskId_;
        result.eventId_ = eventId_;
        result.needNum_ = needNum_;
        result.desc_ = desc_;
        result.btnLink_ = btnLink_;
        result.btnType_ = btnType_;
        result.state_ = state_;
        result.progressNum_ = progressNum_;
        // In list mode the builder's ArrayList is frozen and handed to the message. Bit 0 is
        // cleared so the next edit in this builder copies the list instead of changing the built
        // message's list.
        if (rewardItemListBuilder_ == null) {
          if (((bitField0_ & 0x00000001) != 0)) {
            rewardItemList_ = java.util.Collections.unmodifiableList(rewardItemList_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.rewardItemList_ = rewardItemList_;
        } else {
          // In field-builder mode the field builder produces the list of built items.
          result.rewardItemList_ = rewardItemListBuilder_.build();
        }
        result.filterType_ = filterType_;
        result.filterId_ = filterId_;
        result.filterArgs_ = filterArgs_;
        onBuilt();
        return result;
      }

      public Builder clone() {
        return super.clone();
      }
      public Builder setField(
              Descriptors.FieldDescriptor field,
              Object value) {
        return super.setField(field, value);
      }
      public Builder clearField(
              Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      public Builder clearOneof(
              Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      public Builder setRepeatedField(
              Descriptors.FieldDescriptor field,
              int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      public Builder addRepeatedField(
              Descriptors.FieldDescriptor field,
              Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * Takes the typed path for an EventTask. Any other Message is merged field by field through
       * descriptors by the library.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof EventTask) {
          return mergeFrom((EventTask)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merging the default instance changes nothing, so it returns at once. Scalars and strings
       * are copied only when the other message holds a non-default value, so a merge cannot reset
       * a field to 0 or empty. For example, merging taskId 0 over taskId 5 keeps 5.
       */
      public Builder mergeFrom(EventTask other) {
        if (other == EventTask.getDefaultInstance()) return this;
        if (other.getTaskId() != 0) {
          setTaskId(other.getTaskId());
        }
        if (other.getEventId() != 0) {
          setEventId(other.getEventId());
        }
        if (other.getNeedNum() != 0L) {
          setNeedNum(other.getNeedNum());
        }
        if (!other.getDesc().isEmpty()) {
          // Copies the stored object, String or ByteString, as is, which avoids a conversion.
          desc_ = other.desc_;
          onChanged();
        }
        if (!other.getBtnLink().isEmpty()) {
          btnLink_ = other.btnLink_;
          onChanged();
        }
        if (!other.getBtnType().isEmpty()) {
          btnType_ = other.btnType_;
          onChanged();
        }
        if (other.state_ != 0) {
          setStateValue(other.getStateValue());
        }
        if (other.getProgressNum() != 0L) {
          setProgressNum(other.getProgressNum());
        }
        // Reward items are appended, never replaced. If this builder's list is empty, the other
        // message's list is adopted without copying and bit 0 is cleared, so a later edit copies
        // it first.
        if (rewardItemListBuilder_ == null) {
          if (!other.rewardItemList_.isEmpty()) {
            if (rewardItemList_.isEmpty()) {
              rewardItemList_ = other.rewardItemList_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureRewardItemListIsMutable();
              rewardItemList_.addAll(other.rewardItemList_);
            }
            onChanged();
          }
        } else {
          // If the field builder holds nothing, it is disposed and the other list is adopted as in
          // list mode. A new field builder is then created only when alwaysUseFieldBuilders asks
          // for one.
          if (!other.rewardItemList_.isEmpty()) {
            if (rewardItemListBuilder_.isEmpty()) {
              rewardItemListBuilder_.dispose();
              rewardItemListBuilder_ = null;
              rewardItemList_ = other.rewardItemList_;
              bitField0_ = (bitField0_ & ~0x00000001);
              rewardItemListBuilder_ =
                      GeneratedMessageV3.alwaysUseFieldBuilders ?
                              getRewardItemListFieldBuilder() : null;
            } else {
              // Otherwise the other message's items are appended to the existing field builder.
              rewardItemListBuilder_.addAllMessages(other.rewardItemList_);
            }
          }
        }
        if (other.getFilterType() != 0) {
          setFilterType(other.getFilterType());
        }
        if (other.getFilterId() != 0) {
          setFilterId(other.getFilterId());
        }
        if (!other.getFilterArgs().isEmpty()) {
          filterArgs_ = other.filterArgs_;
          onChanged();
        }
        // The other message's unknown fields are merged into this builder's set.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a complete message and merges it in. On a parse error the finally block still
       * merges the partial message carried by the exception, so fields read before the error stay
       * in this builder. unwrapIOException then rethrows the underlying IOException if there is
       * one.
       */
      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        EventTask parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (EventTask) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Only bit 0 is used. It is set when rewardItemList_ is an ArrayList owned by this builder
       * that may be changed in place.
       */
      private int bitField0_;

      private int taskId_ ;

      public int getTaskId() {
        return taskId_;
      }

      /**
       * Stores any int, 0 included; a value of 0 is then skipped when the built message is
       * written.
       */
      public Builder setTaskId(int value) {

        taskId_ = value;
        onChanged();
        return this;
      }

      public Builder clearTaskId() {

        taskId_ = 0;
        onChanged();
        return this;
      }

      private int eventId_ ;

      public int getEventId() {
        return eventId_;
      }

      public Builder setEventId(int value) {

        eventId_ = value;
        onChanged();
        return this;
      }

      public Builder clearEventId() {

        eventId_ = 0;
        onChanged();
        return this;
      }

      private long needNum_ ;

      public long getNeedNum() {
        return needNum_;
      }

      public Builder setNeedNum(long value) {

        needNum_ = value;
        onChanged();
        return this;
      }

      public Builder clearNeedNum() {

        needNum_ = 0L;
        onChanged();
        return this;
      }

      private Object desc_ = "";

      public String getDesc() {
        Object ref = desc_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          desc_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }

      public ByteString
      getDescBytes() {
        Object ref = desc_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8((String) ref);
          desc_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      /**
       * Rejects null and stores any other String; UTF-8 encoding happens later, when bytes are
       * needed.
       */
      public Builder setDesc(
              String value) {
        if (value == null) { throw new NullPointerException(); }

        desc_ = value;
        onChanged();
        return this;
      }

      /**
       * Restores the default instance's value, the empty string.
       */
      public Builder clearDesc() {

        desc_ = getDefaultInstance().getDesc();
        onChanged();
        return this;
      }

      /**
       * Rejects bytes that are not valid UTF-8 before storing them, so getDesc can later decode
       * them as text.
       */
      public Builder setDescBytes(
              ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        desc_ = value;
        onChanged();
        return this;
      }

      private Object btnLink_ = "";

      public String getBtnLink() {
        Object ref = btnLink_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          btnLink_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }

      public ByteString
      getBtnLinkBytes() {
        Object ref = btnLink_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8((String) ref);
          btnLink_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      /**
       * Same null check and storage as setDesc, here for field 5.
       */
      public Builder setBtnLink(
              String value) {
        if (value == null) { throw new NullPointerException(); }

        btnLink_ = value;
        onChanged();
        return this;
      }

      public Builder clearBtnLink() {

        btnLink_ = getDefaultInstance().getBtnLink();
        onChanged();
        return this;
      }

      /**
       * Same UTF-8 check as setDescBytes, here for field 5.
       */
      public Builder setBtnLinkBytes(
              ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        btnLink_ = value;
        onChanged();
        return this;
      }

      private Object btnType_ = "";

      public String getBtnType() {
        Object ref = btnType_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          btnType_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }

      public ByteString
      getBtnTypeBytes() {
        Object ref = btnType_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8((String) ref);
          btnType_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      /**
       * Same null check and storage as setDesc, here for field 6.
       */
      public Builder setBtnType(
              String value) {
        if (value == null) { throw new NullPointerException(); }

        btnType_ = value;
        onChanged();
        return this;
      }

      public Builder clearBtnType() {

        btnType_ = getDefaultInstance().getBtnType();
        onChanged();
        return this;
      }

      /**
       * Same UTF-8 check as setDescBytes, here for field 6.
       */
      public Builder setBtnTypeBytes(
              ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        btnType_ = value;
        onChanged();
        return this;
      }

      private int state_ = 0;

      public int getStateValue() {
        return state_;
      }

      /**
       * Accepts any int, including numbers TaskState lacks. getState then reports UNRECOGNIZED,
       * while the raw value is kept and serialized.
       */
      public Builder setStateValue(int value) {

        state_ = value;
        onChanged();
        return this;
      }

      public TaskState getState() {
        TaskState result = TaskState.valueOf(state_);
        return result == null ? TaskState.UNRECOGNIZED : result;
      }

      /**
       * Stores the constant's number. Passing UNRECOGNIZED throws from getNumber, because it has
       * no wire number.
       */
      public Builder setState(TaskState value) {
        if (value == null) {
          throw new NullPointerException();
        }

        state_ = value.getNumber();
        onChanged();
        return this;
      }

      public Builder clearState() {

        state_ = 0;
        onChanged();
        return this;
      }

      private long progressNum_ ;

      public long getProgressNum() {
        return progressNum_;
      }

      public Builder setProgressNum(long value) {

        progressNum_ = value;
        onChanged();
        return this;
      }

      public Builder clearProgressNum() {

        progressNum_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared immutable empty list. Bit 0 of bitField0_ stays clear until
       * ensureRewardItemListIsMutable makes a private copy.
       */
      private List<SConfig.CRewardItem> rewardItemList_ =
              java.util.Collections.emptyList();
      /**
       * Copy-on-write: the first change copies the current list into a new ArrayList and sets bit
       * 0, since that list may be shared with a built or merged message. Later changes edit the
       * copy in place.
       */
      private void ensureRewardItemListIsMutable() {
        if (!((bitField0_ & 0x00000001) != 0)) {
          rewardItemList_ = new ArrayList<SConfig.CRewardItem>(rewardItemList_);
          bitField0_ |= 0x00000001;
        }
      }

      /**
       * Null while the list is in plain list mode. Once created it owns the items, and
       * rewardItemList_ is set to null.
       */
      private RepeatedFieldBuilderV3<
              SConfig.CRewardItem, SConfig.CRewardItem.Builder, SConfig.CRewardItemOrBuilder> rewardItemListBuilder_;

      /**
       * In list mode returns a read-only view, so callers cannot bypass onChanged or the
       * copy-on-write rule.
       */
      public List<SConfig.CRewardItem> getRewardItemListList() {
        if (rewardItemListBuilder_ == null) {
          return java.util.Collections.unmodifiableList(rewardItemList_);
        } else {
          return rewardItemListBuilder_.getMessageList();
        }
      }

      /**
       * Each list accessor checks which mode is active and reads from the one holder that
       * currently has the items.
       */
      public int getRewardItemListCount() {
        if (rewardItemListBuilder_ == null) {
          return rewardItemList_.size();
        } else {
          return rewardItemListBuilder_.getCount();
        }
      }

      public SConfig.CRewardItem getRewardItemList(int index) {
        if (rewardItemListBuilder_ == null) {
          return rewardItemList_.get(index);
        } else {
          return rewardItemListBuilder_.getMessage(index);
        }
      }

      /**
       * Replaces the item at index. In list mode a null value throws NullPointerException before
       * anything changes.
       */
      public Builder setRewardItemList(
              int index, SConfig.CRewardItem value) {
        if (rewardItemListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRewardItemListIsMutable();
          rewardItemList_.set(index, value);
          onChanged();
        } else {
          rewardItemListBuilder_.setMessage(index, value);
        }
        return this;
      }

      /**
       * Builds the given builder immediately, so later changes to that builder do not reach this
       * list.
       */
      public Builder setRewardItemList(
              int index, SConfig.CRewardItem.Builder builderForValue) {
        if (rewardItemListBuilder_ == null) {
          ensureRewardItemListIsMutable();
          rewardItemList_.set(index, builderForValue.build());
          onChanged();
        } else {
          rewardItemListBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }

      public Builder addRewardItemList(SConfig.CRewardItem value) {
        if (rewardItemListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRewardItemListIsMutable();
          rewardItemList_.add(value);
          onChanged();
        } else {
          rewardItemListBuilder_.addMessage(value);
        }
        return this;
      }

      /**
       * Inserts at index and shifts later items right, as List.add(int, E) does.
       */
      public Builder addRewardItemList(
              int index, SConfig.CRewardItem value) {
        if (rewardItemListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRewardItemListIsMutable();
          rewardItemList_.add(index, value);
          onChanged();
        } else {
          rewardItemListBuilder_.addMessage(index, value);
        }
        return this;
      }

      public Builder addRewardItemList(
              SConfig.CRewardItem.Builder builderForValue) {
        if (rewardItemListBuilder_ == null) {
          ensureRewardItemListIsMutable();
          rewardItemList_.add(builderForValue.build());
          onChanged();
        } else {
          rewardItemListBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }

      public Builder addRewardItemList(
              int index, SConfig.CRewardItem.Builder builderForValue) {
        if (rewardItemListBuilder_ == null) {
          ensureRewardItemListIsMutable();
          rewardItemList_.add(index, builderForValue.build());
          onChanged();
        } else {
          rewardItemListBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }

      /**
       * Appends every element of values in iteration order.
       */
      public Builder addAllRewardItemList(
              Iterable<? extends SConfig.CRewardItem> values) {
        if (rewardItemListBuilder_ == null) {
          ensureRewardItemListIsMutable();
          AbstractMessageLite.Builder.addAll(
                  values, rewardItemList_);
          onChanged();
        } else {
          rewardItemListBuilder_.addAllMessages(values);
        }
        return this;
      }

      /**
       * Replaces the list with the shared empty one rather than emptying it in place, so a list
       * shared with a built message is never touched.
       */
      public Builder clearRewardItemList() {
        if (rewardItemListBuilder_ == null) {
          rewardItemList_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          rewardItemListBuilder_.clear();
        }
        return this;
      }

      public Builder removeRewardItemList(int index) {
        if (rewardItemListBuilder_ == null) {
          ensureRewardItemListIsMutable();
          rewardItemList_.remove(index);
          onChanged();
        } else {
          rewardItemListBuilder_.remove(index);
        }
        return this;
      }

      /**
       * Asking for a nested builder switches the reward list to field-builder mode for the rest of
       * this builder's life. Edits through the returned builder change the item at index.
       */
      public SConfig.CRewardItem.Builder getRewardItemListBuilder(
              int index) {
        return getRewardItemListFieldBuilder().getBuilder(index);
      }

      /**
       * Returns the stored item in list mode. In field-builder mode it returns the item's nested
       * builder if one exists, otherwise the item.
       */
      public SConfig.CRewardItemOrBuilder getRewardItemListOrBuilder(
              int index) {
        if (rewardItemListBuilder_ == null) {
          return rewardItemList_.get(index);  } else {
          return rewardItemListBuilder_.getMessageOrBuilder(index);
        }
      }

      public List<? extends SConfig.CRewardItemOrBuilder>
      getRewardItemListOrBuilderList() {
        if (rewardItemListBuilder_ != null) {
          return rewardItemListBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(rewardItemList_);
        }
      }

      /**
       * Appends a blank item and returns its builder, which also switches to field-builder mode.
       */
      public SConfig.CRewardItem.Builder addRewardItemListBuilder() {
        return getRewardItemListFieldBuilder().addBuilder(
                SConfig.CRewardItem.getDefaultInstance());
      }

      public SConfig.CRewardItem.Builder addRewardItemListBuilder(
              int index) {
        return getRewardItemListFieldBuilder().addBuilder(
                index, SConfig.CRewardItem.getDefaultInstance());
      }

      /**
       * Returns live builders for every item and switches to field-builder mode.
       */
      public List<SConfig.CRewardItem.Builder>
      getRewardItemListBuilderList() {
        return getRewardItemListFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder on first call from the current list and tells it, through bit 0,
       * whether this builder owns that list. It also passes the parent for change notices and
       * whether this builder is clean. The plain list is then dropped, so only one holder of the
       * items exists.
       */
      private RepeatedFieldBuilderV3<
              SConfig.CRewardItem, SConfig.CRewardItem.Builder, SConfig.CRewardItemOrBuilder>
      getRewardItemListFieldBuilder() {
        if (rewardItemListBuilder_ == null) {
          rewardItemListBuilder_ = new RepeatedFieldBuilderV3<
                  SConfig.CRewardItem, SConfig.CRewardItem.Builder, SConfig.CRewardItemOrBuilder>(
                  rewardItemList_,
                  ((bitField0_ & 0x00000001) != 0),
                  getParentForChildren(),
                  isClean());
          rewardItemList_ = null;
        }
        return rewardItemListBuilder_;
      }

      private int filterType_ ;

      public int getFilterType() {
        return filterType_;
      }

      public Builder setFilterType(int value) {

        filterType_ = value;
        onChanged();
        return this;
      }

      public Builder clearFilterType() {

        filterType_ = 0;
        onChanged();
        return this;
      }

      private int filterId_ ;

      public int getFilterId() {
        return filterId_;
      }

      public Builder setFilterId(int value) {

        filterId_ = value;
        onChanged();
        return this;
      }

      public Builder clearFilterId() {

        filterId_ = 0;
        onChanged();
        return this;
      }

      private Object filterArgs_ = "";

      public String getFilterArgs() {
        Object ref = filterArgs_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          filterArgs_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }

      public ByteString
      getFilterArgsBytes() {
        Object ref = filterArgs_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8((String) ref);
          filterArgs_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      public Builder setFilterArgs(
              String value) {
        if (value == null) { throw new NullPointerException(); }

        filterArgs_ = value;
        onChanged();
        return this;
      }

      public Builder clearFilterArgs() {

        // Restores the default instance's value, the empty string.
        filterArgs_ = getDefaultInstance().getFilterArgs();
        onChanged();
        return this;
      }

      /**
       * Same UTF-8 check as setDescBytes, here for field 12.
       */
      public Builder setFilterArgsBytes(
              ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        filterArgs_ = value;
        onChanged();
        return this;
      }
      /**
       * Delegates to the library and returns this Builder type for chaining.
       */
      public final Builder setUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      public final Builder mergeUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

    }

    /**
     * Shared message with every field at its default, created once when the class loads.
     * newBuilder, toBuilder and mergeFrom compare against it, and the clear methods for strings
     * read from it.
     */
    private static final EventTask DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new EventTask();
    }

    public static EventTask getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Parser behind every parseFrom overload. parsePartialFrom runs the stream constructor, which
     * throws with the unfinished message attached on bad input.
     */
    private static final Parser<EventTask>
            PARSER = new AbstractParser<EventTask>() {
      public EventTask parsePartialFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return new EventTask(input, extensionRegistry);
      }
    };

    public static Parser<EventTask> parser() {
      return PARSER;
    }

    @Override
    public Parser<EventTask> getParserForType() {
      return PARSER;
    }

    public EventTask getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by EventTask and its Builder, so code can read fields from either
   * without building first.
   */
  public interface EventTaskOrBuilder extends
          MessageOrBuilder {

    int getTaskId();

    int getEventId();

    long getNeedNum();

    String getDesc();
    ByteString
    getDescBytes();

    String getBtnLink();
    ByteString
    getBtnLinkBytes();

    String getBtnType();
    ByteString
    getBtnTypeBytes();


    int getStateValue();

    TaskState getState();

    long getProgressNum();

    List<SConfig.CRewardItem>
    getRewardItemListList();

    SConfig.CRewardItem getRewardItemList(int index);

    int getRewardItemListCount();

    List<? extends SConfig.CRewardItemOrBuilder>
    getRewardItemListOrBuilderList();

    SConfig.CRewardItemOrBuilder getRewardItemListOrBuilder(
            int index);

    int getFilterType();

    int getFilterId();

    String getFilterArgs();
    ByteString
    getFilterArgsBytes();
  }

  /**
   * Wire values 0 to 3 map to named constants. UNRECOGNIZED stands for any other number read from
   * the wire and has no number of its own.
   */
  public enum TaskState
          implements ProtocolMessageEnum {
    UnDef(0),
    Init(1),
    CanReward(2),
    Finish(3),
    UNRECOGNIZED(-1),
    ;

    public static final int UnDef_VALUE = 0;
    public static final int Init_VALUE = 1;
    public static final int CanReward_VALUE = 2;
    public static final int Finish_VALUE = 3;


    /**
     * Throws for UNRECOGNIZED, because -1 is only a marker and has no wire value to write.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
                "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * Deprecated alias of forNumber, with the same null result for unknown numbers.
     */
    @Deprecated
    public static TaskState valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null, not UNRECOGNIZED, for numbers outside 0 to 3. Both getState methods in this
     * file turn that null into UNRECOGNIZED.
     */
    public static TaskState forNumber(int value) {
      switch (value) {
        case 0: return UnDef;
        case 1: return Init;
        case 2: return CanReward;
        case 3: return Finish;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<TaskState>
    internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookup the library uses to turn wire numbers into constants. It returns null for unknown
     * numbers, just as forNumber does.
     */
    private static final Internal.EnumLiteMap<
            TaskState> internalValueMap =
            new Internal.EnumLiteMap<TaskState>() {
              public TaskState findValueByNumber(int number) {
                return TaskState.forNumber(number);
              }
            };

    /**
     * Indexes the descriptor's values by ordinal, which relies on each named constant's ordinal
     * matching its index in the descriptor. UNRECOGNIZED has no such entry, so it throws.
     */
    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
                "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * The first enum type declared in the file descriptor.
     */
    public static final Descriptors.EnumDescriptor
    getDescriptor() {
      return STask.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached copy of values(), since values() allocates a new array on each call.
     */
    private static final TaskState[] VALUES = values();

    /**
     * Rejects descriptors of other enum types. An index of -1 yields UNRECOGNIZED; any other index
     * selects the constant at that position.
     */
    public static TaskState valueOf(
            Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
                "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private TaskState(int value) {
      this.value = value;
    }


  }

  /**
   * Set once in the static block below, and shared by EventTask and its Builder for descriptors
   * and reflective field access.
   */
  private static final Descriptors.Descriptor
          internal_static_snakecommon_EventTask_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_snakecommon_EventTask_fieldAccessorTable;

  /**
   * Returns null if called before the static block has assigned the descriptor.
   */
  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
          descriptor;
  static {
    // Serialized description of the file's types, split into string pieces. The library reads it;
    // no code here interprets it.
    String[] descriptorData = {
            "\n\026snakecommon/task.proto\022\013snakecommon\032\030s" +
                    "nakecommon/config.proto\"\240\002\n\tEventTask\022\017" +
                    "\n\007task_id\030\001 \001(\005\022\020\n\010event_id\030\002 \001(\005\022\020\n\010need" +
                    "_num\030\003 \001(\003\022\014\n\004desc\030\004 \001(\t\022\020\n\010btn_link\030\005 \001" +
                    "(\t\022\020\n\010btn_type\030\006 \001(\t\022%\n\005state\030\007 \001(\0162\026.sn" +
                    "akecommon.TaskState\022\024\n\014progress_num\030\010 \001(" +
                    "\003\0222\n\020reward_item_list\030\t \003(\0132\030.snakecomm" +
                    "on.CRewardItem\022\023\n\013filter_type\030\n \001(\005\022\021\n\tf" +
                    "ilter_id\030\013 \001(\005\022\023\n\013filter_args\030\014 \001(\t*;\n\tT" +
                    "askState\022\t\n\005UnDef\020\000\022\010\n\004Init\020\001\022\r\n\tCanRewa" +
                    "rd\020\002\022\n\n\006Finish\020\003BW\n!com.talvavia.snake.net." +
                    "tcp.packetB\005STaskZ+src.x.example/snake/sn" +
                    "ake_proto/snakecommonb\006proto3"
    };
    // Builds the file descriptor from that data and resolves its references against SConfig's
    // descriptor, which must therefore be available first.
    descriptor = Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                    new Descriptors.FileDescriptor[] {
                            SConfig.getDescriptor()    });
    // EventTask is the first message type in the file.
    internal_static_snakecommon_EventTask_descriptor =
            getDescriptor().getMessageTypes().get(0);
    // Accessor names in field-number order. Each must match a getter or setter stem such as
    // getTaskId, because reflective access looks the methods up by these names.
    internal_static_snakecommon_EventTask_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_snakecommon_EventTask_descriptor,
            new String[] { "TaskId", "EventId", "NeedNum", "Desc", "BtnLink", "BtnType", "State", "ProgressNum", "RewardItemList", "FilterType", "FilterId", "FilterArgs", });
    // Calls SConfig.getDescriptor() again, which makes sure SConfig's static setup has run by the
    // end of this block.
    SConfig.getDescriptor();
  }
}
