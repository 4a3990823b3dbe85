/*
 * Robolectric tests that start a full MeasurementCore for the test app and check start-up logging,
 * the uploader's database, trigger URIs, reconnection, session values, consent sources, app id
 * changes, permissions and TCF handling. Manifest metadata and permissions are edited through the
 * shadow package manager before each start. settle drains the core's and the uploader's loopers so
 * posted work finishes. Assertions read the uploader's SQLite store and the FA log tag.
 */
package app.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.internal.measurement.w1_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MeasurementCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConsentState.Type analytics = ConsentState.Type.ANALYTICS_STORAGE;

    @Before
    public void setUp() {
        // Every start needs this app id. consentDefaultsBySource clears it and later puts it back
        // on purpose.
        meta().putString("google_app_id", "1:app");
    }

    private PackageInfo info() {
        // The internal mutable package info is what lets a test change metadata and requested
        // permissions after the app exists.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private Bundle meta() {
        ApplicationInfo info = info().applicationInfo;
        // The bundle is created on first use, since the package may have no metadata.
        return info.metaData == null ? info.metaData = new Bundle() : info.metaData;
    }

    private MeasurementCore start(w1_2 args) {
        // args may be null, as most tests pass it.
        MeasurementCore core = new MeasurementCore(app, new InitParams(1L, args));
        settle(core);
        return core;
    }

    private void settle(MeasurementCore core) {
        // Three rounds, because work on one looper can post to the other: the core's worker first,
        // then the uploader's worker.
        for (int i = 0; i < 3; i++) {
            shadowOf(core.scheduler.getLooper()).idle();
            // Before a service exists there is no uploader to drain.
            if (core.serviceConnector.service != null) {
                shadowOf(uploader(core).getScheduler().getLooper()).idle();
            }
        }
    }

    private UploadController uploader(MeasurementCore core) {
        // The uploader is reached by casting the service to ServiceBridge, so these tests depend
        // on that bridge being the connected service.
        return ((ServiceBridge) core.serviceConnector.service).uploader;
    }

    private long count(MeasurementCore core, String sql) {
        // longForQuery returns the first column of the first row, so each query must yield one
        // row.
        return DatabaseUtils.longForQuery(uploader(core).store.getDatabase(), sql, null);
    }

    private boolean logged(String text) {
        // Matches substrings, so a log message only needs to contain the text.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startUpReachesUploader() throws Exception {
        MeasurementCore core = start(null);
        // Checks the version, app and debug-logging lines at start-up.
        for (String text : new String[] {"initialized, version: 102001", "analytics.app " + app.getPackageName(), "Debug-level message logging enabled"}) {
            assertTrue(text, logged(text));
        }
        assertFalse(logged("Not all components initialized"));
        // One start leaves exactly one pending launch for the app.
        assertEquals(1, count(core, "SELECT pending FROM apps WHERE gmp_app_id = '1:app'"));
        app.sendBroadcast(new Intent(TriggerReceiver.ACTION).putExtra("trigger_uri", "https://t.example"));
        // Delivers the broadcast on the main looper. The receiver then starts a plain thread,
        // which is why the loop below polls.
        shadowOf(Looper.getMainLooper()).idle();
        // Up to 50 tries 20 ms apart, about one second, settling each time because the thread
        // posts its work to the core's worker.
        for (int i = 0; i < 50 && count(core, "SELECT count(*) FROM trigger_uris") == 0; i++) {
            Thread.sleep(20);
            settle(core);
        }
        assertEquals(1, count(core, "SELECT count(*) FROM trigger_uris"));
    }

    @Test
    public void serviceIsAdoptedOnce() {
        MeasurementCore core = start(null);
        ServiceConnector connector = core.serviceConnector;
        RemoteService service = connector.service;
        // A connection created after the service is set must end up not connecting and must leave
        // the original service in place.
        RemoteServiceConnection late = new RemoteServiceConnection(connector);
        settle(core);
        assertFalse(late.connecting);
        assertSame(service, connector.service);
        // resetState clears the service, so the next runOnService queues its task and reconnects.
        // The task must then see a new, different service.
        connector.resetState();
        AtomicReference<Object> queued = new AtomicReference<>();
        core.scheduler.post(() -> connector.runOnService(() -> queued.set(connector.service)));
        settle(core);
        assertNotNull(queued.get());
        assertNotSame(service, queued.get());
    }

    @Test
    public void fetchAnswersFromStore() {
        MeasurementCore core = start(null);
        Bundle session = new Bundle();
        session.putString("campaign", "spring");
        core.prefs.sessionParams.set(session);
        AtomicReference<Object> requested = new AtomicReference<>();
        // requestValue posts the same runnable that is later posted directly. The first runs while
        // the campaign is stored and the second after it is cleared, so only the first answer
        // carries it.
        core.serviceConnector.requestValue(requested);
        settle(core);
        core.prefs.sessionParams.set(null);
        AtomicReference<Object> direct = new AtomicReference<>();
        core.scheduler.post(new AnalyticsTaskRunnable(core.controller, direct));
        settle(core);
        Bundle answer = (Bundle) requested.get();
        assertEquals("spring", answer.getString("campaign"));
        // The answer also carries the store's launch count, which is 1 after one start.
        assertEquals(1, answer.getLong("launches"));
        assertNull(((Bundle) direct.get()).getString("campaign"));
    }

    @Test
    public void uploaderStartCleansStore() {
        MeasurementCore core = start(null);
        UploadController first = uploader(core);
        long now = System.currentTimeMillis();
        // Three rows, at now, 31 days back and 31 days ahead. Starting a second uploader must
        // delete the two outside its window and keep one.
        for (long time : new long[] {now, now - 31 * 86400000L, now + 31 * 86400000L}) {
            first.store.getDatabase().execSQL("INSERT INTO trigger_uris VALUES (?, 0, ?)", new Object[] {"https://t.example", time});
        }
        long firstRun = first.uploadPrefs.firstRunTime.get();
        // A second uploader started by hand on its own worker must keep firstRunTime and move
        // pending launches into launches.
        UploadController uploader = new UploadController(core);
        uploader.getScheduler().post(uploader::ensureInitialized);
        shadowOf(uploader.getScheduler().getLooper()).idle();
        assertEquals(1, count(core, "SELECT count(*) FROM trigger_uris"));
        assertTrue(logged("Deleted stale trigger uris. rowsDeleted: 2"));
        assertEquals(firstRun, uploader.uploadPrefs.firstRunTime.get());
        assertEquals(1, count(core, "SELECT launches FROM apps WHERE pending = 0"));
        // An AppInfo with an empty app id, passed with case 1 to the service on the first
        // uploader's worker, must fail with IllegalArgumentException. FutureTask catches it and
        // get rethrows it inside ExecutionException.
        FutureTask<?> noAppId = new FutureTask<>(new AnalyticsTaskRunnable(core.serviceConnector.service, 1, new AppInfo("", "1:app", null, now)), null);
        first.getScheduler().post(noAppId);
        settle(core);
        assertTrue(assertThrows(ExecutionException.class, noAppId::get).getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void startUpOnceOnWorkerOnly() {
        MeasurementCore core = start(null);
        AnalyticsTaskRunnable again = new AnalyticsTaskRunnable(core, 0, new InitParams(1L, null));
        // Run on the test thread it must throw IllegalStateException. Posted to the worker after
        // start-up, it must fail with the repeated-initialization message.
        assertThrows(IllegalStateException.class, again::run);
        // FutureTask keeps the exception, so the looper keeps running and get can report it.
        FutureTask<?> twice = new FutureTask<>(again, null);
        core.scheduler.post(twice);
        settle(core);
        assertEquals("Can't initialize twice", assertThrows(ExecutionException.class, twice::get).getCause().getMessage());
    }

    @Test
    public void consentDefaultsBySource() {
        // Manifest defaults with persistence off: live consent must report source -10 and deny
        // analytics, while stored consent reports 100.
        meta().putBoolean("measurement_persist_default_consent", false);
        meta().putBoolean("google_analytics_default_allow_analytics_storage", false);
        MeasurementCore manifest = start(null);
        assertEquals(-10, manifest.controller.consent.source);
        assertFalse(manifest.controller.consent.isGranted(analytics));
        assertEquals(100, manifest.prefs.getConsent().source);

        // With no metadata at all, denied values in the start-up bundle are stored with source 30,
        // and ad personalization is stored as the string false.
        meta().clear();
        w1_2 args = new w1_2();
        args.q = new Bundle();
        args.q.putString("analytics_storage", "denied");
        args.q.putString("ad_personalization", "denied");
        MeasurementCore bundle = start(args);
        assertEquals(30, bundle.prefs.getConsent().source);
        assertEquals("false", bundle.prefs.adPersonalization.get());

        // The same bundle, now granting ad personalization, still finds false stored after a
        // start.
        args.q.putString("ad_personalization", "granted");
        assertEquals("false", start(args).prefs.adPersonalization.get());

        // With the app id back, a start must log the consent it applies and keep source 30 live.
        meta().putString("google_app_id", "1:app");
        MeasurementCore stored = start(args);
        assertTrue(logged("Applying consent, at: -10;0000"));
        assertEquals(30, stored.controller.consent.source);
    }

    @Test
    public void appIdChangeResetsState() {
        MeasurementCore first = start(null);
        long firstOpen = first.prefs.firstOpenTime.get();
        String instanceId = first.prefs.appInstanceId.get();
        // After a normal start, the default preferences must hold deferred_analytics_collection as
        // false.
        assertFalse(first.prefs.defaultPreferences.getBoolean("deferred_analytics_collection", true));
        first.prefs.setCollectionEnabled(true);
        first.prefs.featureRollouts.set("rollout");
        // A restart with the same app id keeps the first-open time but drops feature rollouts and
        // logs why.
        MeasurementCore again = start(null);
        assertEquals(firstOpen, again.prefs.firstOpenTime.get());
        assertNull(again.prefs.featureRollouts.get());
        assertTrue(logged("Remote config removed with active feature rollouts"));

        // A new app id must log the recheck, reset first-open to this start's time, keep
        // collection enabled, issue a different instance id and leave one launch in total.
        meta().putString("google_app_id", "1:other");
        MeasurementCore changed = start(null);
        assertTrue(logged("Rechecking which service to use due to a GMP App Id change"));
        assertEquals(changed.startTime, changed.prefs.firstOpenTime.get());
        assertTrue(changed.prefs.getCollectionEnabled());
        assertNotEquals(instanceId, changed.controller.appInstanceId);
        assertEquals(1, count(changed, "SELECT sum(launches + pending) FROM apps"));

        // With analytics storage denied by default, no instance id is issued.
        meta().putBoolean("google_analytics_default_allow_analytics_storage", false);
        assertNull(start(null).controller.appInstanceId);
    }

    @Test
    public void missingPermissionStopsUpload() {
        // Only network state is requested, so INTERNET is absent. Start-up must log both messages
        // and still mark init_complete.
        info().requestedPermissions = new String[] {"android.permission.ACCESS_NETWORK_STATE"};
        MeasurementCore core = start(null);
        assertTrue(logged("App is missing INTERNET permission"));
        assertTrue(logged("Uploading is not possible. App measurement disabled"));
        assertTrue(core.prefs.getPreferences().getBoolean("init_complete", false));
    }

    @Test
    public void tcfPreferencesApplied() {
        // TCF keys live in the app's default preferences file, named after the package plus
        // _preferences; mode 0 is private.
        SharedPreferences tcf = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        // commit writes at once, so the core sees these values when it starts.
        tcf.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0").commit();
        MeasurementCore core = start(null);
        // With gdprApplies 1 and purpose consents "0", consent must come from source 10 with
        // analytics denied.
        assertEquals(10, core.controller.consent.source);
        assertFalse(core.controller.consent.isGranted(analytics));
        // The change reaches the listener on the main looper, which restarts the TCF task. settle
        // then runs it, and analytics must become granted.
        tcf.edit().putString("IABTCF_PurposeConsents", "1").commit();
        shadowOf(Looper.getMainLooper()).idle();
        settle(core);
        assertTrue(core.controller.consent.isGranted(analytics));

        // With TCF data disabled in the manifest, the controller must keep no prefListener.
        meta().putBoolean("google_analytics_tcf_data_enabled", false);
        assertNull(start(null).controller.prefListener);
    }
}
