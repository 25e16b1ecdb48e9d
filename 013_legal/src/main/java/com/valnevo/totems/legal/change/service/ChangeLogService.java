package com.valnevo.totems.legal.change.service;

import com.valnevo.totems.legal.change.dto.ChangeLogDTO;
import com.valnevo.totems.legal.change.dto.KafkaReceivedLogDTO;
import com.valnevo.totems.legal.change.vo.ChangeLogExtendVO;
import com.valnevo.totems.legal.change.vo.ChangeLogTypeVO;
import com.valnevo.totems.legal.change.vo.ChangeLogVO;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

/**
 * 变更日志
 */
public interface ChangeLogService {

    /**
     * 接口接收并保存变更日志
     * @param kafkaReceivedLogDTO：
     * @return int
     */
    int saveChangeLogByKafka(KafkaReceivedLogDTO kafkaReceivedLogDTO) throws Exception;

    /**
     * 分页查询日志并加上节点信息
     * @param changeLogDTO：
     * @return PageInfo<ChangeLogVO>
     */
    PageInfo<ChangeLogVO> findWithNodeInfo(ChangeLogDTO changeLogDTO);

    /**
     * 根据uuid查询变更日志
     * @param uuid：uuid
     * @return ChangeLogExtendVO
     */
    ChangeLogExtendVO findByUuid(String uuid);

    /**
     * 日志分组查询
     * @param timeFrom 时间
     * @param timeTo 时间
     * @return List<ChangeLogTypeVO>
     */
    List<ChangeLogTypeVO> changeLogGrouping(Date timeFrom, Date timeTo);
}
