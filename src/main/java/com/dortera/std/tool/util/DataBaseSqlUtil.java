/*
 * Builds one-line SQL CALL statements for stored procedures that change a table's columns or
 * indexes. Each public method writes CALL, the procedure name and an opening parenthesis, then
 * each argument as a quoted literal passed through escape, then the closing ");".
 * generateColumnSql reuses initSql for the first three arguments and appends the OperateTypeEnum
 * code as the fourth. The methods only return text and execute nothing.
 */
package com.dortera.std.tool.util;

import com.dortera.std.tool.core.common.OperateTypeEnum;

import java.util.List;

public class DataBaseSqlUtil {

    /**
     * 修改表字段
     */
    private static final String UPDATE_TB_COLUMN = "update_tb_column";
    /**
     * 创建表索引
     */
    private static final String ADD_TB_INDEX = "add_tb_index";
    /**
     * 删除表索引
     */
    private static final String DROP_TB_INDEX = "drop_tb_index";
    /**
     * 删除表字段
     */
    private static final String DROP_TB_COLUMN = "drop_tb_column";

    /**
     * 生成修改表结构SQL
     *
     * @param tableName   表名
     * @param type        操作类型
     * @param columnName  字段名称
     * @param columnValue 字段值
     * @return SQL
     */
    public static String generateColumnSql(String tableName,
                                           OperateTypeEnum type,
                                           String columnName,
                                           String columnValue) {
        // Result shape: CALL update_tb_column('t','c',"varchar(255)",'<type code>');. A null type
        // fails at getCode().
        StringBuffer initSql = initSql(tableName, columnName, columnValue);
        if (OperateTypeEnum.COLUMN_ADD.equals(type)) {
            StringBuffer exeSql = new StringBuffer();
            exeSql.append(initSql);
            exeSql.append("'");
            exeSql.append(type.getCode());
            exeSql.append("');");
            return exeSql.toString();
        } else {
            StringBuffer exeSql = new StringBuffer();
            exeSql.append(initSql);
            exeSql.append("'");
            exeSql.append(type.getCode());
            exeSql.append("');");
            return exeSql.toString();
        }
    }

    /**
     * 创建索引
     *
     * @param tableName   表名
     * @param indexName   索引名称
     * @param columnNames 字段名称
     * @return SQL
     */
    public static String generateAddIndexSql(String tableName,
                                             String indexName,
                                             List<String> columnNames) {
        StringBuffer exeSql = new StringBuffer();
        exeSql.append("CALL");
        exeSql.append(" ");
        exeSql.append(ADD_TB_INDEX);
        exeSql.append("(");
        // A null table or index name comes back from escape as null, and StringBuffer.append
        // writes it as the text null inside the quotes.
        exeSql.append("'").append(escape(tableName, '\'')).append("'").append(",");
        exeSql.append("'").append(escape(indexName, '\'')).append("'").append(",");
        // Columns are joined into one literal: ["a","b"] becomes 'a,b'; an empty list gives '' and
        // a null list throws in String.join.
        exeSql.append("'").append(escape(String.join(",", columnNames), '\'')).append("'");
        exeSql.append(");");
        return exeSql.toString();
    }

    /**
     * 删除字段
     *
     * @param tableName  表名
     * @param columnName 字段名称
     * @return SQL
     */
    public static String generateDropColumnSql(String tableName,
                                               String columnName) {
        // Example: ("t","c") gives CALL drop_tb_column('t','c');
        StringBuffer exeSql = new StringBuffer();
        exeSql.append("CALL");
        exeSql.append(" ");
        exeSql.append(DROP_TB_COLUMN);
        exeSql.append("(");
        exeSql.append("'").append(escape(tableName, '\'')).append("'").append(",");
        exeSql.append("'").append(escape(columnName, '\'')).append("'");
        exeSql.append(");");
        return exeSql.toString();
    }

    /**
     * 删除索引
     *
     * @param tableName 表名
     * @param indexName 索引名称
     * @return SQL
     */
    public static String generateDropIndexSql(String tableName,
                                              String indexName) {
        // Example: ("t","idx") gives CALL drop_tb_index('t','idx');
        StringBuffer exeSql = new StringBuffer();
        exeSql.append("CALL");
        exeSql.append(" ");
        exeSql.append(DROP_TB_INDEX);
        exeSql.append("(");
        exeSql.append("'").append(escape(tableName, '\'')).append("'").append(",");
        exeSql.append("'").append(escape(indexName, '\'')).append("'");
        exeSql.append(");");
        return exeSql.toString();
    }

    /**
     * 生成初始化SQL
     *
     * @param tableName   表名
     * @param columnName  字段名
     * @param columnValue 字段值
     * @return SQL
     */
    private static StringBuffer initSql(String tableName,
                                        String columnName,
                                        String columnValue) {
        // The returned buffer ends after a trailing comma, so the caller must append the fourth
        // argument and the closing ");" itself.
        StringBuffer initSql = new StringBuffer();
        initSql.append("CALL");
        initSql.append(" ");
        initSql.append(UPDATE_TB_COLUMN);
        initSql.append("(");
        initSql.append("'").append(escape(tableName, '\'')).append("'").append(",");
        initSql.append("'").append(escape(columnName, '\'')).append("'").append(",");
        // columnValue is wrapped in double quotes and escaped by doubling the double quote, so a
        // type text like varchar(255) passes through unchanged while a value containing " stays
        // inside its literal.
        initSql.append("\"").append(escape(columnValue, '"')).append("\"").append(",");
        return initSql;
    }

    /**
     * 将字符串中的引号加倍，使其不能提前结束所在的字符串字面量
     *
     * @param value 原值
     * @param quote 包裹该值的引号
     * @return 转义后的值，原值为null时返回null
     */
    private static String escape(String value, char quote) {
        if (value == null) {
            return null;
        }
        String quoteText = String.valueOf(quote);
        // Example: O'Brien with quote ' becomes O''Brien, which inside '...' reads back as
        // O'Brien.
        return value.replace(quoteText, quoteText + quoteText);
    }

    /**
     * Prints a sample update_tb_column call that adds a varchar(255) column named test to table
     * test.
     */
    public static void main(String[] args) {
        System.out.println(generateColumnSql("test", OperateTypeEnum.COLUMN_ADD, "test", "varchar(255)"));
    }
}
