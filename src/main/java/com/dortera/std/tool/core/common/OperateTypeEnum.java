/*
 * Names the two column operations, and each carries the code text that DataBaseSqlUtil writes as
 * the last quoted argument of update_tb_column.
 */
package com.dortera.std.tool.core.common;

/**
 * 表字段操作类型，其编码作为 update_tb_column 的最后一个参数
 */
public enum OperateTypeEnum {

    /**
     * 新增字段
     */
    COLUMN_ADD("ADD"),
    /**
     * 修改字段
     */
    COLUMN_MODIFY("MODIFY");

    private final String code;

    OperateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
