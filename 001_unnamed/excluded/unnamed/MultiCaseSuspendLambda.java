/*
 * Packs many small suspend lambdas into one class: the int label chosen at construction selects
 * which body invokeSuspend runs, and firstArg and capturedArg carry that body's inputs. A caller
 * calls invoke(p1, p2), which calls create to build a fresh instance with the same label and the
 * new completion continuation, then starts that copy's invokeSuspend with Unit as the resume
 * value. create either copies both stored inputs or keeps capturedArg and puts p1 into firstArg,
 * depending on the case. The bodies compare versions, run a block bound to a coroutine job, update
 * lifecycle state, lay out banner and native ad views, set web view state, delete cache files
 * under telemetry, dispatch overlays and tear down sessions. Any throwable from a body is rethrown
 * unchecked.
 */
package unnamed;

import ads_mobile_sdk.ActionCoroutine;
import ads_mobile_sdk.ActivityTracker;
import ads_mobile_sdk.AdChoicesView;
import ads_mobile_sdk.AdComponent;
import ads_mobile_sdk.AdComponents;
import ads_mobile_sdk.AdFrame;
import ads_mobile_sdk.AdLoader;
import ads_mobile_sdk.AdPresenter;
import ads_mobile_sdk.AdResources;
import ads_mobile_sdk.AdSessionHolder;
import ads_mobile_sdk.AdViewSession;
import ads_mobile_sdk.AdWebView;
import ads_mobile_sdk.BannerAd;
import ads_mobile_sdk.BannerBinding;
import ads_mobile_sdk.CacheFileRequest;
import ads_mobile_sdk.CacheTelemetryEvent;
import ads_mobile_sdk.CacheWriter;
import ads_mobile_sdk.ClickHandler;
import ads_mobile_sdk.CloseCoroutine;
import ads_mobile_sdk.DetachCoroutine;
import ads_mobile_sdk.ErrorHandling;
import ads_mobile_sdk.ErrorReporter;
import ads_mobile_sdk.FailedResult;
import ads_mobile_sdk.FileCache;
import ads_mobile_sdk.FinishSessionAction;
import ads_mobile_sdk.FlagReaders;
import ads_mobile_sdk.IconAsset;
import ads_mobile_sdk.ImageAsset;
import ads_mobile_sdk.ImpressionTracker;
import ads_mobile_sdk.LoadState;
import ads_mobile_sdk.LockHolder;
import ads_mobile_sdk.Logger;
import ads_mobile_sdk.NativeAdAsset;
import ads_mobile_sdk.NativeAdRenderer;
import ads_mobile_sdk.NativeAdView;
import ads_mobile_sdk.OmidAd;
import ads_mobile_sdk.OmidSession;
import ads_mobile_sdk.OmidSessionHolder;
import ads_mobile_sdk.Overlay;
import ads_mobile_sdk.PassThroughError;
import ads_mobile_sdk.RequestConfig;
import ads_mobile_sdk.ResultError;
import ads_mobile_sdk.SdkLog;
import ads_mobile_sdk.SuccessResult;
import ads_mobile_sdk.TelemetryRegistry;
import ads_mobile_sdk.Tracker;
import ads_mobile_sdk.ValidatorBinding;
import ads_mobile_sdk.VisibilityEvent;
import ads_mobile_sdk.WebViewState;
import ads_mobile_sdk.WrappedCancellation;
import ads_mobile_sdk.WrappedChildFailure;
import ads_mobile_sdk.WrappedError;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

/**
 * Suspend lambda whose body is chosen by {@link #label}; each case runs one captured block.
 */
public final class MultiCaseSuspendLambda extends AbstractSuspendLambda implements SuspendFunction2 {
   /**
    * Selects the body; create and invokeSuspend switch on it with matching case numbers, and any
    * value that matches no case runs the default body that sets a view tracker.
    */
   public final int label;
   /**
    * Not final because create assigns it after construction in the cases whose body reads the
    * invocation argument; in the other cases it holds a value given at construction and the
    * invocation argument is ignored.
    */
   public Object firstArg;
   /**
    * Fixed at construction; create passes it on to the copy cast to the type that case's body
    * expects, so a value of the wrong type fails there with ClassCastException.
    */
   public final Object capturedArg;

   /**
    * Builds an instance whose first input is a lock holder; create uses it for cases 9, 16, 22 and
    * 23.
    */
   public MultiCaseSuspendLambda(Continuation continuation, LockHolder lockHolder, Object capturedArg, int caseIndex) {
      // The 2 matches the two-parameter invoke of SuspendFunction2.
      super(2, continuation);
      this.label = caseIndex;
      this.firstArg = lockHolder;
      this.capturedArg = capturedArg;
   }

   /**
    * The parameter is stored as capturedArg and firstArg stays null; create fills firstArg with
    * the invocation value right after this call for cases 0, 1, 2, 3, 6, 8, 10, 13, 15, 19, 21 and
    * the default.
    */
   public MultiCaseSuspendLambda(Object firstArg, Continuation continuation, int caseIndex) {
      super(2, continuation);
      this.label = caseIndex;
      this.capturedArg = firstArg;
   }

