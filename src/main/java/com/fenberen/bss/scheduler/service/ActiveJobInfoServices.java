/*
 * Declares the operations on ActiveJobInfoDTO records: save one, delete one, delete all, list
 * every record, and look one up by a uuid string.
 */
package com.fenberen.bss.scheduler.service;

import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;

import java.util.Collection;

public interface ActiveJobInfoServices
{
    void saveActiveJobInfo (ActiveJobInfoDTO activeJobInfoDTO);

    void deleteActiveJobInfo (ActiveJobInfoDTO activeJobInfoDTO);

    void deleteAll ();

    Collection<ActiveJobInfoDTO> getAllActiveJobInfos ();

    ActiveJobInfoDTO getByUuid (String uuid);
}
