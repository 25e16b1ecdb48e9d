/*
 * Implements the acquisition type "api", which reads a device's routing table from an HTTP policy
 * platform rather than from the device itself. getIpRouteList first finds the device's uuid by IP,
 * then the platform's routing-table uuids for that device, then each table's route entries, and
 * maps each entry to an IpRouteModel. The three URLs and the access token come from Spring
 * properties. Each URL is extended by appending query values, so each configured URL must end
 * where a value can be appended.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpAddrModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.domain.BaseRoutingTablesRO;
import com.valnevo.totems.process.standard.domain.ImportedRoutingTableRO;
import com.valnevo.totems.process.standard.domain.PolicyDetailVO;
import com.valnevo.totems.process.standard.domain.ResultRO;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class ApiAcquisitionServiceImpl implements AcquisitionService {

    private final static Logger log = LoggerFactory.getLogger(ApiAcquisitionServiceImpl.class);

    /**
     * Appended as the access_token query parameter to all three request URLs.
     */
    @Value("${access_token}")
    private String token;

    /**
     * The device IP is appended directly to this prefix, so the configured value must end ready to
     * take the IP as a query value.
     */
    @Value("${api.route.get-device-uuid-url}")
    private String GET_DEVICE_UUID_URL;

    /**
     * The device uuid is appended to this prefix, followed by the access_token parameter.
     */
    @Value("${api.route.get-policy-list-uuid-url}")
    private String GET_POLICY_LIST_UUID_URL;

    /**
     * The device uuid is appended to this prefix, followed by the policyListUuid and access_token
     * parameters.
     */
    @Value("${api.route.get-policy-detail-list}")
    private String GET_POLICY_DETAIL_LIST_URL;



    @Override
    public PublicMibSystem getSystemInfo(SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集系统信息
        return null;
    }

    @Override
    public List<LLDPModel> getLLDPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集LLDP信息
        return null;
    }

    @Override
    public Map<String, Object> getInterfaceInfo(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集接口信息
        return null;
    }

    @Override
    public List<ARPModel> getARPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集 ARP信息
        return null;
    }

    @Override
    public List<IpRouteModel> getIpRouteList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        // This list is returned on every path. A failure at any step yields an empty list, or
        // whatever was added before the failure, rather than an exception.
        List<IpRouteModel> ipRouteList = new ArrayList<>();
        // Declared outside the try so that finally can close the client whatever step fails.
        CloseableHttpClient httpClient = null;

        log.info(snmpConnectConfig.getIp() + ", 开始通过api方式获取路由表");
        try {
            //获取uuid
            String deviceIp = snmpConnectConfig.getIp();
            StringBuffer getDeviceListUrlBuffer = new StringBuffer(GET_DEVICE_UUID_URL).append(deviceIp)
                    .append("&access_token=").append(token);
            RestTemplate restTemplate = new RestTemplate();
            httpClient = createSSLClientDefault();
            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
            requestFactory.setHttpClient(httpClient);
            // Sets a read timeout of 720000 ms (12 minutes) and a connect timeout of 10000 ms (10
            // seconds).
            requestFactory.setReadTimeout(720000);
            requestFactory.setConnectTimeout(10000);
            restTemplate.setRequestFactory(requestFactory);
            // The response is expected to hold a "data" list of node maps. If the data key is
            // missing, the loop below throws, and the catch logs the error.
            JSONObject result = restTemplate.getForObject(getDeviceListUrlBuffer.toString(), JSONObject.class);
            List<Map<String, Object>> nodeListMap = (List<Map<String, Object>>)result.get("data");
            // Stays empty when no node's ip equals the device IP exactly, and the isEmpty check
            // below then skips all later requests.
            String deviceUuid = "";
            for(Map<String, Object> node:nodeListMap){
                if(deviceIp.equals(String.valueOf(node.get("ip")))){
                    deviceUuid = String.valueOf(node.get("uuid"));
                    break;
                }
            }
            log.info(snmpConnectConfig.getIp() + ", 开始通过api方式获取路由表，策略平台device_uuid: " + deviceUuid);
            if(!StringUtils.isEmpty(deviceUuid)){
                //通过uuid获取policyuuid
                StringBuffer policyListUuidUrl = new StringBuffer(GET_POLICY_LIST_UUID_URL).append(deviceUuid)
                        .append("&access_token=").append(token);
                ParameterizedTypeReference<ResultRO<List<ImportedRoutingTableRO>>> reference =
                        new ParameterizedTypeReference<ResultRO<List<ImportedRoutingTableRO>>>() {};
                // Sent as a POST with no body, since all parameters travel in the URL.
                ResponseEntity<ResultRO<List<ImportedRoutingTableRO>>> entity = restTemplate.exchange(policyListUuidUrl.toString(),
                        HttpMethod.POST, null, reference);

                ResultRO<List<ImportedRoutingTableRO>> resultRO = entity.getBody();
                log.info(snmpConnectConfig.getIp() + ", api获取策略uuid请求status: " + entity.getStatusCode());

                // A null body or null data here throws into the catch, so no routes are returned.
                List<ImportedRoutingTableRO> importedRoutingTableROList = resultRO.getData();
                List<BaseRoutingTablesRO> baseRoutingTableList = new ArrayList<>();
                if(importedRoutingTableROList != null && !importedRoutingTableROList.isEmpty()){
                    for(ImportedRoutingTableRO importedRoutingTableRO:importedRoutingTableROList){
                        // Each imported table may contribute several base tables. Their uuids are
                        // collected in order with duplicates kept, and one detail request is sent
                        // per uuid.
                        baseRoutingTableList.addAll(importedRoutingTableRO.getBaseRoutingTables());
                    }
                }
                List<String> policyListUuidList = new ArrayList<>();
                if(!baseRoutingTableList.isEmpty()){
                    for(BaseRoutingTablesRO baseRoutingTable:baseRoutingTableList){
                        policyListUuidList.add(baseRoutingTable.getUuid());
                    }
                    log.info(snmpConnectConfig.getIp() + ", 开始通过api方式获取路由表，策略uuid_list: " + policyListUuidList.toString());
                }

                if(!policyListUuidList.isEmpty()){
                    List<PolicyDetailVO> policyDetailVOList = new ArrayList<>();
                    // 通过uuid和policyuuid获取路由策略
                    ParameterizedTypeReference<ResultRO<List<PolicyDetailVO>>> reference1 =
                            new ParameterizedTypeReference<ResultRO<List<PolicyDetailVO>>>() {};
                    // Requests run one after another on the same RestTemplate and client. One
                    // failing request aborts the rest and discards all details gathered so far,
                    // because ipRouteList is filled only after this loop.
                    for(String policyListUuid:policyListUuidList){
                        StringBuffer listRoutesUrl = new StringBuffer(GET_POLICY_DETAIL_LIST_URL).append(deviceUuid)
                                .append("&policyListUuid=").append(policyListUuid).append("&access_token=").append(token);

                        ResponseEntity<ResultRO<List<PolicyDetailVO>>> entity1 = restTemplate.exchange(listRoutesUrl.toString(),
                                HttpMethod.POST, null, reference1);
                        log.info(snmpConnectConfig.getIp() + ", api获取策略路由请求status: " + entity1.getStatusCode());
                        ResultRO<List<PolicyDetailVO>> resultRO1 = entity1.getBody();
                        // A null data list makes addAll throw, with the same effect as a failed
                        // request.
                        policyDetailVOList.addAll(resultRO1.getData());
                    }
                    log.info(snmpConnectConfig.getIp() + ", api获取策略路由size: " + policyDetailVOList.size());
                    if(!policyDetailVOList.isEmpty()){
                        //通过路由策略转为IpRouteModel
                        for(PolicyDetailVO policyDetail:policyDetailVOList){
                            IpRouteModel ipRouteModel = new IpRouteModel();
                            ipRouteModel.setIfDescr(policyDetail.getNetDoor());
                            ipRouteModel.setDest(policyDetail.getSrcIp());
                            ipRouteModel.setMask(policyDetail.getMask());
                            ipRouteModel.setNextHop(policyDetail.getNextStep());
                            ipRouteModel.setApiProto(policyDetail.getProtocol());
                            ipRouteList.add(ipRouteModel);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            log.error("", e);
        }finally {
            // Runs even after a failure, so the logged size shows how many routes were actually
            // gathered.
            log.info(snmpConnectConfig.getIp() + ", 通过api方式获取路由表size: " + ipRouteList.size());
            if (httpClient != null) {
                try {
                    // A failure while closing is only logged, so the list is still returned.
                    httpClient.close();
                } catch (IOException closeEx) {
                    log.warn("", closeEx);
                }
            }
        }
        return ipRouteList;
    }

    @Override
    public List<IpAddrModel> getIpAddrList(SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集IP地址表
        return null;
    }

    @Override
    public List<MacAddrModel> getMacAddrList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集MAC地址信息
        return null;
    }

    @Override
    public List<CdpModel> getCdpModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集CDP信息
        return null;
    }

    @Override
    public List<InterfaceModel> getInterfaceModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        //TODO API采集接口状态信息
        return null;
    }

    private CloseableHttpClient createSSLClientDefault() throws Exception {
        // Uses the library's default SSL socket factory, so TLS connections follow the default SSL
        // context.
        SSLConnectionSocketFactory sslConnectionSocketFactory = SSLConnectionSocketFactory.getSocketFactory();
        return  HttpClients.custom().setSSLSocketFactory(sslConnectionSocketFactory).build();
    }

    @Override
    public String[] supports() {
        // The single key under which AcquisitionSolverChooser registers this bean.
        return new String[]{"api"};
    }

}
