/*
 * An adapter whose one payload object is read by each method as a different type, depending on how
 * the wrapper was built; kind records which variant it is. Each method casts payload, so calling a
 * method that does not match the payload fails with a ClassCastException. The int constructor
 * creates an EnumMap for kind 3, an ArrayDeque for kind 6, and an AudioAttributes.Builder for any
 * other kind, while the other constructors store the object they are given.
 */
package session.internal;

import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat$MediaItem;

import cast.AlgorithmDecodeException;
import cast.ChipsHolder;
import cast.GoToSplashAnimationListener;
import cast.ServiceOwner;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.cast.BaseProxy;
import com.google.android.gms.internal.cast.ParcelCodecs;
import com.google.android.gms.internal.measurement.LogCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.List;

import measurement.ConsentType;
import measurement.ReportConfig;
import measurement.ReportHolder;
import measurement.ReportLogger;
import measurement.ReportManager;
import measurement.UserVerificationParcel;

public class SessionWrapper
    implements LogCallback,
        RemoteCall,
        receivers.EventCallback,
        observers.ResultCallback {

  public final int kind;
  public final Object payload;

    public SessionWrapper(Object payload, int kind) {
    this.kind = kind;
    this.payload = payload;
  }

  /**
   * A delegate that is an UnsetOffset is returned as it is; any other delegate is wrapped so that
   * it carries the payload's offset negated, so 500 becomes -500.
   */
  public offsets.ChannelIdDecodeException withNegatedOffset(offsets.ChannelIdDecodeException delegate) {
    if (delegate instanceof offsets.UnsetOffset) {
      return delegate;
    }

    offsets.OffsetSource source = (offsets.OffsetSource) payload;

    return new offsets.NegatedOffset(-source.getOffset(), delegate);
  }

    @Override
    public void accept(Object api, Object consumer) {
        AlgorithmDecodeException castApi = (AlgorithmDecodeException) api;
        TaskCompletionSource completionSource = (TaskCompletionSource) consumer;
        ChipsHolder messageHolder = new ChipsHolder(2, completionSource);
        BaseProxy service = (GoToSplashAnimationListener) castApi.getService();
        String[] names = (String[]) payload;
        Parcel parcel = service.obtainParcel();
        ParcelCodecs.writeStrongBinder(parcel, messageHolder);
        parcel.writeStringArray(names);
        service.transactOneway(7, parcel);
    }

    @Override
    public void onEvent(sessions.SessionEvent event) {
    ((coroutines.SuspendedCall) payload).invokeOnCancellation(new wrappers.EventWrapper(event, 13));
    }

  @Override
  public void logAnalyticsEvent(Bundle bundle) {
    ((analytics.AnalyticsConnectorImpl) (analytics.AnalyticsConnector) payload).logEvent("clx", "_ae", bundle);
  }

  public v4.AudioAttributesHolder buildAudioAttributes() {
    return new v4.AudioAttributesHolder(
        ((AudioAttributes.Builder) payload).build(), 0);
  }

    public void syncClockTime() {
        ClientExtensionsParcel extension = (ClientExtensionsParcel) payload;
        long countBasedSyncTime;
        // The synced flag and the value are read under the same lock so that they match; when not
        // synced, -9223372036854775807L is stored.
        synchronized (clock.ClockState.lock) {
            countBasedSyncTime = clock.ClockState.synced ? clock.ClockState.value : -9223372036854775807L;
        }
        extension.syncTime = countBasedSyncTime;
        // The state is updated only after syncTime has been set, so the update sees the new time.
        extension.updateSyncState(true);
    }

    public void notifyChildrenChanged(
            Bundle rootExtra,
            String uri,
            List mediaItems)
            throws RemoteException {
        // The children-changed options are always null, and the item list key is left out entirely
        // when mediaItems is null.
        Bundle resultData = new Bundle();
        resultData.putString("data_media_item_id", uri);
        resultData.putBundle("data_options", rootExtra);
        resultData.putBundle("data_notify_children_changed_options", null);
        if (mediaItems != null) {
            resultData.putParcelableArrayList("data_media_item_list", parcels.ParcelUtil.toParcelList(mediaItems, MediaBrowserCompat$MediaItem.CREATOR));
        }
        Object msgObj = Message.obtain();
        Message msg = (Message) msgObj;
        msg.what = 3;
        msg.arg1 = 2;
        msg.setData(resultData);
        Messenger messenger = (Messenger) payload;
        // A RemoteException from send is passed on to the caller.
        messenger.send(msg);
    }

    /**
     * References are cleared before the entry goes back into the pool so that pooled entries do
     * not keep old objects reachable; synchronized serialises offers made through this wrapper.
     */
    public synchronized void recycle(pool.PoolEntry value) {
        value.item = null;
        value.extra = null;
        ((ArrayDeque<Object>) payload).offer(value);
    }

    public SessionWrapper setUsageType(int usage) {
        int mappedUsage = usage;
        // Usage 16 is passed to the builder as 12, and every other value is passed unchanged;
        // returning this allows chained calls.
        int sentinelUsage = 16;
        if (mappedUsage == sentinelUsage) {
            mappedUsage = 12;
        }

        ((AudioAttributes.Builder) payload).setUsage(mappedUsage);

        return this;
    }

  /**
   * Gives kind 7 with the names array as payload, which is the form that accept reads.
   */
  public SessionWrapper(ServiceOwner owner, String[] names) {
    this.kind = 7;
    this.payload = names;
  }

  public SessionWrapper(EnumMap<ConsentType, UserVerificationParcel> statuses) {
    // Runs the int constructor with kind 3 to create an empty EnumMap, then copies every entry of
    // statuses into it.
    this(/* type= */ 3);
    ((EnumMap<ConsentType, UserVerificationParcel>) payload).putAll(statuses);
  }

  public SessionWrapper(int i) {
      this.kind = i;
      switch (kind) {
          case 3:
              this.payload = new java.util.EnumMap<ConsentType, UserVerificationParcel>(ConsentType.class);
              break;
          case 6:
              // Reading the table makes sure its class is initialized.
              char[] chars = text.CharTable.chars;
              // An initial capacity of 0 is only a hint, because ArrayDeque grows as entries are
              // offered.
              this.payload = new ArrayDeque(0);
              break;
          default:
              this.payload = new AudioAttributes.Builder();
              break;
      }
  }

  /**
   * Same as setUsageType, but the returned wrapper is discarded.
   */
  public void applyUsageType(int usage) {
    setUsageType(usage);
  }

  public void putConsentFromCode(ConsentType type, int code) {
    UserVerificationParcel status;
    // Both -20 and 0 map to API, and any code not listed maps to UNSET.
    switch (code) {
      case -30:
        status = UserVerificationParcel.TCF;
        break;
      case -20:
        status = UserVerificationParcel.API;
        break;
      case -10:
        status = UserVerificationParcel.MANIFEST;
        break;
      case 0:
        status = UserVerificationParcel.API;
        break;
      case 30:
        status = UserVerificationParcel.INITIALIZATION;
        break;
      default:
        status = UserVerificationParcel.UNSET;
        break;
    }

    ((EnumMap<ConsentType, UserVerificationParcel>) payload).put(type, status);
  }

  public void putConsentStatus(ConsentType type, UserVerificationParcel status) {
    ((EnumMap<ConsentType, UserVerificationParcel>) payload).put(type, status);
  }

  @Override
  public void onError(Throwable e) {
      ((coroutines.SuspendedCall) payload).resumeWith(com.bumptech.glide.ResultFailures.createFailure(e));
  }

    @Override
  public void onSuccess(Object t) {
    ((coroutines.SuspendedCall) payload).resumeWith(t);
  }

  @Override
  public String toString() {
    // For kind 3, returns "1" followed by each ConsentType's status code in enum order, using
    // UNSET's code for missing types; with two types and only the first set, the result is "1"
    // plus that status's code plus UNSET's code.
    switch (kind) {
      case 3:
        StringBuilder sb = new StringBuilder("1");
        for (ConsentType type : ConsentType.values()) {
          UserVerificationParcel status =
              ((EnumMap<ConsentType, UserVerificationParcel>) payload).get(type);
          if (status == null) {
            status = UserVerificationParcel.UNSET;
          }
          sb.append(status.code);
        }
        return sb.toString();
      default:
        return super.toString();
    }
  }

  @Override
  public void log(int type, String name, List params, boolean hasUserId, boolean isAnonymous) {
    components.ReportHolderBase reportHolder = (ReportHolder) payload;
    ReportLogger analyticsHandler;
    // The cases are shifted by one: type 1 uses startHandler, type 2 a first handler, type 4
    // lastHandler and type 5 a flagged, alternate or combined handler, while type 3 and any other
    // type fall to otherHandler.
    switch (type - 1) {
        case 0:
            ReportConfig config0 = ((ReportManager) reportHolder.manager).handlers;
            // Readiness of the handler config is checked before any handler is read from it, in
            // every branch.
            ReportManager.checkReady(config0);
            analyticsHandler = config0.startHandler;
            break;
        case 1:
            // hasUserId is checked before isAnonymous, so when both are true the user-id handler
            // wins.
            if (hasUserId) {
                ReportConfig config1 = ((ReportManager) reportHolder.manager).handlers;
                ReportManager.checkReady(config1);
                analyticsHandler = config1.firstHandler;
                break;
            }

             if (!isAnonymous) {
                ReportConfig config11 = ((ReportManager) reportHolder.manager).handlers;
                ReportManager.checkReady(config11);
                analyticsHandler = config11.firstAlt;
                break;
            }

             ReportConfig config12 = ((ReportManager) reportHolder.manager).handlers;
            ReportManager.checkReady(config12);
            analyticsHandler = config12.firstCombo;
            break;
        case 3:
            ReportConfig config31 = ((ReportManager) reportHolder.manager).handlers;
            ReportManager.checkReady(config31);
            analyticsHandler = config31.lastHandler;
            break;
        case 4:
            // As for type 2: a user id picks flaggedHandler, otherwise a non-anonymous call picks
            // altHandler and an anonymous one picks comboHandler.
            if (hasUserId) {
                ReportConfig config41 = ((ReportManager) reportHolder.manager).handlers;
                ReportManager.checkReady(config41);
                analyticsHandler = config41.flaggedHandler;
                break;
            }

             if (!isAnonymous) {
                ReportConfig config42 = ((ReportManager) reportHolder.manager).handlers;
                ReportManager.checkReady(config42);
                analyticsHandler = config42.altHandler;
                break;
            }

             ReportConfig config2x = ((ReportManager) reportHolder.manager).handlers;
            ReportManager.checkReady(config2x);
            analyticsHandler = config2x.comboHandler;
            break;
        default:
            ReportConfig config = ((ReportManager) reportHolder.manager).handlers;
            ReportManager.checkReady(config);
            analyticsHandler = config.otherHandler;
            break;
    }

    // The logging call is chosen by parameter count; with one parameter, the parameter comes
    // before the name.
    int params_size = params.size();
    switch (params_size) {
      case 1:
        analyticsHandler.logArgFirst(params.get(0), name);
        return;
      case 2:
        analyticsHandler.logTwoArgs(name, params.get(0), params.get(1));
        return;
      case 3:
        analyticsHandler.logThreeArgs(
            name, params.get(0), params.get(1), params.get(2));
        return;
      default:
        // With zero parameters, or more than three, only the name is logged and the parameters are
        // dropped.
        analyticsHandler.logBare(name);
    }
  }
}
