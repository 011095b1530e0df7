package com.fenberen.bss.scheduler.helper;

import com.fenberen.bss.scheduler.dto.HostInfoDTO;

/**
 * Service types of a host record and the URL of the batch runner they lead to.
 */
public class RemoteServiceHelper {

    public static final int SERVICE_TYPE_HESSIAN = 1;

    public static final int SERVICE_TYPE_RMI = 2;

    public static final int SERVICE_TYPE_HTTP = 3;

    /**
     * rmi://hostAddr:port/addrSuffix for RMI, http://hostAddr:port/addrSuffix for Hessian and
     * HTTP invoker.
     */
    public static String makeServiceUrl(HostInfoDTO hostInfo) {
        String protocol = hostInfo.getServiceType() == SERVICE_TYPE_RMI ? "rmi" : "http";
        return protocol + "://" + hostInfo.getHostAddr() + ":" + hostInfo.getPort() + "/"
                + hostInfo.getAddrSuffix();
    }
}
