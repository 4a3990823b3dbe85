/*
 * Runs one deferred job chosen by an integer type code, using two untyped slots whose meaning
 * depends on that code. Code 0 performs the full measurement start-up on the worker thread: it
 * builds components, resolves default consent, checks app ids and launches the service. Code 4
 * does the same for the upload side. Codes 1 to 3 hand app info, fetch requests or a newly bound
 * remote service to the service layer. Codes 5 and 6 advance task continuations and report
 * failures, and every other code starts an auth token refresh.
 */
package app.analytics;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import api.ApiCall;
import api.AuthApiClient;
import api.RefreshTokenCall;
import app.AppInstance;
import async.CompletionHandler;
import async.DirectExecutor;
import async.ExecutorHolder;
import async.FailureListener;
import async.MutableTask;
import async.PendingTask;
import async.TaskContinuation;
import async.TaskExecutionException;
import auth.AuthUser;
import auth.TokenRefreshCallback;
import com.google.android.gms.internal.measurement.e9;
import com.google.android.gms.internal.measurement.qc;
import com.google.android.gms.internal.measurement.z9;
import com.google.firebase.auth.FirebaseAuth;
import common.Checks;
import compat.VersionCheck;
import content.ContextHelper;
import platform.AppInfoWrapper;
import refresh.TokenRefresher;
import tokens.TokenResponse;

import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several deferred jobs (measurement start-up, upload start-up, task continuations,
 * token refresh), selected by {@code taskType}.
 */
