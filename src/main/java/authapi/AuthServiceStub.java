/*
 * Receives numbered binder transactions for an authentication service and turns each one into work
 * on the concrete AuthServiceImpl. Every handled code reads one Parcelable request and then a
 * strong binder for the caller's callbacks, in that order. The binder is resolved to a local
 * AuthCallbacks object or wrapped in an AuthCallbacksProxy. Some codes forward straight to a
 * handleNNN method. The rest validate fields inline, wrap the callbacks in a CallbackWrapper that
 * carries AuthServiceImpl.callerKey, and hand a request to impl.client, either queued under a
 * string key or passed to its service object. Three codes first consult impl.cache, and a repeated
 * key may be parked as pending instead of being sent again.
 */
package authapi;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import android.support.v4.media.a_2;
import androidx.fragment.app.k0_2;
import auth.ActionInfo;
import auth.EmailLink;
import auth.PhoneCredentials;
import common.Preconditions;
import ipc.BinderStub;
import lookup.Lookup;

import java.util.Objects;

/**
 * Abstract base whose dispatch code casts this to AuthServiceImpl in every handled case. A
 * concrete subclass that is not an AuthServiceImpl would therefore fail each recognised
 * transaction with ClassCastException.
 */
public abstract class AuthServiceStub extends BinderStub implements AuthService {
    public AuthServiceStub() {
        // The descriptor passed to BinderStub names the service interface, in the same way that
        // the callbacks descriptor used in every case below names the callback interface. Both
        // strings must match what the calling side uses.
        super("com.google.firebase.auth.api.internal.IFirebaseAuthService", 4);
    }

