/*
 * Holds two report-server URLs read from JSON under WebServiceURL and ReportManagerURL. Unknown
 * JSON properties are ignored, and the no-argument constructor lets Jackson create the object
 * before calling the setters.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SSRSConfigurations implements Serializable {
    private static final long serialVersionUID = 7501043813831430296L;
    /**
     * The field annotations also rename the getter and setter pair, so output uses the same two
     * keys as input.
     */
    @JsonProperty("WebServiceURL")
    private String webServiceURL;
    @JsonProperty("ReportManagerURL")
    private String reportManagerURL;
    
    
    public SSRSConfigurations() {
        super();
    }
    
    public String getWebServiceURL() {
        return webServiceURL;
    }
    
    public void setWebServiceURL(String webServiceURL) {
        this.webServiceURL = webServiceURL;
    }
    
    public String getReportManagerURL() {
        return reportManagerURL;
    }
    
    public void setReportManagerURL(String reportManagerURL) {
        this.reportManagerURL = reportManagerURL;
    }

	@Override
	public String toString() {
		return "SSRSConfigurations [webServiceURL=" + webServiceURL
				+ ", reportManagerURL=" + reportManagerURL + "]";
	}
    
}