public final class AnalyticsTaskRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 6 have dedicated cases and any other value, including the 7
     * set by the refresher constructor, falls through to the token refresh.
     */
    public final int taskType;
    /**
     * Job input whose type depends on taskType, such as InitParams for 0, AppInfo for 1 or an app
     * name for the refresh; run casts it without checking.
     */
    public final Object argument;
    /**
     * Object the job acts on or reports to, cast in run according to taskType, for example
     * MeasurementCore for 0 or CompletionHandler for 5 and 6.
     */
    public final Object owner;

	/**
	 * Builds a token refresh job for the named app; an empty name is rejected here rather than
	 * when the job runs.
	 */
	public AnalyticsTaskRunnable(TokenRefresher owner, String argument) {
		this.taskType = 7;
		this.owner = owner;
		Checks.checkNotEmpty(argument);
		this.argument = argument;
	}

	/**
	 * Builds a fetch job: the controller goes into argument and the result reference into owner,
	 * which is the order case 2 casts them back.
	 */
	public AnalyticsTaskRunnable(MeasurementController argument, AtomicReference owner) {
		this.taskType = 2;
		this.argument = argument;
		this.owner = owner;
	}

	/**
	 * General form; the caller must pair taskType with owner and argument objects of the types run
	 * expects for that code.
	 */
	public AnalyticsTaskRunnable(Object owner, int taskType, Object argument) {
		this.taskType = taskType;
		this.argument = argument;
		this.owner = owner;
	}

	/**
	 * Runs under the handler's state lock so the listener cannot change mid-report, and does
	 * nothing once the target has been cleared. The argument task must already hold an exception,
	 * or checkNotNull fails.
	 */
	private final void reportFailure() {
		synchronized (((CompletionHandler) owner).state) {
			Object target = ((CompletionHandler) owner).target;
			if (target != null) {
				FailureListener listener = (FailureListener) target;
				Exception failure = ((PendingTask) argument).getException();
				Checks.checkNotNull(failure);
				listener.onFailure(failure);
			}
		}
	}

	@Override
	public final void run() {
		switch (taskType) {
		case 0: {
			// Measurement start-up; it must run on the scheduler's worker thread, which is checked
			// before any component is created.
			MeasurementCore core = (MeasurementCore) this.owner;
			InitParams params = (InitParams) this.argument;
			WorkerScheduler scheduler = core.scheduler;
			MeasurementCore.checkActive(scheduler);
			scheduler.checkOnWorkerThread();
			// Each new component is registered or initialized before it is stored on the core, so
			// other code never sees a half-built one through these fields.
			LifecycleComponent lifecycle = new LifecycleComponent(core);
			lifecycle.register();
			core.lifecycleComponent = lifecycle;
			long timestamp = params.timestamp;
			AppIdentity newIdentity = new AppIdentity(core, timestamp);
			newIdentity.initialize();
			core.appIdentity = newIdentity;
			LocalDataStore localStore = new LocalDataStore(core);
			localStore.initialize();
			core.localStore = localStore;
			ServiceConnector serviceConnector = new ServiceConnector(core);
			serviceConnector.initialize();
			core.serviceConnector = serviceConnector;
			// Utils, prefs and identity each carry an initialized flag; a second run of this case
			// on the same core throws IllegalStateException instead of initializing twice.
			MeasurementUtils utils = core.utils;
			if (utils.initialized) {
				throw new IllegalStateException("Can't initialize twice");
			}
			utils.onInitialize();
			utils.runtime.initializedCount.incrementAndGet();
			utils.initialized = true;
			MeasurementPrefs prefs = core.prefs;
			if (prefs.initialized) {
				throw new IllegalStateException("Can't initialize twice");
			}
			prefs.onInitialize();
			prefs.runtime.initializedCount.incrementAndGet();
			prefs.initialized = true;
			AppIdentity identity = core.appIdentity;
			if (identity.initialized) {
				throw new IllegalStateException("Can't initialize twice");
			}
			identity.onInitialize();
			identity.runtime.initializedCount.incrementAndGet();
			identity.initialized = true;
			MeasurementLogger logger = core.logger;
			MeasurementCore.checkActive(logger);
			LogChannel infoChannel = logger.info;
			infoChannel.logValue(102001L, "App measurement initialized, version");
			MeasurementCore.checkActive(logger);
			infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
			String appPackage = newIdentity.getAppPackage();
			// The debug-mode hint is only logged when no app id override is set, and its wording
			// depends on whether this package is already the debug app.
			if (TextUtils.isEmpty(core.appIdOverride)) {
				String debugHint;
				if (utils.isDebugApp(appPackage, core.config.debugAppName)) {
					MeasurementCore.checkActive(logger);
					debugHint = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
				} else {
					MeasurementCore.checkActive(logger);
					debugHint = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appPackage;
				}
				infoChannel.log(debugHint);
			}
			MeasurementCore.checkActive(logger);
			logger.debug.log("Debug-level message logging enabled");
			// A count mismatch is only logged as an error; the core is still marked started on the
			// next line.
			int componentCount = core.componentCount;
			AtomicInteger initializedCount = core.initializedCount;
			if (componentCount != initializedCount.get()) {
				MeasurementCore.checkActive(logger);
				logger.error.logValues(componentCount, initializedCount.get(), "Not all components initialized");
			}
			core.started = true;
			// initArgs may be null, so every later read of its bundle first checks for null.
			com.google.android.gms.internal.measurement.w1_2 initArgs = params.initArgs;
			MeasurementCore.checkActive(scheduler);
			scheduler.checkOnWorkerThread();
			qc.a();
			MeasurementUtils measurementUtils = core.utils;
			MeasurementConfig config = core.config;
			// The trigger receiver is registered only when the flag is on and the utils report
			// support; the same test later gates the trigger URI thread.
			if (config.isEnabled(null, Flags.TRIGGER_URIS)) {
				MeasurementCore.checkReady(measurementUtils);
				if (measurementUtils.supportsTriggerUris()) {
					measurementUtils.checkOnWorkerThread();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
					MeasurementCore runtime = measurementUtils.runtime;
					TriggerReceiver receiver = new TriggerReceiver(runtime);
					Context context = runtime.context;
					// Before API 26 the registerReceiver overload without a flags argument is
					// used, so RECEIVER_EXPORTED applies only on newer SDKs.
					if (VersionCheck.isRecentSdk()) {
						ContextHelper.LatestApi.registerReceiver(context, receiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						ContextHelper.Api26.registerReceiver(context, receiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
					} else {
						context.registerReceiver(receiver, intentFilter, null, null);
					}
					measurementUtils.getLogger().debug.log("Registered app receiver");
				}
			}
			MeasurementPrefs measurementPrefs = core.prefs;
			MeasurementCore.checkReady(measurementPrefs);
			// The stored consent is read before any defaults are applied, and it is used as the
			// fallback when no new default is chosen.
			ConsentState storedConsent = measurementPrefs.getConsent();
			z9.a();
			ConsentState.Type analyticsStorage = ConsentState.Type.ANALYTICS_STORAGE;
			ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
			long startTime = core.startTime;
			MeasurementController controller = core.controller;
			int storedSource = storedConsent.source;
			FlagDef<Boolean> manifestConsentFlag = Flags.MANIFEST_CONSENT_STATUS;
			ConsentState consent;
			ConsentState emptyConsent;
			// Both branches follow the same rules; with the flag, manifest defaults are
			// ConsentStatus values where UNINITIALIZED means absent, and without it they are
			// nullable Booleans where null means absent.
			if (config.isEnabled(null, manifestConsentFlag)) {
				ConsentStatus adStorage = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
				ConsentStatus analyticsStatus = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
				// Manifest defaults win when at least one is present and the prefs accept source
				// -10; the consent then carries source -10.
				if ((adStorage != uninitialized || analyticsStatus != uninitialized) && measurementPrefs.allowsConsentSource(-10)) {
					EnumMap enumMap = new EnumMap<>(ConsentState.Type.class);
					enumMap.put(ConsentState.Type.AD_STORAGE, adStorage);
					enumMap.put(analyticsStorage, analyticsStatus);
					consent = new ConsentState(enumMap, -10);
				} else if (TextUtils.isEmpty(core.getAppIdentity().getGmpAppId())
						|| storedSource != 0 && storedSource != 30 && storedSource != 10 && storedSource != 40) {
					Bundle consentBundle;
					// A bundle consent at source 30 is used only when there is no GMP app id,
					// initArgs and its bundle exist, source 30 is accepted and the parsed consent
					// sets something; in every other case consent stays null.
					if (!TextUtils.isEmpty(core.getAppIdentity().getGmpAppId()) || initArgs == null || (consentBundle = initArgs.q) == null || !measurementPrefs.allowsConsentSource(30)
							|| !(consent = ConsentState.fromBundle(30, consentBundle)).hasAnySetting()) {
						consent = null;
					}
				} else {
					// Reached only with a GMP app id and a stored source of 0, 10, 30 or 40, for
					// example 30; an empty consent at source -10 is applied, and consent stays
					// null so the stored value is used below.
					MeasurementCore.checkInitialized(controller);
					emptyConsent = new ConsentState(null, null, -10);
					controller.applyConsent(emptyConsent, startTime, false);
					consent = null;
				}
			} else {
				// Same selection as the flagged branch, but for absent keys it uses null Booleans
				// rather than UNINITIALIZED.
				Boolean adStorage = config.getBoolean("google_analytics_default_allow_ad_storage");
				Boolean analyticsStatus = config.getBoolean("google_analytics_default_allow_analytics_storage");
				if ((adStorage != null || analyticsStatus != null) && measurementPrefs.allowsConsentSource(-10)) {
					consent = new ConsentState(adStorage, analyticsStatus, -10);
				} else if (TextUtils.isEmpty(core.getAppIdentity().getGmpAppId())
						|| storedSource != 0 && storedSource != 30 && storedSource != 10 && storedSource != 40) {
					Bundle consentBundle;
					if (!TextUtils.isEmpty(core.getAppIdentity().getGmpAppId()) || initArgs == null || (consentBundle = initArgs.q) == null || !measurementPrefs.allowsConsentSource(30)
							|| !(consent = ConsentState.fromBundle(30, consentBundle)).hasAnySetting()) {
						consent = null;
					}
				} else {
					MeasurementCore.checkInitialized(controller);
					emptyConsent = new ConsentState(null, null, -10);
					controller.applyConsent(emptyConsent, startTime, false);
					consent = null;
				}
			}
			// A chosen default is applied and persisted only when the persist flag is on;
			// otherwise the stored consent is reused, so setConsentState always receives a value.
			if (consent != null) {
				MeasurementCore.checkInitialized(controller);
				controller.applyConsent(consent, startTime, config.isEnabled(null, Flags.PERSIST_DEFAULT_CONSENT));
			} else {
				consent = storedConsent;
			}
			MeasurementCore.checkInitialized(controller);
			controller.setConsentState(consent);
			int userDataSource = measurementPrefs.getUserDataConsent().source;
			z9.a();
			MeasurementLogger measurementLogger = core.logger;
			// Each break out of this block means a manifest default was applied, so the bundle
			// fallback below is skipped.
			userData: {
				UserDataConsent userDataConsent;
				if (config.isEnabled(null, manifestConsentFlag)) {
					// The ad personalization default is only logged here; it does not change any
					// consent.
					ConsentStatus adPersonalization = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
					if (adPersonalization != uninitialized) {
						MeasurementCore.checkActive(measurementLogger);
						measurementLogger.verbose.logValue(adPersonalization, "Default ad personalization consent from Manifest");
					}
					ConsentStatus adUserData = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
					// The user data default at source -10 is applied only if
					// ConsentState.canOverride allows it against the stored source.
					if (adUserData != uninitialized && ConsentState.canOverride(-10, userDataSource)) {
						MeasurementCore.checkInitialized(controller);
						EnumMap enumMap = new EnumMap<>(ConsentState.Type.class);
						enumMap.put(ConsentState.Type.AD_USER_DATA, adUserData);
						controller.applyUserDataConsent(new UserDataConsent(enumMap, -10, null, null), config.isEnabled(null, Flags.PERSIST_DEFAULT_CONSENT));
						break userData;
					}
				} else {
					Boolean adUserData = config.getBoolean("google_analytics_default_allow_ad_user_data");
					if (adUserData != null && ConsentState.canOverride(-10, userDataSource)) {
						MeasurementCore.checkInitialized(controller);
						userDataConsent = new UserDataConsent(adUserData, -10, null, null);
						controller.applyUserDataConsent(userDataConsent, config.isEnabled(null, Flags.PERSIST_DEFAULT_CONSENT));
						break userData;
					}
				}
				// With a GMP app id and a stored source of 0 or 30 the else branch applies an
				// empty user data consent; otherwise the inner steps act only when the GMP app id
				// is empty.
				if (TextUtils.isEmpty(core.getAppIdentity().getGmpAppId()) || userDataSource != 0 && userDataSource != 30) {
					if (TextUtils.isEmpty(core.getAppIdentity().getGmpAppId()) && initArgs != null) {
						Bundle consentBundle = initArgs.q;
						if (consentBundle != null && ConsentState.canOverride(30, userDataSource)) {
							UserDataConsent bundleConsent = UserDataConsent.fromBundle(30, consentBundle);
							if (bundleConsent.hasAnySetting()) {
								MeasurementCore.checkInitialized(controller);
								controller.applyUserDataConsent(bundleConsent, config.isEnabled(null, Flags.PERSIST_DEFAULT_CONSENT));
							}
						}
					}
					if (TextUtils.isEmpty(core.getAppIdentity().getGmpAppId()) && initArgs != null) {
						Bundle consentBundle = initArgs.q;
						// The allow_personalized_ads property is set from the bundle only while
						// the stored ad personalization preference is still unset.
						if (consentBundle != null && measurementPrefs.adPersonalization.get() == null) {
							Boolean allowPersonalizedAds = UserDataConsent.readAdPersonalization(consentBundle);
							if (allowPersonalizedAds != null) {
								MeasurementCore.checkInitialized(controller);
								String value = allowPersonalizedAds.toString();
								controller.setUserProperty(initArgs.o, "allow_personalized_ads", value, false);
							}
						}
					}
				} else {
					MeasurementCore.checkInitialized(controller);
					userDataConsent = new UserDataConsent((Boolean) null, -10, null, null);
					controller.applyUserDataConsent(userDataConsent, config.isEnabled(null, Flags.PERSIST_DEFAULT_CONSENT));
				}
			}
			Boolean tcfEnabled = config.getBoolean("google_analytics_tcf_data_enabled");
			// TCF handling is on unless the manifest sets the key to false; a missing key gives
			// null, which counts as enabled.
			if (tcfEnabled == null || tcfEnabled) {
				MeasurementCore.checkActive(measurementLogger);
				measurementLogger.debug.log("TCF client enabled.");
				MeasurementCore.checkInitialized(controller);
				controller.checkOnWorkerThread();
				controller.getLogger().debug.log("Register tcfPrefChangeListener.");
				// The listener and its deferred task are created once and reused, while
				// registration and applying the TCF preferences happen on every start.
				if (controller.prefListener == null) {
					MeasurementCore runtime = controller.runtime;
					controller.tcfTask = new DeferredTask(controller, runtime, 0);
					controller.prefListener = new TcfPreferenceListener(controller);
				}
				controller.getPrefs().getTcfPreferences().registerOnSharedPreferenceChangeListener(controller.prefListener);
				MeasurementCore.checkInitialized(controller);
				controller.applyTcfPreferences();
			}
			LongPref firstOpenTime = measurementPrefs.firstOpenTime;
			// Zero means no first open has been recorded, so the first start persists startTime
			// and later starts keep it.
			if (firstOpenTime.get() == 0L) {
				MeasurementCore.checkActive(measurementLogger);
				measurementLogger.verbose.logValue(startTime, "Persisting first open");
				firstOpenTime.set(startTime);
			}
			MeasurementCore.checkInitialized(controller);
			ResetPolicy resetPolicy = controller.resetPolicy;
			// The pending record is cleared only when the policy is enabled and reports that a
			// reset is due.
			if (resetPolicy.isEnabled() && resetPolicy.shouldReset()) {
				MeasurementPrefs policyPrefs = resetPolicy.runtime.prefs;
				MeasurementCore.checkReady(policyPrefs);
				policyPrefs.pendingRecord.set(null);
			}
			startup: {
				// When uploads are impossible this only logs diagnostics, and only if measurement
				// is enabled; execution then continues to the trigger and init-complete steps
				// after the block.
				if (!core.canUpload()) {
					if (core.isMeasurementEnabled()) {
						MeasurementCore.checkReady(measurementUtils);
						if (!measurementUtils.hasPermission("android.permission.INTERNET")) {
							MeasurementCore.checkActive(measurementLogger);
							measurementLogger.error.log("App is missing INTERNET permission");
						}
						if (!measurementUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
							MeasurementCore.checkActive(measurementLogger);
							measurementLogger.error.log("App is missing ACCESS_NETWORK_STATE permission");
						}
						Context appContext = core.context;
						if (!AppInfoWrapper.get(appContext).isInstantApp() && !config.isTestEnvironment()) {
							if (!MeasurementUtils.isReceiverEnabled(appContext)) {
								MeasurementCore.checkActive(measurementLogger);
								measurementLogger.error.log("AppMeasurementReceiver not registered/enabled");
							}
							if (!MeasurementUtils.isServiceEnabled(appContext)) {
								MeasurementCore.checkActive(measurementLogger);
								measurementLogger.error.log("AppMeasurementService not registered/enabled");
							}
						}
						MeasurementCore.checkActive(measurementLogger);
						measurementLogger.error.log("Uploading is not possible. App measurement disabled");
					}
				} else {
					// The GMP app id is rechecked several times in this block because the AdMob
					// app id can stand in for it.
					boolean noGmpAppId = TextUtils.isEmpty(core.getAppIdentity().getGmpAppId());
					StringPref appInstanceId = measurementPrefs.appInstanceId;
					appIds: {
						// The id comparison and storage are skipped only when both the GMP and the
						// AdMob app ids are empty.
						if (noGmpAppId) {
							AppIdentity admobSource = core.getAppIdentity();
							admobSource.checkInitialized();
							if (TextUtils.isEmpty(admobSource.admobAppId)) {
								break appIds;
							}
						}
						core.ensureStarted();
						String gmpAppId = core.getAppIdentity().getGmpAppId();
						measurementPrefs.checkOnWorkerThread();
						String storedGmpAppId = measurementPrefs.getPreferences().getString("gmp_app_id", null);
						AppIdentity currentIdentity = core.getAppIdentity();
						currentIdentity.checkInitialized();
						String admobAppId = currentIdentity.admobAppId;
						measurementPrefs.checkOnWorkerThread();
						// A changed id pair wipes all prefs except the collection flag, resets the
						// database and the service connection, restarts first open at startTime
						// and drops the app instance id.
						if (MeasurementUtils.hasAppIdChanged(gmpAppId, storedGmpAppId, admobAppId, measurementPrefs.getPreferences().getString("admob_app_id", null))) {
							MeasurementCore.checkActive(measurementLogger);
							measurementLogger.info.log("Rechecking which service to use due to a GMP App Id change");
							measurementPrefs.checkOnWorkerThread();
							// Read before the clear below, because the clear erases it and it is
							// written back afterwards.
							Boolean collectionEnabled = measurementPrefs.getCollectionEnabled();
							SharedPreferences.Editor edit = measurementPrefs.getPreferences().edit();
							edit.clear();
							edit.apply();
							if (collectionEnabled != null) {
								measurementPrefs.setCollectionEnabled(collectionEnabled);
							}
							MeasurementCore.checkInitialized(core.localStore);
							core.localStore.resetDatabase();
							core.serviceConnector.resetState();
							core.serviceConnector.restart();
							firstOpenTime.set(startTime);
							appInstanceId.set(null);
						}
						// The current ids are saved so that the next start compares against them.
						String newGmpAppId = core.getAppIdentity().getGmpAppId();
						measurementPrefs.checkOnWorkerThread();
						SharedPreferences.Editor gmpEdit = measurementPrefs.getPreferences().edit();
						gmpEdit.putString("gmp_app_id", newGmpAppId);
						gmpEdit.apply();
						AppIdentity latestIdentity = core.getAppIdentity();
						latestIdentity.checkInitialized();
						String newAdmobAppId = latestIdentity.admobAppId;
						measurementPrefs.checkOnWorkerThread();
						SharedPreferences.Editor admobEdit = measurementPrefs.getPreferences().edit();
						admobEdit.putString("admob_app_id", newAdmobAppId);
						admobEdit.apply();
					}
					// Without granted analytics storage the stored app instance id is cleared
					// before it is passed to the controller.
					if (!measurementPrefs.getConsent().isGranted(analyticsStorage)) {
						appInstanceId.set(null);
					}
					MeasurementCore.checkInitialized(controller);
					controller.setAppInstanceId(appInstanceId.get());
					MeasurementCore.checkReady(measurementUtils);
					// Remote Config is detected by trying to load its class through the app's
					// class loader.
					boolean hasRemoteConfig = false;
					try {
						measurementUtils.runtime.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
						hasRemoteConfig = true;
					} catch (ClassNotFoundException unused) {
						// Remote Config is not part of the app
					}
					// Stored feature rollouts are cleared only when Remote Config is absent and
					// the rollout string is non-empty.
					if (!hasRemoteConfig) {
						StringPref featureRollouts = measurementPrefs.featureRollouts;
						if (!TextUtils.isEmpty(featureRollouts.get())) {
							MeasurementCore.checkActive(measurementLogger);
							measurementLogger.warning.log("Remote config removed with active feature rollouts");
							featureRollouts.set(null);
						}
					}
					// With neither app id present, the collection setup and app launch below are
					// skipped.
					if (TextUtils.isEmpty(core.getAppIdentity().getGmpAppId())) {
						AppIdentity fallbackIdentity = core.getAppIdentity();
						fallbackIdentity.checkInitialized();
						if (TextUtils.isEmpty(fallbackIdentity.admobAppId)) {
							break startup;
						}
					}
					boolean measurementEnabled = core.isMeasurementEnabled();
					SharedPreferences sharedPreferences = measurementPrefs.defaultPreferences;
					// Deferred collection is recorded as the inverse of the enabled state, and
					// only when neither the prefs nor the manifest already hold a setting.
					if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) && !config.hasManifestCollectionSetting()) {
						measurementPrefs.setDeferredCollection(!measurementEnabled);
					}
					if (measurementEnabled) {
						MeasurementCore.checkInitialized(controller);
						controller.onCollectionEnabled();
					}
					SessionTracker sessionTracker = core.sessionTracker;
					MeasurementCore.checkInitialized(sessionTracker);
					sessionTracker.monitor.start();
					// A value request is issued through the service connector before the
					// app-launch task is queued with the stored default parameters.
					core.getServiceConnector().requestValue(new AtomicReference<>());
					ServiceConnector launchConnector = core.getServiceConnector();
					Bundle defaultParams = measurementPrefs.defaultParams.get();
					launchConnector.checkOnWorkerThread();
					launchConnector.checkInitialized();
					AppInfo appInfo = launchConnector.buildAppInfo(false);
					launchConnector.runOnService(new AppLaunchTask(launchConnector, appInfo, defaultParams));
				}
			}
			qc.a();
			// The trigger URI work runs on its own new thread instead of the worker thread.
			if (config.isEnabled(null, Flags.TRIGGER_URIS)) {
				MeasurementCore.checkReady(measurementUtils);
				if (measurementUtils.supportsTriggerUris()) {
					MeasurementCore.checkInitialized(controller);
					TriggerUriTask triggerUriTask = new TriggerUriTask(controller, 0);
					new Thread(triggerUriTask).start();
				}
			}
			// Set last, after every path through the start-up, including the one where uploads are
			// impossible.
			measurementPrefs.initComplete.set(true);
			return;
		}
		// The uploader is made ready first and must be on its worker thread and started; app info
		// without an app id is rejected before it is handled.
		case 1: {
			((ServiceBridge) this.owner).uploader.ensureInitialized();
			UploadController uploader = ((ServiceBridge) this.owner).uploader;
			AppInfo appInfo = (AppInfo) this.argument;
			uploader.getScheduler().checkOnWorkerThread();
			uploader.checkStarted();
			Checks.checkNotEmpty(appInfo.appId);
			uploader.handleAppInfo(appInfo);
			return;
		}
		// Session parameters default to an empty Bundle, so the fetch task always gets a non-null
		// one; the result reference in owner is handed to FetchTask to fill.
		case 2: {
			MeasurementController controller = (MeasurementController) this.argument;
			AtomicReference result = (AtomicReference) this.owner;
			Bundle sessionParams = controller.getPrefs().sessionParams.get();
			ServiceConnector connector = controller.getServiceConnector();
			if (sessionParams == null) {
				sessionParams = new Bundle();
			}
			connector.checkOnWorkerThread();
			connector.checkInitialized();
			AppInfo appInfo = connector.buildAppInfo(false);
			connector.runOnService(new FetchTask(connector, result, appInfo, sessionParams));
			return;
		}
		case 3:
			// Holding the connection lock clears the connecting flag and installs the service as
			// one step, so the service is adopted only when the connector is not already
			// connected.
			synchronized ((RemoteServiceConnection) this.owner) {
				((RemoteServiceConnection) this.owner).connecting = false;
				ServiceConnector serviceConnector = ((RemoteServiceConnection) this.owner).connector;
				if (!serviceConnector.isConnected()) {
					MeasurementLogger connectionLogger = serviceConnector.getLogger();
					connectionLogger.debug.log("Connected to remote service");
					ServiceConnector connector = ((RemoteServiceConnection) this.owner).connector;
					RemoteService remoteService = (RemoteService) this.argument;
					connector.checkOnWorkerThread();
					Checks.checkNotNull(remoteService);
					// The service must be stored before flushQueue, so the queued work can find a
					// connected service.
					connector.service = remoteService;
					connector.onServiceConnected();
					connector.flushQueue();
				}
				return;
			}
		// Upload start-up must run on the scheduler's worker thread. It builds the components in
		// order, logs an error if any failed to count as initialized, then marks the controller
		// started before any store work.
		case 4: {
			UploadController uploadController = (UploadController) this.owner;
			uploadController.getScheduler().checkOnWorkerThread();
			uploadController.uploadSupport = new UploadSupport(uploadController);
			MeasurementStore store = new MeasurementStore(uploadController);
			store.initialize();
			uploadController.store = store;
			MeasurementConfig uploadConfig = uploadController.getConfig();
			ConfigProvider configProvider = uploadController.configProvider;
			Checks.checkNotNull(configProvider);
			// The config needs the controller's provider, which must be non-null.
			uploadConfig.configProvider = configProvider;
			UploadPrefs uploadPrefs = new UploadPrefs(uploadController);
			uploadPrefs.initialize();
			uploadController.uploadPrefs = uploadPrefs;
			UploadValidator validator = new UploadValidator(uploadController);
			validator.initialize();
			uploadController.validator = validator;
			UploadScheduler uploadScheduler = new UploadScheduler(uploadController);
			uploadScheduler.initialize();
			uploadController.uploadScheduler = uploadScheduler;
			SessionStore sessionStore = new SessionStore(uploadController);
			sessionStore.initialize();
			uploadController.sessionStore = sessionStore;
			uploadController.batchBuilder = new BatchBuilder(uploadController);
			if (uploadController.componentCount != uploadController.initializedCount) {
				MeasurementLogger uploadLogger = uploadController.getLogger();
				uploadLogger.error.logValues(uploadController.componentCount, uploadController.initializedCount, "Not all upload components initialized");
			}
			uploadController.started = true;
			uploadController.getScheduler().checkOnWorkerThread();
			MeasurementStore preparedStore = uploadController.store;
			UploadController.checkInitialized(preparedStore);
			preparedStore.prepare();
			MeasurementStore triggerStore = uploadController.store;
			UploadController.checkInitialized(triggerStore);
			triggerStore.checkOnWorkerThread();
			triggerStore.checkInitialized();
			if (triggerStore.isTriggerStoreEnabled()) {
				FlagDef<Long> maxAge = Flags.TRIGGER_URI_MAX_AGE;
				// A max age of zero turns off pruning of stale trigger URIs.
				if (maxAge.get(null).longValue() != 0L) {
					SQLiteDatabase database = triggerStore.getDatabase();
					String[] selectionArgs = new String[2];
					selectionArgs[0] = String.valueOf(System.currentTimeMillis());
					selectionArgs[1] = String.valueOf(maxAge.get(null));
					// A row is deleted when its time differs from now by more than the max age;
					// with now 5000 and max age 1000, a timestamp of 3500 (gap 1500) is deleted
					// and 4500 (gap 500) is kept, and far-future timestamps are deleted as well.
					int rowsDeleted = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", selectionArgs);
					if (rowsDeleted > 0) {
						MeasurementLogger storeLogger = triggerStore.getLogger();
						storeLogger.verbose.logValue(rowsDeleted, "Deleted stale trigger uris. rowsDeleted");
					}
				}
			}
			// Zero means no first run is recorded yet, so only the first start writes the current
			// time.
			if (uploadController.uploadPrefs.firstRunTime.get() == 0L) {
				LongPref firstRunTime = uploadController.uploadPrefs.firstRunTime;
				firstRunTime.set(System.currentTimeMillis());
			}
			// Pending work is processed only after the store is prepared and pruned.
			uploadController.processPending();
			return;
		}
		// Applies the continuation stored in the handler's state to the finished task and forwards
		// any error to the target task.
		case 5: {
			CompletionHandler handler = (CompletionHandler) this.owner;
			PendingTask nextTask;
			try {
				nextTask = ((TaskContinuation) handler.state).apply((PendingTask) this.argument);
			} catch (TaskExecutionException e) {
				// A wrapped cause that is an Exception is unwrapped; otherwise the wrapper itself
				// becomes the target's exception.
				if (!(e.getCause() instanceof Exception)) {
					((MutableTask) handler.target).setException(e);
					return;
				} else {
					((MutableTask) handler.target).setException((Exception) e.getCause());
					return;
				}
			} catch (Exception e2) {
				((MutableTask) handler.target).setException(e2);
				return;
			}
			// A null continuation result is reported as a NullPointerException through the handler
			// rather than thrown.
			if (nextTask == null) {
				handler.onFailure(new NullPointerException("Continuation returned null"));
				return;
			}
			// The handler listens for success, failure and cancellation of the next task on the
			// direct executor, which chains the result to the target.
			DirectExecutor executor = ExecutorHolder.direct;
			nextTask.addSuccessListener(executor, handler);
			nextTask.addFailureListener(executor, handler);
			nextTask.addCanceledListener(executor, handler);
			return;
		}
		case 6:
			reportFailure();
			return;
		default: {
			FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(AppInstance.getInstance((String) this.argument));
			AuthUser user = firebaseAuth.f;
			// Without a signed-in user nothing happens. Otherwise a refresh call is built from the
			// user's refresh token, sent through the auth API client, and given a completion
			// listener built around this runnable.
			if (user != null) {
				TokenResponse tokenResponse = user.getTokenResponse();
				String refreshToken = tokenResponse.refreshToken;
				TokenRefreshCallback refreshCallback = new TokenRefreshCallback(firebaseAuth);
				AuthApiClient apiClient = firebaseAuth.e;
				ApiCall apiCall = new RefreshTokenCall(refreshToken);
				apiCall.setApp(firebaseAuth.a);
				apiCall.user = user;
				apiCall.callback = refreshCallback;
				apiCall.resultCallback = refreshCallback;
				PendingTask refreshTask = apiClient.execute(apiClient.prepare(apiCall), apiCall);
				TokenRefresher.logger.info("Token refreshing started");
				refreshTask.addCompletionListener(new e9(4, this));
			}
			return;
		}
		}
	}
}
