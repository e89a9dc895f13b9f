/*
 * Binder interface that pushes results from the service process to the client, following the
 * standard AIDL pattern. Stub is the receiving side: onTransact unpacks a parcel into onInvoke.
 * asInterface returns either the local object in the same process or a Proxy, which packs the
 * arguments into a parcel and transacts to the remote binder. The order in which Proxy.onInvoke
 * writes arguments must match the order onTransact reads them, because parcels carry no field
 * names. Default is a no-op implementation.
 */
package com.talvavia.snake;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICocosCall extends IInterface {
    void onInvoke(boolean success, String requestId, int code, String message) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements com.talvavia.snake.ICocosCall {
        /**
         * Written as the interface token and checked by enforceInterface; both ends must use the
         * same string or every call fails.
         */
        private static final String DESCRIPTOR = "com.talvavia.snake.ICocosCall";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.talvavia.snake.ICocosCall interface,
         * generating a proxy if needed.
         */
        public static com.talvavia.snake.ICocosCall asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In-process callers get the object itself and skip parceling. Across processes
            // queryLocalInterface returns null and a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.talvavia.snake.ICocosCall))) {
                return ((com.talvavia.snake.ICocosCall) iin);
            }
            return new com.talvavia.snake.ICocosCall.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInvoke: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isMessage;
                    // The boolean travels as an int, 1 for true and 0 for false, matching what the
                    // proxy writes.
                    isMessage = (0 != data.readInt());
                    java.lang.String tag;
                    tag = data.readString();
                    int enumId;
                    enumId = data.readInt();
                    java.lang.String value;
                    value = data.readString();
                    this.onInvoke(isMessage, tag, enumId, value);
                    // Marks the call as completed for the caller, whose Proxy reads this with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The only call code here. A new method would need its own code and a matching case in
         * onTransact.
         */
        static final int TRANSACTION_onInvoke = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static boolean setDefaultImpl(ICocosCall impl) {
            // Once a default is set, any further call throws, even with null. Before that, null
            // returns false and changes nothing.
            if( Proxy.sDefaultImpl != null ) {
                throw new IllegalStateException( "setDefaultImpl() called twice" );
            }
            if( impl != null ) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static ICocosCall getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements com.talvavia.snake.ICocosCall {
            public static com.talvavia.snake.ICocosCall sDefaultImpl;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onInvoke(boolean isMessage, java.lang.String tag, int enum_id, java.lang.String value) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isMessage) ? (1) : (0)));
                    _data.writeString(tag);
                    _data.writeInt(enum_id);
                    _data.writeString(value);
                    // transact returns false when the remote side does not handle the code. Only
                    // in that case, and only if a default is set, is the call redirected to the
                    // default.
                    boolean _status = mRemote.transact(TRANSACTION_onInvoke, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInvoke(isMessage, tag, enum_id, value);
                        return;
                    }
                    // Rethrows any exception the remote side reported.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, on success or
                    // error.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
    /**
     * Does nothing and returns no binder.
     */
    class Default implements ICocosCall {
        @Override
        public void onInvoke(boolean isMessage, String tag, int enum_id, String value) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
