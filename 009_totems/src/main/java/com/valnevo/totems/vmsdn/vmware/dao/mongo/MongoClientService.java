/*
 * Wraps MongoTemplate with generic lookups by _id or any single field, plus bulk insert, drop and
 * replace of whole collections. It also turns virtual machine filter expressions (key, value,
 * operator) into Mongo criteria. getCriteriaByParam maps display keys to document paths and
 * operators to equality, regex or not-equal tests. Regex operators rely on escapeSpecialWord so
 * user text matches literally. getVmListByConditionList ANDs several such criteria into one query.
 * queryAll and batchInsert resolve the collection name from the class's @Document annotation
 * through getConnectionNameByClass, while the other methods use MongoTemplate's own mapping.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mongo;

import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroupExpression;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.alibaba.fastjson.JSON;
import com.mongodb.bulk.BulkWriteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

/**
 * 封装的 mongodb 操作类
 *
 */
@Component
public class MongoClientService {
	@Autowired
	private MongoTemplate mongoTemplate;
	private static Logger logger = LoggerFactory.getLogger(MongoClientService.class);

	/**
	 * 查询某个类所有数据
	 *
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz) {
		// Throws a RuntimeException when clazz has no @Document collection name.
		return mongoTemplate.findAll(clazz, this.getConnectionNameByClass(clazz));
	}
	
	/**
	 * 根据查询条件查询单个字段信息
	 *
	 * @param key
	 * @param value
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T> List<T> findByKey(String key, String value, Class<T> clazz) {
	    // Exact string equality. findListByKey builds the same query.
	    Query query = Query.query(Criteria.where(key).is(value));
	    return mongoTemplate.find(query, clazz);
	}

	/**
	 *
	 * 描述:根据_id
	 *
	 * @param <T>
	 * @param value
	 * @param clazz
	 * @return
	 */
	public <T> T findOneById(String value, Class<T> clazz) {
		Query query = Query.query(Criteria.where("_id").is(value));
		return mongoTemplate.findOne(query, clazz);
	}
	
	/**
	 * 描述:查询指定列表字段包含该值的数据
	 *
	 * @param <T>
	 * @param listKey
	 * @param value
	 * @param clazz
	 * @return
	 */
	public <T> List<T> findByListContain(String listKey, String value, Class<T> clazz) {
	    // Mongo equality against an array field matches when any element equals the value, so a
	    // plain is() serves as a contains test.
	    Criteria criteria = Criteria.where(listKey).is(value);
		Query query = Query.query(criteria);
		return mongoTemplate.find(query,clazz);
	}
	
	/**
	 * 根据查询条件查询单个字段信息
	 *
	 * @param key
	 * @param value
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T> T findOneByKey(String key, String value, Class<T> clazz) {
		Query query = Query.query(Criteria.where(key).is(value));
		return mongoTemplate.findOne(query, clazz);
	}
	
	/**
	 * 根据查询条件查询单个字段信息
	 *
	 * @param key
	 * @param value
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T> List<T> findListByKey(String key, String value, Class<T> clazz) {
		Query query = Query.query(Criteria.where(key).is(value));
		return mongoTemplate.find(query, clazz);
	}
	
	/**
	 * 根据查询参数构造虚拟机查询条件
	 *
	 * @param key
	 * @param value
	 * @param opt
	 * @return
	 */
	public Criteria getCriteriaByParam(String key, String value, String opt) {
		
		// Display keys are renamed to document paths, for example "Name" becomes display_name. Any
		// other key is used as a raw field path.
		if ("Tag".equals(key))
			key = "tags.tag";
		
		if ("Name".equals(key))
			key = "display_name";
		
		if ("OSName".equals(key))
			key = "guest_info.os_name";
		
		if ("ComputerName".equals(key))
			key = "guest_info.computer_name";
		
		// An unrecognised or null operator leaves this null, and both callers treat null as an
		// unusable condition.
		Criteria criteria = null;
		if ("EQUALS".equals(opt)){
			criteria = Criteria.where(key).is(value);
		}else if ("CONTAINS".equals(opt)){
			// Unanchored match on the escaped text: CONTAINS with "a.b" builds ".*?a\.b.*", which
			// matches any value holding the literal "a.b".
			Pattern pattern = Pattern.compile(".*?"+ this.escapeSpecialWord(value)+".*");
			criteria = Criteria.where(key).regex(pattern);
		}else if ("STARTSWITH".equals(opt)){
			// STARTSWITH anchors the escaped text with "^", and ENDSWITH anchors it with "$".
			criteria = Criteria.where(key).regex("^" + this.escapeSpecialWord(value)+".*?");
		}else if ("ENDSWITH".equals(opt)){
			criteria = Criteria.where(key).regex(".*?" + this.escapeSpecialWord(value)+"$");
		}else if ("NOTEQUALS".equals(opt)){
			criteria = Criteria.where(key).ne(value);
		}
		
		return criteria;
	}
	
