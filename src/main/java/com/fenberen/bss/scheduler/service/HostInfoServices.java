/*
 * Declares lookup by host string or by Long id, plus save, delete and list operations on
 * HostInfoDTO objects; saveHostInfo returns a DTO.
 */
package com.fenberen.bss.scheduler.service;

import com.fenberen.bss.scheduler.dto.HostInfoDTO;

import java.util.Collection;

public interface HostInfoServices
{
    HostInfoDTO getHostInfoByHost (String host);

    HostInfoDTO saveHostInfo (HostInfoDTO hostInfoDTO);

    void deleteHostInfo (HostInfoDTO hostInfoDTO);

    Collection<HostInfoDTO> getAllHostInfos ();
    
    HostInfoDTO getById (Long id);
}
