/*
 * Holds one data center as exchanged with the API through Gson. It carries identifying strings,
 * the ICMP host and the HTTP address used for measurement, and a latency that the router fills in
 * before the object is posted back.
 */
package app.metrics;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DataCenter {
  @SerializedName("dataCenter")
  public String dataCenter;
  @SerializedName("name")
  public String name;
  @SerializedName("pingHost")
  public String pingHost;
  @SerializedName("pingAddress")
  public String pingAddress;
  @SerializedName("latency")
  public long latency = -1;

  public DataCenter(String dataCenter, String name, String pingHost, String pingAddress) {
    this.dataCenter = dataCenter;
    this.name = name;
    this.pingHost = pingHost;
    this.pingAddress = pingAddress;
  }

  public String getDataCenter() {
    return dataCenter;
  }

  public long getLatency() {
    return latency;
  }

  public String getName() {
    return name;
  }

  public String getPingAddress() {
    return pingAddress;
  }

  public String getPingHost() {
    return pingHost;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || DataCenter.class != o.getClass()) return false;

    DataCenter that = (DataCenter) o;

    if (Double.compare(that.latency, latency) != 0) return false;
    if (!Objects.equals(dataCenter, that.dataCenter)) return false;
    if (!Objects.equals(that.name, name)) return false;
    if (!Objects.equals(that.pingHost, pingHost)) return false;
    return Objects.equals(that.pingAddress, pingAddress);
  }

  public void setDataCenter(String dataCenter) {
    this.dataCenter = dataCenter;
  }

  public void setLatency(long latency) {
    this.latency = latency;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dataCenter, name, pingHost, pingAddress, latency);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPingAddress(String pingAddress) {
    this.pingAddress = pingAddress;
  }

  public void setPingHost(String pingHost) {
    this.pingHost = pingHost;
  }

  @Override
  public String toString() {
    return "DataCenter{" +
            "dataCenter='" + dataCenter + '\'' +
            ", name='" + name + '\'' +
            ", pingHost='" + pingHost + '\'' +
            ", pingAddress='" + pingAddress + '\'' +
            ", latency=" + latency +
            '}';
  }
}
