/*
 * Holds a list of ClientInfo items together with a count, a total and a flag, each reachable both
 * as a public field and through getters and setters. All four start as null, meaning not yet set,
 * and clear() puts every one of them back to null.
 */
package app.game4;

import java.util.List;

import local.glow.ClientInfo;

public class ClientInfoState {
    public List<ClientInfo> clientInfos = null;
    public Integer count = null;
    public Integer total = null;
    public Boolean flag = null;

    public void clear() {
        clientInfos = null;
        count = null;
        total = null;
        flag = null;
    }

    public List<ClientInfo> getClientInfos() {
        return clientInfos;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getTotal() {
        return total;
    }

    public Boolean getFlag() {
        return flag;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * show through here.
     */
    public void setClientInfos(List<ClientInfo> clientInfos) {
        this.clientInfos = clientInfos;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }
}
