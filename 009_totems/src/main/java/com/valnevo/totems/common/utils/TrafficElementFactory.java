/*
 * Parses comma-separated address, port and protocol text into range objects, and expands address
 * ranges into single IP strings. getIp4AddressRangePo is the shared parser: each string-taking
 * address method splits its input on commas and passes every entry through it. getTrafficElement
 * builds one TrafficElement from source and destination addresses, ports and protocols. It
 * resolves destination domain names to IPv4 addresses and defaults blank ports to ANY. The
 * getSingleIp overloads list every address from a range's start to its end, and two of them take a
 * flag that puts "ANY" or the range's own string in place of a large range.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component(value="TrafficElementFactory")
public class TrafficElementFactory {

	private static Logger logger = LoggerFactory.getLogger(TrafficElementFactory.class);

	
	/**
	 * Keeps input order, so element i of the result is the range for comma entry i; a parse
	 * failure is logged with the whole input and rethrown, and a null input throws before the try.
	 */
	public IP4AddressRangePO[] getIP4AddressRangePOArgsByIps(String srcIp) {

		String srcAddressList[] = srcIp.split(",");

		IP4AddressRangePO ip4SrcArr[] = new IP4AddressRangePO[srcAddressList.length];
		
		try {
			for (int i = 0; i < srcAddressList.length; i++) {
				IP4AddressRangePO rangePo = getIp4AddressRangePo(srcAddressList[i]);
				ip4SrcArr[i] = rangePo;
			}
		}catch (Exception e) {
			logger.error("getIP4AddressRangePOArgsByIps error , srcIp=[" + srcIp + "]",  e);
			throw e;
		}
		 
		return ip4SrcArr;
	}

	/**
	 * 获取所有单IP IP列表
	 * @param srcIp
	 * @return
	 */
	public List<String> getSingleIp(String srcIp){
		// No size cap applies here: a range whose numeric start and end differ by 255 yields 256
		// strings. A single-address range adds the string form of its start IP instead of a
		// converted number.
		IP4AddressRangePO[] ip4AddressRangePOArgs = getIP4AddressRangePOArgsByIps(srcIp);
		List<String> singleIpList = new ArrayList<>();
		if(ip4AddressRangePOArgs!=null && ip4AddressRangePOArgs.length>0) {
			for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOArgs) {
				// 单IP
				if (ip4AddressRangePO.getIPStart().equals(ip4AddressRangePO.getIPEnd())) {
					singleIpList.add(String .valueOf(ip4AddressRangePO.getIPStart()));
				} else {
					Long startIp = ip4AddressRangePO.getStartAsLong();
					Long endIp = ip4AddressRangePO.getEndAsLong();
					Long startIpTemp = startIp;

					// Inclusive on both ends, so the loop runs end - start + 1 times.
					while (startIpTemp <= endIp) {
						singleIpList.add(IpUtils.IPv4NumToString(startIpTemp));
						startIpTemp ++;
					}
				}
			}
		}
		return singleIpList;
	}

	/**
	 * 检查IP段包含的地址范围是否超过limit
	 * @param srcIp
	 * @param limit
	 * @return 超过limit为true 否则为false
	 */
	public boolean isIpSegment(String srcIp, long limit){
		// Null or empty text never exceeds the limit.
		if(StringUtils.isEmpty(srcIp)){
			return false;
		}
		String srcAddressList[] = srcIp.split(",");
		try {
			for (int i = 0; i < srcAddressList.length; i++) {
				 // Entries that fail validation are skipped unless they are "any", so they neither
				 // count nor throw.
				 if (!VaildParamUtils.vaildIp(srcAddressList[i])) {
					 if(!"any".equalsIgnoreCase(srcAddressList[i])){
						 continue;
					 }
				 }
				IP4AddressRangePO rangePo = getIp4AddressRangePo(srcAddressList[i]);
				// Compares the numeric difference, not the address count: 256 addresses give 255,
				// which does not exceed a limit of 255; the first entry over the limit returns
				// true at once.
				if(rangePo.getEndAsLong() - rangePo.getStartAsLong() > limit){
					return true;
				}
			}
		}catch (Exception e) {
			logger.error("getIP4AddressRangePOArgsByIps error , srcIp=[" + srcIp + "]",  e);
			throw e;
		}
		return false;
	}

	/**
	 * 获取所有单IP IP列表
	 * @param srcIpList
	 * @return
	 */
	public List<String> getSingleIp(List<String> srcIpList, boolean ignoreTooBigScope){
		// Each list string may hold comma-separated entries; null or empty strings are skipped,
		// and all results go into one list, so duplicates across strings are kept.
		List<String> singleIpList = new ArrayList<>();
		if(CollectionUtils.isEmpty(srcIpList)){
			return singleIpList;
		}
		for(String srcIp:srcIpList) {
			if(StringUtils.isEmpty(srcIp)){
				continue;
			}
			String srcAddressList[] = srcIp.split(",");	
			List<String> ipList = new ArrayList<>();
			 if( srcAddressList.length> 0 ){
				 for (String ip : srcAddressList){
					 //地址
					if (VaildParamUtils.vaildIp(ip) || "any".equalsIgnoreCase(ip)) {

						 ipList.add(ip);
					}else {
						// 域名
						List<String> ipStrs = IPUtil.converDomainToIp(ip, IPTypeEnum.IP4);
						 // A domain name that resolves to no IPv4 address is dropped silently
						 // here, whereas getTrafficElement throws for it.
						 if(CollectionUtils.isNotEmpty(ipStrs)) {
							 ipList.addAll(ipStrs);
						 }
					 }
				 }
			 }
			// Slots are filled by index; a slot left null marks a range already replaced by "ANY",
			// and the expansion loop below skips it.
			IP4AddressRangePO[] ip4AddressRangePOArgs = new IP4AddressRangePO[ipList.size()] ;
			try {
				for (int i = 0; i < ipList.size(); i++) {
					IP4AddressRangePO  rangePo = getIp4AddressRangePo(ipList.get(i));
					// 范围超过65536个地址时按ANY处理
					if(ignoreTooBigScope && rangePo.getEndAsLong() - rangePo.getStartAsLong() > 65536) {
						// The marker is added during parsing, before the expanded addresses of the
						// same string, so the output does not follow input order.
						singleIpList.add("ANY");
					}else {

						ip4AddressRangePOArgs[i] = rangePo;
					}
				}
			}catch (Exception e) {
				logger.error("getIP4AddressRangePOArgsByIps error , srcIp=[" + srcIp + "]",  e);
				throw e;
			}
			if(ip4AddressRangePOArgs!=null && ip4AddressRangePOArgs.length>0) {
				for (IP4AddressRangePO ip4AddressRangePO : ip4AddressRangePOArgs) {
					if(ip4AddressRangePO == null){
						continue;
					}
					// 单IP
					if (ip4AddressRangePO.getIPStart().equals(ip4AddressRangePO.getIPEnd())) {
						singleIpList.add(String.valueOf(ip4AddressRangePO.getIPStart()));
					} else {
						Long startIp = ip4AddressRangePO.getStartAsLong();
						Long endIp = ip4AddressRangePO.getEndAsLong();
						Long startIpTemp = startIp;

						while (startIpTemp <= endIp) {
							singleIpList.add(IpUtils.IPv4NumToString(startIpTemp));
							startIpTemp++;
						}
					}
				}
			}
		}

		return singleIpList;
	}


	/**
	 * Works on one parsed range; with the flag on and a numeric difference above 256, the list
	 * holds a single element, the range's toString form, instead of the addresses.
	 */
	public List<String> getSingleIp(IP4AddressRangePO ip4AddressRangePO, boolean ignoreTooBigScope){
		List<String> singleIp = new ArrayList<>();
		// 单IP
		if (ip4AddressRangePO.getIPStart().equals(ip4AddressRangePO.getIPEnd())) {
			singleIp.add(String.valueOf(ip4AddressRangePO.getIPStart()));
		} else {
			Long startIp = ip4AddressRangePO.getStartAsLong();
			Long endIp = ip4AddressRangePO.getEndAsLong();
			// 范围超过256个地址时不再展开，直接返回范围
			if(ignoreTooBigScope && endIp - startIp > 256){
				singleIp.add(ip4AddressRangePO.toString());
			}else {
				Long startIpTemp = startIp;
				while (startIpTemp <= endIp) {
					singleIp.add(IpUtils.IPv4NumToString(startIpTemp));
					startIpTemp++;
				}
			}
		}
		return singleIp;
	}

	/**
	 * Sources go straight to the parser with no validation or domain lookup, while a destination
	 * entry that is neither a valid IP form nor "any" is resolved as a domain, and one that
	 * resolves to nothing throws a RuntimeException naming it. Port and protocol entries are "n"
	 * or "n-m", and a non-numeric part throws NumberFormatException. A null srcIp, dstIp or
	 * protocol throws at its first use.
	 */
	public TrafficElement getTrafficElement(String srcIp, String dstIp, String srcPort,
			String dstPort, String protocol) {
		String srcAddressList[] = srcIp.split(",");
		String dstAddressList[] = dstIp.split(",");
		TrafficElement trafficElement = new TrafficElement();
		IP4AddressRangePO ip4SrcArr[] = new IP4AddressRangePO[srcAddressList.length];

		for (int i = 0; i < srcAddressList.length; i++) {
			IP4AddressRangePO rangePo = getIp4AddressRangePo(srcAddressList[i]);
			ip4SrcArr[i] = rangePo;
		}
		// 设置源地址
		trafficElement.setIp4SrcAddresses(ip4SrcArr);

		// 组织源端口
		PortRangePO srcPortRangePo = null;
		List<PortRangePO> srcPorts = new ArrayList<>();
		// src port
		if (StringUtils.isNotBlank(srcPort)) {
			String srcPortList[] = srcPort.split(",");
			for (String port : srcPortList) {
				if (port.contains("-")) {
					String[] split = port.split("-");
					// "1000-2000" becomes create(1000, 2000), with the two numbers passed in the
					// order written.
					srcPortRangePo = PortRangePO.create(Integer.parseInt(split[0]),
							Integer.parseInt(split[1]));
				} else {
					// 单端口
					srcPortRangePo = PortRangePO.create(Integer.parseInt(port),
							Integer.parseInt(port));
				}
				srcPorts.add(srcPortRangePo);
			}
		} else {
			// 默认源端口any
			srcPorts.add(PortRangePO.ANY);
		}
		// 设置源端口
		PortRangePO srcPortArr[] = srcPorts.toArray(new PortRangePO[0]);
		trafficElement.setSrcPorts(srcPortArr);

		// 组织目的地址
		List<IP4AddressRangePO> ip4DstList = new ArrayList<>();
		for (int i = 0; i < dstAddressList.length; i++) {
			if (VaildParamUtils.vaildIp(dstAddressList[i]) || "any".equalsIgnoreCase(dstAddressList[i])) {
				IP4AddressRangePO rangePo = getIp4AddressRangePo(dstAddressList[i]);
				ip4DstList.add(rangePo);
			}else {
				// 域名
				List<String> ipStrs = IPUtil.converDomainToIp(dstAddressList[i], IPTypeEnum.IP4);
				if(CollectionUtils.isNotEmpty(ipStrs)) {
					for(String ip : ipStrs){
						IP4AddressRangePO rangePo = getIp4AddressRangePo(ip);
						ip4DstList.add(rangePo);
					}
				}else {
					throw new RuntimeException("目的地址中包含无法识别的地址："+dstAddressList[i]);
				}
			}
		}
		// 设置目的地址
		trafficElement.setIp4DstAddresses(ip4DstList.toArray(new IP4AddressRangePO[ip4DstList.size()]));

		// 设置协议对象
		ProtocolRangePO protocolPo = null;
		List<ProtocolRangePO> protocols = new ArrayList<>();
		// A single case-insensitive keyword selects a constant and leaves the protocols list
		// empty; any other text is parsed number by number, so "6,17" gives two single-number
		// ranges.
		switch (protocol.toLowerCase()) {
			case "tcp":
				protocolPo = ProtocolRangePO.TCP;
				break;
			case "udp":
				protocolPo = ProtocolRangePO.UDP;
				break;
			case "any":
				protocolPo = ProtocolRangePO.ANY;
				break;
			case "icmp":
				protocolPo = ProtocolRangePO.ICMP;
				break;
			default:
				String[] protocolList = protocol.split(",");
				for (String pro : protocolList) {
					if (pro.contains("-")) {
						String[] split = pro.split("-");
						protocolPo = ProtocolRangePO.create(Integer.parseInt(split[0]),
								Integer.parseInt(split[1]));
					} else {
						// 单协议号
						protocolPo = ProtocolRangePO.create(Integer.parseInt(pro), Integer.parseInt(pro));
					}
					protocols.add(protocolPo);
				}
		};
		// 设置协议范围
		ProtocolRangePO protocolArr[] = protocols.isEmpty() ? new ProtocolRangePO[]{protocolPo}
				: protocols.toArray(new ProtocolRangePO[0]);
		// An empty list means a keyword matched, so the array holds only that constant.
		trafficElement.setProtocols(protocolArr);


		//目的端口列表
		List<PortRangePO> dstPorts = new ArrayList<>();
		PortRangePO portRangePo = null;

		if (StringUtils.isNotBlank(dstPort)) {
			String dstPortList[] = dstPort.split(",");
			for (String port : dstPortList) {
				if (port.contains("-")) {
					String[] split = port.split("-");
					portRangePo = PortRangePO.create(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
				}else{
					portRangePo = PortRangePO.create(Integer.parseInt(port), Integer.parseInt(port));
				}
				dstPorts.add(portRangePo);

			}

		}else {
			portRangePo = PortRangePO.ANY;
			dstPorts.add(portRangePo);
		}
		PortRangePO dstPortArr[] = dstPorts.toArray(new PortRangePO[0]);
		trafficElement.setDstPorts(dstPortArr);
		return trafficElement;
	}

	/**
	 * Tries single IP, then segment, then range, then "any", and the first form that matches sets
	 * the start and end strings for the constructor. A single IP gives equal start and end, and
	 * "any" returns the shared ANY constant, not a new object. Exceptions are logged with the
	 * input and rethrown.
	 */
	public IP4AddressRangePO getIp4AddressRangePo(String srcSubnetAddress) {
		IP4AddressRangePO addressRangePO = null;
		try {
			String srcStart = "";
			String srcEnd = "";
			if (IpUtils.isIP(srcSubnetAddress)) {
				// 单IP
				srcStart = srcSubnetAddress;
				srcEnd = srcSubnetAddress;
			} else if (IpUtils.isIPSegment(srcSubnetAddress)) {
				// IP段
				srcStart = IpUtils.getStartIp(srcSubnetAddress);
				srcEnd = IpUtils.getEndIp(srcSubnetAddress);
			} else if (IpUtils.isIPRange(srcSubnetAddress)) {
				// IP 范围
				srcStart = IpUtils.getStartIpFromRange(srcSubnetAddress);
				srcEnd = IpUtils.getEndIpFromRange(srcSubnetAddress);
			} else if (srcSubnetAddress.equalsIgnoreCase("any")) {
				// ANY
				addressRangePO = IP4AddressRangePO.ANY;
				return addressRangePO;
			}

			addressRangePO = new IP4AddressRangePO(srcStart, srcEnd);
		} catch (Exception e) {
			logger.error("srcSubnetAddress:" + srcSubnetAddress,  e);
			throw e;
		}

		return addressRangePO;
	}

	/**
	 * @Description   将协议范围转换为相应类型 1(ICMP), 6(TCP), 17(UDP), 其他为ANY
	 * @param protocol
	 * @return java.lang.String
	 */
	public String getProtocolByProtocolRangePO(ProtocolRangePO protocol) {
		// Matches on the object's string form, so only a form equal to "1", "6" or "17" maps to a
		// name, returned in upper case, e.g. "TCP"; every other form yields "ANY".
		switch (protocol.toString()) {
			case "1":
				return "icmp".toUpperCase();
			case "6":
				return "tcp".toUpperCase();
			case "17":
				return "udp".toUpperCase();
			default:
				return "any".toUpperCase();
		}
	}

	/**
	 * @Description   将协议号转换为相应类型 1(ICMP), 6(TCP), 17(UDP), 其他为ANY
	 * @param protocol
	 * @return java.lang.String
	 */
	public String getProtocolByProtocolRangePO(String protocol) {
		// The match is exact, so " 6" with a leading space yields "ANY".
		switch (protocol) {
			case "1":
				return "icmp".toUpperCase();
			case "6":
				return "tcp".toUpperCase();
			case "17":
				return "udp".toUpperCase();
			default:
				return "any".toUpperCase();
		}
	}

	/**
	 * 未实现，始终返回空字符串
	 *
	 * @param ipArgs
	 * @return
	 */
	public String transIpArgsToSortString(String[] ipArgs) {

		return "";
	}

	public static void main(String[] args) {
		IP4AddressRangePO p = new TrafficElementFactory().getIp4AddressRangePo("1.1.1.1/28");
		long start = p.getStartAsLong();
		long end = p.getEndAsLong();

		System.out.println(IP4AddressRangePO.create(start, end));
		System.out.println(IP4AddressRangePO.create(start, end - 1));
		System.out.println(IP4AddressRangePO.create(start, end - 2));
		System.out.println(IP4AddressRangePO.create(start, end - 10));

		TrafficElement t = new TrafficElementFactory().getTrafficElement("192.168.1.2", "192.168.1.3", "80", "", "TCP");

		System.out.println(t);
	}

}
