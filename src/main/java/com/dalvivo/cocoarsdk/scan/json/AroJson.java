package com.dalvivo.cocoarsdk.scan.json;

import android.text.TextUtils;

import com.dalvivo.cocoarsdk.entity.AroInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ARO server's record. The server names the fields in snake case, as in the marker
 * data: aro_id, aro_type, aro_url, display_text, thumbnail_url, link_address, link_image,
 * image_names, stanlly, open_link_mode, display_way, magnification.
 */
public class AroJson {

    /**
     * @return the ARO, or null when the JSON does not parse or names no aro_id or aro_type
     */
    public static AroInfo getAroInfo(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        AroInfo info = new AroInfo();
        info.aroId = object.optString("aro_id");
        info.aroType = object.optString("aro_type");
        if (TextUtils.isEmpty(info.aroId) || TextUtils.isEmpty(info.aroType)) {
            return null;
        }
        info.aroURL = object.optString("aro_url");
        info.displayText = object.optString("display_text");
        info.thumbnailURL = object.optString("thumbnail_url");
        info.linkAddress = object.optString("link_address");
        info.linkImage = object.optString("link_image");
        info.imageNames = object.optString("image_names");
        info.stanlly = object.optString("stanlly");
        info.openLinkMode = object.optString("open_link_mode");
        info.displayWay = object.optString("display_way");
        info.magnification = object.optString("magnification");
        return info;
    }
}
