/*
 * Defines a cross-process interface with three calls: register an ICocosCall object, unregister
 * one, and send a command string plus a data string to get a string answer. A client turns an
 * IBinder into an ICocosIPC with Stub.asInterface, which gives the local object in the same
 * process and a Proxy otherwise. The Proxy writes the descriptor and the arguments into a Parcel
 * and transacts with code 1, 2 or 3. On the service side, Stub.onTransact reads them back in the
 * same order and calls the subclass's method. A fallback implementation can be installed once, and
 * a Proxy uses it when the remote side reports a code as unhandled.
 */
package com.talvavia.snake;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICocosIPC extends IInterface {
    void registerCall(ICocosCall call) throws RemoteException;

    String send(String command, String data) throws RemoteException;

    void unregisterCall(ICocosCall call) throws RemoteException;

    /**
     * No-op implementation: the two void calls do nothing, and send and asBinder return null, so
     * it can serve as a fallback passed to setDefaultImpl.
     */
    public static class Default implements ICocosIPC {
        public Default() {
        }

        public void registerCall(ICocosCall call) throws RemoteException {
        }

        public void unregisterCall(ICocosCall call) throws RemoteException {
        }

        public String send(String command, String data) throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Service-side base class: a subclass supplies registerCall, unregisterCall and send, and
     * incoming Binder transactions reach them through onTransact.
     */
    public abstract static class Stub extends Binder implements ICocosIPC {
        private static final String DESCRIPTOR = "com.talvavia.snake.ICocosIPC";
        /**
         * These codes must match both the case labels in onTransact and the numbers the Proxy
         * passes to transact; changing one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_registerCall = 1;
        static final int TRANSACTION_unregisterCall = 2;
        static final int TRANSACTION_send = 3;

        public Stub() {
            // Attaching under the descriptor lets queryLocalInterface in the same process return
            // this object, so local callers skip Parcel marshalling.
            this.attachInterface(this, "com.talvavia.snake.ICocosIPC");
        }

        public static ICocosIPC asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A binder from another process returns null here and is wrapped in a new Proxy on
                // every call; a same-process binder returns this Stub itself.
                IInterface localInterface = binder.queryLocalInterface("com.talvavia.snake.ICocosIPC");
                return localInterface != null && localInterface instanceof ICocosIPC ? (ICocosIPC)localInterface : new Proxy(binder);
            }
        }

        /**
         * The fallback lives in a static field shared by every Proxy; once one is set, any later
         * call throws, even with null, while a null first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(ICocosIPC impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ICocosIPC getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Arguments are read in the order the Proxy wrote them; enforceInterface rejects a Parcel
         * whose leading token differs from the descriptor.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch(code) {
                case 1:
                    data.enforceInterface("com.talvavia.snake.ICocosIPC");
                    // When the caller sent a null binder, asInterface returns null, so
                    // registerCall receives null.
                    this.registerCall(ICocosCall.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.talvavia.snake.ICocosIPC");
                    this.unregisterCall(ICocosCall.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.talvavia.snake.ICocosIPC");
                    // The command is read first and the data second; swapping the reads would swap
                    // the arguments.
                    result = this.send(data.readString(), data.readString());
                    // The status header must come before the result, because the Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // This value is IBinder.INTERFACE_TRANSACTION; replying with the descriptor lets a
                // caller ask which interface the binder implements.
                case 1598968902:
                    reply.writeString("com.talvavia.snake.ICocosIPC");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICocosIPC {
            public static ICocosIPC sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void registerCall(ICocosCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.talvavia.snake.ICocosIPC");
                    data.writeStrongBinder(call != null ? call.asBinder() : null);
                    // Flag 0 makes this a two-way call that waits for the reply; a false result
                    // means the remote did not handle code 1.
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    // If the code was unhandled and a fallback is installed, the fallback handles
                    // the call; otherwise readException rethrows any exception the remote side
                    // recorded.
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCall(call);
                        return;
                    }

                    reply.readException();
                } finally {
                    // Both Parcels are recycled on every path, including the early fallback return
                    // and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void unregisterCall(ICocosCall call) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.talvavia.snake.ICocosIPC");
                    data.writeStrongBinder(call != null ? call.asBinder() : null);
                    boolean handled = this.mRemote.transact(2, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCall(call);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public String send(String command, String payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.talvavia.snake.ICocosIPC");
                    data.writeString(command);
                    data.writeString(payload);
                    // The command and payload are written in this order to match the two reads in
                    // onTransact.
                    boolean handled = this.mRemote.transact(3, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().send(command, payload);
                        return result;
                    }

                    reply.readException();
                    // The answer is read only after readException has consumed the status header,
                    // and it may be null if the service returned null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talvavia.snake.ICocosIPC";
            }
        }
    }
}
