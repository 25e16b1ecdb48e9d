package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.basic.request.LogicZoneModifyRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckBackDTO;
import com.valnevo.totems.risk.alarm.dto.BeforeCheckDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessListSaveDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultMatrixDto;
import com.valnevo.totems.risk.alarm.dto.ZoneInputDTO;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessListEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Entries of the access lists between zones. Despite the WhiteList names, the list and search
 * methods serve both lists, picked by listType (0 white, 1 black). resultToMatrix and resultToList
 * read the results of one check record, and only the list form is paged. zoneImportExcel reads an
 * uploaded file and may throw. beforeCheck compares IPs and ports with the lists ahead of a scan
 * test and returns a list of results.
 */
public interface ZoneAccessListService {

	/**
	 * TODO 访问控制列表-获取白名单或黑名单规则列表
	 * @param srcZoneId 源安全域ID
	 * @param dstZoneId 目的安全域ID
	 * @param srcIp 源地址
	 * @param dstIp 目的地址
	 * @param service 服务
	 * @param protocol 协议
	 * @param keyword 搜索关键字
	 * @param pageNum 第几页
	 * @param pageSize 每页大小
	 * @param listType 0：白名单，1:黑名单
	 * @return
	 */
	PageInfo<ZoneAccessListEntity> listAccessWhiteList(String srcZoneId, String dstZoneId, String srcIp, String dstIp,
			String service, String protocol, String keyword, Integer pageNum, Integer pageSize, int listType);

	/**
	 * TODO 访问控制列表-保存白名单或黑名单规则列表
	 * @param zoneAccessListSaveDto
	 * @return
	 */
	String saveAccessWhiteList(ZoneAccessListSaveDto zoneAccessListSaveDto);

	/**
	 * TODO 访问控制列表-删除白名单或黑名单规则列表
	 *
	 * @param ids
	 * @return
	 */
	int deleteAccessWhiteListByIds(List<Integer> ids);

	/**
	 * TODO 获取指定域下所有有策略的安全域-转化成矩阵
	 * @param recordId  record_id
	 * @return List<ZoneAccessResultMatrixDto>
	 */
	List<ZoneAccessResultMatrixDto> resultToMatrix(String recordId);

	/**
	 * TODO 获取指定域下所有有策略的安全域-转化成列表
	 * @param recordId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageInfo<ZoneAccessResultDto> resultToList(String recordId, Integer pageNum, Integer pageSize);

	/**
	 * 导入EXCEL文件
	 * @param file
	 * @return
	 */
	ReturnT<String> zoneImportExcel(MultipartFile file) throws Exception;

	/**
	 * 安全域IP地址输入
	 * @param zoneInputDTO
	 * @return
	 */
	ReturnT<LogicZoneModifyRequest> zoneInputIpAddress(ZoneInputDTO zoneInputDTO);

	/**
	 * 安全风险扫描测试前IP和端口校验白名单或黑名单
	 * @param beforeCheckDTO
	 * @return
	 */
	ReturnT<List<BeforeCheckBackDTO>> beforeCheck(BeforeCheckDTO beforeCheckDTO);

}
