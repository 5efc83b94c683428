/*
 * Gson body of the latency-list response; dataCenters stays null when the field is absent, which
 * the router treats as having no data centers.
 */
package app.metrics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataCenterResponse {
  @SerializedName("dataCenters")
  public List<DataCenter> dataCenters;

  public DataCenterResponse() {
  }

  public List<DataCenter> getDataCenters() {
    return dataCenters;
  }

  public void setDataCenters(List<DataCenter> dataCenters) {
    this.dataCenters = dataCenters;
  }
}
