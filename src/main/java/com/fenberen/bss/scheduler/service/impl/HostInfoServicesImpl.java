/*
 * Implements HostInfoServices over a HostInfoDAO set by setter, mapping between HostInfoDTO and
 * the HostInfo entity with the inherited mapper. The two lookups and save return null instead of
 * mapping when the DAO gives back null.
 */
package com.fenberen.bss.scheduler.service.impl;

import com.fenberen.bss.scheduler.dao.HostInfoDAO;
import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.model.HostInfo;
import com.fenberen.bss.scheduler.service.HostInfoServices;

import java.util.Collection;

public class HostInfoServicesImpl extends BaseServices implements HostInfoServices
{
	private HostInfoDAO hostInfoDAO;

	public void setHostInfoDAO(HostInfoDAO hostInfoDAO) {
		this.hostInfoDAO = hostInfoDAO;
	}

	public HostInfoDAO getHostInfoDAO() {
		return hostInfoDAO;
	}

    public void deleteHostInfo (HostInfoDTO hostInfoDTO) {
		hostInfoDAO.delete((HostInfo) getMapperIF().map(hostInfoDTO, HostInfo.class));
	}

	public Collection<HostInfoDTO> getAllHostInfos() {
		return (Collection<HostInfoDTO>) convertCollection(hostInfoDAO.getAll(), HostInfoDTO.class);
	}

	public HostInfoDTO saveHostInfo(HostInfoDTO hostInfoDTO) {
		HostInfo hi = hostInfoDAO.saveObject((HostInfo)getMapperIF().map(hostInfoDTO, HostInfo.class));
        return hi==null?null:(HostInfoDTO)getMapperIF().map(hi, HostInfoDTO.class);
	}

	public HostInfoDTO getHostInfoByHost(String host) {
		HostInfo hostInfo = hostInfoDAO.getByHost(host); 
        return hostInfo==null?null:(HostInfoDTO)getMapperIF().map(hostInfo, HostInfoDTO.class);
	}

    public HostInfoDTO getById (Long id) {
		// The Long id is narrowed with intValue, so a null id throws NullPointerException and
		// values beyond int range wrap: 4294967297L becomes 1.
		HostInfo hostInfo = hostInfoDAO.getById(id.intValue());
        return hostInfo==null?null:(HostInfoDTO)getMapperIF().map(hostInfo, HostInfoDTO.class);
    }
}
