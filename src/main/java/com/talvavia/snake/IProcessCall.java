/*
 * Defines a one-method cross-process interface that sends a string and returns a string, together
 * with its Binder plumbing. Stub.asInterface gives the same-process object directly and wraps a
 * foreign binder in a Proxy. The Proxy marshals the message under transaction code 1, and
 * Stub.onTransact unmarshals it and calls the subclass's sendCall. A single process-wide fallback
 * can be installed for remotes that report the code as unhandled.
 */
package com.talvavia.snake;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessCall extends IInterface {
    String sendCall(String message) throws RemoteException;

    /**
     * No-op implementation: sendCall and asBinder both return null.
     */
    public static class Default implements IProcessCall {
        public Default() {
        }

        public String sendCall(String message) throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * A subclass supplies sendCall; the attached descriptor lets same-process lookups bypass
     * marshalling.
     */
    public abstract static class Stub extends Binder implements IProcessCall {
        private static final String DESCRIPTOR = "com.talvavia.snake.IProcessCall";
        static final int TRANSACTION_sendCall = 1;

        public Stub() {
            this.attachInterface(this, "com.talvavia.snake.IProcessCall");
        }

        public static IProcessCall asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A null result here means the binder lives in another process, so a new Proxy is
                // built around it.
                IInterface localInterface = binder.queryLocalInterface("com.talvavia.snake.IProcessCall");
                return localInterface != null && localInterface instanceof IProcessCall ? (IProcessCall)localInterface : new Proxy(binder);
            }
        }

        /**
         * The stored fallback is shared by all Proxy instances; once one is set, every later call
         * throws, and a null argument on the first call returns false.
         */
        public static boolean setDefaultImpl(IProcessCall impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IProcessCall getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.talvavia.snake.IProcessCall");
                    // The descriptor is checked before the single string is read; a mismatched
                    // token makes enforceInterface reject the Parcel.
                    String result = this.sendCall(data.readString());
                    // The exception status must precede the string, matching the Proxy's
                    // readException then readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor so callers can
                // identify the interface.
                case 1598968902:
                    reply.writeString("com.talvavia.snake.IProcessCall");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side that performs a blocking transaction on the remote binder for each sendCall.
         */
        private static class Proxy implements IProcessCall {
            public static IProcessCall sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String sendCall(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.talvavia.snake.IProcessCall");
                    data.writeString(message);
                    // With flags 0 the call waits for the reply; a false return means the remote
                    // did not handle code 1, and only then is the fallback consulted.
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().sendCall(message);
                        return result;
                    }

                    // This rethrows any exception the remote recorded, then the answer string is
                    // read, which may be null.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Both Parcels are recycled on every exit, including the fallback return.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talvavia.snake.IProcessCall";
            }
        }
    }
}
