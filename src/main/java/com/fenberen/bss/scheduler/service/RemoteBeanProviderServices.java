/*
 * Declares two ways to obtain a remote object: from a host string or from a HostInfoDTO.
 */
package com.fenberen.bss.scheduler.service;

import com.fenberen.bss.scheduler.dto.HostInfoDTO;

public interface RemoteBeanProviderServices
{

    Object getBeanByHost (String host);
    Object getBeanByHostInfo (HostInfoDTO hostInfo);

}
