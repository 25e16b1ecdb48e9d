package com.valnevo.totems.risk.danger.dao.mysql;

import com.valnevo.totems.risk.danger.entity.mysql.MatrixEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * The int results of the delete, insert and update methods are MyBatis affected-row counts, so 0
 * means no row matched. Ids are Strings, passed as the single unannotated parameter.
 */
@Mapper
@Repository
public interface MatrixMapper {
    /**
     * 记录数
     * @return
     */
    public long count();

    /**
     * 条件删除
     * @param matrix
     * @return
     */
    public int deleteBySelective(MatrixEntity matrix);

    /**
     * 根据id删除
     * @param id
     * @return
     */
    public int deleteById(String id);

    /**
     * 插入记录
     * @param matrix
     */
    public int insert(MatrixEntity matrix);

    /**
     * 插入记录
     * @param matrix
     */
    public int insertSelective(MatrixEntity matrix);

    /**
     * 查询列表
     * @param matrix
     * @return
     */
    public List<MatrixEntity> findList(MatrixEntity matrix);

    /**
     * 根据id获取
     * @param id
     * @return
     */
    public MatrixEntity getById(String id);

    /**
     * 修改记录
     * @param matrix
     */
    public int updateBySelective(MatrixEntity matrix);

    /**
     * 修改记录
     * @param matrix
     */
    public int updateById(MatrixEntity matrix);

}
