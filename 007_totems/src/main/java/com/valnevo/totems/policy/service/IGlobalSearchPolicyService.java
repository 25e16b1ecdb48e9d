/*
 * Declares global policy search split by kind: security, NAT and ACL each have a method, and
 * globalSearchPolicy searches by keyword. Every method takes a JSON parameter string with a page
 * number and size, and returns PolicyDetailVO items in ResultRO.
 */
package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyDetailVO;

import java.util.List;

public interface IGlobalSearchPolicyService {
        /**
         * 全局搜索-安全策略数据
         *
         * @return ResultRO
         */
        ResultRO<List<PolicyDetailVO>> globalSearchSec(String jsonParam, Integer pageNo, Integer pageSize);

        /**
         * 全局搜索-nat策略数据
         *
         * @return ResultRO
         */
        ResultRO<List<PolicyDetailVO>> globalSearchNat(String jsonParam, Integer pageNo, Integer pageSize);

        /**
         * 全局搜索-acl策略数据
         *
         * @return ResultRO
         */
        ResultRO<List<PolicyDetailVO>> globalSearchAcl(String jsonParam, Integer pageNo, Integer pageSize);

        /**
         * 全局搜索-策略，根据关键字查询策略：有保存的结果直接返回，没有的话搜索
         *
         * @return ResultRO
         */
        ResultRO<List<PolicyDetailVO>> globalSearchPolicy(String jsonParam, Integer pageNo, Integer pageSize);
}