	/**
	 * 根据组织表达式条件查询虚拟机
	 *
	 * @param exp
	 * @return
	 */
	public List<SdnVmwareVirtualMachine> getVmListByCondition(SdnVmwareGroupExpression exp) {
		String key = exp.getKey();
		String value = exp.getValue();
		String operator = exp.getOperator();
		
		return this.getVmListByCondition(key, value, operator);
	}
	
	/**
	 * 根据组织表达式条件查询虚拟机
	 *
	 * @param expressions
	 * @return
	 */
	public List<SdnVmwareVirtualMachine> getVmListByConditionList(List<SdnVmwareGroupExpression> expressions) {
		List<SdnVmwareVirtualMachine> list = new ArrayList<>();
		List<Criteria> CriteriaList = new ArrayList<>();

		// A null or empty expression list returns an empty list without querying.
		if (!CollectionUtils.isNotEmpty(expressions)){
			return list;
		}
		
    	for (SdnVmwareGroupExpression subExp : expressions) {
    		
            // Only expressions whose resource type is Condition and whose member type is
            // VirtualMachine (case-insensitive) contribute. All others are silently ignored.
            if ("Condition".equalsIgnoreCase(subExp.getResource_type()) 
            		&& "VirtualMachine".equalsIgnoreCase(subExp.getMember_type())) {
                Criteria subCriteria = this.getCriteriaByParam(subExp.getKey(), subExp.getValue(), subExp.getOperator());
                // One unsupported operator aborts the whole lookup with an empty list, rather than
                // dropping just that condition.
                if (null == subCriteria) {
                    logger.warn("getVmListByConditionList criteria == null, operator={}", subExp.getOperator());
                    return list;
                }
                CriteriaList.add(subCriteria);
            }
        }
		
		Query query = new Query();
		Criteria criteria = new Criteria();
		// Qualifying conditions are combined with $and, so a machine must satisfy every one of
		// them.
		if (CollectionUtils.isNotEmpty(CriteriaList))
			criteria.andOperator(CriteriaList.toArray(new Criteria[CriteriaList.size()]));
		query.addCriteria(criteria);
		list = mongoTemplate.find(query, SdnVmwareVirtualMachine.class);

		return list;
	}
	
	/**
	 * 根据查询变量参数查询虚拟机
	 *
	 * @param key
	 * @param value
	 * @param opt
	 * @return
	 */
	public List<SdnVmwareVirtualMachine> getVmListByCondition(String key, String value, String opt) {
		
		Criteria criteria = this.getCriteriaByParam(key, value, opt);
		
		// Unlike the list variant, an unsupported operator here returns null, not an empty list,
		// so callers must check for null.
		if (null == criteria) {
			logger.warn("getVmListByCondition criteria == null");
			return null;
		}
		
        Query query = new Query();
        query.addCriteria(criteria);
        
        List<SdnVmwareVirtualMachine> machineList = mongoTemplate.find(query, SdnVmwareVirtualMachine.class);
        // The whole result list is serialised to JSON for the debug log.
        logger.debug("opt={},key={},value={},machineList={}", opt,key,value,JSON.toJSONString(machineList));
		
		return machineList;
	}
	
