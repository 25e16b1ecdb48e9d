package com.valnevo.totems.risk.event.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.risk.event.dto.EventCustomTypeSortGroupByCustomNameDTO;
import com.valnevo.totems.risk.event.entity.mysql.CustomTypeSortEntity;
import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;
import com.valnevo.totems.risk.event.request.CustomTypeSortUuidByEventNameListUpdateRequest;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortQueryRequest;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortSaveOrUpdateRequest;
import com.valnevo.totems.risk.event.vo.CustomTypeSortVO;
import com.valnevo.totems.risk.event.vo.EventCustomVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 安全事件自定义大类和细分小类 service
 *
 */

public interface EventCustomTypeSortService {

	/**
	 * Returns a raw ReturnT and, unlike the other methods here, declares no checked exception.
	 * Failures therefore come back inside the ReturnT or as unchecked exceptions.
	 */
	ReturnT updateCustomTypeSortUuidByEventNameList(CustomTypeSortUuidByEventNameListUpdateRequest request);

	/**
	 * 查询事件自定义类型列表
	 * @param eventCustomEntityQueryParams 查询参数
	 * @return 返回事件自定义类型列表
	 */
	List<EventCustomEntity> findEventCustomEntityList(EventCustomEntity eventCustomEntityQueryParams) throws Exception;

	/**
	 * 查询事件自定义类型列表
	 * @param customTypeSortEntityQueryParam 查询参数
	 * @return 返回事件自定义类型列表
	 */
	List<CustomTypeSortEntity> findCustomTypeSortEntityList(CustomTypeSortEntity customTypeSortEntityQueryParam) throws Exception;

	/**
	 * 查询事件自定义类型列表视图
	 * @param customTypeSortEntityQueryParam 查询参数
	 * @return 返回事件自定义类型列表视图
	 */
	List<CustomTypeSortVO> findCustomTypeSortVOList(CustomTypeSortEntity customTypeSortEntityQueryParam) throws Exception;
	/**
	 * 查询事件自定义类型列表 带分页
	 * @param customTypeSortEntityQueryParam 查询参数
	 * @param currPage 当前页
	 * @param pageSize 分页大小
	 * @return 返回事件自定义类型列表 带分页
	 */
	PageInfo<CustomTypeSortEntity> findCustomTypeSortEntityPageList(CustomTypeSortEntity customTypeSortEntityQueryParam, int currPage,int pageSize) throws Exception;

	/**
	 * 根据安全事件细分小类UUID列表查询安全事件自定义名称列表
	 * @param uuidList 安全事件细分小类UUID列表
	 * @return 安全事件自定义名称列表
	 */
	List<EventCustomEntity> findEventCustomEntityListByCustomTypeSortUuidList(List<String> uuidList) throws Exception;

	/**
	 *根据事件产生的名称列表查询分组
	 * @param eventNameList
	 * @return
	 * @throws Exception
	 */
	List<EventCustomTypeSortGroupByCustomNameDTO> findListByEventNameList(List<String> eventNameList) throws  Exception;

	/**
	 * 查询所有关联关系列表
	 * @return
	 */
	List<EventCustomTypeSortGroupByCustomNameDTO> findCustomInfoListAll() throws Exception;

	/**
	 * 保存安全事件名称关联信息
	 * @param eventCustomTypeSortSaveOrUpdateRequest
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> saveEventCustom(EventCustomTypeSortSaveOrUpdateRequest eventCustomTypeSortSaveOrUpdateRequest) throws Exception;

	/**
	 * 更新安全事件关联信息
	 * @param eventCustomTypeSortSaveOrUpdateRequest
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> updateEventCustom(EventCustomTypeSortSaveOrUpdateRequest eventCustomTypeSortSaveOrUpdateRequest) throws Exception;

	/**
	 * 保存安全事件类型信息
	 * @param customTypeSortEntity
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> saveCustomTypeSortInfo(CustomTypeSortEntity customTypeSortEntity) throws Exception;

	/**
	 * 更新安全事件类型信息
	 * @param customTypeSortEntity
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> updateCustomTypeSortInfo(CustomTypeSortEntity customTypeSortEntity) throws Exception;

	/**
	 * 根据类型UUID删除关联信息
	 * @param riskSecurityCustomTypeSortUuid
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> deleteEventCustomByRiskSecurityCustomTypeSortUuid(String riskSecurityCustomTypeSortUuid) throws Exception;

	/**
	 * 删除事件信息
	 * @param eventCustomId
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> deleteEventCustom(int eventCustomId) throws Exception;

	/**
	 * 删除事件类型信息
	 * @param customTypeSortId
	 * @return
	 * @throws Exception
	 */
	ReturnT<String> deleteCustomTypeSortInfo(int customTypeSortId) throws Exception;

	/**
	 * 根据事件信息ID查询关联信息
	 * @param eventCustomId
	 * @return
	 * @throws Exception
	 */
	EventCustomEntity getEventCustomById(int eventCustomId) throws Exception;

	/**
	 * 根据事件信息UUID查询关联信息
	 * @param uuid
	 * @return
	 * @throws Exception
	 */
	EventCustomEntity getEventCustomByUUID(String uuid) throws Exception;

	/**
	 * 根据事件类型ID查询相关类型信息
	 * @param customTypeSortId
	 * @return
	 * @throws Exception
	 */
	CustomTypeSortEntity getCustomTypeSortInfoById(int customTypeSortId) throws Exception;

	/**
	 * 根据事件类型UUID查询相关类型信息
	 * @param uuid
	 * @return
	 * @throws Exception
	 */
	CustomTypeSortEntity getCustomTypeSortInfoByUUID(String uuid) throws Exception;

	/**
	 * 分页查询事件关联信息前端展示
	 * @param eventCustomTypeSortQueryRequest
	 * @param currPage
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	PageInfo<EventCustomVO> pageList(EventCustomTypeSortQueryRequest eventCustomTypeSortQueryRequest, int currPage,int pageSize) throws Exception;
}
