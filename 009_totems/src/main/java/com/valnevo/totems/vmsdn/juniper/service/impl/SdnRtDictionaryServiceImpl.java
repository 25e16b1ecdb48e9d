/*
 * Serves the RT global id dictionary: single and batch create, update, delete and lookup, plus a
 * paged search. addOrUpdateSdnRtDictionary updates when an id is present and otherwise inserts,
 * and on insert it uses vaildRtGlobalIdExist to refuse a global id that is already stored.
 * findAllByPage turns one free-text condition into a probe entity for the mapper's condition
 * query, which PageHelper pages.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRtDictionaryMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.service.SdnRtDictionaryService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.transaction.Transactional;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @desc: RT全局Id字典表--SdnRtDictionaryService的实现类
 **/
@Service
public class SdnRtDictionaryServiceImpl implements SdnRtDictionaryService {
    @Autowired
    private SdnRtDictionaryMapper sdnRtDictionaryMapper;

    @Override
    public PageInfo getSdnRtDictionaryList(String conditional, Integer currentPage, Integer pageSize) {
        return findAllByPage(conditional, currentPage, pageSize);
    }

    @Override
    public SdnRtDictionary addOrUpdateSdnRtDictionary(SdnRtDictionary sdnRtDictionary) {

        // With an id, the row is updated only if it already exists, and the input is returned
        // either way. The global-id check runs only on insert.
        if (ObjectUtils.isNotEmpty(sdnRtDictionary.getId())) {
            SdnRtDictionary load =sdnRtDictionaryMapper.load(sdnRtDictionary.getId());
            if (ObjectUtils.isNotEmpty(load)){
                sdnRtDictionaryMapper.update(sdnRtDictionary);
            }
        }else {

            if (ObjectUtils.isNotEmpty(sdnRtDictionary.getGlobalId())) {
                List list = new ArrayList();
                list.add(sdnRtDictionary.getGlobalId());
                // vaildRtGlobalIdExist returns false when the id is already stored, so the insert
                // is refused with a RuntimeException. A null globalId skips the check.
                if (!vaildRtGlobalIdExist(list)){
                    throw new RuntimeException("全局Id已经存在");
                }
            }
            sdnRtDictionaryMapper.insert(sdnRtDictionary);
        }
        return sdnRtDictionary;
    }

    @Override
    public SdnRtDictionary selectById(Integer id) {
        return sdnRtDictionaryMapper.load(id);

    }

    @Override
    public void deleteSdnRtDictionary(Integer id) {
        sdnRtDictionaryMapper.delete(id);
    }

    @Override
    @Transactional
    public void addSdnRtDictionaryList(List<SdnRtDictionary> rtList) {
        // The whole list goes to the mapper as is, with no global-id check, unlike a single
        // insert.
        sdnRtDictionaryMapper.addRtList(rtList);
    }

    @Override
    public void deleteBatchSdnRtDictionary(List<Integer> ids) {
        sdnRtDictionaryMapper.deleteBatchSdnRtDictionary(ids);

    }

    //分页查询
    public PageInfo<SdnRtDictionary> findAllByPage(String condition, Integer pageNum, Integer pageSize) {
        // startPage has to come before findAllByCondition, the query it pages.
        PageHelper.startPage(pageNum,pageSize);

        //判断查询类型
        SdnRtDictionary sdnRtDictionary = new SdnRtDictionary();

        if (StringUtils.isNotBlank(condition)){
            sdnRtDictionary.setGlobalId(-1);

            if (isNumber(condition)){
                // Digits beyond the int range, e.g. "99999999999", leave globalId at -1.
                try {
                    sdnRtDictionary.setGlobalId(Integer.parseInt(condition));
                } catch (NumberFormatException e) {
                    // not a valid int global id; keep -1
                }
            }
        }
        sdnRtDictionary.setDmzIpAddress(condition);
        sdnRtDictionary.setCoreIpAddress(condition);
        List<SdnRtDictionary> lists = sdnRtDictionaryMapper.findAllByCondition(sdnRtDictionary);
        return new PageInfo<>(lists);
    }
    //判断是否是数字
    public static boolean isNumber(String num) {
        // "[0-9]*" must match the whole string, so the empty string also passes; findAllByPage
        // calls this only on non-blank input.
        return Pattern.compile("[0-9]*").matcher(num).matches();
    }

    @Override
    public boolean vaildRtGlobalIdExist(List<Integer> list) {
        // Returns true when none of the given ids is in the dictionary, and also for a null or
        // empty list. It returns false when the mapper finds any match.
        if (ObjectUtils.isNotEmpty(list)){
            List<SdnRtDictionary> rtList = sdnRtDictionaryMapper.getRtList(list);
            if (ObjectUtils.isNotEmpty(rtList)){
                return false;
            }
        }

        return true;
    }
}
