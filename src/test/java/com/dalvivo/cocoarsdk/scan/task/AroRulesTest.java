/*
 * Tests the ARO choice made by GetVuforiaJsonTask from a marker JSON and the record lookup of
 * GetAroInfoTask against the local server. Device GPS state and permission are set through
 * Robolectric shadows before each choice. The expected codes and strings trace which rule decides
 * each case. Every helper waits with ServerRule.await until the task has reported.
 */
package com.dalvivo.cocoarsdk.scan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.bravano.vvportal.ar.ARScanActivity;
import com.dalvivo.cocoarsdk.ServerRule;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.entity.UserInfo;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.util.TimeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AroRulesTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    private Application app;

    /** Records what GetVuforiaJsonTask hands on. */
    public static class Probe extends ARScanActivity {
        /**
         * Each callback appends one entry, so the first one is the task's decision: "code:message"
         * on failure, or aroId,markerId,targetId,parentAroId,optionId when an ARO is chosen.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCOCOARScanAroFail(int code, String message) {
            calls.add(code + ":" + message);
        }

        @Override
        public void onFARGetAroInfo(String aroId, String markerId, String targetId, String parentAroId, String optionId) {
            calls.add(aroId + "," + markerId + "," + targetId + "," + parentAroId + "," + optionId);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the time difference held by the UserInfo singleton, which otherwise carries over
        // between tests.
        UserInfo.getInstance().setTimeDifference(0);
    }

    private String choose(String marker) {
        Probe probe = new Probe();
        new GetVuforiaJsonTask(probe).execute(marker, "t1");
        ServerRule.await(() -> !probe.calls.isEmpty());
        return probe.calls.get(0);
    }

    /**
     * A null lat leaves the provider with no last known fix; otherwise the fix gets time 1.
     */
    private void gps(boolean on, Double lat, Double lon) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location location = null;
        if (lat != null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setTime(1);
        }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void singleAroFollowsItsGpsRule() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without a GPS flag the ARO is chosen as is: its own id is the parent and the option id
        // is empty.
        assertEquals("A1,M1,t1,A1,", choose("{\"aro_id\":\"A1\",\"marker_id\":\"M1\"}"));
        // llr is latitude, longitude and 200; a fix at 139.0 is about 91 m from 139.001 at
        // latitude 35 and passes, while 139.01 is about 912 m off and fails with the marker's
        // message.
        String gpsMarker = "{\"aro_id\":\"A1\",\"marker_id\":\"M1\",\"GPS\":\"1\",\"llr\":\"35.0,139.001,200\",\"message\":\"Too far\"}";
        gps(false, 35.0, 139.0);
        // With the GPS provider off the task fails with 3002 and a null message.
        assertEquals("3002:null", choose(gpsMarker));
        gps(true, 35.0, 139.0);
        assertEquals("A1,M1,t1,A1,", choose(gpsMarker));
        gps(true, 35.0, 139.01);
        assertEquals("3001:Too far", choose(gpsMarker));
        gps(true, -33.0, -70.0);
        // Southern and western coordinates pass the same distance check.
        assertEquals("A1,M1,t1,A1,", choose(gpsMarker.replace("35.0,139.001", "-33.0,-70.001")));
        gps(true, null, null);
        // GPS on but no last known fix gives 3004.
        assertEquals("3004:null", choose(gpsMarker));
    }

    @Test
    public void optionsPickByDateTimeGpsAndRandom() {
        String today = TimeUtil.getCurrentTime("yyyy/MM/dd");
        int hour = Integer.parseInt(TimeUtil.getCurrentTime("HH"));
        String pastDate = "\"date_start\":\"1900/01/01\",\"date_end\":\"1900/01/02\",";
        // laterHours is today but starts an hour from now, so it is not current yet; nowHours
        // spans the current hour and sets no dates.
        String laterHours = "\"date_start\":\"" + today + "\",\"date_end\":\"" + today + "\",\"time_start\":\"" + (hour + 1) + "\",\"time_end\":\"" + (hour + 2) + "\",";
        String nowHours = "\"time_start\":\"" + (hour - 1) + "\",\"time_end\":\"" + (hour + 1) + "\",";
        String far = "\"GPS\":\"1\",\"llr\":\"35.0,139.01,200\",";
        String head = "{\"aro_id\":\"P1\",\"marker_id\":\"M1\",\"message\":\"Too far\",\"options\":[";
        gps(false, null, null);
        // When no option is current the task fails with 3003.
        assertEquals("3003:null", choose(head + "{" + pastDate + "\"child_aro_id\":\"C1\"},{" + laterHours + "\"child_aro_id\":\"C2\"}]}"));
        // The current option wins: C3 is chosen with P1 as parent, and its option_id o3 is not
        // passed on.
        assertEquals("C3,M1,t1,P1,", choose(head + "{" + laterHours + "\"child_aro_id\":\"C2\"},{" + nowHours + "\"child_aro_id\":\"C3\",\"option_id\":\"o3\"}]}"));
        // random "1" keeps the parent ARO P1 and passes the option id with a leading underscore,
        // "_o3".
        assertEquals("P1,M1,t1,P1,_o3", choose(head + "{" + nowHours + "\"child_aro_id\":\"C3\",\"option_id\":\"o3\",\"random\":\"1\"}]}"));
        // An option needing GPS while the provider is off fails with 3002 before the plain option
        // C2 is reached.
        assertEquals("3002:null", choose(head + "{" + far + "\"child_aro_id\":\"C1\"},{\"child_aro_id\":\"C2\"}]}"));
        assertEquals("3004:null", choose(head + "]}"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true, 35.0, 139.0);
        // With GPS on, an out-of-range option that is the only one gives 3001 with the message,
        // but when another follows, that next option C2 is chosen.
        assertEquals("3001:Too far", choose(head + "{" + far + "\"child_aro_id\":\"C1\"}]}"));
        assertEquals("C2,M1,t1,P1,", choose(head + "{" + far + "\"child_aro_id\":\"C1\"},{\"child_aro_id\":\"C2\"}]}"));
    }

    /**
     * Returns the first outcome: the AroInfo on success or the boxed error code, which
     * assertEquals then compares with an int by equals.
     */
    private Object lookup(String aroId) {
        List<Object> result = new ArrayList<>();
        TaskManager manager = new TaskManager();
        manager.addTask(new GetAroInfoTask(app, aroId, "M1", "t1", "_o1", manager, new HttpCallback<AroInfo>() {
            @Override
            public void onSuccess(AroInfo data) {
                result.add(data);
            }

            @Override
            public void onError(String message, int code) {
                result.add(code);
            }

            @Override
            public void onProgress(int progress) {
            }
        }));
        ServerRule.await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void aroLookupChecksTheRecord() {
        // Each id is fetched as aro/<id>.json from the local server; the codes below show how the
        // task judges each record.
        AroInfo text = (AroInfo) lookup("text1");
        assertEquals("Hello from the ARO server.", text.displayText);
        assertEquals("M1", text.markerId);
        // A text ARO comes back stamped with a last play time; model1 does not.
        assertNotNull(text.lastPlayTime);
        assertNull(((AroInfo) lookup("model1")).lastPlayTime);
        // 4002 covers a missing record, an unknown type and a record without a URL; used-up gives
        // 4003 and no-aro 4004.
        assertEquals(4002, lookup("missing"));
        assertEquals(4003, lookup("used-up"));
        assertEquals(4004, lookup("no-aro"));
        assertEquals(4002, lookup("unknown-type"));
        assertEquals(4002, lookup("no-url"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network even text1 fails, with 4001.
        assertEquals(4001, lookup("text1"));
    }
}