	/**
	 * 处理特殊字符，保证正则能筛
	 *
	 * @param keyword
	 * @return
	 */
	private String escapeSpecialWord(String keyword) {

		// Null or blank input is returned as is. The backslash comes first in the array so that
		// backslashes added for later characters are not escaped again. With the order reversed,
		// "a.b" would end up as "a\\.b".
		if (!StringUtils.isEmptyOrSpace(keyword)) {
			String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|" };
			for (String key : fbsArr) {
				if (keyword.contains(key)) {
					keyword = keyword.replace(key, "\\" + key);
				}
			}
		}

		return keyword;
	}
	
	/**
	 * 描述:根据path查询单个对象
	 *
	 * @param <T>
	 * @param value 路径
	 * @param clazz
	 * @return
	 */
	public <T> T findOneByPath(String value, Class<T> clazz) {
		// Single-document lookup on the "path" field.
		return findOneByKey("path", value, clazz);
	}

	/**
	 * Delegates unchanged to findOneByKey. The two names differ only in letter case.
	 */
	public <T> T findOneBykey(String key, String value, Class<T> clazz){
		return findOneByKey(key,value,clazz);
	}
	/**
	 * 清空指定的集合
	 *
	 * @param clazz
	 */
	public void dropCollection(Class<?> clazz) {
		mongoTemplate.dropCollection(clazz);
	}

	/**
	 * 用新的 list 复制集合
	 *
	 * <p>
	 * <strong>注意：如果传入的 list 为空或者长度为零，则不清空集合</strong>
	 * </p>
	 *
	 * @param list
	 * @throws Exception
	 */
	public void replaceCollectionByList(List<?> list) throws Exception {
		// A null or empty list leaves the existing collection untouched, since there is no element
		// to take the class from.
		if (list == null || list.size() == 0) {
			return;
		}
		// The first element's runtime class decides which collection is dropped and refilled. The
		// drop runs before the insert, so the collection is empty between the two steps.
		Class<?> clazz = list.get(0).getClass();
		// 清空集合
		this.dropCollection(clazz);
		// 新增
		this.batchInsert(list);
	}

	/**
	 * 保存一个对象
	 *
	 * @param bean
	 */
	public void save(Object bean) {
		mongoTemplate.save(bean);
	}

	/**
	 * 根据 id 删除
	 *
	 * @param clazz
	 * @param id
	 */
	public void deleteById(Class<?> clazz, String id) {
		Query query = Query.query(Criteria.where("_id").is(id));
		mongoTemplate.remove(query, clazz);
	}

	/**
	 * 批量插入
	 *
	 * @param list
	 * @return
	 */
	public int batchInsert(List<?> list) {
		if (list == null || list.size() == 0) {
			return 0;
		}
		Class<?> clazz = list.get(0).getClass();
		// Unordered bulk mode lets the remaining inserts proceed after an individual insert fails.
		BulkOperations operations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, this.getConnectionNameByClass(clazz));
		operations.insert(list);
		BulkWriteResult result = operations.execute();
		// Returns the number of documents the server reports as inserted, which can be fewer than
		// list.size().
		return result.getInsertedCount();
	}

	/**
	 * 获取类所对应的 mongodb 集合名称
	 *
	 * @param clazz
	 * @return
	 */
	String getConnectionNameByClass(Class<?> clazz) {
		// The collection must be named explicitly in @Document. A missing annotation or an empty
		// name throws instead of falling back to a derived name.
		Document document = clazz.getAnnotation(Document.class);

		if (document != null && !StringUtils.isEmpty(document.collection())) {
			return document.collection();
		}

		throw new RuntimeException("未为类:" + clazz + "指定mongodb集合名称");
	}
}
