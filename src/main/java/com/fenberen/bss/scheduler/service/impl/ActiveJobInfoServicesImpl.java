/*
 * Implements ActiveJobInfoServices over an ActiveJobInfoDAO set by setter. Each call maps between
 * ActiveJobInfoDTO and the ActiveJobInfo entity with the inherited Dozer mapper and hands the
 * entity to the DAO, so both the DAO and the mapper must be set before any call.
 */
package com.fenberen.bss.scheduler.service.impl;

import com.fenberen.bss.scheduler.dao.ActiveJobInfoDAO;
import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;
import com.fenberen.bss.scheduler.model.ActiveJobInfo;
import com.fenberen.bss.scheduler.service.ActiveJobInfoServices;

import java.util.Collection;

public class ActiveJobInfoServicesImpl extends BaseServices implements ActiveJobInfoServices {

	private ActiveJobInfoDAO activeJobInfoDAO;

	public void deleteActiveJobInfo(ActiveJobInfoDTO activeJobInfoDTO) {
		getActiveJobInfoDAO().delete((ActiveJobInfo)getMapperIF().map(activeJobInfoDTO, ActiveJobInfo.class));
	}

	public Collection<ActiveJobInfoDTO> getAllActiveJobInfos() {
		return (Collection<ActiveJobInfoDTO>) convertCollection(activeJobInfoDAO.getAll(), ActiveJobInfoDTO.class);
	}

	public void saveActiveJobInfo(ActiveJobInfoDTO activeJobInfoDTO) {
		getActiveJobInfoDAO().save((ActiveJobInfo)getMapperIF().map(activeJobInfoDTO, ActiveJobInfo.class));
	}

	public void setActiveJobInfoDAO(ActiveJobInfoDAO activeJobInfoDAO) {
		this.activeJobInfoDAO = activeJobInfoDAO;
	}

	public ActiveJobInfoDAO getActiveJobInfoDAO() {
		return activeJobInfoDAO;
	}

    public ActiveJobInfoDTO getByUuid(String uuid) {
        ActiveJobInfo aji = getActiveJobInfoDAO().getByUuid(uuid);
        // A uuid the DAO does not find yields null without calling the mapper.
        return aji==null?null:(ActiveJobInfoDTO)getMapperIF().map(aji, ActiveJobInfoDTO.class);
    }

    public void deleteAll() {
        // Deletes by first loading every entity and then passing that whole collection to
        // deleteList in one call.
        Collection<ActiveJobInfo> entities = getActiveJobInfoDAO().getAll();
        getActiveJobInfoDAO().deleteList(entities);
    }
}
