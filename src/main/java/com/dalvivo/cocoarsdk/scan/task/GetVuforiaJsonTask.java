/*
 * Interprets the JSON found for a recognised target and decides which ARO to open or which failure
 * to report. doInBackground parses params[0], which must be present along with the target id in
 * params[1]. It returns true for a single ARO (no options, or the JSON would not parse) and false
 * when an options array was read into optionList. onPostExecute, on the main thread, checks only
 * the GPS rule for a single ARO. For several it walks the options through date, time and GPS
 * checks, then calls either onFARGetAroInfo or onCOCOARScanAroFail on the activity. The date and
 * time checks all use realTime, captured once in the constructor.
 */
package com.dalvivo.cocoarsdk.scan.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.entity.UserInfo;
import com.dalvivo.cocoarsdk.scan.COCOARActivity;
import com.dalvivo.cocoarsdk.util.GPSUtil;
import com.dalvivo.cocoarsdk.util.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Vuforia获取到的jason数据进行分析，并进行ARO的获得跳转
 *
 */
public class GetVuforiaJsonTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Outcome codes shared by gpsResult, getPluralAroResult and the failure reports; NO_LOCATION
     * is also the report for any unmatched result, including 0.
     */
    private final int OK = 3000;
    private final int MSG = 3001;
    private final int WEBON_SDOFF = 3002;
    private final int TIME_WRONG = 3003;
    private final int NO_LOCATION = 3004;

    /**
     * 创建过程中获取到当前时间
     */
    private String realTime;

    /**
     * 分析过程中指向需要跳转的各种类型3000
     */
    private String cAroId;
    private String markerId;
    private String optionId;
    private String targetId;
    private String random;

    private String aroId;
    private ArrayList<Option> optionList;
    private String webGPS;
    private String llr;
    private String message;
    private String options;

    private COCOARActivity activity;

    public GetVuforiaJsonTask(COCOARActivity activity){
        this.activity = activity;
        // Captured once at construction, so an option window is judged against the moment the task
        // was created, not when it runs.
        realTime = getRealTime();
        optionList = new ArrayList<>();
    }

    private class Option{
        private String dateStart;
        private String dateEnd;
        private String timeStart;
        private String timeEnd;
        private String gpsWeb;
        private String llr;
        private String childAroId;
        private String optionId;
        private String random;
    }

    /**
     * 获取设备当前时间
     */
    private String getRealTime(){
        // Formats the current time to the minute, parses it back, and subtracts UserInfo's time
        // difference in milliseconds. For example, "10:05" with a difference of 120000 becomes
        // "10:03". If parsing fails, the unadjusted string is returned.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String now = TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm");
        try {
            Date dt = sdf.parse(now);
            now = sdf.format(dt.getTime() - UserInfo.getInstance().getTimeDifference());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return now;
    }

    /**
     * 获取复数ARO的结果
     * @return	MSG===不在GPS范围内  WEBON_SDOFF===要求GPS但设备未开启  TIME_WRONG===时间不符  OK===aroId保存到cAroId
     */
    private int getPluralAroResult(){
        // Options are checked in list order. The first option that passes everything wins and
        // records its childAroId, random flag and optionId; a WEBON_SDOFF stops the search; a MSG
        // is remembered but the search continues. Failing options add nothing: a date miss leaves
        // no trace and a NO_LOCATION is dropped, so the result can be 0. For example, [time miss,
        // GPS MSG] gives MSG, [time miss] gives TIME_WRONG, and [date miss] or an empty list gives
        // 0.
        int result = 0, timeResult = 0, tempResult, size = optionList.size();
        for (int i = 0; i < size; i++) {
            if (isDateOK(optionList.get(i).dateStart, optionList.get(i).dateEnd)) {
                if (isTimeOK(optionList.get(i).timeStart, optionList.get(i).timeEnd)) {
                    tempResult = gpsResult(optionList.get(i).gpsWeb, optionList.get(i).llr);
                    if (MSG == tempResult ) {
                        result = MSG;
                    }else if (WEBON_SDOFF == tempResult) {
                        result = WEBON_SDOFF;
                        break;
                    }else if(OK == tempResult){
                        cAroId = optionList.get(i).childAroId;
                        random = optionList.get(i).random;
                        optionId = optionList.get(i).optionId;
                        result = OK;
                        break;
                    }
                }else{
                    timeResult = TIME_WRONG;
                }
            }
        }
        if (MSG != result && WEBON_SDOFF != result && OK != result) {
            return timeResult;
        }
        return result;
    }

    /**
     * 运用gps功能坐标监测
     */
    private int gpsResult(String gpsWeb, String llr){
        // Only gpsWeb "1" imposes a location rule; any other value, including null, is an
        // immediate OK.
        if (TextUtils.equals(gpsWeb, "1")) {
            if (COCOARSDK.isMobileGpsOn()) {
                double latitude, longitude;
                try {
                    latitude = COCOARSDK.getLatitude();
                    longitude = COCOARSDK.getLongitude();
                    // NaN means there is no location fix.
                    if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                        return NO_LOCATION;
                    }
                    // llr must hold three comma-separated numbers: the first is paired with the
                    // device latitude, the second with the longitude, and the third is the largest
                    // allowed distance. A null value, a short list or a non-number falls into the
                    // catch and gives NO_LOCATION.
                    String[] temp = llr.split(",");
                    double nowL = Double.valueOf(temp[0]);
                    double nowR = Double.valueOf(temp[1]);
                    double nowD = Double.valueOf(temp[2]);
                    // The distance bound is inclusive: a distance equal to nowD is still OK.
                    if (GPSUtil.latitudeLongitudeDist(longitude, latitude, nowR, nowL) <= nowD) {
                        return OK;
                    }
                    return MSG;
                } catch (Exception e) {
                    e.printStackTrace();
                    return NO_LOCATION;
                }
            }else{
                return WEBON_SDOFF;
            }
        }
        return OK;
    }

    /**
     * 日期存在性监测
     */
    private boolean isDateOK(String dateStart, String dateEnd){
        // A missing bound on either side means there is no date restriction.
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) {
            return true;
        }
        try {
            // The slashes are stripped so that start, end and today compare as eight-digit
            // numbers. Both bounds are inclusive, and a value that cannot be parsed fails the
            // check.
            long minDate = Long.parseLong(dateStart.replace("/", ""));
            long maxDate = Long.parseLong(dateEnd.replace("/", ""));
            long now = Long.parseLong(realTime.substring(0, 10).replace("-", ""));
            if (now< minDate || now > maxDate) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 时间存在性监测
     */
    private boolean isTimeOK(String timeStart, String timeEnd){

        if (TextUtils.isEmpty(timeStart) || TextUtils.isEmpty(timeEnd)) {
            return true;
        }

        try {
            // time_start and time_end hold whole hours, e.g. "10" becomes 1000, compared with
            // "10:30" read as 1030. The start is exclusive and the end inclusive: with start "10",
            // 10:00 fails; with end "18", 18:00 passes and 18:01 fails.
            long minTime = Long.parseLong(timeStart+"00");
            long maxTime = Long.parseLong(timeEnd+"00");
            long now = Long.parseLong(realTime.substring(11,16).replace(":",""));
            if (now<= minTime || now> maxTime) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String jsonResult = params[0];
        targetId = params[1];
        JSONObject object = null;
        try {
            object = new JSONObject(jsonResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparsable JSON is treated as a single ARO, so onPostExecute runs that branch with
        // aroId, markerId and the GPS fields still null.
        if (null == object) {
            return true;
        }
        aroId = object.optString("aro_id");
        markerId = object.optString("marker_id");
        webGPS = object.optString("GPS");
        llr = object.optString("llr");
        message = object.optString("message");
        options = object.optString("options");
        if (TextUtils.isEmpty(options)) {
            return true;
        } else {
            try {
                // If the array breaks partway, the options read so far are kept and the task still
                // returns false, taking the plural path.
                JSONArray array = new JSONArray(options);
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (null != jsonObject) {
                        Option option = new Option();
                        option.dateStart = jsonObject.optString("date_start");
                        option.dateEnd = jsonObject.optString("date_end");
                        option.timeStart = jsonObject.optString("time_start");
                        option.timeEnd = jsonObject.optString("time_end");
                        option.gpsWeb = jsonObject.optString("GPS");
                        option.llr = jsonObject.optString("llr");
                        option.optionId = jsonObject.optString("option_id");
                        option.childAroId = jsonObject.optString("child_aro_id");
                        option.random = jsonObject.optString("random");
                        optionList.add(option);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // false tells onPostExecute to pick among the parsed options.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {//代表单数aro
            // A single ARO skips the date and time checks, so only GPS outcomes can occur. Any
            // other value, here only NO_LOCATION, falls through to the default.
            switch (gpsResult(webGPS, llr)){
                case WEBON_SDOFF:
                    activity.onCOCOARScanAroFail(WEBON_SDOFF,null);
                    break;
                case MSG:
                    activity.onCOCOARScanAroFail(MSG,message);
                    break;
                case OK:
                    // The parent aroId fills both ARO arguments and there is no option suffix.
                    activity.onFARGetAroInfo(aroId, markerId, targetId, aroId, "");
                    break;
                default:
                    activity.onCOCOARScanAroFail(NO_LOCATION,null);
            }
        }else{//代表复数aro
            switch (getPluralAroResult()){
                case MSG:
                    activity.onCOCOARScanAroFail(MSG,message);
                    break;
                case OK:
                    // For a random option, the parent aroId plus the suffix "_" + optionId is
                    // sent, e.g. "_7". Otherwise the child id is sent with the parent as the
                    // fourth argument.
                    if (TextUtils.equals(random, "1")) {//随机时使用父aro_id加option_id
                        activity.onFARGetAroInfo(aroId, markerId, targetId, aroId, "_"+optionId);
                    } else {
                        activity.onFARGetAroInfo(cAroId, markerId, targetId, aroId, "");
                    }
                    break;
                case WEBON_SDOFF:
                    activity.onCOCOARScanAroFail(WEBON_SDOFF,null);
                    break;
                case TIME_WRONG:
                    activity.onCOCOARScanAroFail(TIME_WRONG,null);
                    break;
                // Catches 0 from getPluralAroResult, which happens when no option passed the date
                // check, the option list was empty, or every GPS lookup failed.
                default:
                    activity.onCOCOARScanAroFail(NO_LOCATION,null);
            }
        }
    }
}
