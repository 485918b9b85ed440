/*
 * Holds three URL strings with plain accessors and no validation. Each is null until set, and the
 * setter parameter names differ from the fields they write.
 */
package com.lanvoro.android.entity;

public class AnalysisUrl {

    private String analysisUrl;
    private String sourceUrl;
    private String url;

    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setAnalysisUrl(String analysis_url) {
        this.analysisUrl = analysis_url;
    }

    public void setSourceUrl(String source_url) {
        this.sourceUrl = source_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