   /**
    * Stores both inputs up front; used for the pair cases, whose copies ignore the invocation
    * value.
    */
   public MultiCaseSuspendLambda(Object firstArg, Object capturedArg, Continuation continuation, int caseIndex) {
      super(2, continuation);
      this.label = caseIndex;
      this.firstArg = firstArg;
      this.capturedArg = capturedArg;
   }

   /**
    * Builds the per-call copy that the body runs on, leaving this instance's own fields unchanged.
    * Each case rebuilds with the same label and the new completion and recasts the stored inputs
    * to its body's types. Single-capture cases then overwrite firstArg with value, so case 0
    * called with some Versioned x compares x against the captured Versioned.
    */
   @Override
   public final Continuation create(Object value, Continuation completion) {
      MultiCaseSuspendLambda lambda;
      switch (this.label) {
         case 0:
            lambda = new MultiCaseSuspendLambda((Versioned)this.capturedArg, completion, 0);
            lambda.firstArg = value;
            return lambda;
         case 1:
            lambda = new MultiCaseSuspendLambda((Block)this.capturedArg, completion, 1);
            lambda.firstArg = value;
            return lambda;
         case 2:
            lambda = new MultiCaseSuspendLambda((LifecycleBinder)this.capturedArg, completion, 2);
            lambda.firstArg = value;
            return lambda;
         case 3:
            lambda = new MultiCaseSuspendLambda((Probe)this.capturedArg, completion, 3);
            lambda.firstArg = value;
            return lambda;
         case 4:
            // Pair cases pass both stored fields and drop value.
            lambda = new MultiCaseSuspendLambda((ArrayList)this.firstArg, (TrackingSet)this.capturedArg, completion, 4);
            return lambda;
         case 5:
            lambda = new MultiCaseSuspendLambda((StateHolder)this.firstArg, (LifecycleState)this.capturedArg, completion, 5);
            return lambda;
         case 6:
            lambda = new MultiCaseSuspendLambda((Set)this.capturedArg, completion, 6);
            lambda.firstArg = value;
            return lambda;
         case 7:
            lambda = new MultiCaseSuspendLambda((AdContainer)this.firstArg, (BannerResource)this.capturedArg, completion, 7);
            return lambda;
         case 8:
            lambda = new MultiCaseSuspendLambda((RequestConfig)this.capturedArg, completion, 8);
            lambda.firstArg = value;
            return lambda;
         case 9:
            // The lock-holder cases use the constructor that takes the continuation first.
            lambda = new MultiCaseSuspendLambda(completion, (LockHolder)this.firstArg, (ViewSetup)this.capturedArg, 9);
            return lambda;
         case 10:
            lambda = new MultiCaseSuspendLambda((VisibilityEvent)this.capturedArg, completion, 10);
            lambda.firstArg = value;
            return lambda;
         case 11:
            lambda = new MultiCaseSuspendLambda((LoadState)this.firstArg, (AdWebView)this.capturedArg, completion, 11);
            return lambda;
         case 12:
            lambda = new MultiCaseSuspendLambda((AdWebView)this.firstArg, (Toolbar)this.capturedArg, completion, 12);
            return lambda;
         case 13:
            lambda = new MultiCaseSuspendLambda((CacheWriter)this.capturedArg, completion, 13);
            lambda.firstArg = value;
            return lambda;
         case 14:
            lambda = new MultiCaseSuspendLambda((NativeAdRenderer)this.firstArg, (NativeAdView)this.capturedArg, completion, 14);
            return lambda;
         case 15:
            lambda = new MultiCaseSuspendLambda((ClickHandler)this.capturedArg, completion, 15);
            lambda.firstArg = value;
            return lambda;
         case 16:
            lambda = new MultiCaseSuspendLambda(completion, (LockHolder)this.firstArg, (BannerEvent)this.capturedArg, 16);
            return lambda;
         case 17:
            lambda = new MultiCaseSuspendLambda((AdWebView)this.firstArg, (ValidatorBinding)this.capturedArg, completion, 17);
            return lambda;
         case 18:
            lambda = new MultiCaseSuspendLambda((CacheFileRequest)this.firstArg, (String)this.capturedArg, completion, 18);
            return lambda;
         case 19:
            lambda = new MultiCaseSuspendLambda((ImpressionTracker)this.capturedArg, completion, 19);
            lambda.firstArg = value;
            return lambda;
         case 20:
            lambda = new MultiCaseSuspendLambda((AdLoader)this.firstArg, (Context)this.capturedArg, completion, 20);
            return lambda;
         case 21:
            lambda = new MultiCaseSuspendLambda((AdFrameHost)this.capturedArg, completion, 21);
            lambda.firstArg = value;
            return lambda;
         case 22:
            lambda = new MultiCaseSuspendLambda(completion, (LockHolder)this.firstArg, (String)this.capturedArg, 22);
            return lambda;
         case 23:
            lambda = new MultiCaseSuspendLambda(completion, (LockHolder)this.firstArg, (TransitionEvent)this.capturedArg, 23);
            return lambda;
         case 24:
            lambda = new MultiCaseSuspendLambda((AdPresenter)this.firstArg, (OverlayPayload)this.capturedArg, completion, 24);
            return lambda;
         case 25:
            lambda = new MultiCaseSuspendLambda((JsonObject)this.firstArg, (NativeAdAsset)this.capturedArg, completion, 25);
            return lambda;
         case 26:
            lambda = new MultiCaseSuspendLambda((OmidSessionHolder)this.firstArg, (OmidAd)this.capturedArg, completion, 26);
            return lambda;
         case 27:
            lambda = new MultiCaseSuspendLambda((ViewParent)this.firstArg, (AdViewSession)this.capturedArg, completion, 27);
            return lambda;
         default:
            // The copy gets label 28, which matches no case in invokeSuspend, so it also runs the
            // default body.
            lambda = new MultiCaseSuspendLambda((ViewTracker)this.capturedArg, completion, 28);
            lambda.firstArg = value;
            return lambda;
      }
   }

