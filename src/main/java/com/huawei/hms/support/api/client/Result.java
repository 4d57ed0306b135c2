package com.huawei.hms.support.api.client;

/**
 * Base class of results carrying a status.
 */
public abstract class Result {
    /**
     * status when callback the result in certain status.
     */
    protected Status status;
    
    /**
     * get status.
     *
     * @return status
     */
    public Status getStatus() {
        // Returns null until setStatus has been called; ConnectCall always sets SUCCESS.
        return status;
    }
    
    /**
     * set status return from certain api.
     *
     * @param status the status
     */
    public void setStatus(Status status) {
        this.status = status;
    }
}
