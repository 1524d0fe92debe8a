package com.dalvivo.cocoarsdk.entity;

/**
 * One ARO (AR object) record as the ARO server describes it. aroType: "1" text, "3"/"6"/"7" 3D,
 * "4"/"8"/"100" downloadable content (images when imageNames is set), "5" sound, "9" link.
 */
public class AroInfo {
    public String aroId;
    public String aroType;
    public String aroURL;
    public String displayText;
    public String thumbnailURL;
    public String linkAddress;
    public String linkImage;
    public String imageNames;
    public String stanlly;
    public String openLinkMode;
    public String displayWay;
    public String magnification;
    public String targetId;
    public String parentAroId;
    public String optionId;
    public String markerId;
    public String lastPlayTime;
}