   /**
    * Runs one call by creating a fresh copy and starting its body with Unit. Cases that assign the
    * body's return to result hand that value back, such as the Boolean of cases 0 and 6 or the
    * BannerBinding of case 21; the others drop the body's return value and answer Unit.
    */
   @Override
   public final Object invoke(Object p1, Object p2) {
      Object result;
      switch (this.label) {
         case 0:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 1:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 2:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 3:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            throw null;
         case 4:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 5:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 6:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 7:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 8:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 9:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 10:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 11:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 12:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 13:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 14:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 15:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 16:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 17:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 18:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 19:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 20:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 21:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 22:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 23:
            ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            result = Unit.INSTANCE;
            break;
         case 24:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 25:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 26:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         case 27:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
            break;
         default:
            result = ((MultiCaseSuspendLambda)this.create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
      }

      return result;
   }

   /**
    * Each case first calls throwOnFailure, so a failed resume value is rethrown before any work,
    * then reads its inputs from firstArg and capturedArg and returns its value directly.
    */
   @Override
   public final Object invokeSuspend(Object result) {
      try {
         switch (this.label) {
            case 0: {
               ResultKt.throwOnFailure(result);
               Versioned id = (Versioned)this.firstArg;
               // True only for an Upgradable whose version is at most the captured one's: versions
               // 3 against 5 give true, 6 against 5 give false, and a Versioned that is not
               // Upgradable gives false because && stops before comparing.
               return id instanceof Upgradable && id.version <= ((Versioned)this.capturedArg).version;
            }
            case 1: {
               ResultKt.throwOnFailure(result);
               // The scope's context supplies the job that the blocking state is tied to.
               CoroutineContext coroutineContext = ((CoroutineScope)this.firstArg).getCoroutineContext();
               Block block = (Block)this.capturedArg;
               try {
                  if (false) {
                     throw (InterruptedException)null;
                  }
                  // Registering the state as a completion handler on the scope's job lets the
                  // job's completion or cancellation act on the state while the block runs; the
                  // returned handle is kept on the state.
                  BlockingState state = new BlockingState();
                  state.handle = Jobs.invokeOnCompletion(Jobs.getJob(coroutineContext), true, state);
                  // Spin until the blocking state is in a runnable state, then run the block once.
                  while (true) {
                     Unsafe unsafe = UnsafeHolder.unsafe;
                     long offset = BlockingState.stateOffset;
                     // The state int is read volatile through its field offset, so a change made
                     // by the job's handler on another thread is seen.
                     int current = unsafe.getIntVolatile(state, offset);
                     // A state of 0 is confirmed with compareAndSwapInt, which loops back to read
                     // again if the value changed in between; states 2 and 3 go straight to the
                     // block, and any other non-zero state goes to fail.
                     if (current != 0) {
                        if (current != 2 && current != 3) {
                           BlockingState.fail(current);
                           throw null;
                        }
                     } else if (!unsafe.compareAndSwapInt(state, offset, current, 0)) {
                        continue;
                     }
                     try {
                        // The block runs once and the body returns Unit; release in the finally
                        // runs whether the block returns or throws.
                        block.invoke();
                        return Unit.INSTANCE;
                     } finally {
                        state.release();
                     }
                  }
               } catch (InterruptedException e) {
                  // An interrupt caught here surfaces as a CancellationException carrying the
                  // InterruptedException as its cause.
                  throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
               }
            }
            case 2: {
               ResultKt.throwOnFailure(result);
               CoroutineScope scope = (CoroutineScope)this.firstArg;
               LifecycleBinder binder = (LifecycleBinder)this.capturedArg;
               ObserverRegistry registry = binder.registry;
               // The binder goes to the registry only when the current state is at or after
               // INITIALIZED in enum order; otherwise the scope's job is cancelled with no cause.
               if (registry.currentState.compareTo(LifecycleState.INITIALIZED) >= 0) {
                  registry.handleEvent(binder);
               } else {
                  Jobs.cancelJob(scope.getCoroutineContext(), null);
               }

               return Unit.INSTANCE;
            }
            case 3: {
               ResultKt.throwOnFailure(result);
               CoroutineScope scope = (CoroutineScope)this.firstArg;
               throw null;
            }
            case 4: {
               ResultKt.throwOnFailure(result);
               ArrayList items = (ArrayList)this.firstArg;
               TrackingSet tracked = (TrackingSet)this.capturedArg;
               // Walks the list by index; the first non-null element triggers Checks.fail and the
               // body returns null instead of Unit.
               int size = items.size();
               for (int index = 0; index < size; index++) {
                  if (items.get(index) != null) {
                     Checks.fail();
                     return null;
                  }
                  if (!tracked.contains(null)) {
                     tracked.add(null);
                  }
               }

               return Unit.INSTANCE;
            }
            case 5: {
               ResultKt.throwOnFailure(result);
               StateHolder holder = (StateHolder)this.firstArg;
               // The captured state is stored before update so that update sees the new value.
               holder.state = (LifecycleState)this.capturedArg;
               holder.update();
               return Unit.INSTANCE;
            }
            case 6: {
               ResultKt.throwOnFailure(result);
               // Gathers the key field of each entry key in the config's entry map, in the map's
               // iteration order.
               Iterable entryKeys = (Iterable)((KeyedConfig)this.firstArg).getEntries().keySet();
               // collectionSizeOrDefault presizes the list to the iterable's size when it is a
               // collection, and to 10 otherwise.
               ArrayList<Object> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entryKeys, 10));
               for (KeyEntry entry : (Iterable<KeyEntry>)entryKeys) {
                  names.add(entry.key);
               }

               Set requiredKeys = (Set)this.capturedArg;
               // True when the placeholder set is given or any required key is missing.
               boolean missing = false;
               // The placeholder test is by identity, so any other empty set skips the loop and
               // gives false; names {a, b} with required {a, c} give true, and with required {a}
               // give false.
               if (requiredKeys != Placeholders.EMPTY) {
                  for (Object requiredKey : requiredKeys) {
                     if (!names.contains((String)requiredKey)) {
                        missing = true;
                        break;
                     }
                  }
               } else {
                  missing = true;
               }
               return missing;
            }
            case 7: {
               ResultKt.throwOnFailure(result);
               AdContainer container = (AdContainer)this.firstArg;
               BannerResource banner = (BannerResource)this.capturedArg;
               // The activity is only used after layout, to send an event to the activity tracker;
               // a non-activity context skips that step.
               Context context = container.getContext();
               Activity activity;
               if (context instanceof Activity) {
                  activity = (Activity)context;
               } else {
                  activity = null;
               }
               // Old child views are cleared and the new banner is recorded before the container
               // is sized.
               container.removeAllViews();
               container.currentBanner = banner;
               BannerBinding binding = (BannerBinding)banner;
               View bannerView = binding.bannerView;
               AdDimensions dimensions = ((BannerAd)binding.adState.loadedAd.require("The backing field has not yet been initialized.")).getAdDimensions();
               // Without dimensions the minimum size is reset to 0, so a size set for an earlier
               // banner does not carry over to this one.
               if (container.currentBanner == null) {
                  container.setMinimumHeight(0);
                  container.setMinimumWidth(0);
               } else if (dimensions == null) {
                  container.setMinimumHeight(0);
                  container.setMinimumWidth(0);
               } else {
                  // applyDimension with unit 1 (TypedValue.COMPLEX_UNIT_DIP) converts dp to
                  // pixels, so a 50 dp height at density 2.0 gives 100 px; the int cast drops any
                  // fraction.
                  DisplayMetrics heightMetrics = container.getContext().getResources().getDisplayMetrics();
                  container.setMinimumHeight((int)TypedValue.applyDimension(1, dimensions.height, heightMetrics));
                  DisplayMetrics widthMetrics = container.getContext().getResources().getDisplayMetrics();
                  container.setMinimumWidth((int)TypedValue.applyDimension(1, dimensions.width, widthMetrics));
               }
               container.requestLayout();
               if (activity != null) {
                  ((ActivityTracker)((AdComponent)AdComponents.get()).activityTrackerProvider.get()).onActivityEvent(activity, 4);
               }
               // A view can have only one parent and addView throws IllegalStateException for a
               // view that already has one, so a ViewGroup parent is logged with the adapter name
               // and detached first.
               ViewParent parent = bannerView.getParent();
               if (parent instanceof ViewGroup) {
                  String source = ((AdResources)banner).getLoadedAd().getResponseInfo().getAdapterName();
                  SdkLog.warn("Banner view provided from " + source
                        + " already has a parent view. Removing its old parent.", null);
                  ((ViewGroup)parent).removeView(bannerView);
               }
               container.addView(bannerView);
               return Unit.INSTANCE;
            }
            // Cases 8, 15, 19 and the default each store the captured value in a single field of
            // the web view or of its state and return Unit.
            case 8:
               ResultKt.throwOnFailure(result);
               ((AdWebView)this.firstArg).getWebState().config = (RequestConfig)this.capturedArg;
               return Unit.INSTANCE;
            case 9:
               ResultKt.throwOnFailure(result);
               synchronized ((LockHolder)this.firstArg) {}
               return Unit.INSTANCE;
            case 10: {
               ResultKt.throwOnFailure(result);
               WebViewState webState = ((AdWebView)this.firstArg).getWebState();
               boolean visible = ((VisibilityEvent)this.capturedArg).visible;
               // Writes through the state's property delegate, using the descriptor at index 3 of
               // PROPERTIES, rather than assigning a field directly.
               webState.visibleDelegate.setValue(webState, WebViewState.PROPERTIES[3], visible);
               return Unit.INSTANCE;
            }
            // Marks the tracker as loaded and then shows the web view (0 is View.VISIBLE); the
            // previous flag value returned by getAndSet is not used.
            case 11:
               ResultKt.throwOnFailure(result);
               ((LoadState)this.firstArg).tracker.loaded.getAndSet(true);
               ((AdWebView)this.capturedArg).setVisibility(0);
               return Unit.INSTANCE;
            case 12: {
               ResultKt.throwOnFailure(result);
               String url = ((AdWebView)this.firstArg).getUrl();
               Unit outcome;
               // With no URL the subtitle stays unchanged and the body returns null instead of
               // Unit.
               if (url != null) {
                  ((Toolbar)this.capturedArg).setSubtitle(url);
                  outcome = Unit.INSTANCE;
               } else {
                  outcome = null;
               }
               return outcome;
            }
            case 13: {
               ResultKt.throwOnFailure(result);
               SQLiteDatabase database = (SQLiteDatabase)this.firstArg;
               // The database arrives as the invocation value, and the captured writer writes into
               // it.
               CacheWriter.write((CacheWriter)this.capturedArg, database);
               return Unit.INSTANCE;
            }
            case 14: {
               ResultKt.throwOnFailure(result);
               NativeAdRenderer renderer = (NativeAdRenderer)this.firstArg;
               NativeAdView adView = (NativeAdView)this.capturedArg;
               // A missing attribution key or any exception while reading it gives null, so
               // rendering continues without publisher attribution.
               JsonObject assets = renderer.assets;
               NativeAdAsset binding = renderer.binding;
               JsonObject attribution;
               if (assets != null) {
                  try {
                     attribution = assets.getObject("attribution");
                  } catch (Exception e) {
                     attribution = null;
                  }
               } else {
                  attribution = null;
               }

               NativeOverlayContainer nativeOverlayContainer = null;
               if (attribution != null) {
                  boolean attributionAllowed;
                  try {
                     // A missing or unreadable flag counts as false.
                     attributionAllowed = attribution.get("allow_pub_rendering").getBoolean();
                  } catch (Exception e) {
                     attributionAllowed = false;
                  }
                  if (attributionAllowed) {
                     // The publisher's container is used only when the flag is true and the view
                     // with that tag is a NativeOverlayContainer; isAttributionRenderingAllowed
                     // below is true exactly in that case.
                     View taggedView = adView.findViewByTag("3011");
                     if (taggedView instanceof NativeOverlayContainer) {
                        nativeOverlayContainer = (NativeOverlayContainer)taggedView;
                     }
                  }
               }

               boolean isAttributionRenderingAllowed = nativeOverlayContainer != null;
               View rootView = adView.getRootAdView();
               Context context = rootView != null ? rootView.getContext() : null;
               // Without a root view context no AdChoices view is placed, but the media view
               // handling further down still runs.
               if (context != null) {
                  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                  // A provided main view is only repositioned; without one, an icon asset is
                  // wrapped in a new AdChoicesView, and with neither adChoicesView stays null and
                  // nothing is placed.
                  View adChoicesView = binding.mainView;
                  if (adChoicesView != null) {
                     if (!isAttributionRenderingAllowed) {
                        AdChoicesPosition position = binding.position;
                        if (position != null) {
                           // Positions map to parent-corner rules: 9 is ALIGN_PARENT_LEFT, 10
                           // ALIGN_PARENT_TOP, 11 ALIGN_PARENT_RIGHT and 12 ALIGN_PARENT_BOTTOM,
                           // so mapped values 1 to 4 give top-left, bottom-left, bottom-right and
                           // top-right; any other value adds no rule and the view wraps its
                           // content.
                           switch (SwitchMaps.$SwitchMap$unnamed$AdChoicesPosition[position.ordinal()]) {
                           case 1:
                              params.addRule(10);
                              params.addRule(9);
                              break;
                           case 2:
                              params.addRule(12);
                              params.addRule(9);
                              break;
                           case 3:
                              params.addRule(12);
                              params.addRule(11);
                              break;
                           case 4:
                              params.addRule(10);
                              params.addRule(11);
                              break;
                           default:
                              break;
                           }

                           adChoicesView.setLayoutParams(params);
                        }
                     }
                  } else {
                     IconAsset iconAsset = binding.iconAsset;
                     if (iconAsset == null) {
                        adChoicesView = null;
                     } else {
                        if (!isAttributionRenderingAllowed) {
                           AdChoicesPosition position = iconAsset.position;
                           // Same corner mapping; the params go to the new view either way,
                           // carrying no rules when the publisher's container is used.
                           switch (SwitchMaps.$SwitchMap$unnamed$AdChoicesPosition[position.ordinal()]) {
                           case 1:
                              params.addRule(10);
                              params.addRule(9);
                              break;
                           case 2:
                              params.addRule(12);
                              params.addRule(9);
                              break;
                           case 3:
                              params.addRule(12);
                              params.addRule(11);
                              break;
                           case 4:
                              params.addRule(10);
                              params.addRule(11);
                              break;
                           default:
                              break;
                           }
                        }

                        adChoicesView = new AdChoicesView(context, iconAsset, params);
                        AdResources resources = renderer.resources;
                        adChoicesView.setContentDescription((String)resources.getString("gads:ad_choices_content_description",
                              "Ad Choices Icon", FlagReaders.stringValue));
                     }
                  }

                  if (adChoicesView != null) {
                     // The view is detached from any earlier parent before being added again,
                     // because a view can have only one parent.
                     ViewGroup parent = (ViewGroup)adChoicesView.getParent();
                     if (parent != null) {
                        parent.removeView(adChoicesView);
                     }

                     // With the publisher's container, that container's children are replaced by
                     // the view; otherwise the view is wrapped in a new full-size container that
                     // is added to the overlay container, and only if one exists.
                     if (isAttributionRenderingAllowed) {
                        if (nativeOverlayContainer != null) {
                           nativeOverlayContainer.removeAllViews();
                        }

                        if (nativeOverlayContainer != null) {
                           nativeOverlayContainer.addView(adChoicesView);
                        }
                     } else {
                        NativeOverlayContainer container = new NativeOverlayContainer(context);
                        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        container.addView(adChoicesView);
                        ViewGroup overlayContainer = adView.getOverlayContainer();
                        if (overlayContainer != null) {
                           overlayContainer.addView(container);
                        }
                     }

                     adView.tagView(adChoicesView, "3012");
                  }
               }

               // The media view is the view with that tag only when it is a ViewGroup; otherwise
               // it is null.
               View mediaTaggedView = adView.findViewByTag("3010");
               ViewGroup mediaView = mediaTaggedView instanceof ViewGroup ? (ViewGroup)mediaTaggedView : null;
               // The action coroutine is launched in the renderer's scope with the media view even
               // when that view is null.
               Launches.launch(renderer.scope, null, new ActionCoroutine(renderer, mediaView, null, 5), 3);
               if (mediaView != null) {
                  // If the renderer can render into the media view, only the click view's listener
                  // is set; otherwise the media view is emptied and, when the main image has a
                  // drawable, filled with a full-size ImageView of it.
                  if (renderer.canRenderInto(mediaView)) {
                     AdWebView webView = binding.clickView;
                     if (webView != null) {
                        webView.listener = new IndexedCallback(17, adView);
                     }
                  } else {
                     mediaView.removeAllViews();
                     View mediaRootView = adView.getRootAdView();
                     if (mediaRootView != null) {
                        Context mediaContext = mediaRootView.getContext();
                        ImageAsset image = renderer.mediaContent.details.image;
                        Drawable drawable;
                        if (image != null) {
                           drawable = image.drawable;
                        } else {
                           drawable = null;
                        }
                        if (drawable != null) {
                           ImageView imageView = new ImageView(mediaContext);
                           imageView.setImageDrawable(drawable);
                           ImageView.ScaleType scaleType = adView.getScaleType();
                           // The ad view's scale type wins, and the renderer's default applies
                           // when it is null.
                           imageView.setScaleType(scaleType == null ? NativeAdRenderer.DEFAULT_SCALE_TYPE : scaleType);
                           imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                           mediaView.addView(imageView);
                        }
                     }
                  }
               }

               return Unit.INSTANCE;
            }
            case 15:
               ResultKt.throwOnFailure(result);
               ((AdWebView)this.firstArg).clickHandler = (ClickHandler)this.capturedArg;
               return Unit.INSTANCE;
            case 16:
               ResultKt.throwOnFailure(result);
               synchronized ((LockHolder)this.firstArg) {}
               return Unit.INSTANCE;
            case 17: {
               ResultKt.throwOnFailure(result);
               View webView = (AdWebView)this.firstArg;
               // 8 is View.GONE, which hides the validator view before it is removed.
               webView.setVisibility(8);
               ValidatorBinding validatorBinding = (ValidatorBinding)this.capturedArg;
               // Two window managers are tried: the one held by the binding's reference, and the
               // one from the activity found through the session's root ad view; either may be
               // null and is then skipped.
               ViewManager windowManager = (WindowManager)validatorBinding.windowHolder.ref.get();
               AdViewHandle handle = (AdViewHandle)((AdSessionHolder)validatorBinding.sessionProvider.get()).viewRef.get();
               Context context;
               View view;
               if (handle != null && (view = ((NativeAdView)handle).getRootAdView()) != null) {
                  context = view.getContext();
               } else {
                  context = null;
               }
               Context activity;
               if (context instanceof Activity) {
                  activity = (Activity)context;
               } else {
                  activity = null;
               }
               ViewManager activityWindowManager;
               if (activity != null) {
                  activityWindowManager = (WindowManager)activity.getSystemService(WindowManager.class);
               } else {
                  activityWindowManager = null;
               }
               // A non-null window token means the view is attached to a window, so removal is
               // attempted only then; an unattached view is only logged.
               if (webView.getWindowToken() != null) {
                  if (windowManager != null) {
                     windowManager.removeView(webView);
                  }

                  if (activityWindowManager != null) {
                     activityWindowManager.removeView(webView);
                  }
               } else {
                  Logger.log("Failed to remove validator from WindowManager", null, 6);
               }

               return Unit.INSTANCE;
            }
            case 18: {
               ResultKt.throwOnFailure(result);
               FileCache cache = ((CacheFileRequest)this.firstArg).cacheStore;
               String filename = (String)this.capturedArg;
               // The telemetry tracker spans the deletion; it is closed directly after a normal
               // finish and through closeFinally after a failure.
               Tracker tracker = TelemetryRegistry.createTracker(CacheTelemetryEvent.CUI_NAME_PERSISTENT_CACHE_FILE_DELETE,
                     TelemetryScopes.DEFAULT, true);
               Object outcome;
               try {
                  deletion: {
                     // The directory check is cached: once the directory is found, initialized
                     // stays true and later calls skip exists, while a missing directory is
                     // checked again on each call.
                     if (!cache.initialized) {
                        cache.initialized = cache.directory.exists();
                        if (!cache.initialized) {
                           outcome = new FailedResult("Cache directory not found", 1);
                           break deletion;
                        }
                     }
                     // The possible outcomes are a null resolved file, a missing file, a
                     // successful delete, or a delete that returns false; every FailedResult,
                     // including the missing-directory one, is logged before it is returned.
                     File file = cache.resolveFile(filename);
                     if (file == null) {
                        outcome = new FailedResult("Invalid filename", 1);
                     } else if (!file.exists()) {
                        outcome = new FailedResult("File not found", 1);
                     } else if (file.delete()) {
                        outcome = new SuccessResult(Unit.INSTANCE);
                     } else {
                        outcome = new FailedResult("Failed to delete file", 1);
                     }
                  }

                  if (outcome instanceof ResultError) {
                     Logger.log((ResultError)outcome, false);
                  }
               } catch (Throwable failure) {
                  // Every failure is recorded as an exception; a CancellationFailure is then
                  // rethrown as is, without recordFailure, ChildFailure and CancellationException
                  // are wrapped in their own types, a PassThroughError is rethrown unchanged, and
                  // anything else becomes a WrappedError.
                  try {
                     tracker.recordException(failure);
                     if (failure instanceof CancellationFailure) {
                        throw failure;
                     }

                     tracker.recordFailure(failure);
                     if (failure instanceof ChildFailure) {
                        throw new WrappedChildFailure((ChildFailure)failure);
                     }

                     if (failure instanceof CancellationException) {
                        throw new WrappedCancellation((CancellationException)failure);
                     }

                     if (failure instanceof PassThroughError) {
                        throw failure;
                     }

                     throw new WrappedError(failure);
                  } catch (Throwable rethrown) {
                     // Closes the tracker with the thrown error attached and lets that error
                     // propagate.
                     try {
                        throw rethrown;
                     } finally {
                        ResultKt.closeFinally(tracker, rethrown);
                     }
                  }
               }
               tracker.close();
               return outcome;
            }
            case 19:
               ResultKt.throwOnFailure(result);
               ((AdWebView)this.firstArg).getWebState().sessionConfig = (ImpressionTracker)this.capturedArg;
               return Unit.INSTANCE;
            case 20: {
               ResultKt.throwOnFailure(result);
               AdLoader loader = (AdLoader)this.firstArg;
               Context context = (Context)this.capturedArg;
               loader.attach(context);
               return Unit.INSTANCE;
            }
            case 21: {
               ResultKt.throwOnFailure(result);
               BannerAd ad = (BannerAd)this.firstArg;
               AdFrameHost host = (AdFrameHost)this.capturedArg;
               // The presenter's adFrame must already be set; when it is null, throwUninitialized
               // reports the property by the name adFrame.
               AdFrame adFrame = ((AdPresenter)((LazyProvider)host.adFrameProvider).get()).adFrame;
               if (adFrame == null) {
                  PropertyChecks.throwUninitialized("adFrame");
                  throw null;
               }

               // The provider is read again for the presenter handed to the binding, and the new
               // BannerBinding is this body's return value.
               AdPresenter presenter = (AdPresenter)((LazyProvider)host.adFrameProvider).get();
               return new BannerBinding(ad, adFrame, presenter);
            }
            case 22:
               ResultKt.throwOnFailure(result);
               synchronized ((LockHolder)this.firstArg) {}
               return Unit.INSTANCE;
            case 23:
               ResultKt.throwOnFailure(result);
               synchronized ((LockHolder)this.firstArg) {}
               return Unit.INSTANCE;
            case 24: {
               // Each launch scope combines the main context with this coroutine's context and
               // then drops the entries under the job, dispatcher and handler keys, so the
               // launched work carries no job from this coroutine.
               JobKey jobKey = JobKey.KEY;
               DispatcherKey dispatcherKey = DispatcherKey.INSTANCE;
               ElementKey handlerKey = ErrorHandling.HANDLER_KEY;
               ResultKt.throwOnFailure(result);
               AdPresenter presenter = (AdPresenter)this.firstArg;
               Overlay overlay = presenter.overlay;
               // With an overlay present, one coroutine runs the payload action and another closes
               // the overlay; without one, the presenter is detached instead.
               if (overlay != null) {
                  OverlayPayload payload = (OverlayPayload)this.capturedArg;
                  DispatcherContext mainContext = AdDispatchers.main;
                  Launches.launch(ScopeFactory.create(mainContext.plus(getContext()).minusKey(handlerKey).minusKey(dispatcherKey).minusKey(jobKey)), null,
                        new ActionCoroutine(null, overlay, payload), 3);
                  Launches.launch(ScopeFactory.create(mainContext.plus(getContext()).minusKey(handlerKey).minusKey(dispatcherKey).minusKey(jobKey)), null,
                        new CloseCoroutine(overlay, null, 2), 3);
                  // Cleared right after the launches, so the next call takes the detach branch.
                  presenter.overlay = null;
               } else {
                  Launches.launch(ScopeFactory.create(AdDispatchers.main.plus(getContext()).minusKey(handlerKey).minusKey(dispatcherKey).minusKey(jobKey)), null,
                        new DetachCoroutine(presenter, null, 1), 3);
               }

               return Unit.INSTANCE;
            }
            case 25: {
               ResultKt.throwOnFailure(result);
               JsonObject json = (JsonObject)this.firstArg;
               // Falls back to the empty string when the JSON is null or the field is missing or
               // unreadable, so the asset's watermark is overwritten on every run.
               String watermark = "";
               if (json != null) {
                  try {
                     String value = json.get("watermark_overlay_png_base64").getString();
                     watermark = value;
                  } catch (Exception e) {
                  }
               }

               ((NativeAdAsset)this.capturedArg).watermark = watermark;
               return Unit.INSTANCE;
            }
            case 26: {
               ResultKt.throwOnFailure(result);
               OmidSession session = ((OmidSessionHolder)this.firstArg).session;
               OmidAd ad = (OmidAd)this.capturedArg;
               ErrorReporter reporter = session.logger;
               FinishSessionAction action = new FinishSessionAction(ad, 0);
               // Returns Unit when finishing succeeds; an Exception is reported under
               // FinishOmidSession and the body returns null instead of throwing.
               Unit outcome = null;
               try {
                  action.invoke();
                  outcome = Unit.INSTANCE;
               } catch (Exception e) {
                  reporter.report("FinishOmidSession", (Throwable)e);
               }
               return outcome;
            }
            case 27: {
               ResultKt.throwOnFailure(result);
               ViewGroup parent = (ViewGroup)(ViewParent)this.firstArg;
               AdViewSession session = (AdViewSession)this.capturedArg;
               // The banner view leaves its old parent before reattaching; the session attaches to
               // the provider's context, or to its current context when the provider returns none,
               // and the attach result is returned.
               parent.removeView(session.getBannerView());
               Context context = session.provider.getContext();
               return session.attachTo(context == null ? session.currentContext : context);
            }
            // Runs for label 28 from create and for any other value outside 0 to 27, storing the
            // captured view tracker on the web view.
            default:
               ResultKt.throwOnFailure(result);
               ((AdWebView)this.firstArg).viewTracker = (ViewTracker)this.capturedArg;
               return Unit.INSTANCE;
         }
      } catch (Throwable thrown) {
         // Throwables leave unwrapped, including checked ones, even though invokeSuspend declares
         // none.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked throwables without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is what gets thrown; the
      // RuntimeException return type only lets callers write throw sneakyThrow(...), and the
      // method never returns normally.
      throw (T)thrown;
   }
}
