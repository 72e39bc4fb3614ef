/*
 * Collects the feedback fields through setters only, with no getters.
 */
package com.dhfhch.xxxccvv;

/** The feedback sent to the server (as JSON of these fields). */
public class FeedbackRequest {
    private String appSource;
    private String appVersion;
    private String deviceId;
    private String content;
    private String contactInformation;
    /**
     * An int, so it is 0 until setFeedbackType runs, while the String fields stay null when their
     * setters are never called.
     */
    private int feedbackType;

    public void setAppSource(String appSource) { this.appSource = appSource; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setContent(String content) { this.content = content; }
    public void setContactInformation(String contactInformation) { this.contactInformation = contactInformation; }
    public void setFeedbackType(int feedbackType) { this.feedbackType = feedbackType; }
}