    /**
     * Returns true only when the code is recognised and the switch ends normally; the default
     * branch returns false. Codes 110, 118 and 125 fall in the gaps between handled codes, so they
     * also return false. Any exception thrown by a validation call leaves the method before
     * writeNoException runs.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // In each case the Parcelable is read first and the callbacks binder second. Parcel reads
        // are positional, so this order must match the order in which the sender wrote the two
        // values.
        switch (code) {
            // Codes 101 to 105, 108, 111, 112, 123, 124 and 129 only decode and forward to a
            // handleNNN method, and any validation for them happens inside that method. Every
            // other case does its checks and builds its request inline.
            case 101: {
                Request101 obj = ParcelUtil.readParcelable(data, Request101.CREATOR);
                // A null binder leaves callbacks null. Pass-through cases hand that null on to
                // their handler, and most inline cases reject it with requireNonNull.
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    // queryLocalInterface returns the in-process object when caller and service
                    // share a process, so calls need not cross the binder. Otherwise, when the
                    // result is null or not an AuthCallbacks, the raw binder is wrapped in an
                    // AuthCallbacksProxy.
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle101(obj, callbacks);
                // break exits the switch, so control reaches writeNoException and the method
                // returns true.
                break;
            }
            case 102: {
                Request102 obj = ParcelUtil.readParcelable(data, Request102.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle102(obj, callbacks);
                break;
            }
            case 103: {
                Request103 obj = ParcelUtil.readParcelable(data, Request103.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle103(obj, callbacks);
                break;
            }
            case 104: {
                Request104 obj = ParcelUtil.readParcelable(data, Request104.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle104(obj, callbacks);
                break;
            }
            case 105: {
                Request105 obj = ParcelUtil.readParcelable(data, Request105.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle105(obj, callbacks);
                break;
            }
            case 106: {
                Request106 obj = ParcelUtil.readParcelable(data, Request106.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                // requireNonNull throws NullPointerException with the message "null reference"
                // when the request or callbacks are missing. Because all checks run before
                // enqueue, nothing is queued when any of them fails.
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Preconditions.checkNotEmpty(obj.second);
                Objects.requireNonNull(callbacks, "null reference");
                // client is read from impl here but is null-checked only after the wrapper has
                // been built. A null client therefore still costs one CallbackWrapper allocation
                // before the throw.
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                // Every inline case builds its wrapper from the same static
                // AuthServiceImpl.callerKey, and the task or callback built afterwards reaches the
                // caller's callbacks only through this wrapper.
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                Preconditions.checkNotEmpty(second);
                // Queued under first as the key, with second carried inside the AccountTask. Code
                // 131 builds the same shape with the integer 1. Code 114 uses 0 and swaps which
                // string is the key.
                client.enqueue(first, new AccountTask(client, second, wrapper, 3));
                break;
            }
            case 107: {
                Request107 obj = ParcelUtil.readParcelable(data, Request107.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                // Unlike code 106, this case also reads obj.third. That third string has no
                // emptiness check and may be null or empty.
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Preconditions.checkNotEmpty(obj.second);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                String third = obj.third;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                Preconditions.checkNotEmpty(second);
                // The four-argument ServiceRequest is given the three strings and 2. It goes to
                // client.service directly rather than through enqueue, so it is not keyed by any
                // string.
                ServiceRequest req = new ServiceRequest(first, second, third, 2);
                ((a_2) client.service).W(req, new ResultTask(client, wrapper, 0));
                break;
            }
            case 108: {
                Request108 obj = ParcelUtil.readParcelable(data, Request108.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle108(obj, callbacks);
                break;
            }
            case 109: {
                Request109 obj = ParcelUtil.readParcelable(data, Request109.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                // Only obj.first is checked here. obj.second and callbacks are not null-checked,
                // so a missing callbacks binder still produces a CallbackWrapper that holds null.
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                // This two-argument ServiceRequest uses a ServiceCallback instead of a ResultTask.
                // ServiceCallback receives only the wrapper and an integer, not the client.
                ServiceRequest req = new ServiceRequest(first, second);
                ((a_2) client.service).I(req, new ServiceCallback(wrapper, 0));
                break;
            }
            case 111: {
                Request111 obj = ParcelUtil.readParcelable(data, Request111.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle111(obj, callbacks);
                break;
            }
            case 112: {
                Request112 obj = ParcelUtil.readParcelable(data, Request112.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).handle112(obj, callbacks);
                break;
            }
            case 113: {
                Request113 obj = ParcelUtil.readParcelable(data, Request113.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                // Single-string queued case in which obj.first is both the only input and the
                // queue key. Codes 115 and 117 have the same structure and differ only in the
                // ResultTask integer: 7 and 8 instead of 4.
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                client.enqueue(first, new ResultTask(client, wrapper, 4));
                break;
            }
            case 114: {
                Request114 obj = ParcelUtil.readParcelable(data, Request114.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Preconditions.checkNotEmpty(obj.second);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                Preconditions.checkNotEmpty(second);
                // Here second is the queue key and first travels inside the task, which is the
                // reverse of codes 106 and 131. Keep the two roles straight when editing any of
                // these cases.
                client.enqueue(second, new AccountTask(client, first, wrapper, 0));
                break;
            }
            case 115: {
                Request115 obj = ParcelUtil.readParcelable(data, Request115.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                client.enqueue(first, new ResultTask(client, wrapper, 7));
                break;
            }
            case 116: {
                Request116 obj = ParcelUtil.readParcelable(data, Request116.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                // This case has no emptiness check at all. obj.first may be null or empty and is
                // passed to the one-argument ServiceRequest as is, so only the request object and
                // the callbacks must be present.
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                ServiceRequest req = new ServiceRequest(first);
                ((a_2) client.service).W(req, new ResultTask(client, wrapper, 10));
                break;
            }
            case 117: {
                Request117 obj = ParcelUtil.readParcelable(data, Request117.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                client.enqueue(first, new ResultTask(client, wrapper, 8));
                break;
            }
            case 119: {
                Request119 obj = ParcelUtil.readParcelable(data, Request119.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                // The second ServiceRequest slot is explicitly null here. Code 121 fills the same
                // four-argument form with all three strings and the same trailing 1, but uses a
                // different ServiceCallback integer: 4 rather than 2.
                ServiceRequest req = new ServiceRequest(first, null, second, 1);
                ((a_2) client.service).R(req, new ServiceCallback(wrapper, 2));
                break;
            }
            case 120: {
                Request120 obj = ParcelUtil.readParcelable(data, Request120.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                // SubmitRequest is filled by field assignment rather than a constructor. id takes
                // the checked first string, and token takes second unchecked, so token may be
                // null.
                SubmitRequest req = new SubmitRequest();
                Preconditions.checkNotEmpty(first);
                req.id = first;
                req.token = second;
                ((a_2) client.service).U(req, new ServiceCallback(wrapper, 9));
                break;
            }
            case 121: {
                Request121 obj = ParcelUtil.readParcelable(data, Request121.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Preconditions.checkNotEmpty(obj.second);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                String third = obj.third;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                Preconditions.checkNotEmpty(second);
                ServiceRequest req = new ServiceRequest(first, second, third, 1);
                ((a_2) client.service).R(req, new ServiceCallback(wrapper, 4));
                break;
            }
            case 122: {
                Request122 obj = ParcelUtil.readParcelable(data, Request122.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                // Callbacks are checked before the request here, the reverse of the other inline
                // cases. Both checks still throw NullPointerException with the same message.
                Objects.requireNonNull(callbacks, "null reference");
                Objects.requireNonNull(obj, "null reference");
                // All later work uses the nested SubRequest, which is later sent to the service
                // object itself. Its first field serves as the cache key, and a null sub is
                // rejected before that key is read.
                SubRequest sub = obj.subRequest;
                Objects.requireNonNull(sub, "null reference");
                String key = sub.first;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                // Example: if key "k" is already in the cache and sub.third is false, the new
                // wrapper is added as pending under "k" and no service call is made. If sub.third
                // is true, the old entry for "k" is removed and a fresh request is sent.
                if (impl.cache.contains(key)) {
                    if (!sub.third) {
                        impl.cache.addPending(wrapper, key);
                        // break exits the whole switch, not just the if. The pending path
                        // therefore still reaches writeNoException and returns true even though
                        // nothing was sent.
                        break;
                    }
                    impl.cache.remove(key);
                }
                long expIn = sub.second;
                boolean resetRetry = sub.sixth;
                // shouldRefresh decides, from the expiry value and the reset flag, whether to
                // attach a new ExpiringValue built from cache.newToken. When it returns false,
                // sub.eighth keeps whatever value arrived in the parcel.
                if (AuthServiceImpl.shouldRefresh(expIn, resetRetry)) {
                    sub.eighth = new ExpiringValue(impl.cache.newToken(), 2);
                }
                // The entry is stored before the service call. A later transaction with the same
                // key therefore sees contains return true and takes the pending path above, unless
                // its flag asks for removal.
                impl.cache.store(key, wrapper, expIn, resetRetry);
                // The ServiceCallback is given cb, not wrapper. Results therefore reach the caller
                // only by way of CacheCallback, which also holds the cache and the key that were
                // stored just above.
                CacheCallback cb = new CacheCallback(impl.cache, wrapper, key);
                AuthClient client = impl.client;
                Objects.requireNonNull(client);
                // sub.first is checked for emptiness only here, after it has already been used as
                // the cache key by contains and store.
                Preconditions.checkNotEmpty(sub.first);
                ((a_2) client.service).T(sub, new ServiceCallback(cb, 5));
                break;
            }
            case 123: {
                Request123 obj = ParcelUtil.readParcelable(data, Request123.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                impl.handle123(obj, callbacks);
                break;
            }
            case 124: {
                Request124 obj = ParcelUtil.readParcelable(data, Request124.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                impl.handle124(obj, callbacks);
                break;
            }
            case 126: {
                Request126 obj = ParcelUtil.readParcelable(data, Request126.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                // RequestBody is built with the fixed type 4 and the checked account string. info
                // is assigned only when the request carries an ActionInfo, so a null one leaves
                // info as the constructor set it.
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                ActionInfo ai = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                RequestBody body = new RequestBody(4);
                Preconditions.checkNotEmpty(first);
                body.accountId = first;
                if (ai != null) {
                    body.info = ai;
                }
                // This case goes through client.dispatch with the wrapper directly, as code 135
                // does, rather than through enqueue or a ServiceCallback.
                client.dispatch(body, wrapper);
                break;
            }
            case 127: {
                Request127 obj = ParcelUtil.readParcelable(data, Request127.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                // obj.first is not checked and may be null. It is passed straight to the service
                // object along with a ProviderTask that is given only the wrapper, not the client.
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                ((a_2) client.service).V(first, new ProviderTask(wrapper));
                break;
            }
            case 128: {
                Request128 obj = ParcelUtil.readParcelable(data, Request128.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Preconditions.checkNotEmpty(obj.first);
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String first = obj.first;
                ActionInfo ai = obj.second;
                String third = obj.third;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                // The body type comes from the ActionInfo's requestType rather than a constant. ai
                // is dereferenced without a null check, so a request lacking it throws
                // NullPointerException here.
                RequestBody body = new RequestBody(ai.requestType);
                Preconditions.checkNotEmpty(first);
                body.first = first;
                body.info = ai;
                // extra takes obj.third without any check, so it may be null or empty.
                body.extra = third;
                ((a_2) client.service).Q(body, new ServiceCallback(wrapper, 1));
                break;
            }
            case 129: {
                Request129 obj = ParcelUtil.readParcelable(data, Request129.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                impl.handle129(obj, callbacks);
                break;
            }
            case 130: {
                Request130 obj = ParcelUtil.readParcelable(data, Request130.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                // Same cache path as code 122, but the key is obj.second and the flag that
                // bypasses the pending path is obj.seventh. The expiry inputs are obj.fourth and
                // obj.eighth.
                String key = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                if (impl.cache.contains(key)) {
                    if (!obj.seventh) {
                        impl.cache.addPending(wrapper, key);
                        break;
                    }
                    impl.cache.remove(key);
                }
                long expIn = obj.fourth;
                boolean resetRetry = obj.eighth;
                // As in code 122, the key is checked for emptiness only after the cache lookup has
                // already used it.
                Preconditions.checkNotEmpty(obj.second);
                // The constructor takes obj.sixth before obj.fifth. Keep this argument order in
                // step with PhoneVerificationRequest's parameter list when editing either one.
                PhoneVerificationRequest pc = new PhoneVerificationRequest(obj.first, obj.second, obj.third, obj.sixth, obj.fifth);
                if (AuthServiceImpl.shouldRefresh(expIn, resetRetry)) {
                    // Unlike code 122, the fresh ExpiringValue goes into the newly built request's
                    // expiry field, not into a field of the incoming parcel.
                    pc.expiry = new ExpiringValue(impl.cache.newToken(), 2);
                }
                impl.cache.store(key, wrapper, expIn, resetRetry);
                CacheCallback cb = new CacheCallback(impl.cache, wrapper, key);
                AuthClient client = impl.client;
                Objects.requireNonNull(client);
                ((a_2) client.service).X(pc, new ServiceCallback(cb, 6));
                break;
            }
            case 131: {
                Request131 obj = ParcelUtil.readParcelable(data, Request131.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                // Request and callbacks are null-checked first, and the two strings are checked
                // only after the wrapper is built. The queued task matches code 106 except for its
                // integer, 1.
                AuthClient client = impl.client;
                String first = obj.first;
                String second = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                Preconditions.checkNotEmpty(first);
                Preconditions.checkNotEmpty(second);
                client.enqueue(first, new AccountTask(client, second, wrapper, 1));
                break;
            }
            case 132: {
                Request132 obj = ParcelUtil.readParcelable(data, Request132.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String acct = obj.second;
                // link is dereferenced without a null check, so a request without an EmailLink
                // throws NullPointerException. acct and tok are not checked either and go into
                // AccountRequest as they are.
                EmailLink link = obj.first;
                String mail = link.email;
                String secret = link.secret;
                String tok = obj.third;
                // Only the secret and the email must be non-empty, and both are checked before the
                // wrapper is created.
                Preconditions.checkNotEmpty(secret);
                Preconditions.checkNotEmpty(mail);
                AccountRequest req = new AccountRequest(acct, mail, secret, tok);
                // key reads obj.second again, so the queue key equals acct. That key is never
                // checked for emptiness in this case.
                String key = obj.second;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                // This is the only case that queues a k0_2 task. It is given the client, the
                // request, the wrapper, the integer 13 and a null.
                client.enqueue(key, new k0_2(client, req, wrapper, 13, null));
                break;
            }
            case 133: {
                Request133 obj = ParcelUtil.readParcelable(data, Request133.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                PhoneCredentials first = obj.first;
                // The cache key is the fourth field of the PhoneCredentials, not of the request
                // itself. first is dereferenced before any null check, so a request without
                // credentials throws NullPointerException here.
                String key = first.fourth;
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                if (impl.cache.contains(key)) {
                    if (!obj.seventh) {
                        impl.cache.addPending(wrapper, key);
                        break;
                    }
                    impl.cache.remove(key);
                }
                long expIn = obj.fourth;
                boolean resetRetry = obj.eighth;
                Preconditions.checkNotEmpty(first.fourth);
                // SignInRequest mixes request fields (second, third, fifth and sixth) with
                // credential fields (first and fourth). The key checked just above is one of its
                // arguments.
                SignInRequest sr = new SignInRequest(obj.second, first.first, first.fourth, obj.third, obj.fifth, obj.sixth);
                if (AuthServiceImpl.shouldRefresh(expIn, resetRetry)) {
                    // As in code 130, a refreshed ExpiringValue lands in the new request's expiry
                    // field, and it is attached only when shouldRefresh returns true.
                    sr.expiry = new ExpiringValue(impl.cache.newToken(), 2);
                }
                impl.cache.store(key, wrapper, expIn, resetRetry);
                CacheCallback cb = new CacheCallback(impl.cache, wrapper, key);
                AuthClient client = impl.client;
                Objects.requireNonNull(client);
                ((a_2) client.service).Y(sr, new ServiceCallback(cb, 7));
                break;
            }
            case 134: {
                Request134 obj = ParcelUtil.readParcelable(data, Request134.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                Objects.requireNonNull(obj, "null reference");
                Objects.requireNonNull(callbacks, "null reference");
                AuthClient client = impl.client;
                String acct = obj.second;
                EmailLink link = obj.first;
                String mail = link.email;
                String secret = link.secret;
                Preconditions.checkNotEmpty(secret);
                Preconditions.checkNotEmpty(mail);
                // Uses the same EmailLink checks as code 132, but no queue key is involved. The
                // Lookup goes directly to the service object with a null leading argument and a
                // ResultTask with the integer 6.
                Lookup lookup = new Lookup(acct, mail, secret);
                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.callerKey);
                Objects.requireNonNull(client);
                ((a_2) client.service).N(null, lookup, new ResultTask(client, wrapper, 6));
                break;
            }
            case 135: {
                Request135 obj = ParcelUtil.readParcelable(data, Request135.CREATOR);
                IBinder binder = data.readStrongBinder();
                AuthCallbacks callbacks = null;
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks ? (AuthCallbacks) iface : new AuthCallbacksProxy(binder);
                }
                AuthServiceImpl impl = (AuthServiceImpl) this;
                // Only the request, its two strings and its ActionInfo are checked here. callbacks
                // is not null-checked, and impl.client is used without the requireNonNull that the
                // other inline cases apply.
                Objects.requireNonNull(obj, "null reference");
                ActionInfo ai = obj.third;
                String first = obj.first;
                String second = obj.second;
                Preconditions.checkNotEmpty(first);
                Preconditions.checkNotEmpty(second);
                Objects.requireNonNull(ai, "null reference");
                // RequestBody takes its arguments in the order ai, second, first, which is the
                // reverse of the order in which the strings were read.
                RequestBody body = new RequestBody(ai, second, first);
                impl.client.dispatch(body, new CallbackWrapper(callbacks, AuthServiceImpl.callerKey));
                break;
            }
            default:
                // Unrecognised codes return false and write nothing to reply.
                return false;
        }
        // Every handled case reaches this point, including the early pending breaks. reply is
        // never passed on, so results can reach the caller only through its callbacks, and reply
        // carries only the no-exception header.
        reply.writeNoException();
        return true;
    }
}
