/*
 * Serializable description of one batch runner host; RemoteServiceHelper.makeServiceUrl builds the
 * runner's URL from hostAddr, port and addrSuffix and picks the scheme from serviceType.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * A batch runner host and how to reach it.
 */
public class HostInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String host;
    /**
     * Address placed in the service URL; host itself is not used there.
     */
    private String hostAddr;
    private String addrSuffix;
    private int port;
    /**
     * One of the SERVICE_TYPE_ constants, 1 Hessian, 2 RMI, 3 HTTP invoker; any value other than 2
     * yields an http URL.
     */
    private int serviceType;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHostAddr() {
        return hostAddr;
    }

    public void setHostAddr(String hostAddr) {
        this.hostAddr = hostAddr;
    }

    public String getAddrSuffix() {
        return addrSuffix;
    }

    public void setAddrSuffix(String addrSuffix) {
        this.addrSuffix = addrSuffix;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
