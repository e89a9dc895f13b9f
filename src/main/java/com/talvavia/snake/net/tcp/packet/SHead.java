package com.talvavia.snake.net.tcp.packet;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class SHead {
    private SHead() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\nhead.proto\u0012\u0003rpc*\u009c\u0001\n\u0003cmd\u0012\t\n\u0005Undef\u0010\u0000\u0012\r\n\tVoiceRoom\u0010\u0001\u0012\t\n\u0005Music\u0010\u0002\u0012\f\n\bSnakeApi\u0010\u0003\u0012\f\n\bActivity\u0010\u0004\u0012\n\n\u0006System\u0010\u0005\u0012\n\n\u0006Master\u0010\u0006\u0012\b\n\u0004Gate\u0010\u0007\u0012\u000f\n\u000bUnitySvcCtl\u0010\b\u0012\t\n\u0005Match\u0010\t\u0012\n\n\u0006Matchx\u0010\n\u0012\n\n\u0006Social\u0010\u000bBL\n\u001ecom.wepie.snake.net.tcp.packetB\u0005SHeadZ#repos.example/snake/snake_proto/rpcb\u0006proto3"}, new Descriptors.FileDescriptor[0]);

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public enum cmd implements ProtocolMessageEnum {
        Undef(0),
        VoiceRoom(1),
        Music(2),
        SnakeApi(3),
        Activity(4),
        System(5),
        Master(6),
        Gate(7),
        UnitySvcCtl(8),
        Match(9),
        Matchx(10),
        Social(11),
        UNRECOGNIZED(-1),
        ;

        public static final int Undef_VALUE = 0;
        public static final int VoiceRoom_VALUE = 1;
        public static final int Music_VALUE = 2;
        public static final int SnakeApi_VALUE = 3;
        public static final int Activity_VALUE = 4;
        public static final int System_VALUE = 5;
        public static final int Master_VALUE = 6;
        public static final int Gate_VALUE = 7;
        public static final int UnitySvcCtl_VALUE = 8;
        public static final int Match_VALUE = 9;
        public static final int Matchx_VALUE = 10;
        public static final int Social_VALUE = 11;


        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new java.lang.IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static cmd valueOf(int value) {
            return forNumber(value);
        }

        public static cmd forNumber(int value) {
            switch (value) {
                case 0:
                    return Undef;
                case 1:
                    return VoiceRoom;
                case 2:
                    return Music;
                case 3:
                    return SnakeApi;
                case 4:
                    return Activity;
                case 5:
                    return System;
                case 6:
                    return Master;
                case 7:
                    return Gate;
                case 8:
                    return UnitySvcCtl;
                case 9:
                    return Match;
                case 10:
                    return Matchx;
                case 11:
                    return Social;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<cmd>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                cmd> internalValueMap =
                new Internal.EnumLiteMap<cmd>() {
                    public cmd findValueByNumber(int number) {
                        return cmd.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new java.lang.IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return com.talvavia.snake.net.tcp.packet.SHead.getDescriptor().getEnumTypes().get(0);
        }

        private static final cmd[] VALUES = values();

        public static cmd valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new java.lang.IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private cmd(int value) {
            this.value = value;
        }
    }
}
