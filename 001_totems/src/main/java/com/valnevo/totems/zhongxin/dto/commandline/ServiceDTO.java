/*
 * Carries one network service rule for command-line generation: a protocol number, source and
 * destination port strings, and two further string fields. The equals overload decides whether two
 * services match by destination ports and protocol alone. getServiceList builds a fixed
 * three-entry sample list, prints it as pretty JSON to standard output and returns it.
 */
package com.valnevo.totems.zhongxin.dto.commandline;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(value = "服务 : 【TCP: 153-156 , TCP: 15 , TCP: 15-19】")
public class ServiceDTO {

    @ApiModelProperty(value = "源端口，不填")
    String srcPorts;
    @ApiModelProperty(value = "目的端口")
    String dstPorts;
    @ApiModelProperty(value = "协议0 :any 1:icmp 6: tcp 17 udp ")
    String protocol;
    String  code;
    String  type;


    /**
     * Overloads rather than overrides equals(Object), so List.contains and hash collections do not
     * call it; srcPorts, code and type are ignored.
     */
    public boolean equals(ServiceDTO service){
        // The two null checks per field reject one-null mismatches first, so the following equals
        // call only runs when both sides are non-null, and two nulls count as equal.
        if(service.getDstPorts()==null && this.dstPorts!=null){
            return false;
        }
        if(service.getDstPorts()!=null && this.dstPorts==null){
            return false;
        }
        if(service.getDstPorts()!=null && !service.getDstPorts().equals(this.dstPorts)){
            return false;
        }
        if(service.getProtocol()==null && this.protocol!=null){
            return false;
        }
        if(service.getProtocol()!=null && this.protocol==null){
            return false;
        }
        // Protocol is compared as a string, so "6" and "06" differ.
        if(service.getProtocol()!=null && !service.getProtocol().equals(this.protocol)){
            return false;
        }

        return true;
    }

    /**
     * Protocols follow the numbering in the field annotation: 6 TCP with ports "80,1000-2000", 17
     * UDP with "10-20", 1 ICMP with "any".
     */
    public static List<ServiceDTO> getServiceList(){
        List<ServiceDTO> serviceDTOList=new ArrayList<>();

        {
            ServiceDTO service=new ServiceDTO();
            service.setProtocol("6");
            service.setSrcPorts("any");
            service.setDstPorts("80,1000-2000");
            serviceDTOList.add(service);
        }

        {
            ServiceDTO service=new ServiceDTO();
            service.setProtocol("17");
            service.setSrcPorts("any");
            service.setDstPorts("10-20");
            serviceDTOList.add(service);
        }
        {
            ServiceDTO service=new ServiceDTO();
            service.setProtocol("1");
            service.setSrcPorts("any");
            service.setDstPorts("any");
            serviceDTOList.add(service);
        }

        // Printing happens on every call, before the list is returned.
        System.out.println(JSONObject.toJSONString(serviceDTOList,true));

        return serviceDTOList;
    }


    public String getSrcPorts() {
        return srcPorts;
    }

    public String getDstPorts() {
        return dstPorts;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setSrcPorts(final String srcPorts) {
        this.srcPorts = srcPorts;
    }

    public void setDstPorts(final String dstPorts) {
        this.dstPorts = dstPorts;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Reads through the getters, so null fields print as "null".
     */
    public String toString() {
        return "ServiceDTO(srcPorts=" + this.getSrcPorts() + ", dstPorts=" + this.getDstPorts() + ", protocol=" + this.getProtocol() + ", code=" + this.getCode() + ", type=" + this.getType() + ")";
    }
}
