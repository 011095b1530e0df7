/*
 * Turns host records into client proxies for the BatchRunner interface. getBeanByHost resolves a
 * host string through the injected HostInfoServices, and getBeanByHostInfo picks Hessian, RMI or
 * HTTP invoker remoting by the record's service type, builds the URL with RemoteServiceHelper and
 * returns the proxy. A new proxy factory is built on every call; nothing is cached.
 */
package com.fenberen.bss.scheduler.service.impl;

import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.helper.RemoteServiceHelper;
import com.fenberen.bss.scheduler.service.HostInfoServices;
import com.fenberen.bss.scheduler.service.RemoteBeanProviderServices;
import com.fenberen.eBatchRunner.BatchRunner;

import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

public class RemoteBeanProviderServicesImpl implements RemoteBeanProviderServices {

    private HostInfoServices hostInfoServices;

    @SuppressWarnings("unchecked")
	public Object getBeanByHost (String host) {
        HostInfoDTO hostInfo = hostInfoServices.getHostInfoByHost(host);
        return getBeanByHostInfo(hostInfo);
	}

    @SuppressWarnings("unchecked")
	public Object getBeanByHostInfo (HostInfoDTO hostInfo) {
        // A null record, such as HostInfoServicesImpl returns for a host its DAO does not find,
        // gives null instead of a proxy.
        if (hostInfo==null) return null;
        if (hostInfo.getServiceType()== RemoteServiceHelper.SERVICE_TYPE_HESSIAN){
            HessianProxyFactoryBean pfb = new HessianProxyFactoryBean();
            pfb.setServiceUrl(RemoteServiceHelper.makeServiceUrl(hostInfo));
            pfb.setServiceInterface(BatchRunner.class);
            // The factory is not managed by a container, so afterPropertiesSet is called by hand
            // after the setters; it builds the proxy that getObject returns.
            pfb.afterPropertiesSet();
            return pfb.getObject();
        }
        else
        if (hostInfo.getServiceType()== RemoteServiceHelper.SERVICE_TYPE_RMI){
            RmiProxyFactoryBean pfb = new RmiProxyFactoryBean();
            pfb.setServiceUrl(RemoteServiceHelper.makeServiceUrl(hostInfo));
            pfb.setServiceInterface(BatchRunner.class);
            pfb.afterPropertiesSet();
            return pfb.getObject();
        }
        else
        if (hostInfo.getServiceType()==RemoteServiceHelper.SERVICE_TYPE_HTTP){
            HttpInvokerProxyFactoryBean pfb = new HttpInvokerProxyFactoryBean();
            pfb.setServiceUrl(RemoteServiceHelper.makeServiceUrl(hostInfo));
            pfb.setServiceInterface(BatchRunner.class);
            pfb.afterPropertiesSet();
            return pfb.getObject();
        }
        // A service type matching none of the three constants gives null.
        return null;
	}

    public void setHostInfoServices (HostInfoServices hostInfoServices) {
        this.hostInfoServices = hostInfoServices;
    }

    public HostInfoServices getHostInfoServices () {
        return hostInfoServices;
    }
}
